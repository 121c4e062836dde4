/*
 * Tests of the credit purchase screen in the tr locale, reached from the main screen's coin
 * button. BillingConnector's test switch decides whether a click counts as paid, and the @After
 * resets it so later tests start unpaid. A paid pack posts to the API replacement and raises the
 * device's credits, while unpaid clicks post nothing.
 */
package com.melteto.starlike;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import games.moisoni.google_iab.BillingConnector;

@Config(qualifiers = "tr")
public class BuyActivityTest extends RunningApp {

    @After
    public void unpaidAgain() {
        BillingConnector.setPaidForTests(false);
    }

    private BuyActivity buyFromMain() throws Exception {
        MainActivity main = main();
        main.coinAdd(null);
        return next(main, BuyActivity.class);
    }

    private static View packButton(BuyActivity buy, int index) {
        // The pack buttons sit in the back button's parent after two other children, so pack index
        // 0 is child 2.
        return ((ViewGroup) buy.findViewById(R.id.addCoinBackButton).getParent()).getChildAt(index + 2);
    }

    @Test
    public void paidPackPostsThePurchaseAndShowsTheStatus() throws Exception {
        BillingConnector.setPaidForTests(true);
        BuyActivity buy = buyFromMain();
        packButton(buy, 1).performClick();
        // A progress dialog is up while the purchase posts; the wait ends when a status dialog has
        // replaced it.
        waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        assertEquals("250 credits were added.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The 100 starting credits plus the 250 of the second pack give 350.
        assertEquals(350, api.users.get("test-device")[0]);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(buy.isFinishing());
    }

    @Test
    public void unpaidPostsNothingAndBackCloses() throws Exception {
        BuyActivity buy = buyFromMain();
        for (int i = 0; i < 7; i++) packButton(buy, i).performClick();
        // A fixed pause gives any stray network call time to land before the test asserts that
        // nothing changed.
        Thread.sleep(300);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(100, api.users.get("test-device")[0]);
        buy.findViewById(R.id.addCoinBackButton).performClick();
        assertTrue(buy.isFinishing());
    }
}
