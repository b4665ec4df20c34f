/*
 * Runs the hidden-apps flow end to end. The hide-apps screen asks the paged app picker for a
 * selection, and the picker lists apps under a letter scrubber and enforces a maximum count. The
 * chosen components then go back to the hide screen, which writes them to the pref_hide_apps
 * preference. Apps are installed through TestApps and also registered with the shadow
 * LauncherApps, as the system would list them. startPicker waits for the loading indicator, and
 * item climbs from a label to its clickable row.
 */
package com.welrovan.select;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.graphics.Color;
import android.os.Process;
import android.os.UserHandle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.torrovex.launcher.HideAppsShowActivity;
import com.torrovex.launcher.TestApps;
import com.welrovan.oreo.R;
import com.welrovan.select.activities.SelectAppsActivity;
import com.welrovan.select.view.BaseRecyclerViewScrubber;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SelectAppsActivityTest {

    private static SelectAppsActivity startPicker(Intent intent) throws InterruptedException {
        SelectAppsActivity picker = Robolectric.buildActivity(SelectAppsActivity.class, intent).setup().get();
        // Polls up to 100 times at 20 ms each, about 2 s of real time, idling the main looper
        // between sleeps so results posted by background loading are delivered. It returns whether
        // or not the progress view has gone.
        for (int i = 0; i < 100 && picker.findViewById(R.id.progress).getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return picker;
    }

    /** Lists each installed app with LauncherApps too, as the system does. */
    static void addToLauncherApps(Context ctx, String... labels) throws Exception {
        LauncherApps launcherApps = ctx.getSystemService(LauncherApps.class);
        for (String label : labels) {
            // The colour varies with label length, so Mail gets red 160 and Zebra red 200.
            ComponentName cn = TestApps.install(ctx, label, Color.rgb(label.length() * 40, 90, 160));
            ActivityInfo ai = ctx.getPackageManager().getActivityInfo(cn, 0);
            // LauncherActivityInfo is built from a LauncherActivityInfoInternal record, and both
            // that record and its IncrementalStatesInfo argument are created by reflection.
            Class<?> states = Class.forName("android.content.pm.IncrementalStatesInfo");
            Object internal = ReflectionHelpers.callConstructor(Class.forName("android.content.pm.LauncherActivityInfoInternal"),
                    ClassParameter.from(ActivityInfo.class, ai),
                    ClassParameter.from(states, ReflectionHelpers.callConstructor(states,
                            ClassParameter.from(boolean.class, false), ClassParameter.from(float.class, 1f),
                            ClassParameter.from(long.class, 0L))),
                    ClassParameter.from(UserHandle.class, Process.myUserHandle()));
            LauncherActivityInfo info = ReflectionHelpers.callConstructor(LauncherActivityInfo.class,
                    ClassParameter.from(Context.class, ctx), ClassParameter.from(internal.getClass(), internal));
            // Adds the entry to the shadow's activity list for the current user.
            shadowOf(launcherApps).addActivity(Process.myUserHandle(), info);
        }
    }

    private static View item(SelectAppsActivity picker, String label) {
        // Finds the view showing the label, then climbs parents until one has a click listener, so
        // the label must sit inside a clickable row.
        View v = TestApps.findByText(picker.findViewById(R.id.select_app_pv), label);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        return v;
    }

    @Test
    public void hiddenAppsChosenInThePagedPickerAreSavedAndAnAppOverTheMaxIsRefused() throws Exception {
        // Resets the preference helper before this test writes anything; drain is called before
        // the saved value is read.
        prefs.FreshPreferenceStore.reset();
        Context ctx = RuntimeEnvironment.getApplication();
        addToLauncherApps(ctx, "Mail", "Maps", "Zebra");
        // Maps starts hidden, and the value stores each package name followed by a semicolon.
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString("pref_hide_apps", "com.example.maps;").commit();

        HideAppsShowActivity hide = Robolectric.buildActivity(HideAppsShowActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        hide.findViewById(R.id.hide_apps_edit).performClick();
        // Takes the intent the hide screen started for a result and adds a maximum of 2 before
        // starting the picker from it directly.
        Intent request = shadowOf(hide).getNextStartedActivityForResult().intent;
        request.putExtra("extra_max_count", 2);

        SelectAppsActivity picker = startPicker(request);
        // The caller's hidden app comes first, checked, under "#"; then the others by letter.
        assertEquals("#MZ", ((TextView) ((BaseRecyclerViewScrubber) picker.findViewById(R.id.base_scrubber))
                .getChildAt(0)).getText().toString());
        // Maps already counts as one of the 2, so Zebra fills the limit and Mail is refused with a
        // toast.
        item(picker, "Zebra").performClick();
        item(picker, "Mail").performClick();
        assertEquals("Over max limit", ShadowToast.getTextOfLatestToast());
        picker.findViewById(R.id.app_select_ok).performClick();

        assertTrue(picker.isFinishing());
        Intent result = shadowOf(picker).getResultIntent();
        // The components come back in list order, with the pre-hidden Maps first and then Zebra.
        ArrayList<ComponentName> chosen = result.getParcelableArrayListExtra("extra_selected");
        assertEquals(Arrays.asList("com.example.maps", "com.example.zebra"),
                Arrays.asList(chosen.get(0).getPackageName(), chosen.get(1).getPackageName()));
        // Hands the picker's result back to the hide screen under the original request, as the
        // system would.
        shadowOf(hide).receiveResult(request, Activity.RESULT_OK, result);
        prefs.FreshPreferenceStore.drain(ctx);
        // Both packages are saved in the picker's order, each followed by a semicolon.
        assertEquals("com.example.maps;com.example.zebra;",
                PreferenceManager.getDefaultSharedPreferences(ctx).getString("pref_hide_apps", ""));
    }
}
