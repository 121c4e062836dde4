/*
 * Keeps at most one loaded app open ad and shows it each time the process as a whole returns to
 * the foreground. The constructor subscribes the instance to per-activity callbacks and process
 * lifecycle events. The activity callbacks track which activity is on screen, and the process
 * ON_START event triggers a show. Loading stores the ad, and dismissal clears it and starts the
 * next load, so fetch, show and refetch run as a cycle.
 */
package com.melteto.starlike.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.melteto.starlike.R;

/**
 * Loads app open ads and shows them when the app comes to the foreground.
 */
public class OpenedManager implements Application.ActivityLifecycleCallbacks, LifecycleObserver {

    private static final String LOG_TAG = "OpenedManager";

    /**
     * The single preloaded ad; null means nothing is ready, which is all isAdAvailable checks.
     */
    private AppOpenAd appOpenAd = null;
    AppOpenAd.AppOpenAdLoadCallback loadCallback;
    private final Application myApplication;
    private Activity currentActivity;
    /**
     * Static, so the flag is shared by every instance rather than kept per manager.
     */
    private static boolean isShowingAd = false;

    public OpenedManager(Application myApp) {
        this.myApplication = myApp;
        myApplication.registerActivityLifecycleCallbacks(this);
        // Process-level ON_START fires when the app as a whole enters the foreground, not on each
        // switch between its own activities.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    private AdRequest getAdRequest() {
        return new AdRequest.Builder().build();
    }

    public void fetchAd() {
        // Returns early while an ad is held, so repeated calls never start a second load over a
        // ready ad.
        if (isAdAvailable()) {
            return;
        }

        loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull AppOpenAd ad) {
                // The only place the ad is stored; a failed load leaves it null, so the next
                // foreground event calls fetchAd again.
                OpenedManager.this.appOpenAd = ad;
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
            }
        };
        AdRequest request = getAdRequest();
        // Reads the ad unit id through the application, so no activity needs to be on screen.
        AppOpenAd.load(
                myApplication, myApplication.getString(R.string.adMob_acikken_id), request,
                AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
    }

    public boolean isAdAvailable() {
        return appOpenAd != null;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        showAdIfAvailable();
    }

    public void showAdIfAvailable() {
        // A held ad is shown only when no other ad is on screen.
        if (!isShowingAd && isAdAvailable()) {
            FullScreenContentCallback fullScreenContentCallback =
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Clear the reference so isAdAvailable() returns false.
                            OpenedManager.this.appOpenAd = null;
                            // Set here, once the ad is on screen, and reset on dismissal, which
                            // blocks further shows in between.
                            isShowingAd = false;

                            // Runs after the reference is cleared, because fetchAd returns
                            // immediately while an ad is still held.
                            fetchAd();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {

                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            isShowingAd = true;
                        }
                    };

            appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
            appOpenAd.show(currentActivity); // Aqui reklam cikiyor.
        } else {
            Log.d(LOG_TAG, "Can not show ad.");
            // Starts a load so that a later foreground event has something to show.
            fetchAd();
        }
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        // The last started or resumed activity hosts the ad, since show needs an activity.
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        currentActivity = activity;

    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {

    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        // Cleared only when the current activity is destroyed. It then stays null until another
        // activity starts or resumes.
        if (currentActivity == activity) currentActivity = null;

    }

}
