/*
 * Tests the first start of the launcher and its setup wizard, each from an empty preference store.
 * The terms overlay hides the drag layer. Its links open help pages, and Go starts
 * QuickSettingActivity for a result, whose RESULT_OK shows the drag layer. The wizard's pages
 * write the theme and drawer choices on Apply and clear the first-run flag, so a later launcher
 * skips the terms. The last two tests cover the remote wallpaper catalogue, fetched from a stub
 * server and parsed from JSON.
 */
package com.torrovex.launcher.welcomeguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.liveeffectlib.wallpaper.WallpaperItem;
import com.torrovex.launcher.Launcher;
import com.torrovex.launcher.setting.HelpActivity;
import com.welrovan.oreo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

import prefs.FreshPreferenceStore;
import stubserver.StubServer;

/** The first start: the terms overlay, the quick-setting wizard and what it writes. */
@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {
    @Before
    public void freshStore() throws Exception {
        // Each test starts with the first-run flag unset, so the launcher shows the terms overlay.
        FreshPreferenceStore.reset();
    }

    @Test
    public void firstStartShowsTheTermsAndGoStartsTheWizard() {
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        assertEquals(View.GONE, launcher.getDragLayer().getVisibility());
        TextView detail = launcher.findViewById(R.id.terms_detail);
        // The terms text carries clickable spans. The first opens HelpActivity with page 206 and
        // the second with 205, both through the switch_webview_select extra.
        ClickableSpan[] links = ((Spanned) detail.getText()).getSpans(0, detail.length(), ClickableSpan.class);
        links[0].onClick(detail);
        Intent terms = shadowOf(launcher).getNextStartedActivity();
        assertEquals(HelpActivity.class.getName(), terms.getComponent().getClassName());
        assertEquals(206, terms.getIntExtra("switch_webview_select", 0));
        links[1].onClick(detail);
        assertEquals(205, shadowOf(launcher).getNextStartedActivity().getIntExtra("switch_webview_select", 0));

        launcher.findViewById(R.id.terms_go).performClick();
        // Go starts the wizard only after a delay, so two seconds of virtual time are run before
        // looking for it.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);

        Intent wizard = shadowOf(launcher).getNextStartedActivity();
        assertEquals(QuickSettingActivity.class.getName(), wizard.getComponent().getClassName());
        assertTrue(wizard.getBooleanExtra("extra_from_new_user", false));
        // The wizard is started for a result with request code 28, and the terms overlay's
        // container is hidden meanwhile.
        assertEquals(28, shadowOf(launcher).getNextStartedActivityForResult().requestCode);
        assertEquals(View.GONE, ((View) launcher.findViewById(R.id.terms_go).getParent()).getVisibility());

        // Feeding RESULT_OK back to the launcher makes its drag layer visible.
        shadowOf(launcher).receiveResult(wizard, android.app.Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, launcher.getDragLayer().getVisibility());
        // This launcher still shows the terms because no Apply has cleared the first-run flag, and
        // its exit button finishes the activity.
        Launcher another = Robolectric.buildActivity(Launcher.class).setup().get();
        another.findViewById(R.id.terms_exit).performClick();
        assertTrue(another.isFinishing());
    }

    @Test
    public void wizardStepsThroughItsPagesAndApplyKeepsTheChoices() throws Exception {
        Intent intent = new Intent().putExtra("extra_from_new_user", true);
        QuickSettingActivity wizard = Robolectric.buildActivity(QuickSettingActivity.class, intent).setup().get();
        Button left = wizard.findViewById(R.id.left_btn);
        Button right = wizard.findViewById(R.id.right_btn);
        // On the first page there is nothing to go back to, so the left button is invisible; after
        // one step it reads Previous.
        assertEquals(View.INVISIBLE, left.getVisibility());

        right.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Previous", left.getText().toString());
        Fragment theme = wizard.getSupportFragmentManager().findFragmentByTag("theme_fragment");
        assertEquals("Round", ((TextView) theme.getView().findViewById(R.id.right_radio)).getText().toString()); // saves o.round
        // Selecting the right-hand option keeps the Round theme, saved as the o.round package
        // asserted below.
        theme.getView().findViewById(R.id.right_select).performClick();

        right.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment drawer = wizard.getSupportFragmentManager().findFragmentByTag("drawer_style_fragment");
        // The rb_normal button is stored as "horizontal".
        drawer.getView().findViewById(R.id.rb_normal).performClick();

        // Two more steps reach the last page, whose right button reads Apply.
        right.performClick();
        right.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Apply", right.getText().toString());
        right.performClick();
        // Apply queues the writes on the store's thread; drain waits for them before the
        // preferences are read.
        FreshPreferenceStore.drain(wizard);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(wizard);
        assertEquals("com.oro.launcher.o.round", prefs.getString("pref_theme_package_name", null));
        assertEquals("horizontal", prefs.getString("ui_drawer_style", null));
        assertFalse(prefs.getBoolean("pref_first_run_welcome", true));
        // The choices changed, so the app restarts its home screen to show them.
        assertEquals(Intent.CATEGORY_HOME, shadowOf(wizard).getNextStartedActivity().getCategories().iterator().next());

        // With the first-run flag false, a new launcher shows its drag layer and has no terms
        // overlay in its views.
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        assertEquals(View.VISIBLE, launcher.getDragLayer().getVisibility());
        assertNull(launcher.findViewById(R.id.terms_go));
    }

    @Test
    public void wizardFetchesTheRemoteWallpapersFromTheCatalogue() throws Exception {
        // The stub server serves the catalogue. The loop waits up to 100 × 50 ms and idles the
        // main looper each time, so results posted back to the UI thread are delivered.
        StubServer.ensureStarted();
        Robolectric.buildActivity(QuickSettingActivity.class).setup();
        for (int i = 0; i < 100 && WallpaperSelectFragment.sWallpaperItems.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(5, WallpaperSelectFragment.sWallpaperItems.size());
        assertEquals("https://theme-server.example/wp/image/Bridge.png", WallpaperSelectFragment.sWallpaperItems.get(1).getImageSource());
    }

    @Test
    public void remoteWallpaperListTakesAtMostFiveKnownEntries() {
        // Builds eight entries wp0 to wp7, where only wp1 has cfg_version 4 and the rest have 1.
        StringBuilder json = new StringBuilder("[");
        for (int i = 0; i < 8; i++) {
            json.append(i == 0 ? "" : ",").append("{\"name\":\"wp").append(i).append("\",\"url\":\"https://x/").append(i)
                    .append(".jpg\",\"preview\":\"https://x/p").append(i).append(".jpg\",\"cfg_version\":").append(i == 1 ? 4 : 1).append("}");
        }
        ArrayList<WallpaperItem> items = new ArrayList<>();
        WallpaperSelectFragment.parseWallpaperCfg(json.append("]").toString(), items);
        // The parsed list holds five items with wp2 at index 1. So wp1, the entry with the other
        // version, was skipped and the rest were cut at five; getImage returns the preview URL.
        assertEquals(5, items.size());
        assertEquals("wp2", items.get(1).getName());
        assertEquals("https://x/p2.jpg", items.get(1).getImage());

        items.clear();
        // Malformed JSON adds nothing and throws nothing, so the list stays empty.
        WallpaperSelectFragment.parseWallpaperCfg("not json", items);
        assertTrue(items.isEmpty());
    }
}
