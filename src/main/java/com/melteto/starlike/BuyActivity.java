/*
 * Sells seven consumable coin packs through a billing connector and reports each completed
 * purchase to a backend. onCreate registers the product IDs, each the package name plus a
 * coin-count suffix, and connects with auto-acknowledge and auto-consume. Each buy method starts a
 * purchase for one of those IDs. When the connector reports a consumed purchase, the listener maps
 * the product ID back to its coin count and calls postPurchase. That method shows a progress
 * dialog, POSTs the purchase details, then shows the server's status or a network error in a
 * dialog that closes the screen.
 */
package com.melteto.starlike;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import games.moisoni.google_iab.BillingConnector;
import games.moisoni.google_iab.BillingEventListener;
import games.moisoni.google_iab.enums.SkuType;
import games.moisoni.google_iab.models.BillingResponse;
import games.moisoni.google_iab.models.PurchaseInfo;
import games.moisoni.google_iab.models.SkuInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BuyActivity extends AppCompatActivity {
    /**
     * Created and connected in onCreate; every buy method calls through it, so none of them may
     * run before onCreate.
     */
    private BillingConnector billingConnector;
    /**
     * Holds the dialog opened by setProgressDialog so that unsetProgressDialog can dismiss it; it
     * stays null until the first postPurchase.
     */
    ProgressDialog progressDialog;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Each buyCoin method starts the purchase flow for one pack, and its ID must match an entry in
     * the consumables list built in onCreate (for example, package name plus ".250").
     */
    public void buyCoin100(View view){
        billingConnector
                .purchase(this, getPackageName() + ".100");
    }

    public void buyCoin250(View view){
        billingConnector
                .purchase(this, getPackageName() + ".250");
    }

    public void buyCoin500(View view){
        billingConnector
                .purchase(this, getPackageName() + ".500");
    }

    public void buyCoin1000(View view){
        billingConnector
                .purchase(this, getPackageName() + ".1000");
    }

    public void buyCoin2000(View view){
        billingConnector
                .purchase(this, getPackageName() + ".2000");
    }

    public void buyCoin5000(View view){
        billingConnector
                .purchase(this, getPackageName() + ".5000");
    }

    public void buyCoin10000(View view){
        billingConnector
                .purchase(this, getPackageName() + ".10000");
    }

    @SuppressLint({"HardwareIds", "SetTextI18n"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy);
        // This list must include every ID the buy methods purchase, because only these IDs are
        // registered with the connector as consumables.
        List<String> consumables = new ArrayList<>();
        consumables.add(getPackageName() + ".100");
        consumables.add(getPackageName() + ".250");
        consumables.add(getPackageName() + ".500");
        consumables.add(getPackageName() + ".1000");
        consumables.add(getPackageName() + ".2000");
        consumables.add(getPackageName() + ".5000");
        consumables.add(getPackageName() + ".10000");
        // The key comes from string resources. With autoConsume set, consumption happens inside
        // the connector, and onPurchaseConsumed is the only callback below that acts on a
        // purchase.
        billingConnector = new BillingConnector(this, getString(R.string.application_base64))
                .setConsumableIds(consumables)
                .setNonConsumableIds(null)
                .setSubscriptionIds(null)
                .autoAcknowledge()
                .autoConsume()
                .enableLogging()
                .connect();

        // Only onPurchaseConsumed has a body; fetch, purchase, acknowledge and error events are
        // received but ignored.
        billingConnector.setBillingEventListener(new BillingEventListener() {
            @Override
            public void onProductsFetched(@NonNull List<SkuInfo> skuInfoList) {
            }

            @Override
            public void onPurchasedProductsFetched(@NonNull SkuType skuType, @NonNull List<PurchaseInfo> purchases) {
            }

            @Override
            public void onProductsPurchased(@NonNull List<PurchaseInfo> purchases) {
            }

            @Override
            public void onPurchaseAcknowledged(@NonNull PurchaseInfo purchase) {
            }

            @Override
            public void onPurchaseConsumed(@NonNull PurchaseInfo purchase) {
                // Maps the suffix to the count sent to the server; for example, an ID ending in
                // ".500" posts count "500". An ID matching none of the seven returns without
                // contacting the server.
                if(purchase.getSku().equals(getPackageName() + ".100")){
                    postPurchase("100", purchase.getSku(), purchase.getPurchaseToken(), purchase.getOrderId());
                } else if(purchase.getSku().equals(getPackageName() + ".250")) {
                    postPurchase("250", purchase.getSku(), purchase.getPurchaseToken(), purchase.getOrderId());
                } else if(purchase.getSku().equals(getPackageName() + ".500")) {
                    postPurchase("500", purchase.getSku(), purchase.getPurchaseToken(), purchase.getOrderId());
                } else if(purchase.getSku().equals(getPackageName() + ".1000")) {
                    postPurchase("1000", purchase.getSku(), purchase.getPurchaseToken(), purchase.getOrderId());
                } else if(purchase.getSku().equals(getPackageName() + ".2000")) {
                    postPurchase("2000", purchase.getSku(), purchase.getPurchaseToken(), purchase.getOrderId());
                } else if(purchase.getSku().equals(getPackageName() + ".5000")) {
                    postPurchase("5000", purchase.getSku(), purchase.getPurchaseToken(), purchase.getOrderId());
                } else if(purchase.getSku().equals(getPackageName() + ".10000")) {
                    postPurchase("10000", purchase.getSku(), purchase.getPurchaseToken(), purchase.getOrderId());
                } else return;
            }

            @Override
            public void onBillingError(@NonNull BillingConnector billingConnector, @NonNull BillingResponse response) {
            }
        });
        ImageView backButton = findViewById(R.id.addCoinBackButton);
        backButton.setOnClickListener(v -> finish());
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @SuppressLint("HardwareIds")
    public void postPurchase(String coin, String sku, String token, String order){
        // The dialog is shown before the request is queued, so the progressDialog field is set by
        // the time either callback calls unsetProgressDialog.
        setProgressDialog();
        final String androidId = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        String url = getString(R.string.api_url) + "SavePurchase";
        // A new Volley queue is created on each call; the request itself carries all state, so
        // nothing is shared between purchases.
        RequestQueue queue = Volley.newRequestQueue(this);
        Map<String, String> params = new HashMap<>();
        params.put("device_id", androidId);
        params.put("count", coin);
        params.put("sku", sku);
        params.put("token", token);
        params.put("order", order);
        // The five map entries become string fields of the JSON request body: device_id, count,
        // sku, token and order.
        JSONObject json = new JSONObject(params);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                url, json, response -> {
            unsetProgressDialog();
            AlertDialog.Builder builder = new AlertDialog.Builder(BuyActivity.this, R.style.VegaDialog);
            builder.setTitle(getString(R.string.app_name));
            try {
                // If the response has no "status" field, the exception is printed and the dialog
                // still shows, with a title but no message.
                builder.setMessage(response.getString("status"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Because the dialog cannot be cancelled, the user must press OK, which dismisses it
            // and finishes the activity.
            builder.setCancelable(false);
            builder.setPositiveButton(getString(R.string.okey), (dialog, which) -> {
                dialog.dismiss();
                finish();
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        }, error -> {
            // The error path mirrors the success dialog but shows the network error text, and OK
            // also finishes the activity.
            unsetProgressDialog();
            AlertDialog.Builder builder = new AlertDialog.Builder(BuyActivity.this, R.style.VegaDialog);
            builder.setTitle(getString(R.string.app_name));
            builder.setMessage(getString(R.string.error_network));
            builder.setCancelable(false);
            builder.setPositiveButton(getString(R.string.okey), (dialog, which) -> {
                dialog.dismiss();
                finish();
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        });
        queue.add(request);
    }

    /**
     * Each call creates a new dialog and overwrites the field, replacing the reference to any
     * earlier one.
     */
    public void setProgressDialog() {
        progressDialog = new ProgressDialog(this, R.style.VegaDialog);
        progressDialog.setTitle("");
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.show();
    }

    public void unsetProgressDialog() {
        // If no dialog was ever set, this shows an error toast and finishes the activity instead
        // of dismissing.
        if(progressDialog != null) {
            progressDialog.dismiss();
        } else {
            Toast.makeText(this, getString(R.string.error_activity), Toast.LENGTH_SHORT).show();
            finish();
        }
    }
}
