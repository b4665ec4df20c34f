/*
 * Shows a lock screen that asks for a drawn pattern, or a fingerprint where enabled, before the
 * caller may go on. Callers use startUnlockActivity, which packs a request tag, an icon bitmap and
 * an optional flattened component name into the intent. onCreate reads these back to pick the
 * layout, the title, and the stored pattern string to compare against. When the drawn pattern's
 * numeric string equals that string, or a fingerprint succeeds, the tag decides the outcome: tag
 * 1103 launches the locked component and clears the screen-off relock flag, while other tags set a
 * result; then the activity finishes. isAppLocked lets callers decide beforehand whether the 1103
 * path is needed.
 */
package com.torrovex.launcher.locker;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.prefs.CommonUtils;

import com.welrovan.oreo.R;
import com.torrovex.launcher.applock.AppLockActivity;
import com.torrovex.launcher.setting.LauncherPrefs;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class UnlockPatternActivity extends AppCompatActivity {
    /**
     * Zero, the failure count at which onAuthenticateFailed shows its retry toast; other counts
     * show nothing.
     */
    public static final int unsetValue = 0;
    private FrameLayout mAdContainerView;

    /**
     * Component to launch after a successful 1103 unlock; set only in onCreate's 1103 branch and
     * read by startAppIntent, which does nothing while it is null.
     */
    private ComponentName mComponentName;
    protected LockPatternView mLockPatternView;

    /**
     * Clears the drawn pattern; onPatternStart removes any pending post of it from the view when a
     * new pattern begins.
     */
    private Runnable mCancelPatternRunnable = new Runnable() {
        @Override
        public final void run() {
            mLockPatternView.clearPattern();
        }
    };

    /**
     * Numeric pattern string that the drawn pattern must equal; it holds an empty string when
     * nothing is stored under the key.
     */
    private String patternBase;

    /**
     * Request tag from the intent, defaulting to 1100, which reaches the default branches and so
     * sets no title and no result on a pattern match.
     */
    private int switchTag;

    /**
     * Created only when fingerprint unlock is on in preferences (default true) and the API level
     * is 23 or later; otherwise it stays null, which onDestroy checks.
     */
    private FingerprintCore fingerprintCore;

    /**
     * Callbacks from the fingerprint reader; error and start notifications are ignored.
     */
    private FingerprintCore.IFingerprintResultListener mResultListener = new FingerprintCore.IFingerprintResultListener() {
        @Override
        public final void onAuthenticateError() {
        }

        @Override
        public final void onAuthenticateFailed(int failerNum) {
            if (failerNum == unsetValue) {
                Toast.makeText(UnlockPatternActivity.this, "Try again", Toast.LENGTH_SHORT)
                        .show();
            }
        }

        @Override
        public final void onAuthenticateSuccess() {
            // A fingerprint unlock for tag 1103 clears the relock flag and launches the target
            // like the pattern path, but unlike that path it sets RESULT_OK for every tag,
            // including 1103 and the default.
            if (switchTag == 1103) {
                LauncherPrefs.putBoolean(UnlockPatternActivity.this, "pref_app_lock_time_turns_off_is_need_lock", false);
                startAppIntent();
            }
            setResult(Activity.RESULT_OK);
            finish();
        }

        @Override
        public final void onStartAuthenticateResult() {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The fingerprint API needs API level 23, so the reader is skipped below that even when
        // the preference is on.
        if (CommonUtils.getBooleanCustomDefault(getApplicationContext(), "pref_common_unlock_by_fingerprint", true) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            fingerprintCore = new FingerprintCore(this);
            fingerprintCore.setFingerprintManager(mResultListener);
        }
        // The extra holds a ComponentName flattened as package/class; when it is absent, component
        // stays null and the plain layout is chosen.
        String componentName = getIntent().getStringExtra("extra_componentname");
        ComponentName component = null;
        if (componentName != null)
            component = ComponentName.unflattenFromString(componentName);
        int tag = getIntent().getIntExtra("extra_requestcode_tag", 1100);
        // The dedicated app-lock layout is used only for tag 1103 with a component outside the app
        // lock's own package; unlocking the app lock entry itself uses the plain layout.
        if (tag == 1103 && component != null && !TextUtils.equals(component.getPackageName(), "com.torrovex.launcher.applock")) {
            setContentView(R.layout.unlock_pattren_activity_layout_for_app_lock);
        } else {
            setContentView(R.layout.unlock_pattren_activity_layout);
        }

        mAdContainerView = (FrameLayout)findViewById(R.id.app_lock_ad_container);

        ImageView titleIcon = (ImageView) findViewById(R.id.titleIcon);
        TextView titleText = (TextView) findViewById(R.id.titleText);
        TextView messageText = (TextView) findViewById(R.id.messageText);

        LinearLayout title_bg = (LinearLayout) findViewById(R.id.title_bg);

        // Same extra and default as tag above, kept in a field so the pattern and fingerprint
        // listeners can branch on it later.
        switchTag = getIntent().getIntExtra("extra_requestcode_tag", 1100);
        // Common unlock pattern; tag 1103 replaces it below with the app lock pattern, so the two
        // locks can hold different patterns.
        patternBase = LauncherPrefs.getStringCustomDefault(this, "pref_common_change_unlock_pattern", "");
        switch (switchTag) {
            case 1101:
                titleIcon.setImageResource(R.drawable.unlock_hide_apps);
                titleText.setText(R.string.hide_apps_show_title);
                messageText.setText(R.string.unlock_draw_pattern);
                break;
            case 1102:
                titleIcon.setImageResource(R.drawable.setting_security_and_privacy);
                titleText.setText(R.string.pref_common_security_and_privacy_title);
                messageText.setText(R.string.unlock_draw_pattern);
                break;
            case 1103:

                // Same condition as the layout choice: only the app-lock layout gets a white
                // status bar and dark status bar icons.
                if (component != null
                        && !TextUtils.equals(component.getPackageName(), "com.torrovex.launcher.applock")) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        getWindow().setStatusBarColor(getResources().getColor(R.color.white));
                    }
                    // Dark status bar icons: MIUI first, then Flyme, then the stock flag
                    boolean isSet = false;
                    Window window = getWindow();
                    if (window != null) {
                        isSet = setIconColorForMIUI(window);
                    }
                    if (!isSet) {
                        window = getWindow();
                        // The second route checks for a null window itself, while the first route
                        // is guarded by the check above.
                        isSet = setIconColorFlyMe(window);
                        if (!isSet && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // Reached only when both vendor routes report failure; these
                            // visibility flags are applied only on API 23 and later, so older
                            // builds keep their icons.
                            getWindow().getDecorView().setSystemUiVisibility(8192 | 1024);
                        }
                    }
                }

                // App lock entries compare against their own pattern key instead of the common one
                // read above.
                patternBase = LauncherPrefs.getStringCustomDefault(this,
                        "pref_app_lock_unlock_pattern",
                        "");
                mComponentName = ComponentName
                        .unflattenFromString(getIntent().getStringExtra("extra_componentname"));
                PackageManager packageManager = getPackageManager();
                try {
                    // The app lock entry itself gets a fixed icon and an empty title instead of a
                    // package lookup.
                    if (TextUtils.equals(mComponentName.getPackageName(), "com.torrovex.launcher.applock")) {
                        titleIcon.setImageDrawable(getResources().getDrawable(R.drawable.app_lock));
                        titleText.setText("");
                        messageText.setText(R.string.unlock_draw_pattern);

                    } else {
                        // A package that is not installed throws NameNotFoundException, caught
                        // below, which leaves the title views as the layout set them.
                        ApplicationInfo applicationInfo = packageManager
                                .getApplicationInfo(mComponentName.getPackageName(), 0);
                        Drawable appIcon = packageManager.getApplicationIcon(applicationInfo);
                        String appName = packageManager.getApplicationLabel(applicationInfo).toString();

                        titleIcon.setImageDrawable(appIcon);
                        titleText.setText(appName);
                        messageText.setText(R.string.unlock_draw_pattern);
                        // Logs two analytics events each time the screen is shown for a locked
                        // app: its label and its package name.
                        CommonUtils.onEvent(this, "applock_applockui_showed_para", appName);
                        CommonUtils.onEvent(this, "applock_applockui_showed_pkg_name_para", applicationInfo.packageName);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 1104:
                // Tag 1104 takes its title icon from the bitmap that startUnlockActivity packed
                // into the bundle.
                Bundle bundle = getIntent().getBundleExtra("extra_bundle");
                titleIcon.setImageBitmap(
                        (Bitmap) bundle.getParcelable("extra_icon_bitmap"));
                titleText.setText(R.string.editmode_private_folder_title);
                messageText.setText(R.string.unlock_draw_pattern);
                break;
            default:
                break;
        }
        mLockPatternView = (LockPatternView) findViewById(R.id.unlockPattern);
        // With state saving off, a half-drawn pattern is not restored when the activity is
        // recreated; the view also does not take focus.
        mLockPatternView.setSaveEnabled(false);
        mLockPatternView.setFocusable(false);
        mLockPatternView.setOnPatternListener(new UnlockPatternListener());
    }

    /**
     * Sets dark status bar icons through a vendor window extension by reflection: it reads a
     * dark-mode flag from a vendor LayoutParams class and passes it as both value and mask to
     * setExtraFlags. A missing class, field or method throws and yields false; true means every
     * step ran.
     */
    private static boolean setIconColorForMIUI(Window window) {
        Class windowClass = window.getClass();
        try {
            Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            int darkModeFlag = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(layoutParams);
            windowClass.getMethod("setExtraFlags", int.class, int.class).invoke(window, darkModeFlag, darkModeFlag);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(8192);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Sets dark status bar icons through another vendor route: it ORs a static dark-icon flag into
     * a private flags field of the window attributes and applies them again. It returns false for
     * a null window or when either field is absent.
     */
    private static boolean setIconColorFlyMe(Window window) {
        if (window == null) {
            return false;
        }
        try {
            WindowManager.LayoutParams attributes = window.getAttributes();
            Field darkFlag = WindowManager.LayoutParams.class
                    .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class
                    .getDeclaredField("meizuFlags");
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            meizuFlags.setInt(attributes, darkFlag.getInt(null) | meizuFlags.getInt(attributes));
            window.setAttributes(attributes);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The app lock entry opens AppLockActivity in this task; any other target starts as a launcher
     * main intent in a new task, with the task reset if needed. A failure to start it is
     * swallowed.
     */
    public void startAppIntent() {
        if (mComponentName != null) {
            if (TextUtils.equals(mComponentName.getPackageName(), "com.torrovex.launcher.applock")) {
                Intent intent1 = new Intent(UnlockPatternActivity.this, AppLockActivity.class);
                startActivity(intent1);
            } else {
                String pkgName = mComponentName.getPackageName();
                String clsName = mComponentName.getClassName();
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                intent.setComponent(new ComponentName(pkgName, clsName));
                try {
                    startActivity(intent);
                } catch (Exception ignored) {
                }
            }
        }

    }

    /**
     * Whether launching the component must first ask for the app lock pattern: a pattern is set,
     * the component is among the locked apps or is the app lock entry itself, and, with the
     * "screen turns off" lock time, the screen went off since the last unlock.
     */
    public static boolean isAppLocked(Context context, ComponentName component) {
        // No component, or no app lock pattern set, means nothing is locked.
        if (component == null || TextUtils.isEmpty(LauncherPrefs.getStringCustomDefault(context, "pref_app_lock_unlock_pattern", ""))) {
            return false;
        }
        String selected = LauncherPrefs.getStringCustomDefault(context, "pref_app_lock_selected_apps", "");
        // The selected list is a semicolon-separated string of flattened component names and needs
        // an exact match, so another activity of the same package is not locked; the app lock
        // entry skips this membership test.
        if (!TextUtils.equals(component.getPackageName(), "com.torrovex.launcher.applock")
                && !java.util.Arrays.asList(selected.split(";")).contains(component.flattenToString())) {
            return false;
        }
        // With the default lock time, exit app, this returns true on every launch; with the
        // screen-off option it returns the relock flag, which defaults to true and is set false by
        // each successful 1103 unlock.
        return !TextUtils.equals(LauncherPrefs.getStringCustomDefault(context, "pref_app_lock_time", "pref_app_lock_time_exit_app"), "pref_app_lock_time_turns_off")
                || LauncherPrefs.getBooleanCustomDefault(context, "pref_app_lock_time_turns_off_is_need_lock", true);
    }

    /**
     * The icon bundle is always attached, even with a null bitmap; the component extra is added
     * only when it is non-empty.
     */
    public static void startUnlockActivity(Context context, Bitmap iconBitmap, String componentName, int switchTag) {

        Intent intent = new Intent(context, UnlockPatternActivity.class);
        intent.putExtra("extra_requestcode_tag", switchTag);
        Bundle bundle = new Bundle();
        bundle.putParcelable("extra_icon_bitmap", iconBitmap);
        intent.putExtra("extra_bundle", bundle);
        if (componentName != null && !componentName.isEmpty()) {
            intent.putExtra("extra_componentname", componentName);
        }

        // Tags other than 1103 expect a result, so context must be an Activity; the request code
        // equals the tag.
        if (switchTag != 1103) {
            try {
                ((Activity)context).startActivityForResult(intent, switchTag);
            } catch (Exception e) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                ((Activity)context).startActivityForResult(intent, switchTag);
            }
        } else {
            // Tag 1103 needs no result, so any Context works; starting from a non-activity context
            // without FLAG_ACTIVITY_NEW_TASK throws, hence the retry with that flag.
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Reacts to the pattern view; only onPatternDetected and onPatternStart do anything.
     */
    private final class UnlockPatternListener implements LockPatternView.OnPatternListener {
        @Override
        public final void onPatternCellAdded() {
        }

        @Override
        public final void onPatternCleared() {
        }

        @Override
        public final void onPatternDetected(ArrayList arrayList) {
            // Converts the drawn cells to a numeric string, which must equal patternBase exactly.
            String patternValue = ChooseLockPattern.getNumericPwd(arrayList);

            if (patternValue.equals(patternBase)) {
                mLockPatternView.enableInput();
                mLockPatternView.setEnabled(true);
                mLockPatternView.clearPattern();

                // Tag 1103 launches the target instead of returning a result; 1101, 1102 and 1104
                // set RESULT_OK; any other tag finishes with no result set.
                switch (switchTag) {
                    case 1103:
                        LauncherPrefs.putBoolean(UnlockPatternActivity.this, "pref_app_lock_time_turns_off_is_need_lock", false);
                        startAppIntent();
                        break;
                    case 1101:
                        setResult(Activity.RESULT_OK);
                        break;
                    case 1102:
                        android.util.Log.d("UnlockPatternActivity", "setresult");
                        setResult(Activity.RESULT_OK);
                        break;
                    case 1104:
                        setResult(Activity.RESULT_OK);
                        break;
                    default:
                        break;
                }
                finish();
            }
            else{
                // A mismatch marks the drawn pattern as wrong and leaves the activity open for
                // another try.
                mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                Vibrator vibrator = (Vibrator) getApplication().getSystemService(VIBRATOR_SERVICE);
                // Waits 300 ms, then vibrates for 500 ms; the repeat index -1 plays it once.
                vibrator.vibrate(new long[]{300, 500}, -1);
                Toast.makeText(UnlockPatternActivity.this,getString(R.string.unlock_false_toast),Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public final void onPatternStart() {
            mLockPatternView.removeCallbacks(mCancelPatternRunnable);
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the fingerprint reader before the pattern view is cleared and released.
        if (fingerprintCore != null) {
            fingerprintCore.onDestroy();
            fingerprintCore = null;
        }
        mResultListener = null;
        super.onDestroy();
        mLockPatternView.clearPattern();
        mLockPatternView = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // for umeng Analytics
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // for umeng Analytics
        MobclickAgent.onResume(this);
    }
}
