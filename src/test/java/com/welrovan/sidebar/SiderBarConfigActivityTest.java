/*
 * Checks the sidebar settings screen: the card list's switches and the main enable switch write
 * their preferences at once, and pressing back broadcasts a sidebar update and finishes the
 * screen.
 */
package com.welrovan.sidebar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.welrovan.oreo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SiderBarConfigActivityTest {

    @Test
    public void enableSwitchAndCardListSaveAndLeavingAsksForARebuild() {
        Context ctx = RuntimeEnvironment.getApplication();
        SiderBarConfigActivity activity = Robolectric.buildActivity(SiderBarConfigActivity.class).setup().get();
        RecyclerView cards = activity.findViewById(R.id.siderbar_recyclerview);
        // Measured and laid out by hand so that the RecyclerView creates its five rows as
        // children.
        cards.measure(0, 0);
        cards.layout(0, 0, 720, 1000);
        assertEquals(5, cards.getChildCount());
        assertEquals("Memory", ((TextView) cards.getChildAt(1).findViewById(R.id.sidebar_card_name)).getText().toString());

        ((SwitchCompat) cards.getChildAt(1).findViewById(R.id.sidebar_card_switch)).performClick();
        ((SwitchCompat) cards.getChildAt(4).findViewById(R.id.sidebar_card_switch)).performClick();
        // Memory and news, rows 1 and 4, live in the sidebar_pref file, while the enable switch
        // writes the default preferences; defaults of true make a missing key fail.
        assertFalse(ctx.getSharedPreferences("sidebar_pref", 0).getBoolean("showMemoryClean", true));
        assertFalse(ctx.getSharedPreferences("sidebar_pref", 0).getBoolean("load_news", true));

        ((SwitchCompat) activity.findViewById(R.id.sidebar_switch)).performClick();
        assertFalse(PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean("pref_desktop_enable_side_bar", true));

        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Checked as the last broadcast, so nothing else may be sent after it when the screen is
        // left.
        assertEquals("action_update_sidebar", sent.get(sent.size() - 1).getAction());
        assertTrue(activity.isFinishing());
    }
}
