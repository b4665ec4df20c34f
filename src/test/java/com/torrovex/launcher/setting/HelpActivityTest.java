/*
 * Drives the help screen under Robolectric. Each test builds the activity with an optional page id
 * in the "switch_webview_select" extra. It then reads back the URL its web view last loaded, or
 * the intent the activity last started. The reset test also asks the package manager for the
 * enabled state of a component in this package.
 */
package com.torrovex.launcher.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.webkit.WebView;

import com.midelor.launcherguide.HomeReset;
import com.welrovan.oreo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The help, about, privacy and terms pages, and the default-home reset of the settings list. */
@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

    /**
     * A null page leaves the extra off entirely, which is how the default help page is reached;
     * setup() runs create, start and resume before the activity is returned.
     */
    private static HelpActivity open(Integer page) {
        Intent intent = new Intent();
        if (page != null) {
            intent.putExtra("switch_webview_select", page);
        }
        return Robolectric.buildActivity(HelpActivity.class, intent).setup().get();
    }

    private static String loaded(HelpActivity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    @Test
    public void eachPageIdLoadsItsPage() {
        assertEquals("file:///android_asset/help.html", loaded(open(null)));
        // Id 206 loads the terms page and also sets the activity title, while 205 loads the
        // privacy page.
        HelpActivity terms = open(206);
        assertEquals("file:///android_asset/terms.html", loaded(terms));
        assertEquals(terms.getString(R.string.pref_terms_of_service), terms.getTitle().toString());
        assertEquals("file:///android_asset/privacy.html", loaded(open(205)));
    }

    @Test
    public void homeResetShowsTheHomeChooserAndHidesTheEmptyHomeAgain() {
        HelpActivity activity = open(null);
        // The reset must start a main intent in the home category and leave this package's own
        // HomeReset component disabled; the two HomeReset names refer to different classes.
        HomeReset.reset(activity);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, started.getAction());
        assertEquals(true, started.hasCategory(Intent.CATEGORY_HOME));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, activity.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(activity, com.torrovex.launcher.setting.HomeReset.class)));
    }
}
