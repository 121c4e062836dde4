/*
 * Robolectric tests of the ban screen, which reads a type extra and shows a message, an icon and
 * one button whose action depends on that type. Each test builds the screen through ban() and
 * reads its text view. The banned case registers a mail activity so the mailto intent resolves.
 * The maintenance case checks the icon and that OK finishes. A missing extra falls back to the
 * error text and a return to the splash.
 */
package com.melteto.starlike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class BanActivityTest extends RunningApp {

    private BanActivity ban(String type) {
        Intent intent = new Intent(app, BanActivity.class);
        // A null type leaves the extra out entirely, which is how the fallback case is reached.
        if (type != null) intent.putExtra("type", type);
        return Robolectric.buildActivity(BanActivity.class, intent).setup().get();
    }

    private static String text(BanActivity ban) {
        return ((TextView) ban.findViewById(R.id.extras_text)).getText().toString();
    }

    @Test
    public void bannedMailsTheDeviceId() {
        ComponentName mail = new ComponentName("mail.app", "mail.app.Compose");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SENDTO);
        filter.addDataScheme("mailto");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // Registers an activity that matches SENDTO with the mailto scheme, so the intent built by
        // the button has a handler in the shadow package manager.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(mail);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(mail, filter);
        BanActivity ban = ban("banned");
        assertEquals(app.getString(R.string.user_banned), text(ban));
        ban.findViewById(R.id.extras_button).performClick();
        Intent sent = shadowOf(ban).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sent.getAction());
        // The subject ends with the device id that RunningApp sets before each test.
        assertTrue(sent.getStringExtra(Intent.EXTRA_SUBJECT).endsWith(" test-device"));
    }

    @Test
    public void maintenanceShowsItsIconAndOkCloses() {
        BanActivity ban = ban("maintenance");
        assertEquals(app.getString(R.string.maintenance_exist), text(ban));
        assertEquals(R.drawable.ic_maintenance, shadowOf(((ImageView) ban.findViewById(R.id.extras_img)).getDrawable()).getCreatedFromResId());
        Button ok = ban.findViewById(R.id.extras_button);
        assertEquals(app.getString(R.string.okey), ok.getText().toString());
        ok.performClick();
        assertTrue(ban.isFinishing());
    }

    @Test
    public void noExtrasShowsTheErrorAndOkGoesBackToTheSplash() {
        BanActivity ban = ban(null);
        // With no type the screen shows the generic error, and its button leads back to
        // SplashActivity.
        assertEquals(app.getString(R.string.error), text(ban));
        ban.findViewById(R.id.extras_button).performClick();
        assertEquals(SplashActivity.class.getName(), shadowOf(ban).getNextStartedActivity().getComponent().getClassName());
        assertTrue(ban.isFinishing());
    }
}
