// Stand-in for the google_iab billing wrapper, which no registry serves here; the billing service
// itself is not rebuilt. It answers unpaid: every purchase ends in onBillingError, unless a test's
// own call to setPaidForTests(true) lets a purchase of a consumable id go through.
package games.moisoni.google_iab;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import games.moisoni.google_iab.models.BillingResponse;
import games.moisoni.google_iab.models.PurchaseInfo;

public class BillingConnector {
    private static boolean paid = false;

    private final List<String> consumableIds = new ArrayList<>();
    private boolean shouldAutoConsume = false;
    private BillingEventListener billingEventListener;

    public BillingConnector(Context context, String base64Key) {
    }

    public static void setPaidForTests(boolean paidForTests) {
        paid = paidForTests;
    }

    public BillingConnector setConsumableIds(List<String> ids) {
        if (ids != null) consumableIds.addAll(ids);
        return this;
    }

    public BillingConnector setNonConsumableIds(List<String> ids) {
        return this;
    }

    public BillingConnector setSubscriptionIds(List<String> ids) {
        return this;
    }

    public BillingConnector autoAcknowledge() {
        return this;
    }

    public BillingConnector autoConsume() {
        shouldAutoConsume = true;
        return this;
    }

    public BillingConnector enableLogging() {
        return this;
    }

    public BillingConnector connect() {
        return this;
    }

    public void setBillingEventListener(BillingEventListener listener) {
        billingEventListener = listener;
    }

    public void purchase(Activity activity, String sku) {
        if (billingEventListener == null) return;
        if (!paid || !consumableIds.contains(sku)) {
            billingEventListener.onBillingError(this, new BillingResponse(paid ? "Unknown product " + sku : "Billing is not available"));
            return;
        }
        PurchaseInfo purchase = new PurchaseInfo(sku, UUID.randomUUID().toString(), "GPA." + UUID.randomUUID());
        billingEventListener.onProductsPurchased(Collections.singletonList(purchase));
        if (shouldAutoConsume) billingEventListener.onPurchaseConsumed(purchase);
    }
}
