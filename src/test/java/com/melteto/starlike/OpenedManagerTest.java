/*
 * Checks OpenedManager's cycle with the process lifecycle: the first foreground loads an app-open
 * ad, and a later return to the foreground shows that ad and drops it.
 */
package com.melteto.starlike;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.google.android.gms.ads.AdRequest;
import com.melteto.starlike.util.OpenedManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

public class OpenedManagerTest extends RunningApp {

    @Test
    public void firstForegroundFetchesTheAdAndTheNextShowsIt() {
        // Starts the process lifecycle owner, so that the splash's start is reported as the app
        // coming to the foreground.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        OpenedManager manager = ((MyApplication) app).openedManager;
        assertFalse(manager.isAdAvailable());
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(getMainLooper()).idle();
        assertTrue(manager.isAdAvailable());

        // Shown and dismissed on the next foreground: the ad is let go, and the next load fails.
        AdRequest.setLoadsFailForTests(true);
        splash.pause().stop();
        // The one-second idle lets the process lifecycle record the background state before the
        // start brings the app back.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        splash.start();
        shadowOf(getMainLooper()).idle();
        assertFalse(manager.isAdAvailable());
    }
}
