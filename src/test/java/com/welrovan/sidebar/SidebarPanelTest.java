/*
 * Checks when the launcher opens the sidebar and which cards the sidebar panel shows. The screen
 * is fixed at 360×640 dp at xhdpi, which is 720×1280 pixels, so the swipe coordinates fall in a
 * known frame. The second test also shows that switching a card off in the settings screen removes
 * it from a panel that is already open.
 */
package com.welrovan.sidebar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.torrovex.launcher.Launcher;
import com.torrovex.launcher.Workspace;
import com.welrovan.oreo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SidebarPanelTest {
    /** A one-finger swipe from the left edge to the right, over 100 ms. */
    private static void swipeRight(Workspace workspace) {
        // Every event shares down time 1000. Five moves of 100 px, 20 ms apart, carry the finger
        // along y 600 from x 5 to x 505, which is 250 dp at xhdpi.
        long t = 1000;
        workspace.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 600, 0));
        for (int i = 1; i <= 5; i++) {
            workspace.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, 5 + 100 * i, 600, 0));
        }
        workspace.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 505, 600, 0));
    }

    @Test
    public void swipeRightOnTheFirstPageOpensTheSidebarOnlyWhileItIsOn() {
        Context ctx = RuntimeEnvironment.getApplication();
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        swipeRight(launcher.mWorkspace);
        // Before the preference below is touched, the swipe starts the sidebar.
        assertEquals(BaseActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());

        // Turning the preference off must stop the same swipe from starting anything.
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putBoolean("pref_desktop_enable_side_bar", false).commit();
        swipeRight(launcher.mWorkspace);
        assertNull(shadowOf(launcher).getNextStartedActivity());
    }

    @Test
    public void panelShowsEachCardItsSettingsSwitchOn() {
        BaseActivity panel = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // Advancing the clock by 300 ms lets the panel's delayed work fill in its cards.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        ViewGroup cards = panel.findViewById(R.id.sider_list);
        // tools, favourites, memory, storage, battery, news
        assertEquals(6, cards.getChildCount());
        assertEquals(7, ((RecyclerView) cards.getChildAt(0).findViewById(R.id.sidebar_tool_collection)).getAdapter().getItemCount());
        assertNotNull(cards.findViewById(R.id.memory_clean_view));
        assertNotNull(cards.findViewById(R.id.storage_manage_view));
        assertNotNull(cards.findViewById(R.id.battery_manage_view));

        SiderBarConfigActivity settings = Robolectric.buildActivity(SiderBarConfigActivity.class).setup().get();
        RecyclerView list = settings.findViewById(R.id.siderbar_recyclerview);
        list.measure(0, 0);
        list.layout(0, 0, 720, 1000);
        // Row 1 of the settings list is Memory. Leaving the screen then makes the open panel
        // rebuild, which shows through the same cards view.
        list.getChildAt(1).findViewById(R.id.sidebar_card_switch).performClick(); // Memory off
        settings.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, cards.getChildCount());
        assertNull(cards.findViewById(R.id.memory_clean_view));
    }
}
