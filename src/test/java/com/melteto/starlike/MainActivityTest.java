/*
 * Robolectric tests of the main screen in the tr locale, each reaching it through the splash and
 * talking to the in-process API replacement. They cover the four package lists and the notice, the
 * order dialog's checks, the orders tab, the how-to tab, credits and ad rights, copying the device
 * id, rewarded ads and the side drawer. Network results arrive asynchronously, so assertions wait
 * with waitFor, and since no frames are drawn, settle drives the drawer's slide by hand. The
 * @After switches ad loads back on because AdRequest's failure flag is static.
 */
package com.melteto.starlike;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import nl.psdcompany.duonavigationdrawer.views.DuoDrawerLayout;
import nl.psdcompany.duonavigationdrawer.views.DuoMenuView;

@Config(qualifiers = "tr")
public class MainActivityTest extends RunningApp {

    @After
    public void adsLoadAgain() {
        AdRequest.setLoadsFailForTests(false);
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private static String packageTitle(MainActivity main, int recycler, int position) {
        RecyclerView list = main.findViewById(recycler);
        // A RecyclerView creates view holders only during layout, so measuring and laying it out
        // at a fixed 2000 by 300 makes the first rows exist; otherwise
        // findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 2000, 300);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.prTitle)).getText().toString();
    }

    @Test
    public void packagesFillFourListsSortedByNumberAndShowTheNotice() throws Exception {
        Activity splash = splash();
        waitFor(splash::isFinishing);
        // Ids in category order: lists[i] shows the API's category i+1.
        int[] lists = {R.id.recycler1, R.id.recycler2, R.id.recycler3, R.id.recycler4};
        // Counts onChanged calls per list, proving that each adapter announced its data after the
        // observer was attached rather than being filled earlier.
        int[] notified = new int[4];
        MainActivity main;
        // The API replacement answers one call at a time under its lock: holding it keeps the
        // packages back until each list is watched.
        synchronized (api) {
            main = next(splash, MainActivity.class);
            for (int i = 0; i < 4; i++) {
                int list = i;
                ((RecyclerView) main.findViewById(lists[i])).getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                    @Override
                    public void onChanged() {
                        notified[list]++;
                    }
                });
            }
        }
        // Waits for both the credits and the last list; 100 is test-device's starting credits.
        waitFor(() -> text(main, R.id.coinCount).equals("100")
                && ((RecyclerView) main.findViewById(R.id.recycler4)).getAdapter().getItemCount() == api.products.get("4").size());
        for (int cat = 1; cat <= 4; cat++) {
            RecyclerView list = main.findViewById(lists[cat - 1]);
            assertEquals(api.products.get(String.valueOf(cat)).size(), list.getAdapter().getItemCount());
            assertTrue(notified[cat - 1] > 0);
        }
        // Titles come out as 100, 500, 1000, so packages are sorted by number and not as text,
        // where "1000" would come before "500".
        assertEquals("100\nFollowers", packageTitle(main, R.id.recycler1, 0));
        assertEquals("500\nFollowers", packageTitle(main, R.id.recycler1, 1));
        assertEquals("1000\nFollowers", packageTitle(main, R.id.recycler1, 2));
        assertEquals(api.configs.get("notice"), text(main, R.id.notice));
    }

    @Test
    public void emptyNoticeIsHiddenAndAFailedCategoryIsReported() throws Exception {
        // An empty notice and a missing category 3 exercise the hidden notice and the failure
        // toast in one start.
        api.configs.put("notice", "");
        api.products.remove("3");
        MainActivity main = main();
        assertEquals(View.GONE, main.findViewById(R.id.notice).getVisibility());
        assertEquals(0, ((RecyclerView) main.findViewById(R.id.recycler3)).getAdapter().getItemCount());
        assertEquals(app.getString(R.string.status_failed), ShadowToast.getTextOfLatestToast());
    }

    private EditText openSendDialog(MainActivity main, int recycler) {
        // Called for its layout side effect, so that row 0 has a view holder to click.
        packageTitle(main, recycler, 0);
        RecyclerView list = main.findViewById(recycler);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        return ShadowDialog.getLatestDialog().findViewById(R.id.editTextLink);
    }

    private static void send(EditText field, String entry) {
        field.setText(entry);
        // The send button is in the same dialog window as the field, so it is found through the
        // field's root view.
        field.getRootView().findViewById(R.id.btnSend).performClick();
    }

    @Test
    public void orderChecksTheEntryPostsAndRefreshesTheCredits() throws Exception {
        MainActivity main = main();
        EditText link = openSendDialog(main, R.id.recycler1);
        // Three entries in turn: empty is rejected as required, a full URL is rejected for a
        // followers order, which wants a username, and a bare username is accepted.
        send(link, "");
        assertEquals(app.getString(R.string.edittext_required), link.getError().toString());
        send(link, "https://instagram.com/someone");
        assertEquals(app.getString(R.string.edittext_username_required), link.getError().toString());
        send(link, "someone");
        // The accepted order brings the credits shown from 100 down to 50, as reported back by the
        // API replacement.
        waitFor(() -> "50".equals(text(main, R.id.coinCount)));
        assertEquals("Your order has been received.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void likesVideoAndPostSavesNeedAnInstagramUrl() throws Exception {
        MainActivity main = main();
        // Lists 2 to 4 share one rule: a bare username and a URL on another site both fail with
        // the URL message.
        for (int recycler : new int[]{R.id.recycler2, R.id.recycler3, R.id.recycler4}) {
            EditText link = openSendDialog(main, recycler);
            send(link, "someone");
            assertEquals(app.getString(R.string.edittext_url_required), link.getError().toString());
            send(link, "https://example.com/p/1");
            assertEquals(app.getString(R.string.edittext_url_required), link.getError().toString());
            ShadowDialog.getLatestDialog().dismiss();
        }
        EditText link = openSendDialog(main, R.id.recycler2);
        send(link, "https://instagram.com/p/1");
        // An accepted order from list 2 takes the credits from 100 to 90.
        waitFor(() -> "90".equals(text(main, R.id.coinCount)));
    }

    /**
     * Selecting tab 1 shows the orders list, which fills only once the API answers.
     */
    private static ListView ordersTab(MainActivity main) {
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(1).select();
        return main.findViewById(R.id.ordersListView);
    }

    @Test
    public void ordersShowTypeStatusAndTheReasonOfACancelledOne() throws Exception {
        // demo-device is the id for which the API replacement returns three orders: waiting,
        // cancelled and completed, in that order.
        device("demo-device");
        MainActivity main = main();
        ListView orders = ordersTab(main);
        waitFor(() -> orders.getAdapter().getCount() == 3);
        int[] icons = {R.drawable.ic_status_waiting, R.drawable.ic_status_canceled, R.drawable.ic_status_completed};
        String[] types = {app.getString(R.string.order_video), app.getString(R.string.order_like), app.getString(R.string.order_followers)};
        for (int i = 0; i < 3; i++) {
            // A null convertView builds a fresh row for each position.
            View row = orders.getAdapter().getView(i, null, orders);
            assertEquals(icons[i], shadowOf(((ImageView) row.findViewById(R.id.statusImg)).getDrawable()).getCreatedFromResId());
            assertEquals(types[i], ((TextView) row.findViewById(R.id.orderType)).getText().toString());
            if (i == 1) {
                // Clicking the cancelled row toasts the cancel reason sent by the API.
                row.findViewById(R.id.ordersLayout).performClick();
                assertEquals("The post is private", ShadowToast.getTextOfLatestToast());
                // The cancelled row, recycled for the completed order, no longer shows a reason.
                ShadowToast.reset();
                orders.getAdapter().getView(2, row, orders).findViewById(R.id.ordersLayout).performClick();
                assertEquals(0, ShadowToast.shownToastCount());
            }
        }
    }

    @Test
    public void noOrdersSaysSo() throws Exception {
        MainActivity main = main();
        ListView orders = ordersTab(main);
        // With no orders the list is hidden and packageTitle1 switches to the no-orders message.
        waitFor(() -> orders.getVisibility() == View.GONE);
        assertEquals(app.getString(R.string.order_no), text(main, R.id.packageTitle1));
    }

    @Test
    public void howToOrderTabShowsTheSavedHtml() throws Exception {
        MainActivity main = main();
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(2).select();
        // Tab 2 does not show content in place: it finishes the main screen and starts
        // WebviewActivity.
        assertTrue(main.isFinishing());
        WebviewActivity howTo = next(main, WebviewActivity.class);
        // The page shown is the htmlText that the splash saved from Configs.
        assertEquals(api.configs.get("htmlText"), shadowOf((android.webkit.WebView) howTo.findViewById(R.id.howToWebview)).getLastLoadDataWithBaseURL().data);
        howTo.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(howTo).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void userInfoShowsCreditsAndSavesAdRightsAndRefreshReloads() throws Exception {
        MainActivity main = main();
        assertEquals("100", text(main, R.id.coinCount));
        // rightCount shows the ad rights formatted into a string resource; test-device starts with
        // 3, which are also kept in the adsCount preference.
        assertEquals(String.format(app.getString(R.string.watch_ads_text), "3"), text(main, R.id.rightCount));
        assertEquals("3", PreferenceManager.getDefaultSharedPreferences(app).getString("adsCount", null));
        // users maps a device id to {credits, ad rights}; changing the value on the server and
        // pressing refresh must bring the new value onto the screen.
        api.users.get("test-device")[0] = 700;
        main.findViewById(R.id.refreshView).performClick();
        waitFor(() -> "700".equals(text(main, R.id.coinCount)));
    }

    @Test
    public void bannedDeviceGoesToTheBanScreen() throws Exception {
        // A banned device still passes the splash; the main screen then starts BanActivity with
        // type banned and finishes.
        device("banned-device");
        MainActivity main = next(splash(), MainActivity.class);
        BanActivity ban = next(main, BanActivity.class);
        assertEquals("banned", ban.getIntent().getStringExtra("type"));
        assertTrue(main.isFinishing());
    }

    @Test
    public void unknownDeviceClearsThePreferences() throws Exception {
        // An empty id makes the user lookup fail: the error toast shows and the saved preferences,
        // htmlText among them, are cleared.
        device("");
        next(splash(), MainActivity.class);
        waitFor(() -> app.getString(R.string.error).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).contains("htmlText"));
    }

    @Test
    public void rewardedAdRaisesTheCredits() throws Exception {
        MainActivity main = main();
        // The click first toasts that an ad is being looked for; the reward adds 10 credits, 100
        // to 110, and the server's ad rights drop from 3 to 2.
        main.findViewById(R.id.watchAds).performClick();
        assertEquals(app.getString(R.string.watch_ads_finding), ShadowToast.getTextOfLatestToast());
        waitFor(() -> "110".equals(text(main, R.id.coinCount)));
        assertEquals(2, api.users.get("test-device")[1]);
    }

    @Test
    public void noAdRightsOrAFailedLoadGiveTheirMessages() throws Exception {
        // With zero ad rights the click is refused before any ad is loaded.
        api.users.put("test-device", new int[]{100, 0});
        MainActivity main = main();
        main.findViewById(R.id.watchAds).performClick();
        assertEquals(app.getString(R.string.watch_ads_no_right), ShadowToast.getTextOfLatestToast());
        // One right again, refreshed onto the screen, so that the next click passes the rights
        // check and reaches the ad load.
        api.users.get("test-device")[1] = 1;
        main.findViewById(R.id.refreshView).performClick();
        waitFor(() -> text(main, R.id.rightCount).contains("1"));
        // With loads forced to fail, the click ends in the no-ad toast and the credits stay at
        // 100.
        AdRequest.setLoadsFailForTests(true);
        main.findViewById(R.id.watchAds).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(app.getString(R.string.watch_ads_no), ShadowToast.getTextOfLatestToast());
        assertEquals(100, api.users.get("test-device")[0]);
    }

    @Test
    public void deviceIdIsShownAndCopied() throws Exception {
        MainActivity main = main();
        assertEquals(String.format(app.getString(R.string.your_device_id), "test-device"), text(main, R.id.userDeviceId));
        // Clicking the id row copies the bare id, not the formatted label, and confirms with a
        // toast.
        main.findViewById(R.id.userIdLayout).performClick();
        ClipboardManager clipboard = app.getSystemService(ClipboardManager.class);
        assertEquals("test-device", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(app.getString(R.string.copied_id), ShadowToast.getTextOfLatestToast());
    }

    /** Runs the drawer's slide to its end: nothing draws frames here. */
    private static void settle(DuoDrawerLayout drawer) {
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Calls computeScroll by hand in place of the frame that would normally call it, so the
        // slide reaches its end; the idle afterwards runs whatever the finished slide posts.
        drawer.computeScroll();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void drawerOpensClosesAndItsRowsReachTheOptions() throws Exception {
        // The splash run fills the preferences; the main screen is then built directly with an
        // empty notice and the app_uuname extra that the drawer's profile row uses.
        splash();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("notice", "").putExtra("app_uuname", "starlike.app")).setup();
        MainActivity main = controller.get();
        DuoDrawerLayout drawer = main.findViewById(R.id.drawer);
        DuoMenuView menu = (DuoMenuView) drawer.getMenuView();
        // The drawer has five rows, and the first starts activated.
        assertEquals(5, menu.getAdapter().getCount());
        assertTrue(menu.getAdapter().getView(0, null, menu).isActivated());
        main.findViewById(R.id.navigationMenu).performClick();
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        // Back with the drawer open closes the drawer and leaves the activity running.
        main.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(main.isFinishing());

        // Row 4 opens the profile named by app_uuname and becomes the activated row.
        menu.performItemClick(null, 4, 4);
        Intent instagram = shadowOf(main).getNextStartedActivity();
        assertEquals("http://instagram.com/_u/starlike.app", instagram.getDataString());
        assertTrue(menu.getAdapter().getView(4, null, menu).isActivated());
        // Pausing and resuming stands for coming back from the opened app; on resume the screen
        // shows the toast tied to the row last clicked.
        controller.pause().resume();
        assertEquals(app.getString(R.string.ig_clicked), ShadowToast.getTextOfLatestToast());
        menu.performItemClick(null, 3, 3);
        // Row 3 opens the store details page for this package.
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(main).getNextStartedActivity().getDataString());
        controller.pause().resume();
        assertEquals(app.getString(R.string.star_clicked), ShadowToast.getTextOfLatestToast());
    }
}
