/*
 * Walks a whole favourites round trip. The sidebar's favourites card opens the app picker, the
 * picker lists the already chosen favourite first and enforces the maximum selection, and the
 * picked apps come back to the card and launch on tap. A second test checks the letters on the
 * picker's side ruler. Both tests first clear the static AppInfo2 cache so that app data from an
 * earlier test is not reused.
 */
package com.welrovan.sidebar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.midelor.compat.ComponentKey;
import com.torrovex.launcher.TestApps;
import com.welrovan.oreo.R;
import com.welrovan.select.activities.ChoseAppsActivity;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import appdata.AppInfo2;

@RunWith(RobolectricTestRunner.class)
public class FavoritesPickerTest {

    @Test
    public void favouritesPickedFromTheSidebarCardComeFirstNextTimeAndShowOnTheCard() {
        Context ctx = RuntimeEnvironment.getApplication();
        AppInfo2.cache.clear();
        TestApps.installAll(ctx, "Alpha;Mail;Maps;Zebra");
        // Seeds one favourite, Zebra, as a component string in the sidebar preferences before the
        // panel is built.
        ctx.getSharedPreferences("sidebar_pref", 0).edit().putString("sidebar_favorites", "com.example.zebra/com.example.zebra.MainActivity;;").commit();
        BaseActivity sidebar = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // Advancing the looper clock by 300 ms lets delayed work in the panel run before its cards
        // are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        // The favourites card comes second, after the tools.
        RecyclerView card = ((ViewGroup) sidebar.findViewById(R.id.sider_list)).getChildAt(1).findViewById(R.id.sidebar_tool_collection);
        // The last icon on the card opens the picker, which is started for a result.
        card.getChildAt(card.getChildCount() - 1).findViewById(R.id.iv).performClick();
        Intent request = shadowOf(sidebar).getNextStartedActivityForResult().intent;
        // A limit of 2, with Zebra already selected, leaves room for one more pick.
        request.putExtra("extra_max_select", 2);
        ChoseAppsActivity picker = Robolectric.buildActivity(ChoseAppsActivity.class, request).setup().get();
        RecyclerView list = picker.findViewById(R.id.rv);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        // The favourite already chosen leads the list, then the others by name.
        assertEquals("Zebra", label(list, 0));
        assertEquals("Alpha", label(list, 1));
        list.getChildAt(3).performClick(); // Maps
        list.getChildAt(1).performClick(); // Alpha, one over the max
        // Maps made two picks, so picking Alpha would make three and the limit toast is expected.
        assertEquals(picker.getString(R.string.lib_select_app_limit, 2), ShadowToast.getTextOfLatestToast());
        picker.findViewById(R.id.done).performClick();

        // The picker's result is handed back to the sidebar by hand, since no real activity stack
        // runs here.
        shadowOf(sidebar).receiveResult(request, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        card = ((ViewGroup) sidebar.findViewById(R.id.sider_list)).getChildAt(1).findViewById(R.id.sidebar_tool_collection);
        card.measure(0, 0);
        card.layout(0, 0, 1000, 1000);
        // With Zebra and Maps chosen, the second icon on the rebuilt card is Maps.
        card.getChildAt(1).findViewById(R.id.iv).performClick();
        assertEquals("com.example.maps", shadowOf(sidebar).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void rulerIndexesTheAppsByFirstLetter() {
        Context ctx = RuntimeEnvironment.getApplication();
        AppInfo2.cache.clear();
        TestApps.installAll(ctx, "Mail;Maps;Zebra");
        // An empty selection list is passed, yet the ruler still leads with the selected mark;
        // Mail and Maps share M, and O comes from the app's own launcher entry.
        Intent request = new Intent(ctx, ChoseAppsActivity.class).putExtra("extra_selected_apps", new ArrayList<ComponentKey>());
        ChoseAppsActivity picker = Robolectric.buildActivity(ChoseAppsActivity.class, request).setup().get();
        // "1" is the selected apps' mark, then one letter a section.
        assertEquals("1MOZ", ReflectionHelpers.getField(picker.findViewById(R.id.ruler_view), "letters"));
    }

    private static String label(RecyclerView list, int position) {
        return ((TextView) list.getChildAt(position).findViewById(R.id.app_name)).getText().toString();
    }
}
