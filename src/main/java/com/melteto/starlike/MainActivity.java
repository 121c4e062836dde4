/*
 * Drives the main screen: it loads four product categories into horizontal lists, shows the
 * device's credit balance and its orders from a web API keyed by the device's ANDROID_ID, and
 * offers rewarded ads that add credit. onCreate binds the views and builds the drawer, tabs and
 * adapters, then starts a chained fetch in which each category response requests the next, from 1
 * to 4. onResume refreshes the balance through getUserInfo. That response also stores the
 * remaining ad count in the default SharedPreferences, and the watch-ads button reads this count
 * before loading an ad. The tab bar swaps between the package lists and the orders list, and the
 * drawer menu opens mail, store, web and profile links. All network calls share one Volley queue,
 * which onDestroy stops.
 */
package com.melteto.starlike;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.material.tabs.TabLayout;
import com.onesignal.OneSignal;
import com.melteto.starlike.adapters.MenuAdapter;
import com.melteto.starlike.adapters.ModelProducts;
import com.melteto.starlike.adapters.RecyclerAdapter;
import com.melteto.starlike.adapters.SiparisAdapter;
import com.melteto.starlike.adapters.SiparisModelleri;
import com.melteto.starlike.util.Perferences;
import com.melteto.starlike.util.SortByNr;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import nl.psdcompany.duonavigationdrawer.views.DuoDrawerLayout;
import nl.psdcompany.duonavigationdrawer.views.DuoMenuView;
import nl.psdcompany.duonavigationdrawer.widgets.DuoDrawerToggle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the drawer menu callbacks: onOptionClicked handles item taps, while header and footer
 * taps do nothing.
 */
public class MainActivity extends AppCompatActivity implements DuoMenuView.OnMenuClickListener {

    /**
     * appUuname comes from the launching intent's "app_uuname" extra and builds the profile link
     * for menu item 4. playerId starts as "NAN" and onCreate replaces it with the OneSignal user
     * id, which every UserInfo request sends.
     */
    public String appUuname = "", playerId = "NAN";
    // Left Drawer
    public MenuAdapter mMenuAdapter;
    /**
     * onCreate replaces this with the menuOptions string array; its positions match the switch in
     * onOptionClicked and set the activity title.
     */
    public ArrayList<String> mTitles = new ArrayList<>();
    /**
     * Created in onCreate before handleMenu and handleDrawer, because both dereference it.
     */
    public ViewHolder mViewHolder;
    /**
     * Set when the user leaves for the rating page or the profile page, so that onResume can show
     * a one-time toast on return.
     */
    private boolean starClicked = false, igClicked = false;
    /**
     * Orders list, visible only while the orders tab is active.
     */
    private ListView listView;
    /**
     * mTitle1 also holds the no-orders message: getOrders may overwrite its text, and hideOrders
     * restores the category heading.
     */
    private TextView mTitle1;
    /**
     * progressBar1 also serves as the spinner for the orders request.
     */
    private ProgressBar progressBar1;
    private TextView mTitle2;
    private ProgressBar progressBar2;
    private TextView mTitle3;
    private ProgressBar progressBar3;
    private TextView mTitle4;
    private ProgressBar progressBar4;
    /**
     * Backing list of the orders adapter; getOrders clears and refills it in place, so the adapter
     * keeps the same reference.
     */
    private ArrayList<SiparisModelleri> siparisModelleriArrayList;
    private SiparisAdapter siparisAdapter;
    /**
     * Each list backs its own RecyclerAdapter and is filled by the matching getCatN call.
     */
    private ArrayList<ModelProducts> modelProductsArrayList1;
    private ArrayList<ModelProducts> modelProductsArrayList2;
    private ArrayList<ModelProducts> modelProductsArrayList3;
    private ArrayList<ModelProducts> modelProductsArrayList4;

    /**
     * Holds the most recently loaded rewarded ad; set to null when the ad is dismissed or fails to
     * load.
     */
    private RewardedAd mRewardedAd;
    public RequestQueue requestQueue;
    /**
     * Reassigned four times in onCreate, so after setup it refers to the adapter of recyclerView4,
     * which getCat4 relies on.
     */
    private RecyclerAdapter recyclerAdapter;
    private RecyclerView recyclerView1, recyclerView2, recyclerView3, recyclerView4;

    private SharedPreferences preferences;
    /**
     * One editor serves all writes in getUserInfo; each put is followed by apply.
     */
    private SharedPreferences.Editor preferencesEditor;

    /**
     * Static accessor that takes the instance explicitly; the ad load callback uses it.
     */
    static RewardedAd getRewardedAd(MainActivity ma) {
        return ma.mRewardedAd;
    }

    /**
     * Paired setter; the ad callbacks use it to store or release the ad.
     */
    static void setRewardedAd(MainActivity mainActivity, RewardedAd rewardedAd) {
        mainActivity.mRewardedAd = rewardedAd;
    }

    /**
     * Called by the tab listener for position 1.
     */
    static void onOrdersTabSelected(MainActivity mainActivity) {
        mainActivity.enableOrders();
    }

    /**
     * Called by the tab listener for position 0.
     */
    static void onPackagesTabSelected(MainActivity mainActivity) {
        mainActivity.hideOrders();
    }

    /**
     * Hides all four category headings, spinners and lists, shows the orders list, then fetches
     * the orders.
     */
    private void enableOrders() {
        // Gizle
        mTitle1.setVisibility(View.GONE);
        mTitle2.setVisibility(View.GONE);
        mTitle3.setVisibility(View.GONE);
        mTitle4.setVisibility(View.GONE);
        progressBar1.setVisibility(View.GONE);
        progressBar2.setVisibility(View.GONE);
        progressBar3.setVisibility(View.GONE);
        progressBar4.setVisibility(View.GONE);
        recyclerView1.setVisibility(View.GONE);
        recyclerView2.setVisibility(View.GONE);
        recyclerView3.setVisibility(View.GONE);
        recyclerView4.setVisibility(View.GONE);
        // Göster
        listView.setVisibility(View.VISIBLE);
        // Fetches on every switch to this tab, so the list reflects the server at that moment.
        getOrders();
    }

    @SuppressLint("HardwareIds")
    private void getOrders() {
        progressBar1.setVisibility(View.VISIBLE);
        // The device is identified only by its ANDROID_ID query parameter.
        String url = getString(R.string.api_url) + "UserOrders?device_id="
                + Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        // Cleared before the request is queued, so the list stays empty until the response
        // arrives; the adapter is notified only after a successful parse.
        if (siparisModelleriArrayList.size() != 0) siparisModelleriArrayList.clear();
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                response -> {
                    try {
                        JSONArray siparisArray = response.getJSONArray("orders");
                        for (int i = 0; i < siparisArray.length(); i++) {
                            JSONObject siparisDetay = siparisArray.getJSONObject(i);
                            SiparisModelleri model = new SiparisModelleri();
                            // An entry with status FAILED hides the list and shows the no-orders
                            // text in mTitle1 instead of adding a row. Other entries in the same
                            // response are still added, though the list then stays hidden.
                            if (siparisDetay.getString("status").equals("FAILED")) {
                                listView.setVisibility(View.GONE);
                                mTitle1.setVisibility(View.VISIBLE);
                                mTitle1.setText(getString(R.string.order_no));
                            } else {
                                model.setSiparisSayisi(siparisDetay.getString("order_count"));
                                model.setSiparisTipi(siparisDetay.getString("order_type"));
                                model.setSiparisLink(siparisDetay.getString("order_link"));
                                model.setSiparisDurumu(siparisDetay.getString("order_status"));
                                model.setSiparisSebebi(siparisDetay.getString("order_reason"));
                                siparisModelleriArrayList.add(model);
                            }
                        }
                        // Runs once after the loop, so the list redraws a single time for the
                        // whole response.
                        siparisAdapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        System.out.println("Orders Exception: " + e.getMessage());
                        Toast.makeText(this, getString(R.string.error_network), Toast.LENGTH_LONG).show();
                    }
                    // Reached after both a successful and a failed parse, so the spinner never
                    // stays visible once a response arrives.
                    progressBar1.setVisibility(View.GONE);
                },
                error -> {
                    progressBar1.setVisibility(View.GONE);
                    System.out.println("Orders Error: " + error.getMessage());
                    Toast.makeText(this, getString(R.string.error_network), Toast.LENGTH_LONG).show();
                }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        };
        // Initial timeout of 0 ms, with Volley's default retry count and backoff multiplier.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                0,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Links the drawer toggle to the drawer layout so the toggle follows the drawer opening and
     * closing; syncState matches it to the drawer's current state.
     */
    private void handleDrawer() {
        DuoDrawerToggle duoDrawerToggle = new DuoDrawerToggle(this, mViewHolder.getDrawerLayout(mViewHolder), R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        mViewHolder.getDrawerLayout(mViewHolder).setDrawerListener(duoDrawerToggle);
        duoDrawerToggle.syncState();
    }

    /**
     * Needs mTitles to be filled first, because the adapter is built from that list.
     */
    private void handleMenu() {
        mMenuAdapter = new MenuAdapter(mTitles);
        mViewHolder.getMenuView(mViewHolder).setOnMenuClickListener(this);
        mViewHolder.getMenuView(mViewHolder).setAdapter(mMenuAdapter);
    }

    /**
     * Reverses enableOrders except for the spinners, which stay as the category requests left
     * them. Resets mTitle1's text because getOrders may have replaced it with the no-orders
     * message.
     */
    private void hideOrders() {
        mTitle1.setVisibility(View.VISIBLE);
        mTitle2.setVisibility(View.VISIBLE);
        mTitle3.setVisibility(View.VISIBLE);
        mTitle4.setVisibility(View.VISIBLE);
        recyclerView1.setVisibility(View.VISIBLE);
        recyclerView2.setVisibility(View.VISIBLE);
        recyclerView3.setVisibility(View.VISIBLE);
        recyclerView4.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        mTitle1.setText(getString(R.string.product_cat_1));
    }

    /**
     * Opens BuyActivity; the View argument is not read.
     */
    public void coinAdd(View view) {
        Intent i = new Intent(MainActivity.this, BuyActivity.class);
        startActivity(i);
    }

    /**
     * Fetches category 1 and starts a chain: its response handler calls getCat2, getCat2 calls
     * getCat3, and getCat3 calls getCat4. An HTTP error at any step ends the chain, so the later
     * categories stay empty.
     */
    public void getCat1() {
        // The list is hidden and the spinner shown while the request is in flight.
        recyclerView1.setVisibility(View.GONE);
        progressBar1.setVisibility(View.VISIBLE);
        String url = getString(R.string.api_url) + "Products?cat=1";
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, response -> {
            try {
                JSONObject jsonObject = new JSONObject(response);
                JSONArray jsonArray = jsonObject.getJSONArray("results");
                for (int i = 0; i < jsonArray.length(); i++) {
                    ModelProducts modelproducts = new ModelProducts();
                    JSONObject jo = jsonArray.getJSONObject(i);
                    // Entries whose status is not SUCCESS are skipped with one toast each, so
                    // three failed entries give three toasts.
                    if (!jo.getString("status").equals("SUCCESS"))
                        Toast.makeText(this, getString(R.string.status_failed), Toast.LENGTH_LONG).show();
                    else {
                        String proId = jo.getString("proId");
                        String proTitle = jo.getString("proTitle");
                        String proCredit = jo.getString("proCredit");
                        // The package size is the first space-separated word of the title; for
                        // example, "500 Followers" gives "500", and a title without spaces gives
                        // the whole title.
                        String proNumber = proTitle.split(" ")[0];
                        modelproducts.setProId(proId);
                        modelproducts.setProTitle(proTitle);
                        modelproducts.setProCredit(proCredit);
                        modelproducts.setProCat("1");
                        modelproducts.setProType("followers");
                        modelproducts.setProNumber(proNumber);
                        modelProductsArrayList1.add(modelproducts);
                    }
                }
                // Sorted with SortByNr after all entries are added; an empty list is not sorted.
                if (modelProductsArrayList1.size() != 0)
                    Collections.sort(modelProductsArrayList1, new SortByNr());
                // Notifies the adapter attached to recyclerView1, because after onCreate the
                // recyclerAdapter field no longer points to it.
                recyclerView1.getAdapter().notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(this, getString(R.string.status_failed), Toast.LENGTH_LONG).show();
            }
            // Called after the try/catch, so a malformed category 1 response still moves on to
            // category 2.
            getCat2();
            recyclerView1.setVisibility(View.VISIBLE);
            progressBar1.setVisibility(View.GONE);
        },
                error -> {
                    recyclerView1.setVisibility(View.VISIBLE);
                    progressBar1.setVisibility(View.GONE);
                    Toast.makeText(this, getString(R.string.status_failed), Toast.LENGTH_LONG).show();
                });
        requestQueue.add(stringRequest);
    }

    /**
     * Same flow as getCat1 for category 2, tagging products as "likes"; any response, parsed or
     * not, moves on to getCat3.
     */
    public void getCat2() {
        recyclerView2.setVisibility(View.GONE);
        progressBar2.setVisibility(View.VISIBLE);
        String url = getString(R.string.api_url) + "Products?cat=2";
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, response -> {
            try {
                JSONObject jsonObject = new JSONObject(response);
                JSONArray jsonArray = jsonObject.getJSONArray("results");
                for (int i = 0; i < jsonArray.length(); i++) {
                    ModelProducts modelproducts = new ModelProducts();
                    JSONObject jo = jsonArray.getJSONObject(i);
                    if (!jo.getString("status").equals("SUCCESS"))
                        Toast.makeText(this, getString(R.string.status_failed), Toast.LENGTH_LONG).show();
                    else {
                        String proId = jo.getString("proId");
                        String proTitle = jo.getString("proTitle");
                        String proCredit = jo.getString("proCredit");
                        String proNumber = proTitle.split(" ")[0];
                        modelproducts.setProId(proId);
                        modelproducts.setProTitle(proTitle);
                        modelproducts.setProCredit(proCredit);
                        modelproducts.setProCat("2");
                        modelproducts.setProType("likes");
                        modelproducts.setProNumber(proNumber);
                        modelProductsArrayList2.add(modelproducts);
                    }
                }
                if (modelProductsArrayList2.size() != 0)
                    Collections.sort(modelProductsArrayList2, new SortByNr());
                recyclerView2.getAdapter().notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(this, getString(R.string.status_failed), Toast.LENGTH_LONG).show();
            }
            // Chains to category 3 before showing this list again.
            getCat3();
            recyclerView2.setVisibility(View.VISIBLE);
            progressBar2.setVisibility(View.GONE);
        },
                error -> {
                    recyclerView2.setVisibility(View.VISIBLE);
                    progressBar2.setVisibility(View.GONE);
                    Toast.makeText(this, getString(R.string.status_failed), Toast.LENGTH_LONG).show();
                });
        requestQueue.add(stringRequest);
    }

    /**
     * Same flow for category 3 with type "video"; continues to getCat4.
     */
    public void getCat3() {
        recyclerView3.setVisibility(View.GONE);
        progressBar3.setVisibility(View.VISIBLE);
        String url = getString(R.string.api_url) + "Products?cat=3";
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, response -> {
            try {
                JSONObject jsonObject = new JSONObject(response);
                JSONArray jsonArray = jsonObject.getJSONArray("results");
                for (int i = 0; i < jsonArray.length(); i++) {
                    ModelProducts modelproducts = new ModelProducts();
                    JSONObject jo = jsonArray.getJSONObject(i);
                    if (!jo.getString("status").equals("SUCCESS"))
                        Toast.makeText(this, getString(R.string.status_failed), Toast.LENGTH_LONG).show();
                    else {
                        String proId = jo.getString("proId");
                        String proTitle = jo.getString("proTitle");
                        String proCredit = jo.getString("proCredit");
                        String proNumber = proTitle.split(" ")[0];
                        modelproducts.setProId(proId);
                        modelproducts.setProTitle(proTitle);
                        modelproducts.setProCredit(proCredit);
                        modelproducts.setProCat("2");
                        modelproducts.setProType("video");
                        modelproducts.setProNumber(proNumber);
                        modelProductsArrayList3.add(modelproducts);
                    }
                }
                if (modelProductsArrayList3.size() != 0)
                    Collections.sort(modelProductsArrayList3, new SortByNr());
                recyclerView3.getAdapter().notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(this, getString(R.string.status_failed), Toast.LENGTH_LONG).show();
            }
            // Chains to the last category.
            getCat4();
            recyclerView3.setVisibility(View.VISIBLE);
            progressBar3.setVisibility(View.GONE);
        },
                error -> {
                    recyclerView3.setVisibility(View.VISIBLE);
                    progressBar3.setVisibility(View.GONE);
                    Toast.makeText(this, getString(R.string.status_failed), Toast.LENGTH_LONG).show();
                });
        requestQueue.add(stringRequest);
    }

    /**
     * Last step of the chain: category 4 products are tagged "postsave" and nothing further is
     * requested.
     */
    public void getCat4() {
        recyclerView4.setVisibility(View.GONE);
        progressBar4.setVisibility(View.VISIBLE);
        String url = getString(R.string.api_url) + "Products?cat=4";
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, response -> {
            try {
                JSONObject jsonObject = new JSONObject(response);
                JSONArray jsonArray = jsonObject.getJSONArray("results");
                for (int i = 0; i < jsonArray.length(); i++) {
                    ModelProducts modelproducts = new ModelProducts();
                    JSONObject jo = jsonArray.getJSONObject(i);
                    if (!jo.getString("status").equals("SUCCESS"))
                        Toast.makeText(this, getString(R.string.status_failed), Toast.LENGTH_LONG).show();
                    else {
                        String proId = jo.getString("proId");
                        String proTitle = jo.getString("proTitle");
                        String proCredit = jo.getString("proCredit");
                        String proNumber = proTitle.split(" ")[0];
                        modelproducts.setProId(proId);
                        modelproducts.setProTitle(proTitle);
                        modelproducts.setProCredit(proCredit);
                        modelproducts.setProCat("2");
                        modelproducts.setProType("postsave");
                        modelproducts.setProNumber(proNumber);
                        modelProductsArrayList4.add(modelproducts);
                    }
                }
                if (modelProductsArrayList4.size() != 0)
                    Collections.sort(modelProductsArrayList4, new SortByNr());
                // recyclerAdapter is the adapter created last in onCreate, the one attached to
                // recyclerView4, so this call refreshes the right list.
                recyclerAdapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(this, getString(R.string.status_failed), Toast.LENGTH_LONG).show();
            }
            recyclerView4.setVisibility(View.VISIBLE);
            progressBar4.setVisibility(View.GONE);
        },
                error -> {
                    recyclerView4.setVisibility(View.VISIBLE);
                    progressBar4.setVisibility(View.GONE);
                    Toast.makeText(this, getString(R.string.status_failed), Toast.LENGTH_LONG).show();
                });
        requestQueue.add(stringRequest);
    }

    /**
     * Requests the balance, remaining ad count and ban flag for this device and updates the
     * header. Called from onResume, from the refresh button, and after a reward is saved.
     */
    @SuppressLint("HardwareIds")
    public void getUserInfo() {
        ProgressBar coinCountProgress = findViewById(R.id.coinCountProgress);
        coinCountProgress.setVisibility(View.VISIBLE);
        TextView coinCountText = findViewById(R.id.coinCount);
        TextView reward = findViewById(R.id.rightCount);
        coinCountText.setVisibility(View.GONE);
        // Shows "??" in place of the ad count until the server answers.
        reward.setText(String.format(getString(R.string.watch_ads_text), "??"));
        String url = getString(R.string.api_url) + "UserInfo?"
                + "device_id=" + Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID)
                + "&onesignal_id=" + playerId;
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null, response -> {
            try {
                String coinCount = response.getString("credi_count");
                String adsCount = response.getString("ads_count");
                String banStatus = response.getString("is_banned");
                // The ad count is stored before the other checks, so the watch-ads button can read
                // it without a new request.
                preferencesEditor.putString(Perferences.appAdsRight, adsCount);
                preferencesEditor.apply();
                // A credit count of "-99" clears every stored preference, including the ad count
                // just saved. The watch-ads button then reads the default "0" and refuses, and the
                // balance text stays hidden.
                if (coinCount.equals("-99")) {
                    preferencesEditor.clear();
                    preferencesEditor.apply();
                    Toast.makeText(this, getString(R.string.error), Toast.LENGTH_SHORT).show();
                } else {
                    // A banned device is sent to BanActivity with type "banned" and this activity
                    // finishes, so Back does not return to it.
                    if (banStatus.equals("true")) {
                        Intent banIntent = new Intent(MainActivity.this, BanActivity.class);
                        banIntent.putExtra("type", "banned");
                        startActivity(banIntent);
                        finish();
                    } else {
                        coinCountText.setVisibility(View.VISIBLE);
                        coinCountText.setText(coinCount);
                        reward.setText(String.format(getString(R.string.watch_ads_text), adsCount));
                        // Caches the last balance under "credi_count".
                        preferencesEditor.putString("credi_count", coinCount);
                        preferencesEditor.apply();
                    }
                }
                // Only the successful parse path hides the spinner here; the catch block and the
                // error listener do it themselves.
                coinCountProgress.setVisibility(View.GONE);
            } catch (JSONException e) {
                e.printStackTrace();
                coinCountText.setVisibility(View.VISIBLE);
                coinCountText.setText(getString(R.string.error));
                coinCountProgress.setVisibility(View.GONE);
                Toast.makeText(this, getString(R.string.error_network), Toast.LENGTH_SHORT).show();
            }
        }, error -> {
            coinCountText.setVisibility(View.VISIBLE);
            coinCountText.setText(getString(R.string.error));
            coinCountProgress.setVisibility(View.GONE);
            Toast.makeText(this, getString(R.string.error_network), Toast.LENGTH_SHORT).show();
        });
        // Initial timeout of 999999999 ms, about 11.6 days, with the default retries and backoff.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                999999999,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Loads a rewarded ad and shows it as soon as it arrives, then posts the earned amount to the
     * server. The watch-ads click handler calls this only when the stored ad count is not "0".
     */
    private void loadRewardAds() {
        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedAd.load(MainActivity.this, getString(R.string.adMob_odullu_id), adRequest,
                new RewardedAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                        // Stored in the field so the dismiss callback can release it.
                        setRewardedAd(MainActivity.this, rewardedAd);
                        getRewardedAd(MainActivity.this).setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Dropping the reference after dismissal means the next button
                                // press loads a new ad.
                                setRewardedAd(MainActivity.this, null);
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                            }
                        });
                        // The reward callback passes the earned amount to postReward, whose
                        // success refreshes the balance.
                        getRewardedAd(MainActivity.this).show(MainActivity.this, rewardItem -> postReward(rewardItem.getAmount()));
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // A failed load clears the field and tells the user that no ad is
                        // available.
                        setRewardedAd(MainActivity.this, null);
                        Toast.makeText(MainActivity.this, getString(R.string.watch_ads_no), Toast.LENGTH_LONG).show();
                    }
                }
        );
    }

    /**
     * Back first closes an open drawer; only when the drawer is closed does the activity handle
     * Back normally.
     */
    @Override
    public void onBackPressed() {
        if (mViewHolder.getDrawerLayout(mViewHolder).isDrawerOpen(GravityCompat.START)) {
            mViewHolder.getDrawerLayout(mViewHolder).closeDrawer();
        } else super.onBackPressed();
    }

    /**
     * Builds the screen in a fixed order: preferences and the request queue first, then the views,
     * tabs, web banner, notice, drawer, orders adapter and the four product lists, and finally the
     * first category fetch.
     */
    @Override
    @SuppressLint({"HardwareIds", "SetJavaScriptEnabled"})
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        preferencesEditor = preferences.edit();
        // One queue for the whole activity, built on the application context.
        requestQueue = Volley.newRequestQueue(getApplicationContext());

        listView = findViewById(R.id.ordersListView);
        mTitle1 = findViewById(R.id.packageTitle1);
        mTitle2 = findViewById(R.id.packageTitle2);
        mTitle3 = findViewById(R.id.packageTitle3);
        mTitle4 = findViewById(R.id.packageTitle4);
        TextView noticeText = findViewById(R.id.notice);
        progressBar1 = findViewById(R.id.progressBar1);
        progressBar2 = findViewById(R.id.progressBar2);
        progressBar3 = findViewById(R.id.progressBar3);
        progressBar4 = findViewById(R.id.progressBar4);

        // Fill Menu Titles.
        mTitles = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.menuOptions)));

        // Throws NullPointerException if OneSignal reports no device state; otherwise getUserId's
        // result becomes playerId.
        playerId = Objects.requireNonNull(OneSignal.getDeviceState()).getUserId();

        // Three tabs: packages at position 0, orders at 1 and a web page at 2, matching the
        // positions the listener checks.
        TabLayout tabLayout = findViewById(R.id.tabLayout);
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.order_packages)));
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.order_orders)));
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.order_tab)));

        // Registered after the tabs are added, so the automatic selection of the first added tab
        // fires no callback.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getPosition() == 0) onPackagesTabSelected(MainActivity.this);
                else if (tab.getPosition() == 1) onOrdersTabSelected(MainActivity.this);
                else if (tab.getPosition() == 2) {
                    // Position 2 opens WebviewActivity and finishes this one, so the user leaves
                    // the main screen entirely.
                    Intent webviewIntent = new Intent(MainActivity.this, WebviewActivity.class);
                    startActivity(webviewIntent);
                    finish();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            // Reselecting a tab does nothing, so tapping the orders tab again does not reload the
            // orders.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // Refresh Click Handler.
        ImageView refreshView = findViewById(R.id.refreshView);
        // Manual balance refresh.
        refreshView.setOnClickListener(v -> getUserInfo());

        // Nav Click Handler.
        ImageView navIv = findViewById(R.id.navigationMenu);
        // Toggles the drawer from the toolbar icon.
        navIv.setOnClickListener(v -> {
            if (mViewHolder.getDrawerLayout(mViewHolder).isDrawerOpen(GravityCompat.START)) {
                mViewHolder.getDrawerLayout(mViewHolder).closeDrawer();
            } else {
                mViewHolder.getDrawerLayout(mViewHolder).openDrawer();
            }
        });

        // Loads a banner page from the API into an embedded WebView with JavaScript on and
        // form-data saving off.
        WebView marque = findViewById(R.id.packageWebview);
        marque.loadUrl(getString(R.string.api_url) + "/Marquee");
        marque.clearCache(true);
        marque.clearHistory();
        marque.getSettings().setJavaScriptEnabled(true);
        marque.getSettings().setSaveFormData(false);
        marque.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // An http or https link tapped inside the banner opens in an external app through
                // ACTION_VIEW, and the WebView stays on its page; any other scheme returns false
                // and loads inside the WebView.
                if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
                    view.getContext().startActivity(
                            new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    return true;
                } else {
                    return false;
                }
            }
        });

        // Notice Check
        Bundle bundle = getIntent().getExtras();
        // When extras are present, a missing "notice" key throws NullPointerException from
        // requireNonNull. An empty notice hides the text view, and so does launching without
        // extras.
        if (bundle != null) {
            String notice = bundle.getString("notice");
            appUuname = bundle.getString("app_uuname");
            Objects.requireNonNull(notice);
            if (!notice.isEmpty()) noticeText.setText(notice);
            else noticeText.setVisibility(View.GONE);
        } else noticeText.setVisibility(View.GONE);

        // Logic
        mViewHolder = new ViewHolder();
        // handleMenu runs before setViewSelected below, which needs mMenuAdapter.
        handleMenu();
        handleDrawer();

        // Initial Values.
        mMenuAdapter.setViewSelected(0);
        // The title starts as the first menu entry.
        setTitle(mTitles.get(0));

        // Filling Orders
        siparisModelleriArrayList = new ArrayList<>();
        // adapter_orders is the row layout for each order.
        siparisAdapter = new SiparisAdapter(MainActivity.this, R.layout.adapter_orders, siparisModelleriArrayList);
        listView.setAdapter(siparisAdapter);

        // Main Content
        modelProductsArrayList1 = new ArrayList<>();
        // Each list gets its own adapter and list instance; all four receive the same ANDROID_ID.
        recyclerAdapter = new RecyclerAdapter(this, modelProductsArrayList1,
                Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID));
        recyclerView1 = findViewById(R.id.recycler1);
        // Horizontal lists, with a 40-pixel gap after each item from RecyclerViewOverlap.
        recyclerView1.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        recyclerView1.addItemDecoration(new RecyclerViewOverlap());
        // setHasFixedSize tells RecyclerView that changes to its content do not change its own
        // size.
        recyclerView1.setHasFixedSize(true);
        recyclerView1.setAdapter(recyclerAdapter);

        modelProductsArrayList2 = new ArrayList<>();
        recyclerAdapter = new RecyclerAdapter(this, modelProductsArrayList2,
                Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID));
        recyclerView2 = findViewById(R.id.recycler2);
        recyclerView2.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        recyclerView2.addItemDecoration(new RecyclerViewOverlap());
        recyclerView2.setHasFixedSize(true);
        recyclerView2.setAdapter(recyclerAdapter);

        modelProductsArrayList3 = new ArrayList<>();
        recyclerAdapter = new RecyclerAdapter(this, modelProductsArrayList3,
                Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID));
        recyclerView3 = findViewById(R.id.recycler3);
        recyclerView3.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        recyclerView3.addItemDecoration(new RecyclerViewOverlap());
        recyclerView3.setHasFixedSize(true);
        recyclerView3.setAdapter(recyclerAdapter);

        modelProductsArrayList4 = new ArrayList<>();
        recyclerAdapter = new RecyclerAdapter(this, modelProductsArrayList4,
                Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID));
        recyclerView4 = findViewById(R.id.recycler4);
        recyclerView4.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        recyclerView4.addItemDecoration(new RecyclerViewOverlap());
        recyclerView4.setHasFixedSize(true);
        recyclerView4.setAdapter(recyclerAdapter);

        // Starts the category chain; categories 2 to 4 load only as each previous response
        // arrives.
        getCat1();

        TextView userDeviceId = findViewById(R.id.userDeviceId);
        userDeviceId.setText(String.format(getString(R.string.your_device_id),
                Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID)));

        // Tapping the id row copies the ANDROID_ID to the clipboard, labeled with the app name
        // followed by "id".
        findViewById(R.id.userIdLayout).setOnClickListener(v -> {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            String sData = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            ClipData clip = ClipData.newPlainText(getString(R.string.app_name) + "id", sData);
            clipboard.setPrimaryClip(clip);
            Toast.makeText(MainActivity.this, getString(R.string.copied_id), Toast.LENGTH_LONG).show();
        });

        findViewById(R.id.watchAds).setOnClickListener(v -> {
            // Reads the ad count saved by getUserInfo; before any successful fetch the default "0"
            // applies and no ad is loaded.
            String count = preferences.getString(Perferences.appAdsRight, "0");
            int res;
            // Only the exact string "0" blocks the ad; any other value starts an ad load.
            if (count.equals("0")) res = R.string.watch_ads_no_right;
            else {
                loadRewardAds();
                res = R.string.watch_ads_finding;
            }
            Toast.makeText(MainActivity.this, getString(res), Toast.LENGTH_SHORT).show();
        });

    }

    /**
     * Stopping the queue halts its dispatchers when the activity is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        requestQueue.stop();
    }

    @Override
    public void onFooterClicked() {
    }

    @Override
    public void onHeaderClicked() {
    }

    /**
     * Positions follow the menuOptions array: 0 mail, 1 store rating, 2 privacy page, 3 store
     * rating with a return toast, 4 profile page with a return toast. Every case ends by closing
     * the drawer.
     */
    @Override
    public void onOptionClicked(int position, Object objectClicked) {
        // Set the right options selected
        mMenuAdapter.setViewSelected(position);

        setTitle(mTitles.get(position));

        switch (position) {
            case 0:
                Intent mailIntent = new Intent(Intent.ACTION_SENDTO);
                mailIntent.setData(Uri.parse("mailto:" + Perferences.cMail));
                mailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) + " " + getString(R.string.contact));
                mailIntent.putExtra(Intent.EXTRA_TEXT, "");
                // Mail starts only if some app can resolve the SENDTO intent; otherwise a toast is
                // shown and no exception occurs.
                if (mailIntent.resolveActivity(getPackageManager()) != null) {
                    startActivity(mailIntent);
                } else {
                    Toast.makeText(this, getString(R.string.no_activity_found), Toast.LENGTH_LONG).show();
                }
                break;
            case 1:
                String rateUrl = "market://details?id=" + getPackageName();
                Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(rateUrl));
                // NO_HISTORY keeps the store page out of the back stack; MULTIPLE_TASK with
                // NEW_DOCUMENT opens it as a separate task.
                rateIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                try {
                    startActivity(rateIntent);
                } catch (ActivityNotFoundException e) {
                    // Falls back to the web store page when no app handles the market scheme.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                }
                break;
            case 2:
                // Unlike the mail case, a missing handler here is caught as
                // ActivityNotFoundException and reported with a toast.
                Intent privacyIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://policy.example/privacy-policy"));
                try {
                    startActivity(privacyIntent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(this, getString(R.string.no_activity_found), Toast.LENGTH_SHORT).show();
                }
                break;
            case 3:
                // onResume reads this flag to show a toast after the user returns.
                starClicked = true;
                String starUrl = "market://details?id=" + getPackageName();
                Intent starIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(starUrl));
                starIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                try {
                    startActivity(starIntent);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                }
                break;
            case 4:
                igClicked = true;
                // Tries the package-specific app first; if that app is not installed, the fallback
                // opens the plain web profile URL.
                Intent igApp = new Intent(Intent.ACTION_VIEW, Uri.parse("http://instagram.com/_u/" + appUuname));
                igApp.setPackage("com.instagram.android");
                try {
                    startActivity(igApp);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://instagram.com/" + appUuname)));
                }
                break;
        }

        mViewHolder.getDrawerLayout(mViewHolder).closeDrawer();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Runs after onCreate and after every return from another screen, including ads and the store,
     * so the balance is refreshed each time.
     */
    @Override
    public void onResume() {
        super.onResume();
        // At most one toast per resume: if both flags are set, the star toast wins and igClicked
        // stays set until the next resume.
        if (starClicked) {
            starClicked = false;
            Toast.makeText(this, getString(R.string.star_clicked), Toast.LENGTH_LONG).show();
        } else if (igClicked) {
            igClicked = false;
            Toast.makeText(this, getString(R.string.ig_clicked), Toast.LENGTH_LONG).show();
        }
        getUserInfo();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Posts the device id and the reward amount as a JSON body to SaveReward; on success the
     * balance is fetched again, and on failure a toast is shown.
     */
    @SuppressLint("HardwareIds")
    public void postReward(int reward) {
        String url = getString(R.string.api_url) + "SaveReward";
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("device_id", Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID));
        // For example, a reward of 10 is sent as the string "10".
        parameters.put("count", String.valueOf(reward));
        JSONObject jsonObject = new JSONObject(parameters);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject,
                response -> getUserInfo(),
                error -> Toast.makeText(MainActivity.this, getString(R.string.status_failed), Toast.LENGTH_SHORT).show());
        requestQueue.add(jsonObjectRequest);
    }

    // Duo Drawer View Holder class
    private class ViewHolder {
        /**
         * Both views are looked up once at construction.
         */
        private final DuoDrawerLayout mDuoDrawerLayout;
        private final DuoMenuView mDuoMenuView;

        /**
         * Must be constructed after setContentView, because it looks up the drawer view.
         */
        ViewHolder() {
            mDuoDrawerLayout = findViewById(R.id.drawer);
            // The menu view comes from the drawer layout itself, cast to DuoMenuView.
            mDuoMenuView = (DuoMenuView) mDuoDrawerLayout.getMenuView();
        }

        static DuoDrawerLayout getDrawerLayout(ViewHolder viewHolder) {
            return viewHolder.mDuoDrawerLayout;
        }

        static DuoMenuView getMenuView(ViewHolder viewHolder) {
            return viewHolder.mDuoMenuView;
        }
    }

    /**
     * Adds 40 pixels of space to the right of every item in the horizontal product lists.
     */
    public static class RecyclerViewOverlap extends RecyclerView.ItemDecoration {
        private static final int vertOverlap = 40;

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                                   @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            // Only the right edge gets an offset; the left, top and bottom stay at 0.
            outRect.set(0, 0, vertOverlap, 0);
        }
    }
}
