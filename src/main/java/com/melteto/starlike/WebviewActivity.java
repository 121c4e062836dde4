/*
 * Shows the how-to-order HTML that the splash saved under the htmlText preference, and on back
 * always starts a fresh MainActivity and finishes itself rather than just closing.
 */
package com.melteto.starlike;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

public class WebviewActivity extends AppCompatActivity {

    @Override
    public void onBackPressed() {
        startActivity(new Intent(WebviewActivity.this, MainActivity.class));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        // The empty default means a missing preference gives a blank page rather than an error.
        String html = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("htmlText", "");
        WebView howToWebview = findViewById(R.id.howToWebview);
        howToWebview.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
    }
}
