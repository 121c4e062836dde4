/*
 * Tests of the splash screen against the API replacement. In the tr locale it fetches Configs,
 * saves htmlText and opens the main screen with the notice and account name as extras; in other
 * locales it opens the hashtag screen. A changed appVersion or a maintenance flag stops it with a
 * dialog, and a network failure offers a retry that proceeds once the API is back.
 */
package com.melteto.starlike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;

import com.melteto.starlike.util.Perferences;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import apiserver.ApiServer;

public class SplashActivityTest extends RunningApp {

    @Test
    @Config(qualifiers = "tr")
    public void startOpensMainWithTheNoticeAndSavesTheHtml() throws Exception {
        Activity splash = splash();
        MainActivity main = next(splash, MainActivity.class);
        assertEquals(api.configs.get("notice"), main.getIntent().getStringExtra("notice"));
        // The iguname config is passed on as the app_uuname extra.
        assertEquals(api.configs.get("iguname"), main.getIntent().getStringExtra("app_uuname"));
        assertTrue(splash.isFinishing());
        assertEquals(api.configs.get("htmlText"), PreferenceManager.getDefaultSharedPreferences(app).getString("htmlText", null));
    }

    @Test
    public void otherLocaleOpensTheHashtagScreen() throws Exception {
        HashActivity hash = next(splash(), HashActivity.class);
        WebView view = hash.findViewById(R.id.hashWebview);
        // HashActivity's page is the fixed Perferences string, not data from the API.
        assertEquals(Perferences.allHastags, shadowOf(view).getLastLoadDataWithBaseURL().data);
    }

    /** The message of the dialog that the splash shows instead of going on, with one Configs value changed. */
    private String dialogWith(String config, String value) throws Exception {
        // Changing one config before the start is enough to send the splash into its dialog
        // branch.
        api.configs.put(config, value);
        Activity splash = splash();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        // No activity is started while the dialog is up.
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
        return dialogMessage();
    }

    @Test
    @Config(qualifiers = "tr")
    public void anotherVersionAsksForAnUpdate() throws Exception {
        assertEquals(app.getString(R.string.update_avaiblale_text), dialogWith("appVersion", "4.0"));
    }

    @Test
    @Config(qualifiers = "tr")
    public void maintenanceShowsItsDialog() throws Exception {
        assertEquals(app.getString(R.string.maintenance_exist), dialogWith("is_maintenance", "true"));
    }

    @Test
    @Config(qualifiers = "tr")
    public void networkErrorOffersTryAgain() throws Exception {
        // Stopping the server before the start makes the Configs call fail.
        api.stop();
        Activity splash = splash();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals(app.getString(R.string.error_network), dialogMessage());
        // A new server has to be running before the retry button is pressed, or the retry would
        // meet the same network error.
        api = ApiServer.start();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        next(splash, MainActivity.class);
    }
}
