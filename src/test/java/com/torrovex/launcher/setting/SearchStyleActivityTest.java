/*
 * Checks the search bar style screen. Clicking a shape and a logo radio button saves each as an
 * int and broadcasts "search_style_action". Each shape index also gives SearchDrawable a fixed
 * corner radius. Saves run on PreferenceStore's thread, so the main looper and that thread's
 * looper are idled before reading.
 */
package com.torrovex.launcher.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.HandlerThread;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.RadioButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;

import prefs.FreshPreferenceStore;
import prefs.PreferenceStore;

/** Picking a search bar shape and logo saves them and tells the search widget to redraw. */
@RunWith(RobolectricTestRunner.class)
public class SearchStyleActivityTest {
    @Before
    public void freshStore() throws Exception {
        FreshPreferenceStore.reset();
    }

    @Test
    public void pickedShapeAndLogoAreSavedAndBroadcast() throws Exception {
        // Radio buttons are found by numeric id: 10 plus the shape index and 100 plus the logo
        // index, so id 13 is shape 3 and id 105 is logo 5, the values asserted below.
        SearchStyleActivity activity = Robolectric.buildActivity(SearchStyleActivity.class).setup().get();
        ((RadioButton) activity.findViewById(10 + 3)).performClick();
        ((RadioButton) activity.findViewById(100 + 5)).performClick();

        Field f = PreferenceStore.class.getDeclaredField("thread");
        f.setAccessible(true);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(((HandlerThread) f.get(PreferenceStore.getInstance(activity))).getLooper()).idle();
        assertEquals(3, PreferenceManager.getDefaultSharedPreferences(activity).getInt("ui_desktop_search_bar_background", -1));
        assertEquals(5, PreferenceManager.getDefaultSharedPreferences(activity).getInt("ui_desktop_search_bar_logo", -1));
        List<Intent> sent = shadowOf(activity.getApplication()).getBroadcastIntents();
        assertEquals("search_style_action", sent.get(sent.size() - 1).getAction());
    }

    @Test
    public void shapesFollowTheirCornerRules() {
        // Built without setup, since only its resources and display density are needed.
        SearchStyleActivity activity = Robolectric.buildActivity(SearchStyleActivity.class).get();
        float density = activity.getResources().getDisplayMetrics().density;
        // For a 300 by 40 bar, the radius is 0 for shape 0 and 8 dp for shapes 1 and 4. Shapes 2
        // and 3 get a fixed 20 px, half the 40 px height, and shape 5 gets -1.
        float[] expected = {0, 8 * density, 20, 20, 8 * density, -1};
        for (int shape = 0; shape <= 5; shape++) {
            SearchDrawable drawable = new SearchDrawable(activity, shape, 0xff00ff00, 0);
            drawable.setBounds(0, 0, 300, 40);
            assertEquals(expected[shape], drawable.cornerRadius(), 0.01f);
        }
    }
}
