/*
 * Tests the purchase screen, the upgrade prompt and the rate prompt under Robolectric. Each test
 * resets the preference store first. Where a test needs a purchase flag or a stored yearly price,
 * it seeds default shared preferences before the screen is built. Clicks are followed by idling
 * the main looper, and a write that may land on another thread is polled for with short sleeps.
 * The rate test drives ActivityChecker's static methods and click time directly.
 */
package com.torrovex.ad.billing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import app.rating.ActivityChecker;
import com.welrovan.oreo.R;

import org.junit.Before;
import org.junit.Test;
import prefs.FreshPreferenceStore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PrimeActivityTest {
    @Before
    public void freshStore() throws Exception {
        // Runs before each test, so every test starts from a reset store.
        FreshPreferenceStore.reset();
    }

    /**
     * Builds the purchase screen through create, start, resume and visible, then drains posted
     * work so the views are settled before any check.
     */
    private PrimeActivity start() {
        PrimeActivity a = Robolectric.buildActivity(PrimeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    @Test
    public void buyStartsFlowWhichFailsAndShowsDialog() {
        PrimeActivity a = start();
        // With no stored price the label stays plain; the stored-price test below shows the other
        // case.
        assertEquals("Yearly plan", ((TextView) a.findViewById(R.id.year_sub_textview)).getText().toString());
        // The test expects this click to end in a showing dialog.
        a.findViewById(R.id.one_time_buy_container).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull(d);
        assertTrue(d.isShowing());
    }

    @Test
    public void primeUserGetsToast() {
        Context c = RuntimeEnvironment.getApplication();
        // Seeded before the screen is built; commit writes synchronously, so the screen reads it
        // at setup.
        PreferenceManager.getDefaultSharedPreferences(c).edit().putBoolean("is_purchased", true).commit();
        PrimeActivity a = start();
        a.findViewById(R.id.year_sub_container).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("You are a prime user", ShadowToast.getTextOfLatestToast());
        // A buyer gets only the toast; no dialog may have opened.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void closeLeavesAndStoredPriceShows() {
        Context c = RuntimeEnvironment.getApplication();
        // Stored before start so the label is built with it, giving "Yearly plan: $9.99/year".
        PreferenceManager.getDefaultSharedPreferences(c).edit().putString("pref_year_sub_price", "$9.99").commit();
        PrimeActivity a = start();
        assertEquals("Yearly plan: $9.99/year", ((TextView) a.findViewById(R.id.year_sub_textview)).getText().toString());
        a.findViewById(R.id.close).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void upgradeDialog() throws Exception {
        UpgradePrimeDialogActivity a = Robolectric.buildActivity(UpgradePrimeDialogActivity.class).setup().get();
        a.findViewById(R.id.upgrade).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(PrimeActivity.class.getName(), next.getComponent().getClassName());
        // Ticks the do-not-show box before dismissing, so the later click closes the prompt and
        // saves the choice.
        a.findViewById(R.id.no_show_popup_prime).performClick();
        a.findViewById(R.id.latter).performClick();
        assertTrue(a.isFinishing());
        // The choice is read from a separate named preferences file, not the default one.
        android.content.SharedPreferences sp = a.getSharedPreferences("launcher_extra_pre_name", 0);
        // Polls up to 100 times, 20 ms apart (about 2 s), because the write may land off the main
        // thread.
        for (int i = 0; i < 100 && !sp.getBoolean("no_show_popup_prime", false); i++) Thread.sleep(20);
        assertTrue(sp.getBoolean("no_show_popup_prime", false));
    }

    @Test
    public void ratePromptEveryFifthCallUntilRated() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // Six calls: the first and sixth show the prompt and the four between do not, a cycle of
        // five.
        boolean[] shown = new boolean[6];
        for (int i = 0; i < 6; i++) shown[i] = ActivityChecker.shouldShowRatePrompt(a);
        assertArrayEquals(new boolean[]{true, false, false, false, false, true}, shown);
        // The dialog from the sixth call, the last one shown.
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.rate).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(a).getNextStartedActivity().getAction());
        d.findViewById(R.id.latter).performClick();
        // Later only dismisses the dialog.
        assertFalse(d.isShowing());
        // Backdates the rate click by 11 seconds before the return is reported; after that, five
        // more calls must all stay silent.
        ActivityChecker.lastRateClickTime = System.currentTimeMillis() - 11000;
        ActivityChecker.onRateClickReturned(a);
        for (int i = 0; i < 5; i++) assertFalse(ActivityChecker.shouldShowRatePrompt(a));
    }
}
