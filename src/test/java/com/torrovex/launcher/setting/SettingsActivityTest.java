/*
 * Drives SettingsActivity as a user would. Start builds it with an optional "fragment_title"
 * extra, and shown idles the main looper and returns the fragment tagged SETTINGS_FRAGMENT. TapRow
 * clicks a row by its title through the page's ListView; HomeSettingsTest reuses shown and tapRow,
 * so both are static and package-visible. Written values reach shared preferences only after
 * FreshPreferenceStore.drain, so tests drain before reading. Dialogs, started intents and
 * broadcasts are read back from Robolectric shadows.
 */
package com.torrovex.launcher.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.TwoStatePreference;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.SeekBar;

import androidx.appcompat.widget.Toolbar;

import android.app.Activity;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.torrovex.launcher.setting.dock.DockBgSettingActivity;
import com.torrovex.launcher.setting.fragment.DockPreFragment;
import com.torrovex.launcher.setting.fragment.DrawerPreFragment;
import com.torrovex.launcher.setting.pref.CommonSecurityAndPrivacyPrefActivity;
import com.torrovex.launcher.setting.fragment.LauncherSettingFragment;
import com.torrovex.launcher.view.RatingBar;
import com.welrovan.oreo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import app.promo.PrimeRateDialog;
import app.rating.ActivityChecker;

import app.prefs.CommonUtils;
import com.welrovan.theme.store.KKStoreTabHostActivity;
import prefs.FreshPreferenceStore;

/** The settings list, its pages and the rows that act on their own, driven as a user would. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    @Before
    public void freshStore() throws Exception {
        // Each test begins with an empty store, so nothing saved by another test carries over.
        FreshPreferenceStore.reset();
    }

    private static SettingsActivity start(String title) {
        Intent intent = new Intent();
        // A null title opens the full list. A title such as "Draw" or "Folder" opens that page
        // directly, while a title with no page falls back to the list.
        if (title != null) {
            intent.putExtra("fragment_title", title);
        }
        return Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
    }

    static PreferenceFragment shown(SettingsActivity activity) {
        // Idling first lets pending fragment transactions commit, so the fragment returned is the
        // one shown now.
        shadowOf(Looper.getMainLooper()).idle();
        return (PreferenceFragment) activity.getFragmentManager().findFragmentByTag("SETTINGS_FRAGMENT");
    }

    /** Clicks the row with this title through the page's list, as a tap does. */
    static void tapRow(PreferenceFragment page, CharSequence title) {
        // Rows are matched with equals against each Preference's title, and the first match is
        // clicked. The click goes through performItemClick, the path a tap takes. If no row
        // matches, an AssertionError names the title.
        ListView list = page.getView().findViewById(android.R.id.list);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof Preference && title.equals(((Preference) item).getTitle())) {
                list.performItemClick(null, i, i);
                // Idled after the click so that any fragment swap or dialog it posts is in place
                // when the caller looks.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no row " + title);
    }

    @Test
    public void headerOpensItsPageAndBackReturnsToTheList() {
        SettingsActivity activity = start(null);
        // With no title extra the root list fragment is shown.
        assertTrue(shown(activity) instanceof LauncherSettingFragment);

        tapRow(shown(activity), "App drawer");
        assertTrue(shown(activity) instanceof DrawerPreFragment);
        // The toolbar title follows the page that was opened.
        assertEquals("App drawer", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());

        // Back returns from the page to the root list.
        activity.onBackPressed();
        assertTrue(shown(activity) instanceof LauncherSettingFragment);
    }

    @Test
    public void ratePromptShowsOnceInFiveOpeningsUntilTheUserRated() throws Exception {
        start(null); // the first opening offers prime instead
        // any five openings in a row show the prompt once, whatever the count so far
        List<Dialog> prompts = new ArrayList<>();
        // Owner keeps the activity that showed the prompt, since the store intent is started from
        // it.
        SettingsActivity owner = null;
        for (int i = 0; i < 5; i++) {
            SettingsActivity opened = start(null);
            Dialog latest = ShadowDialog.getLatestDialog();
            // A prompt is counted once even if it stays the latest dialog through later openings
            // that show nothing new.
            if (latest instanceof PrimeRateDialog && !prompts.contains(latest)) {
                prompts.add(latest);
                owner = opened;
            }
        }
        assertEquals(1, prompts.size());
        prompts.get(0).findViewById(R.id.rate).performClick();
        // Rate opens the store's details page for this package.
        assertEquals("market://details?id=" + owner.getPackageName(), shadowOf(owner).getNextStartedActivity().getDataString());
        // back from the store after more than ten seconds: rated, no more prompts
        ActivityChecker.lastRateClickTime -= 11_000;
        // This opening comes after the moved rate-click time; draining it makes sure what it wrote
        // is stored before the next openings read it.
        FreshPreferenceStore.drain(start(null));
        // Whatever dialog is latest now must stay latest over five more openings, so none of them
        // shows a prompt.
        Dialog last = ShadowDialog.getLatestDialog();
        for (int i = 0; i < 5; i++) {
            start(null);
            assertEquals(last, ShadowDialog.getLatestDialog());
        }
    }

    @Test
    public void sectionWithoutPageOpensTheFullList() {
        // Sidebar has no page of its own, so the root list is shown.
        assertTrue(shown(start("Sidebar")) instanceof LauncherSettingFragment);
    }

    @Test
    public void drawerGridDialogSavesRowsAndColumns() throws Exception {
        // "Draw" opens the drawer page directly.
        SettingsActivity activity = start("Draw");
        PreferenceFragment page = shown(activity);
        tapRow(page, activity.getString(R.string.drawer_grid));

        // Picker1 sets rows, picker2 sets columns and button1 confirms. CommonUtils then reads 7
        // rows and 3 columns, and the row summary shows them as "7 x 3".
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((NumberPicker) dialog.findViewById(R.id.picker1)).setValue(7);
        ((NumberPicker) dialog.findViewById(R.id.picker2)).setValue(3);
        ((Button) dialog.findViewById(android.R.id.button1)).performClick();
        FreshPreferenceStore.drain(activity);

        assertEquals(7, CommonUtils.getDrawerGridRow(activity));
        assertEquals(3, CommonUtils.getDrawerGridColumn(activity));
        assertEquals("7 x 3", page.findPreference("ui_drawer_portrait_grid").getSummary().toString());
    }

    @Test
    public void drawerStyleSetsTheLabelColourTheDrawerReads() throws Exception {
        SettingsActivity activity = start("Draw");
        Preference style = shown(activity).findPreference("pref_drawer_bg_color_style");
        // The change listener is called directly with the "Light" value, as the list dialog would
        // call it. It stores the dark label colour under ui_drawer_color for the drawer to read.
        style.getOnPreferenceChangeListener().onPreferenceChange(style, "Light");
        FreshPreferenceStore.drain(activity);
        assertEquals(activity.getColor(R.color.allapps_icon_text_dark_color),
                PreferenceManager.getDefaultSharedPreferences(activity).getInt("ui_drawer_color", 0));
    }

    @Test
    public void rateDialogSendsLowScoresToFeedbackAndFiveStarsToTheStore() {
        SettingsActivity activity = start(null);
        tapRow(shown(activity), activity.getString(R.string.settings_rate));
        Dialog dialog = ShadowDialog.getLatestDialog();
        RatingBar stars = dialog.findViewById(R.id.rate_star);

        // Child 2 is the third star: this low score starts the feedback intent on the application.
        // Child 4, the fifth star, opens the store from the activity.
        stars.getChildAt(2).performClick();
        dialog.findViewById(R.id.rate_dialog_btn).performClick();
        Intent feedback = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals("feedback.intent.openactivity", feedback.getAction());
        assertEquals("com.example.feedback_client.MainActivity", feedback.getComponent().getClassName());

        stars.getChildAt(4).performClick();
        dialog.findViewById(R.id.rate_dialog_btn).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=" + activity.getPackageName(), store.getDataString());
    }

    @Test
    public void desktopBarSwitchesInterlockAndTheOverlaySwitchTellsTheHomeScreen() throws Exception {
        SettingsActivity activity = start(null);
        tapRow(shown(activity), "Desktop");
        PreferenceFragment page = shown(activity);
        TwoStatePreference darkIcons = (TwoStatePreference) page.findPreference("pref_desktop_dark_icons");
        TwoStatePreference transparent = (TwoStatePreference) page.findPreference("pref_desktop_transparent_notification_bar");
        // Dark icons starts disabled and is enabled only once the transparent bar is turned on.
        assertFalse(darkIcons.isEnabled());

        tapRow(page, transparent.getTitle());
        assertTrue(darkIcons.isEnabled());
        // Hiding the bar is a prime row: for a user without prime the switch stays off.
        tapRow(page, activity.getString(R.string.settings_hide_bar));
        assertFalse(((TwoStatePreference) page.findPreference("pref_desktop_hide_notification_bar")).isChecked());
        // With hide-bar still off, the transparent row stays enabled.
        assertTrue(transparent.isEnabled());

        tapRow(page, activity.getString(R.string.settings_darker_overlay_enable));
        Dialog dialog = ShadowDialog.getLatestDialog();
        SeekBar seekBar = dialog.findViewById(R.id.darker_overlay_opacity_seekbar);
        // The value 45 is saved as is under pref_desktop_darker_overlay, and a broadcast announces
        // it; HomeSettingsTest checks that the broadcast reaches the Launcher.
        seekBar.setProgress(45);
        // SetProgress does not call onStopTrackingTouch, so the listener's callback is called by
        // hand to reach the code that saves.
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        dialog.dismiss();
        FreshPreferenceStore.drain(activity);
        assertEquals(45, PreferenceManager.getDefaultSharedPreferences(activity).getInt("pref_desktop_darker_overlay", 0));
        List<Intent> sent = shadowOf(activity.getApplication()).getBroadcastIntents();
        assertEquals("action_change_desktop_darker_overlay_opacity", sent.get(sent.size() - 1).getAction());
    }

    @Test
    public void folderStyleSavesAndTurnsTheColourRowOnAndOff() throws Exception {
        SettingsActivity activity = start("Folder");
        PreferenceFragment page = shown(activity);
        ListPreference style = (ListPreference) page.findPreference("ui_folder_style");
        Preference colour = page.findPreference("pref_folder_background_color");
        // The colour row starts enabled under the default folder style.
        assertTrue(colour.isEnabled());

        tapRow(page, style.getTitle());
        ListView choices = ShadowAlertDialog.getLatestAlertDialog().getListView();
        // Choice index 2 is saved as folder_galaxy_note_style, and that style disables the colour
        // row.
        choices.performItemClick(null, 2, 2);
        FreshPreferenceStore.drain(activity);
        assertFalse(colour.isEnabled());
        assertEquals("folder_galaxy_note_style", CommonUtils.getString(activity, R.string.folder_default_style, "ui_folder_style"));
    }

    @Test
    public void unlockedSecurityPageOpensAndItsLockSwitchSaves() throws Exception {
        SettingsActivity settings = start(null);
        // Result code 1102 with RESULT_OK is fed straight to the page as the outcome of the unlock
        // step, and the page then starts the security activity.
        shown(settings).onActivityResult(1102, Activity.RESULT_OK, null);
        Intent open = shadowOf(settings).getNextStartedActivity();
        assertEquals(CommonSecurityAndPrivacyPrefActivity.class.getName(), open.getComponent().getClassName());

        CommonSecurityAndPrivacyPrefActivity security = Robolectric.buildActivity(CommonSecurityAndPrivacyPrefActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // That activity shows its page under the same SETTINGS_FRAGMENT tag, so tapRow works on it
        // too.
        PreferenceFragment page = (PreferenceFragment) security.getFragmentManager().findFragmentByTag("SETTINGS_FRAGMENT");
        tapRow(page, security.getString(R.string.pref_common_lock_hidden_app_title));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(security).getBoolean("pref_common_lock_hidden_app", false));
    }

    @Test
    public void themePageOpensTheStoreAndShowsTheThemeItApplied() {
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        SettingsActivity settings = controller.get();
        tapRow(shown(settings), "Theme and icons");
        tapRow(shown(settings), "Icon theme");
        Intent store = shadowOf(settings).getNextStartedActivity();
        assertEquals(KKStoreTabHostActivity.class.getName(), store.getComponent().getClassName());
        // This row opens the store without a tab extra.
        assertFalse(store.hasExtra("EXTRA_TAB_STRING"));

        // The store applies a theme; back on the page its name is the summary.
        settings.sendBroadcast(new Intent(settings.getPackageName() + ".ACTION_APPLY_THEME").setPackage(settings.getPackageName())
                .putExtra("EXTRA_THEME_PKG", "com.welrovan.theme.Aurora").putExtra("EXTRA_THEME_NAME", "Aurora"));
        // The apply-theme broadcast is limited to this package and carries the theme's package and
        // name. After it is handled, pause and resume refresh the page so the row summary shows
        // the name.
        shadowOf(Looper.getMainLooper()).idle();
        controller.pause().resume();
        assertEquals("Aurora", shown(settings).findPreference("pref_icon_theme").getSummary().toString());
    }
}
