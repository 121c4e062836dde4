// Stand-in for the google_iab billing wrapper's purchase (see BillingConnector).
package games.moisoni.google_iab.models;

public class PurchaseInfo {
    private final String sku, purchaseToken, orderId;

    public PurchaseInfo(String sku, String purchaseToken, String orderId) {
        this.sku = sku;
        this.purchaseToken = purchaseToken;
        this.orderId = orderId;
    }

    public String getSku() {
        return sku;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getOrderId() {
        return orderId;
    }
}
