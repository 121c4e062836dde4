/*
 * Displays the fixed HTML string Perferences.allHastags in a WebView, with no base URL; the screen
 * reads no intent extras, and the splash opens it outside the tr locale.
 */
package com.melteto.starlike;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.melteto.starlike.util.Perferences;

public class HashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hash);
        WebView hashWebview = findViewById(R.id.hashWebview);
        hashWebview.loadDataWithBaseURL(null, Perferences.allHastags, "text/html", "UTF-8", null);
    }
}
