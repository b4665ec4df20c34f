/*
 * Checks what each sidebar tool does when tapped. Battery and camera open their screens, eye
 * protection switches on or opens its screen when overlay permission is missing, and the torch
 * toggles a flag. The tools are bare views built by tool(), and their click handling comes from
 * the ToolsAdapter constructor.
 */
package com.welrovan.sidebar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.welrovan.oreo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.List;

import adapters.ToolsAdapter;
import util.EyeProtectionPrefs;

@RunWith(RobolectricTestRunner.class)
public class SidebarToolsTest {

    private static BubbleTextView tool(Activity activity, List<BubbleTextView> tools, int label) {
        BubbleTextView view = new BubbleTextView(activity);
        view.setText(label);
        // The field is set directly to the activity so that started activities can be read from
        // this activity's shadow.
        view.mContext = activity;
        tools.add(view);
        return view;
    }

    @Test
    public void toolsStartTheirScreensAndToggleTorchAndEyeProtection() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        List<BubbleTextView> tools = new ArrayList<>();
        BubbleTextView battery = tool(activity, tools, R.string.tool_battery);
        BubbleTextView camera = tool(activity, tools, R.string.tool_camera);
        BubbleTextView eye = tool(activity, tools, R.string.tool_eye_protect);
        BubbleTextView torch = tool(activity, tools, R.string.tool_torch);
        // The adapter is not kept; only its effect on the views is needed.
        new ToolsAdapter(activity, tools);

        battery.performClick();
        assertEquals("android.intent.action.POWER_USAGE_SUMMARY", shadowOf(activity).getNextStartedActivity().getAction());
        camera.performClick();
        assertEquals("android.media.action.STILL_IMAGE_CAMERA", shadowOf(activity).getNextStartedActivity().getAction());

        // Without overlay permission, the eye tool opens its screen instead of switching
        // protection on.
        ShadowSettings.setCanDrawOverlays(false);
        eye.performClick();
        assertEquals(EyeProtectionActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        ShadowSettings.setCanDrawOverlays(true);
        eye.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(EyeProtectionPrefs.isEnabled(activity));

        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        torch.performClick();
        // Each default is the opposite of the expected value, so a missing key makes the assertion
        // fail.
        assertTrue(activity.getSharedPreferences("sidebar_pref", 0).getBoolean("light_on_off", false));
        torch.performClick();
        assertFalse(activity.getSharedPreferences("sidebar_pref", 0).getBoolean("light_on_off", true));
    }
}
