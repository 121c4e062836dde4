/*
 * Walks the app's screens one by one. Each activity is built from the intent the previous one
 * started, given time for delays and network answers, then drawn with its latest dialog to PNG
 * files. The loop ends when an activity starts nothing, or starts an intent with no explicit
 * component. The demo-device id and the optional start.locale property decide what the API
 * replacement returns and which screens follow. The server is stopped in finally even if a step
 * throws.
 */
package com.melteto.starlike;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.Settings;
import android.view.View;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Locale;

import apiserver.ApiServer;

/**
 * The start: Robolectric launches the manifest's launcher activity against the API replacement
 * (stubs/server) and follows each activity that the app starts, saving a PNG of each screen under
 * target/start. It does only the host's part. Run: mvn test -Dtest=AppStart [-Dstart.locale=tr]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        String locale = System.getProperty("start.locale", "");
        // Only a non-empty value changes the default locale; the same value is also appended to
        // each file name.
        if (!locale.isEmpty()) Locale.setDefault(new Locale(locale));
        ApiServer api = ApiServer.start();
        try {
            Context context = RuntimeEnvironment.getApplication();
            Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "demo-device");
            // Sets up the process lifecycle owner, so OpenedManager sees the app come to the
            // foreground as it would on a device.
            Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            File dir = new File("target/start");
            dir.mkdirs();
            for (int screen = 1; intent != null; screen++) {
                // The class is loaded by the component's name, and asSubclass fails if that class
                // is not an Activity.
                Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
                // Two seconds of looper time cover the splash delay; the 30 rounds of 100 ms that
                // follow let network replies post back to the main thread.
                shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
                for (int i = 0; i < 30; i++) {
                    Thread.sleep(100);
                    shadowOf(getMainLooper()).idle();
                }
                // Names read like 1-SplashActivity-tr, numbered in the order the screens are
                // visited.
                String name = screen + "-" + activity.getClass().getSimpleName() + (locale.isEmpty() ? "" : "-" + locale);
                save(activity.getWindow().getDecorView(), new File(dir, name + ".png"));
                Dialog dialog = ShadowDialog.getLatestDialog();
                // Only a dialog that is still showing is saved, so a dialog dismissed on an
                // earlier screen is not drawn again.
                if (dialog != null && dialog.isShowing()) save(dialog.getWindow().getDecorView(), new File(dir, name + "-dialog.png"));
                intent = shadowOf(activity).getNextStartedActivity();
                // Implicit intents, such as opening a URL, have no component and cannot be built
                // as an activity here, so they end the walk.
                if (intent != null && intent.getComponent() == null) intent = null;
            }
        } finally {
            api.stop();
        }
    }

    private static void save(View view, File file) throws Exception {
        // A view that was never laid out has zero size; 480 by 800 is used in that case, for
        // example for a dialog's decor view.
        int width = view.getWidth() > 0 ? view.getWidth() : 480, height = view.getHeight() > 0 ? view.getHeight() : 800;
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        // ARGB_8888 keeps full colour and alpha, and the PNG quality of 100 is ignored because PNG
        // is lossless.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file);
    }
}
