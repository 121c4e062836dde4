/*
 * Acts as the startup screen. Two seconds after creation it fetches remote configuration as JSON,
 * stores an HTML string in default shared preferences, and chooses where to go next. If the
 * server's live version differs from VERSION_NAME, it offers to open the store page. Otherwise, a
 * non-Turkish default locale opens HashActivity. A Turkish locale opens MainActivity with the
 * notice and name as extras, unless the online flag is "true", in which case a maintenance dialog
 * exits the app. onCreate must set up the editor, views and queue before the delayed fetch runs,
 * and onDestroy stops the queue.
 */
package com.melteto.starlike;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.onesignal.OneSignal;
import com.melteto.starlike.util.Perferences;

import java.util.Locale;

public class SplashActivity extends AppCompatActivity {
    public TextView checkUpdate;
    /**
     * Created in onCreate; getAppSettings writes through it, so getAppSettings depends on onCreate
     * having run first.
     */
    private SharedPreferences.Editor preferencesEditor;
    private ProgressBar progressBar;
    public String deviceId;
    /**
     * A single Volley queue built on the application context, reused by every getAppSettings call
     * including retries, and stopped in onDestroy.
     */
    private RequestQueue queue;

    public void getAppSettings() {
        String url = getString(R.string.api_url) + "Configs";
        // Every key is read with getString, so any missing key throws; the catch below then prints
        // the error, skips navigation and leaves the progress bar visible.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, response -> {
            try {
                String appLive = response.getString(Perferences.appLive);
                String appUri = response.getString(Perferences.appUri);
                String isAppOnline = response.getString(Perferences.appIsOnline);
                String notice = response.getString(Perferences.appNotice);
                String appUuname = response.getString(Perferences.appUUName);
                String html = response.getString(Perferences.appHtml);
                // The HTML is saved before the version check, so it is stored whichever branch
                // follows.
                preferencesEditor.putString("htmlText", html);
                preferencesEditor.apply();
                // This is an exact string comparison, so any difference, older or newer (for
                // example "3.1" against "3.0"), shows the update dialog. Its only button opens the
                // store listing for appUri.
                if (!appLive.equals(BuildConfig.VERSION_NAME)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(getString(R.string.app_name));
                    builder.setMessage(getString(R.string.update_avaiblale_text));
                    builder.setCancelable(false);
                    builder.setPositiveButton(getString(R.string.okey), (dialog, which) -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appUri))));
                    AlertDialog dialog = builder.create();
                    dialog.show();
                } else {

                    // Uses the device's default locale; only the language code "tr" continues to
                    // the online check.
                    if (!Locale.getDefault().getLanguage().equals("tr")) {

                        Intent hashIntent = new Intent(SplashActivity.this, HashActivity.class);
                        startActivity(hashIntent);
                    } else {

                        // The value "true" leads to the maintenance dialog; any other value, such
                        // as "false", opens MainActivity and finishes this screen.
                        if (!isAppOnline.equals("true")) {
                            checkUpdate.setVisibility(View.GONE);
                            Intent mainIntent = new Intent(SplashActivity.this, MainActivity.class);
                            mainIntent.putExtra("notice", notice);
                            mainIntent.putExtra("app_uuname", appUuname);
                            startActivity(mainIntent);
                            finish();
                        } else {
                            checkUpdate.setVisibility(View.GONE);
                            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            builder.setTitle(getString(R.string.app_name));
                            builder.setMessage(getString(R.string.maintenance_exist));
                            builder.setCancelable(false);
                            builder.setPositiveButton(getString(R.string.close_app), (dialog, which) -> System.exit(0));
                            AlertDialog dialog = builder.create();
                            dialog.show();
                        }
                    }
                }
                progressBar.setVisibility(View.GONE);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }, error -> {
            // On a network error the indicators are hidden and the user can exit or retry; retry
            // shows them again and calls getAppSettings on the same queue.
            checkUpdate.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.app_name));
            builder.setMessage(getString(R.string.error_network));
            builder.setCancelable(false);
            builder.setPositiveButton(getString(R.string.close_app), (dialog, which) -> System.exit(0));
            builder.setNegativeButton(getString(R.string.try_again), (dialog, which) -> {
                dialog.dismiss();
                progressBar.setVisibility(View.VISIBLE);
                checkUpdate.setVisibility(View.VISIBLE);
                getAppSettings();
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        });
        // A 999999999 ms timeout per attempt (about 11.6 days), with default retries and backoff,
        // means the request in practice waits for a reply or a connection failure rather than
        // timing out.
        request.setRetryPolicy(new DefaultRetryPolicy(
                999999999,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    @SuppressLint("HardwareIds")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        preferencesEditor = preferences.edit();
        // OneSignal is given the context first, then the app ID constant from Perferences.
        OneSignal.initWithContext(this);
        OneSignal.setAppId(Perferences.appSignal);
        checkUpdate = findViewById(R.id.checkUpdate);
        progressBar = findViewById(R.id.checkProgress);
        queue = Volley.newRequestQueue(getApplicationContext());
        deviceId = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        // A no-argument Handler binds to the main thread's looper, so getAppSettings runs there
        // 2000 ms after onCreate.
        new Handler().postDelayed(this::getAppSettings, 2000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the queue halts its dispatchers, so no further queued requests are processed
        // after the screen is destroyed.
        queue.stop();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
}
