// Stand-in for the google_iab billing wrapper's error report (see BillingConnector).
package games.moisoni.google_iab.models;

public class BillingResponse {
    private final String debugMessage;

    public BillingResponse(String debugMessage) {
        this.debugMessage = debugMessage;
    }

    @Override
    public String toString() {
        return debugMessage;
    }
}
