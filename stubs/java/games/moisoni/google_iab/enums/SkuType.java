// Stand-in for the google_iab billing wrapper's product kinds (see BillingConnector).
package games.moisoni.google_iab.enums;

public enum SkuType {
    INAPP, SUBS
}
