/*
 * Checks that OpenedManager keeps fetching and showing its app-open ad across a screen change:
 * after the splash is destroyed while the main screen is up, and again once no screen is left. The
 * process lifecycle provider is set up first so that foreground events reach the manager.
 * AdRequest's static failure switch decides whether each load succeeds.
 */
package com.melteto.starlike;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.google.android.gms.ads.AdRequest;
import com.melteto.starlike.util.OpenedManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** A class of its own: the process lifecycle and the ad's flags are static, so it needs its own JVM. */
public class OpenedManagerScreenChangeTest extends RunningApp {

    @Test
    @Config(qualifiers = "tr")
    public void theAdFetchesAndShowsAfterTheSplashIsDestroyedAndWithNoScreenLeft() throws Exception {
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        OpenedManager manager = ((MyApplication) app).openedManager;
        AdRequest.setLoadsFailForTests(true);
        // Loads fail during the splash, so no ad is held when the screen change happens.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(splash.get()::isFinishing);
        Intent next = shadowOf(splash.get()).getNextStartedActivity();

        // As Android does it: the splash is destroyed once the main screen has resumed.
        splash.pause();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        splash.stop().destroy();
        AdRequest.setLoadsFailForTests(false);
        // With a screen showing and nothing held, this call fetches, leaving an ad available.
        manager.showAdIfAvailable();
        shadowOf(getMainLooper()).idle();
        assertTrue(manager.isAdAvailable());
        AdRequest.setLoadsFailForTests(true);
        // The second call shows the held ad, which is then let go; the reload fails, so none is
        // held.
        manager.showAdIfAvailable();
        shadowOf(getMainLooper()).idle();
        assertFalse(manager.isAdAvailable());

        main.pause().stop().destroy();
        AdRequest.setLoadsFailForTests(false);
        // With every activity destroyed, fetchAd still loads an ad.
        manager.fetchAd();
        shadowOf(getMainLooper()).idle();
        assertTrue(manager.isAdAvailable());
    }
}
