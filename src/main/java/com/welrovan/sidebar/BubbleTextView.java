/*
 * Implements the sidebar's tool shortcuts. A click reads the view's label, matches it against the
 * tool string resources, and hands off to a static helper. The helpers open a clock, calculator,
 * music player, camera or battery screen, or toggle the torch or eye protection. They are static
 * so any Context can call them, and they share static state: the clock packages found by the last
 * scan, and the camera held open while the torch is lit. Most failures are caught and logged or
 * shown as a toast rather than thrown.
 */
package com.welrovan.sidebar;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.welrovan.oreo.R;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.model.AppInfo2;
import com.torrovex.launcher.LauncherApplication;
import com.welrovan.sidebar.view.EyeProtectionOverlay;
import util.EyeProtectionPrefs;
import app.launcher.support.SystemUiUtils;

/**
 * Sidebar shortcut. onClick picks its action from the label text: the tool labels of the string
 * resources (music, camera, calculator, alarm, eye protection, torch, battery).
 */
public class BubbleTextView extends TextView implements View.OnClickListener {
    /**
     * Filled by the package scan in openClock with PackageInfo entries and read back there; it is
     * cleared before each rescan so entries from an earlier scan do not linger.
     */
    private static ArrayList clockPackages = new ArrayList<>();
    /**
     * Camera kept open between toggleTorch calls while the torch is lit; null when the torch is
     * off or after an error released it.
     */
    private static Camera torchCamera;
    public Context mContext;
    /**
     * Last torch state, read from and written to the sidebar_pref preferences by toggleTorch.
     */
    public static boolean torchOn = false;

    /**
     * Launch order is the three known clock packages in turn, then the first system app found by
     * the scan, then any activity handling SET_ALARM when the scan found none; the outer catch
     * keeps every exception from reaching the caller.
     */
    public static void openClock(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            Intent launchIntentForPackage2 = packageManager.getLaunchIntentForPackage("com.google.android.deskclock");
            Intent launchIntentForPackage3 = packageManager.getLaunchIntentForPackage("com.android.deskclock");
            Intent launchIntentForPackage4 = packageManager.getLaunchIntentForPackage("com.lenovo.deskclock");
            // The scan runs only when none of the known packages has a launch intent; otherwise
            // one of the first three branches below wins and the list is not needed.
            if (launchIntentForPackage2 == null && launchIntentForPackage3 == null && launchIntentForPackage4 == null) {
                List<PackageInfo> installedPackages = packageManager.getInstalledPackages(0);
                // With no package list there is nothing to fall back on, so nothing is launched.
                if (installedPackages == null || installedPackages.size() == 0) {
                    return;
                }
                clockPackages.clear();
                for (int i = 0; i < installedPackages.size(); i++) {
                    PackageInfo packageInfo = installedPackages.get(i);
                    if (packageInfo != null) {
                        // system app or updated system app
                        boolean isSystemApp = packageInfo.applicationInfo != null ? (packageInfo.applicationInfo.flags & 128) != 0 || (packageInfo.applicationInfo.flags & 1) != 0 : false;
                        if (isSystemApp) {
                            String packageName = packageInfo.packageName;
                            // System packages mentioning clock are kept but widget packages are
                            // skipped, e.g. a.b.clock is kept while a.b.clock.widget is dropped.
                            if (packageName != null && packageName.contains("clock") && !packageName.contains("widget")) {
                                clockPackages.add(packageInfo);
                            }
                        }
                    }
                }
            }
            if (launchIntentForPackage2 != null) {
                launchIntentForPackage2.addCategory("android.intent.category.LAUNCHER");
                // NEW_TASK is needed when the context is not an Activity; RESET_TASK_IF_NEEDED
                // makes the start behave like a launcher tap on an existing task.
                launchIntentForPackage2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                context.startActivity(launchIntentForPackage2);
            } else if (launchIntentForPackage3 != null) {
                launchIntentForPackage3.addCategory("android.intent.category.LAUNCHER");
                launchIntentForPackage3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                context.startActivity(launchIntentForPackage3);
            } else if (launchIntentForPackage4 != null) {
                launchIntentForPackage4.addCategory("android.intent.category.LAUNCHER");
                launchIntentForPackage4.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                context.startActivity(launchIntentForPackage4);
            } else if (clockPackages == null || clockPackages.size() == 0) {
                Intent intent = new Intent("android.intent.action.SET_ALARM");
                // startActivity is attempted only when some default activity accepts SET_ALARM.
                List<ResolveInfo> queryIntentActivities = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                if (queryIntentActivities != null && !queryIntentActivities.isEmpty()) {
                    try {
                        context.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        MobclickAgent.reportError(context, "Alarm intent not found " + e.toString());
                    }
                }
            } else {
                try {
                    // The first scanned entry is used; if it has no launch intent, the resulting
                    // exception is caught below and a toast is shown instead.
                    Intent launchIntentForPackage5 = context.getPackageManager().getLaunchIntentForPackage(((PackageInfo) clockPackages.get(0)).packageName);
                    launchIntentForPackage5.addCategory("android.intent.category.LAUNCHER");
                    launchIntentForPackage5.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    context.startActivity(launchIntentForPackage5);
                } catch (Exception e2) {
                    Toast.makeText(context, "启动系统闹钟失败", 0).show();
                }
            }
        } catch (Exception e3) {
            e3.printStackTrace();
        }
    }

    @Override
    public final void onClick(View view) {
        // The clicked view's mContext, not this view's, is the context used for every launch
        // below.
        this.mContext = ((BubbleTextView) view).mContext;
        String charSequence = (String) ((BubbleTextView) view).getText();
        try {
            // Labels are compared with this view's string resources, so a label must equal the
            // current locale's string exactly; text matching no tool falls through to the final
            // else.
            Context res = getContext();
            if (TextUtils.equals(charSequence, res.getString(R.string.tool_torch))) {
                toggleTorch(this.mContext);
            } else if (TextUtils.equals(charSequence, res.getString(R.string.tool_calc))) {
                openCalculator(this.mContext);
            } else if (TextUtils.equals(charSequence, res.getString(R.string.tool_alarm))) {
                openClock(this.mContext);
            } else if (TextUtils.equals(charSequence, res.getString(R.string.tool_battery))) {
                Context context = this.mContext;
                try {
                    // POWER_USAGE_SUMMARY opens the system battery usage screen; a missing handler
                    // is only logged.
                    context.startActivity(new Intent("android.intent.action.POWER_USAGE_SUMMARY"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (TextUtils.equals(charSequence, res.getString(R.string.tool_music))) {
                openMusicPlayer(this.mContext);
            } else if (TextUtils.equals(charSequence, res.getString(R.string.tool_eye_protect))) {
                toggleEyeProtection(this.mContext);
            } else if (TextUtils.equals(charSequence, res.getString(R.string.tool_camera))) {
                Context context2 = this.mContext;
                try {
                    context2.startActivity(new Intent("android.media.action.STILL_IMAGE_CAMERA"));
                } catch (Exception e2) {
                    // When no camera app accepts the still-image intent, a toast is shown instead
                    // of failing.
                    Toast.makeText(context2, context2.getString(R.string.show_disable_open), 0).show();
                }
            } else {
                Intent intent = new Intent("android.intent.action.MAIN");
                intent.addCategory("android.intent.category.LAUNCHER");
                intent.setComponent(new ComponentName((String) null, (String) null));
                this.mContext.startActivity(intent);
            }
        } catch (Exception e3) {
            // Exceptions that a tool branch does not catch itself, for example from toggleTorch or
            // openCalculator, end up here as the unsupport toast.
            Toast.makeText(this.mContext, R.string.unsupport, 0).show();
        }
    }

    public BubbleTextView(Context context) {
        super(context);
    }

    public BubbleTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public BubbleTextView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    /**
     * Switches eye protection on or off and tells the sidebar; without the overlay permission it
     * opens the eye-protection screen, which asks for it.
     */
    public static void toggleEyeProtection(Context context) {
        if (!SystemUiUtils.hasOverlayPermission(context)) {
            context.startActivity(new Intent(context, EyeProtectionActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return;
        }
        // The new state is saved before the overlay changes, so the preference holds the requested
        // state even if show or hide throws.
        boolean enabled = !EyeProtectionPrefs.isEnabled(context);
        EyeProtectionPrefs.setEnabled(context, enabled);
        if (enabled) {
            EyeProtectionOverlay.getInstance(context).show();
        } else {
            EyeProtectionOverlay.getInstance(context).hide();
        }
        // setPackage keeps the broadcast inside this app; receivers read the new state from the
        // eyeProtection extra.
        context.sendBroadcast(new Intent("action_update_tools_view_eye_protection")
                .putExtra("eyeProtection", enabled).setPackage(context.getPackageName()));
    }

    public static void openCalculator(Context context) {
        for (PackageInfo packageInfo : context.getPackageManager().getInstalledPackages(0)) {
            // Locale.ENGLISH keeps lowercasing independent of the device language, so a match on
            // calcul does not depend on locale-specific case rules.
            if (!packageInfo.packageName.toString().toLowerCase(Locale.ENGLISH).contains("calcul")) {
                continue;
            }
            Intent launchIntentForPackage = context.getPackageManager().getLaunchIntentForPackage(packageInfo.packageName.toString());
            // If the first matching package has no launcher entry, nothing opens.
            if (launchIntentForPackage != null) {
                launchIntentForPackage.addCategory("android.intent.category.LAUNCHER");
                launchIntentForPackage.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                context.startActivity(launchIntentForPackage);
            }
            // only the first calculator package is tried
            break;
        }
    }

    public static void openMusicPlayer(Context context) {
        Intent intent = new Intent("android.intent.action.MAIN");
        boolean isAndroid13OrLater = SystemUiUtils.isAndroid13OrLater;
        intent.addCategory("android.intent.category.APP_MUSIC");
        // resolveActivity picks the default handler for MAIN with APP_MUSIC; setting it as the
        // component makes the start target that exact activity.
        ComponentName resolveActivity = intent.resolveActivity(context.getPackageManager());
        if (resolveActivity != null) {
            intent.setComponent(resolveActivity);
            context.startActivity(intent);
        } else {
            // no default music app: look for an installed app whose package mentions "music"
            List<AppInfo2> list = ((LauncherApplication) context.getApplicationContext()).getAllApps();
            for (int i = 0; i < list.size(); i++) {
                AppInfo2 appEntry = list.get(i);
                if (appEntry.componentName != null && appEntry.componentName.getPackageName().contains("music")) {
                    Intent intent2 = new Intent("android.intent.action.MAIN");
                    // FLAG_ACTIVITY_NEW_TASK is required when the context is not an Activity.
                    intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent2.setComponent(appEntry.componentName);
                    // A failed start is swallowed and the loop moves on to the next music app; if
                    // all fail or none match, nothing happens.
                    try {
                        context.startActivity(intent2);
                        return;
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    public static void toggleTorch(Context context) {
        // The state lives in sidebar_pref under light_on_off and is re-read on every call, so the
        // toggle direction follows the saved value rather than the static field.
        SharedPreferences sharedPreferences = context.getSharedPreferences("sidebar_pref", 0);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        torchOn = sharedPreferences.getBoolean("light_on_off", false);
        context.getPackageManager().getSystemAvailableFeatures();
        if (context.getPackageManager().hasSystemFeature("android.hardware.camera.flash")) {
            // When the saved state says on but the camera handle was lost, a camera is opened here
            // only to be stopped and released below.
            if (torchCamera == null) {
                torchCamera = Camera.open();
            }
            try {
                Camera.Parameters parameters = torchCamera.getParameters();
                parameters.setFlashMode("torch");
                if (torchOn) {
                    torchCamera.stopPreview();
                    torchCamera.release();
                    torchCamera = null;
                    torchOn = false;
                } else {
                    // A throwaway SurfaceTexture gives the preview a target, because the torch
                    // flash mode takes effect only while preview runs.
                    torchCamera.setPreviewTexture(new SurfaceTexture(0));
                    torchCamera.setParameters(parameters);
                    torchCamera.startPreview();
                    torchOn = true;
                }
                // The state is stored only after the camera calls succeed; an IOException from
                // setPreviewTexture leaves the saved state unchanged.
                edit.putBoolean("light_on_off", torchOn);
                edit.commit();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (RuntimeException e) {
                // Other camera errors free the device so the next toggle can reopen it, then
                // propagate to the caller.
                if (torchCamera != null) {
                    torchCamera.release();
                    torchCamera = null;
                }
                throw e;
            }
        } else {
            Toast.makeText(context, "", 0).show();
        }
    }
}
