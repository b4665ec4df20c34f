/*
 * Hosts a three-tab store screen (theme, wallpaper and mine), each tab being a child activity
 * launched by intent. onCreate sets the storage paths and status bar style, then starts InitTask,
 * whose onPostExecute runs on the main thread and builds the tabs, the radio buttons that switch
 * them and their icons. A broadcast receiver can ask for the storage permission, and
 * onRequestPermissionsResult either resets the config services or finishes the screen. onDestroy
 * uses reflection to clear references held by the local activity manager and then may end the
 * process, or schedule a restart when the permission was refused.
 */
package com.welrovan.theme.store;

import android.app.ActivityManager;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import display.ScreenMetrics;
import app.launcher.support.PermissionUtil;
import app.launcher.support.SystemUiUtils;
import app.prefs.CommonUtils;
import app.wallpaper.AppInitializer;
import app.wallpaper.DimenUtils;
import app.wallpaper.ToastUtils;

import com.welrovan.oreo.R;
import com.welrovan.theme.store.config.ThemeConfigService;
import com.welrovan.theme.store.config.WpaperConfigService;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class KKStoreTabHostActivity extends TabActivity {

    /**
     * Written by initStoragePaths; a null or empty value makes onCreate show a toast.
     */
    public static String sdCardPath = null;
    public static boolean sdCardReady;
    TabHost tabHost;
    Toolbar toolbar;
    private RadioGroup tabRadioGroup;
    private String initialTab;
    /**
     * Ratio of the normal to the large icon size, set in styleTabs and used to scale each tab
     * drawable.
     */
    private float iconScale;
    private InitTask initTask;
    private BroadcastReceiver storageReceiver;
    /**
     * Set when the storage permission is refused; onDestroy then posts a delayed RestartRunnable
     * instead of killing the process.
     */
    private boolean permissionDenied = false;
    /**
     * True only when the package name equals one specific value; styleTabs then loads alternate
     * icons and text colors instead of tinting.
     */
    boolean winnerBuild;


    /**
     * Applies the same three steps to each tab: load its selector, either swap in the alternate
     * drawable and text colors or tint the default one, then scale its bounds by iconScale. For
     * example, normal 48 and large 64 give a scale of 0.75, so an icon with a 64 px minimum size
     * is drawn 48 px.
     */
    static void styleTabs(KKStoreTabHostActivity activity) {
        Resources res = activity.getResources();
        float iconSizeNew = res.getDimension(R.dimen.app_icon_size_new);
        float iconSizeLargeNew = res.getDimension(R.dimen.app_icon_size_large_new);
        int tab_text_margin = DimenUtils.dpToPx(activity, 2.0F);
        activity.iconScale = iconSizeNew / iconSizeLargeNew;
        RadioButton theme_tab = (RadioButton) activity.findViewById(R.id.theme_tab);
        Drawable theme_tab_d = res.getDrawable(R.drawable.theme_theme_tab_selector);
        if (activity.winnerBuild) {
            theme_tab_d = res.getDrawable(R.drawable.theme_theme_tab_selector_winner);
            XmlResourceParser colors = activity.getResources().getXml(R.drawable.theme_theme_tab_textcolor_selector_winner);
            try {
                theme_tab.setTextColor(ColorStateList.createFromXml(activity.getResources(), colors));
            } catch (Exception ignored) {
            }
        } else {
            // The default selector must be a StateListDrawable, or this cast throws.
            activity.tintTabIcon((StateListDrawable) theme_tab_d);
        }
        theme_tab_d.setBounds(0, tab_text_margin,
                (int) (theme_tab_d.getMinimumWidth() * activity.iconScale),
                (int) (theme_tab_d.getMinimumHeight() * activity.iconScale));
        theme_tab.setCompoundDrawables(
                null, theme_tab_d, null, null);

        RadioButton wallpaper_tab = (RadioButton) activity.findViewById(R.id.wallpaper_tab);
        Drawable wallpaper_tab_d = res.getDrawable(R.drawable.theme_wallpaper_tab_selector);
        if (activity.winnerBuild) {
            wallpaper_tab_d = res.getDrawable(R.drawable.theme_wallpaper_tab_selector_winner);
            XmlResourceParser colors = activity.getResources().getXml(R.drawable.theme_theme_tab_textcolor_selector_winner);
            try {
                wallpaper_tab.setTextColor(ColorStateList.createFromXml(activity.getResources(), colors));
            } catch (Exception ignored) {
            }
        } else {
            activity.tintTabIcon((StateListDrawable) wallpaper_tab_d);
        }
        wallpaper_tab_d.setBounds(0, tab_text_margin,
                (int) (wallpaper_tab_d.getMinimumWidth() * activity.iconScale),
                (int) (wallpaper_tab_d.getMinimumHeight() * activity.iconScale));
        wallpaper_tab.setCompoundDrawables(
                null, wallpaper_tab_d, null, null);

        RadioButton mine_tab = (RadioButton) activity.findViewById(R.id.mine_tab);
        Drawable mine_tab_d = res.getDrawable(R.drawable.theme_mine_tab_selector);
        if (activity.winnerBuild) {
            mine_tab_d = res.getDrawable(R.drawable.theme_mine_tab_selector_winner);
            XmlResourceParser colors = activity.getResources().getXml(R.drawable.theme_theme_tab_textcolor_selector_winner);
            try {
                mine_tab.setTextColor(ColorStateList.createFromXml(activity.getResources(), colors));
            } catch (Exception ignored) {
            }
        } else {
            activity.tintTabIcon((StateListDrawable) mine_tab_d);
        }
        mine_tab_d.setBounds(0, tab_text_margin,
                (int) (mine_tab_d.getMinimumWidth() * activity.iconScale),
                (int) (mine_tab_d.getMinimumHeight() * activity.iconScale));

        mine_tab.setCompoundDrawables(
                null, mine_tab_d, null, null);
    }

    /**
     * Prefers the app's external files directory and falls back to the shared external storage
     * root. If both are null, it returns without touching any path, so sdCardPath stays as it was.
     */
    public static void initStoragePaths(Context context) {
        File file;

        File externalDir = context.getExternalFilesDir(null);
        if (externalDir != null) {
            sdCardPath = externalDir.getPath();
            // savePath ends with a slash, so wallpaperDir contains a doubled slash before
            // "wallpaper".
            CommonUtils.savePath = sdCardPath + "/.ThemePlay/";
            AppInitializer.wallpaperDir = CommonUtils.savePath + "/wallpaper/";
        } else {
            file = Environment.getExternalStorageDirectory();
            if (file == null) {
                return;
            }
            sdCardPath = file.getPath();
            CommonUtils.savePath = sdCardPath + "/.ThemePlay/";
            AppInitializer.wallpaperDir = CommonUtils.savePath + "/wallpaper/";
        }
    }


    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        // Screen metrics are set up before super.onCreate, and the content view is set before
        // InitTask looks up views in it.
        ScreenMetrics.init(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.play_main_activity);
        initStoragePaths(this);

        if (TextUtils.isEmpty(sdCardPath)) {
            ToastUtils.makeText(this, Toast.LENGTH_LONG, "SD card no ready, please check").show();
        }

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // From Lollipop on, the status bar is drawn opaque in the store's background color.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.theme_store_bg));
        }

        // The window draws no background drawable of its own, so the layout has to paint the whole
        // screen.
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(null);
        }

        // Three ways of getting dark status bar icons are tried in order, and the first that
        // succeeds stops the rest: a vendor window flag found by reflection, then a vendor
        // LayoutParams field found by reflection, then the platform light-status-bar flag on
        // Marshmallow and later.
        boolean isDarkStatusBarSet = false;
        Window window1 = getWindow();
        if (window1 != null) {
            Class clazz = window1.getClass();
            try {
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                int darkModeFlag = field.getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                extraFlagField.invoke(window1, darkModeFlag, darkModeFlag);
                window1.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window1.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window1.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                isDarkStatusBarSet = true;
            } catch (Exception ignored) {
            }
        }

        if (!isDarkStatusBarSet) {
            Window window2 = getWindow();
            if (window2 != null) {
                try {
                    WindowManager.LayoutParams lp = window2.getAttributes();
                    Field field = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                    Field f2 = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
                    field.setAccessible(true);
                    f2.setAccessible(true);
                    int darkFlag = field.getInt(null);
                    int meizuFlag = f2.getInt(lp);
                    f2.setInt(lp, darkFlag | meizuFlag);
                    window2.setAttributes(lp);
                    isDarkStatusBarSet = true;
                } catch (Exception ignored) {
                }
            }

            if (!isDarkStatusBarSet && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
        }

        if (getIntent() != null) {
            getIntent().getBooleanExtra("show_dialog_key", false);
        }

        // Must be set before InitTask's onPostExecute runs, because styleTabs reads it there.
        winnerBuild = "com.winner.launcher".equals(getPackageName());
        // The task does no background work, so it only defers tab building until after onCreate
        // returns, on the main thread.
        initTask = new InitTask();
        initTask.execute();
        // The receiver exists only when this flag is set, and onDestroy unregisters it under the
        // same flag. Request code 123 is the one handled in onRequestPermissionsResult.
        if (DimenUtils.storagePermissionRequired) {
            storageReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    PermissionUtil.requestPermission(KKStoreTabHostActivity.this, 123);
                }
            };
            try {
                registerReceiver(storageReceiver, new IntentFilter("com.welrovan.theme.REQUEST_STORAGE_INTENT"));
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    protected final void onDestroy() {
        View decorView;
        if (initTask != null) {
            initTask.cancel(true);
            initTask = null;
        }

        if (DimenUtils.storagePermissionRequired) {
            try {
                unregisterReceiver(storageReceiver);
            } catch (Exception ignored) {
            }
        }

        // The child record list is copied before super.onDestroy, and the later loop walks this
        // copy rather than the manager's live list.
        List childActivityList = null;
        LocalActivityManager localActivityManager = getLocalActivityManager();
        if (localActivityManager != null) {
            try {
                Class<?> localActivityManagerClass = localActivityManager.getClass();
                Field mActivityArrayField = localActivityManagerClass.getDeclaredField("mActivityArray");
                if (mActivityArrayField != null) {
                    mActivityArrayField.setAccessible(true);
                    List mActivityArray = (List) mActivityArrayField.get(localActivityManager);
                    childActivityList = new ArrayList(mActivityArray);
                }
            } catch (Exception ignored) {
            }
        }

        // From here the resumed record and each copied child record have their activity and window
        // fields set to null. A missing field or class stops the remaining steps and only prints a
        // stack trace.
        super.onDestroy();
        SystemUiUtils.fixInputMethodLeak(this);
        LocalActivityManager localActivityManager2 = getLocalActivityManager();

        /*
         * Clear the activity and window references held by the local activity records.
         */
        if (localActivityManager2 != null) {
            try {
                Class<?> localActivityManagerClass = localActivityManager2.getClass();
                Field mResumedField = localActivityManagerClass.getDeclaredField("mResumed");
                if (mResumedField != null) {
                    mResumedField.setAccessible(true);
                    Class<?> localActivityRecordClass = Class.forName("android.app.LocalActivityManager$LocalActivityRecord");
                    Object resumedLocalActivityRecord = mResumedField.get(localActivityManager2);
                    Field activityField = localActivityRecordClass.getDeclaredField("activity");
                    if (activityField != null) {
                        activityField.setAccessible(true);
                        activityField.set(resumedLocalActivityRecord, null);
                    }
                    Field windowField = localActivityRecordClass.getDeclaredField("window");
                    if (windowField != null) {
                        windowField.setAccessible(true);
                        windowField.set(resumedLocalActivityRecord, null);
                    }
                    mResumedField.set(localActivityManager2, null);
                }

                if (childActivityList != null && childActivityList.size() > 0) {
                    Iterator recordIterator = childActivityList.iterator();

                    while (recordIterator.hasNext()) {
                        Object childActivityRecord = (Object) recordIterator.next();
                        Class<?> localActivityRecordClass2 = Class.forName("android.app.LocalActivityManager$LocalActivityRecord");
                        Field activityField2 = localActivityRecordClass2.getDeclaredField("activity");
                        if (activityField2 != null) {
                            activityField2.setAccessible(true);
                            activityField2.set(childActivityRecord, null);
                        }

                        Field windowField2 = localActivityRecordClass2.getDeclaredField("window");
                        if (windowField2 != null) {
                            windowField2.setAccessible(true);
                            windowField2.set(childActivityRecord, null);
                        }
                    }
                }
            } catch (NoSuchFieldException noSuchFieldException) {
                noSuchFieldException.printStackTrace();
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }


        // Finds this process's name by matching its pid. If the list is null or has no match,
        // procName stays null, which never equals the package name, so the process is killed or a
        // restart is scheduled.
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List procList = activityManager.getRunningAppProcesses();
        String procName = null;
        if (procList != null) {
            Iterator procIterator = procList.iterator();

            while (procIterator.hasNext()) {
                ActivityManager.RunningAppProcessInfo appProcessInfo = (ActivityManager.RunningAppProcessInfo) procIterator.next();
                if (appProcessInfo.pid == pid) {
                    procName = appProcessInfo.processName;
                    break;
                }
            }
        }

        // A process whose name matches the package name is left running.
        if (!TextUtils.equals(procName, getPackageName())) {
            if (getWindow() != null) {
                decorView = getWindow().getDecorView();
            } else {
                decorView = null;
            }

            // The delayed restart needs a decor view to post on; without one, or without a prior
            // refusal, the process is killed at once.
            if (decorView != null && permissionDenied) {
                decorView.postDelayed(new RestartRunnable(), 1500L);
            } else {
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }
    }

    /**
     * doInBackground always returns false and does nothing, so all setup happens in onPostExecute
     * on the main thread.
     */
    final class InitTask extends AsyncTask<Integer, Void, Boolean> {
        final KKStoreTabHostActivity activity = KKStoreTabHostActivity.this;

        @Override
        protected final Boolean doInBackground(Integer[] objects) {
            return false;
        }

        @Override
        protected final void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            toolbar = (Toolbar) findViewById(R.id.toolbar);
            initialTab = getIntent().getStringExtra("EXTRA_TAB_STRING");
            // A missing extra gives 0, which is then forwarded to the theme or wallpaper tab when
            // that tab is the initial one.
            int childEntranceCode = getIntent().getIntExtra("EXTRA_TAB_CHILD_STRING", 0);
            tabHost = getTabHost();
            tabHost.getTabWidget().setStripEnabled(false);
            Intent intent;
            // Package names containing "model" get NewThemeTabActivity with no entrance code; all
            // others get ThemeTabActivity, which gets the code only when THEME was asked for.
            if (getPackageName().contains("model")) {
                tabHost.addTab(tabHost.newTabSpec("THEME").setIndicator("THEME").setContent(
                        new Intent(KKStoreTabHostActivity.this, NewThemeTabActivity.class)));
            } else {
                intent = new Intent(KKStoreTabHostActivity.this, ThemeTabActivity.class);
                if (TextUtils.equals("THEME", initialTab)) {
                    intent.putExtra("EXTRA_CURRENT_THEME", childEntranceCode);
                }
                tabHost.addTab(tabHost.newTabSpec("THEME").setIndicator("THEME").setContent(intent));
            }
            intent = new Intent(KKStoreTabHostActivity.this, WallpaperTabActivity.class);
            if (TextUtils.equals("WALLPAPER", initialTab)) {
                intent.putExtra("EXTRA_CURRENT_THEME", childEntranceCode);
            }
            tabHost.addTab(tabHost.newTabSpec("WALLPAPER").setIndicator("WALLPAPER").setContent(intent));

            intent = new Intent(KKStoreTabHostActivity.this, MineTabActivity.class);
            if (TextUtils.equals("MINE", initialTab)) {
                // The mine tab always receives 1 when it is the initial tab, whatever the child
                // entrance code was.
                intent.putExtra("EXTRA_CURRENT_THEME", 1);
            }
            tabHost.addTab(tabHost.newTabSpec("MINE").setIndicator("MINE").setContent(intent));

            tabRadioGroup = (RadioGroup) findViewById(R.id.radio_group);
            if (DimenUtils.isTablet(KKStoreTabHostActivity.this)) {
                ((RelativeLayout.LayoutParams) tabRadioGroup.getLayoutParams()).height =
                        (int) getResources().getDimension(R.dimen.theme_tab_content_height);
            }
            // The listener is attached before any check call below, so the initial selection goes
            // through it like a user tap.
            tabRadioGroup.setOnCheckedChangeListener(new TabCheckListener(this));
            styleTabs(KKStoreTabHostActivity.this);

            // Any value other than WALLPAPER or THEME, such as "MINE" or an unknown string,
            // selects the mine tab and sets no toolbar title here; a null value selects the theme
            // tab.
            if (initialTab != null) {
                if (TextUtils.equals(initialTab, "WALLPAPER")) {
                    tabRadioGroup.check(R.id.wallpaper_tab);
                    toolbar.setTitle(R.string.play_wallpaper_tab_title);
                    return;
                }
                if (TextUtils.equals(initialTab, "THEME")) {
                    tabRadioGroup.check(R.id.theme_tab);
                    toolbar.setTitle(R.string.play_theme_tab_title);
                    return;
                }
                tabRadioGroup.check(R.id.mine_tab);
            } else {
                tabRadioGroup.check(R.id.theme_tab);
                toolbar.setTitle(R.string.play_theme_tab_title);
            }
        }
    }

    /**
     * Tints the state drawables at indices 0 and 1 with the primary color using SRC_IN, which
     * keeps each icon's alpha and replaces its color. The flag chooses a direct call or a
     * reflective one; if reflection fails, the icons stay untinted.
     */
    private void tintTabIcon(StateListDrawable stateListDrawable) {
        int color = getResources().getColor(R.color.theme_color_primary);
        if (DimenUtils.useAppCompatTint) {
            Drawable d = stateListDrawable.getStateDrawable(0);
            if (d != null) {
                d.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
            }
            d = stateListDrawable.getStateDrawable(1);
            if (d != null) {
                d.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
            }
        } else {
            try {
                Method m = StateListDrawable.class.getMethod("getStateDrawable", int.class);
                m.setAccessible(true);
                Object ins0 = m.invoke(stateListDrawable, 0);
                if (ins0 instanceof Drawable) {
                    Drawable d = (Drawable) ins0;
                    d.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
                }
                Object ins1 = m.invoke(stateListDrawable, 1);
                if (ins1 instanceof Drawable) {
                    Drawable d = (Drawable) ins1;
                    d.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
                }
            } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException ignored) {
            }
        }
    }

    /**
     * If the first start throws, for example because the context is not an activity, it retries
     * with FLAG_ACTIVITY_NEW_TASK. setFlags replaces every other flag, and a second failure is not
     * caught.
     */
    public static void launch(String str, Context context, boolean isMansion) {
        final Intent i = new Intent(context, KKStoreTabHostActivity.class);
        i.putExtra("show_dialog_key", isMansion);
        if (str != null) {
            i.putExtra("EXTRA_TAB_STRING", str);
        }
        try {
            context.startActivity(i);
        } catch (Exception e) {
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        }
    }

    @Override
    protected final void onPause() {
        super.onPause();
        // Paired with the onResume call so the analytics library can time this screen.
        MobclickAgent.onPause(this);
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Toast result = null;
        switch (requestCode) {
            case 123:
                // Only the first grant result is checked, and an empty array counts as refused.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // The broadcast is limited to this app's own package by setPackage.
                    Intent i = new Intent(getPackageName() + ".refreshwallpaper1");
                    i.setPackage(getPackageName());
                    sendBroadcast(i);

                    if (DimenUtils.isNetworkAvailable(getApplicationContext())) {
                        WpaperConfigService.reset(this);
                        ThemeConfigService.reset(this);
                        Intent intent = new Intent("com.welrovan.themeaction_uninstalled_theme");
                        intent.setPackage(getApplication().getPackageName());
                        sendBroadcast(intent);
                    } else {
                        // Without a network the screen finishes after the toast, and the config
                        // services are not reset.
                        result = ToastUtils.makeText(getApplicationContext(), R.string.network_error, Toast.LENGTH_LONG);
                        result.show();
                        finish();
                    }
                } else {
                    // Setting the flag before finish lets onDestroy schedule a restart instead of
                    // killing the process outright.
                    permissionDenied = true;
                    result = ToastUtils.makeText(this, Toast.LENGTH_LONG, "Please allow permission for theme!");
                    result.show();
                    finish();
                }
                break;
            default:
                // Any other request code only shows a toast.
                result = ToastUtils.makeText(getApplicationContext(), Toast.LENGTH_LONG, "It's a pity!");
                result.show();
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected final void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Sent on every focus gain or loss, carrying the new value in has_focus and limited to
        // this app's package.
        Intent focus = new Intent(getPackageName() + "_ACTION_FOCUS_STATE");
        focus.putExtra("has_focus", hasFocus);
        focus.setPackage(this.getApplication().getPackageName());
        sendBroadcast(focus);
    }

}
