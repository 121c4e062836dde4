package com.melteto.starlike;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;

/** The host's part: the API replacement in-process, a device id, and a main looper that runs. */
@RunWith(RobolectricTestRunner.class)
public abstract class RunningApp {
    protected ApiServer api;
    protected Application app;

    @Before
    public void startApi() throws IOException {
        // A fresh API replacement per test, so one test's changes to users, products or configs
        // never reach the next.
        api = ApiServer.start();
        app = RuntimeEnvironment.getApplication();
        // Each test starts as test-device, which holds 100 credits and 3 ad rights.
        device("test-device");
    }

    @After
    public void stopApi() {
        api.stop();
    }

    protected void device(String id) {
        // The app reads its device id from ANDROID_ID, so set it before any activity starts.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, id);
    }

    /** Lets the main looper and the network run until the condition holds, 5 s at most. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 50 steps of 100 ms: the network runs on its own threads during the sleep, and idle runs
        // what they posted.
        for (int i = 0; i < 50 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(getMainLooper()).idle();
        }
        // Asserted once more so that a timeout fails here.
        assertTrue(condition.getAsBoolean());
    }

    /** Starts the splash and waits out its delay and its call to Configs. */
    protected static Activity splash() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Two seconds of looper time cover the splash's delay.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        return splash;
    }

    /** The activity that the given one started, as the app starts it. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) throws InterruptedException {
        Intent[] intent = new Intent[1];
        // The array keeps the intent once found, so a later poll cannot take the next one.
        waitFor(() -> intent[0] != null || (intent[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertTrue(intent[0].getComponent().getClassName().equals(type.getName()));
        return Robolectric.buildActivity(type, intent[0]).setup().get();
    }

    /** The main screen as the splash opens it (locale tr), once the credits and packages are in. */
    protected MainActivity main() throws InterruptedException {
        MainActivity main = next(splash(), MainActivity.class);
        // Credits shown and the package spinner gone mean both loads are done.
        waitFor(() -> main.findViewById(R.id.coinCount).getVisibility() == android.view.View.VISIBLE
                && main.findViewById(R.id.progressBar4).getVisibility() == android.view.View.GONE);
        return main;
    }

    protected static String dialogMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }
}
