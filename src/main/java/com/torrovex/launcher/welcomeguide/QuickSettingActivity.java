/*
 * Runs a step-by-step setup wizard whose list of pages depends on the build flag. onCreate fills
 * mFragmentTag with one tag per step and shows the welcome page. The left and right buttons move
 * currentStep, and changeStepAndBtnText handles stepping past either end: going below 0 finishes
 * the activity, going past the last step applies the choices. switchFragment creates a page the
 * first time its step is reached and caches it in fragmentSet, so going back reuses the same
 * instance and its choices. A preference flag marks the wizard as showing from onResume until
 * onStop, and onDestroy broadcasts that the wizard has closed.
 */
package com.torrovex.launcher.welcomeguide;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.icon.theme.IconThemeLoader;
import app.launcher.support.SystemUiUtils;
import app.launcher.support.TaskExecutor;
import app.wallpaper.ToastUtils;
import app.recommend.BootTask;

import com.welrovan.oreo.R;
import com.midelor.launcherguide.HomeReset;
import com.torrovex.launcher.Utilities;
import com.torrovex.launcher.customview.ProgressRectView;
import com.torrovex.launcher.setting.LauncherPrefs;
import com.torrovex.launcher.setting.SettingsActivity;
import com.torrovex.launcher.util.OsUtil;
import com.parallax.compat.LiveWallpaperDisplayView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class QuickSettingActivity extends AppCompatActivity implements View.OnClickListener {
    public LiveWallpaperDisplayView liveWallpaperDisplayView;
    private int currentStep;
    private Resources res;
    private FragmentManager fragmentManager;
    private Button leftBtn;
    private Button rightBtn;
    private ProgressRectView mProgressRectView;
    /**
     * Starts at 6 but is replaced by the real tag count in onCreate.
     */
    private int mTotalPage = 6;
    /**
     * Maps each step index to a fragment tag. The tag is used for the transaction and also decides
     * what each cached page applies at the end.
     */
    private SparseArray<String> mFragmentTag = new SparseArray<>();
    /**
     * Index i holds the page for step i. Pages are only ever appended, one per step reached going
     * forward, which keeps the index equal to the step.
     */
    private ArrayList<Fragment> fragmentSet;
    private boolean fromNewUser = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quick_setting_act);
        // Marks the welcome flow as already shown.
        LauncherPrefs.putBoolean(this, "pref_first_run_welcome", false);
        fromNewUser = getIntent().getBooleanExtra("extra_from_new_user", false);
        // Gives the background BootTask the application context rather than this activity.
        Context context = getApplicationContext().getApplicationContext();
        TaskExecutor.execute(new BootTask(context, 1));
        WallpaperSelectFragment.addMoreWallpaperItems(this);
        // Picks the pages for each build. The GN8 list has no theme page, the Parallax list swaps
        // theme for wallpaper, and the P list adds a desktop page. Every list starts with
        // welcome_fragment and ends with apply_fragment.
        if (Utilities.IS_GN8_LAUNCHER) {
            mFragmentTag.put(0, "welcome_fragment");
            mFragmentTag.put(1, "drawer_style_fragment");
            mFragmentTag.put(2, "icon_size_fragment");
            mFragmentTag.put(3, "apply_fragment");
        } else if (Utilities.IS_GS8_LAUNCHER|| Utilities.IS_RR_LAUNCHER) {
            mFragmentTag.put(0, "welcome_fragment");
            mFragmentTag.put(1, "theme_fragment");
            mFragmentTag.put(2, "drawer_style_fragment");
            mFragmentTag.put(3, "icon_size_fragment");
            mFragmentTag.put(4, "apply_fragment");
        } else if (Utilities.IS_PARALLAX_LAUNCHER) {
            mFragmentTag.put(0, "welcome_fragment");
            mFragmentTag.put(1, "wallpaper_fragment");
            mFragmentTag.put(2, "apply_fragment");
        } else if(Utilities.IS_P_LAUNCHER) {
            mFragmentTag.put(0, "welcome_fragment");
            mFragmentTag.put(1, "theme_fragment");
            mFragmentTag.put(2, "desktop_fragment");
            mFragmentTag.put(3, "drawer_style_fragment");
            mFragmentTag.put(4, "icon_size_fragment");
            mFragmentTag.put(5, "apply_fragment");

        } else {
            mFragmentTag.put(0, "welcome_fragment");
            mFragmentTag.put(1, "theme_fragment");
            mFragmentTag.put(2, "drawer_style_fragment");
            mFragmentTag.put(3, "icon_size_fragment");
            mFragmentTag.put(4, "apply_fragment");
        }
        // For example, the default branch gives 5 pages, so steps run from 0 to 4.
        mTotalPage = mFragmentTag.size();
        SystemUiUtils.setImmersiveWindow(getWindow());
        SystemUiUtils.applyCutoutMode(getWindow());

        leftBtn = findViewById(R.id.left_btn);
        rightBtn = findViewById(R.id.right_btn);
        mProgressRectView = findViewById(R.id.progress_rect);
        liveWallpaperDisplayView = findViewById(R.id.live_wallpaper_display_view);
        // With 5 pages the count is 4, which matches the highest step value later passed to
        // setCurStep.
        mProgressRectView.setCount(mTotalPage - 1);
        currentStep = 0;
        fragmentManager = getSupportFragmentManager();
        res = getResources();
        leftBtn.setText(res.getString(R.string.skip));
        rightBtn.setText(res.getString(R.string.next));

        // Set when the wizard is opened from the terms screen. Hiding skip here covers the first
        // display, and changeStepAndBtnText hides it again whenever step 0 is shown.
        if (fromNewUser) {
            leftBtn.setVisibility(View.INVISIBLE);
        }
        fragmentSet = new ArrayList<>();

        leftBtn.setOnClickListener(this);
        rightBtn.setOnClickListener(this);

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        QuickSettingWelcomeFragement welcomeFragement = new QuickSettingWelcomeFragement();
        transaction.replace(R.id.quick_setting_content, welcomeFragement,
                mFragmentTag.get(0)).commit();
        // The welcome page is stored at index 0 so that later steps line up with their positions
        // in fragmentSet.
        fragmentSet.add(welcomeFragement);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag stays true only while the wizard is between onResume and onStop.
        LauncherPrefs.putBoolean(this, "pref_is_quick_setting_showing", true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        LauncherPrefs.putBoolean(this, "pref_is_quick_setting_showing", false);
    }

    /**
     * position may be at most fragmentSet.size(). A new page is appended at the end of the list,
     * which only stays aligned because the right button advances one step at a time.
     */
    private void switchFragment(int position) {
        Fragment fragment = null;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (Utilities.IS_RR_LAUNCHER) {
            if (fragmentSet.size() <= position) {
                // On this build, step 1 is ThemeSelectFragment. Every other new page is a
                // QuickSettingFragment that reads its step from quick_setting_current_page_key.
                if (position == 1) {
                    fragment = new ThemeSelectFragment();
                    transaction.replace(R.id.quick_setting_content, fragment,
                            mFragmentTag.get(position));
                } else {
                    fragment = new QuickSettingFragment();
                    transaction.replace(R.id.quick_setting_content, fragment,
                            mFragmentTag.get(position));
                    Bundle data = new Bundle();
                    data.putInt("quick_setting_current_page_key", position);
                    // The arguments are attached before commit runs, so the fragment can read its
                    // page key when it is created.
                    fragment.setArguments(data);
                }
                fragmentSet.add(fragment);
            } else {
                // Reuses the cached instance, so any choices made on that page survive moving back
                // and forth.
                transaction.replace(R.id.quick_setting_content, fragmentSet.get(position),
                        mFragmentTag.get(position));
            }
        } else if (Utilities.IS_PARALLAX_LAUNCHER) {
            if (fragmentSet.size() <= position) {
                if (position == 1) {
                    fragment = new WallpaperSelectFragment();
                    transaction.replace(R.id.quick_setting_content, fragment,
                            mFragmentTag.get(position));
                    ((WallpaperSelectFragment) fragment).setPreviewView(liveWallpaperDisplayView);
                } else {
                    fragment = new QuickSettingFragment();
                    transaction.replace(R.id.quick_setting_content, fragment,
                            mFragmentTag.get(position));
                    Bundle data = new Bundle();
                    data.putInt("quick_setting_current_page_key", position);
                    fragment.setArguments(data);
                }
                fragmentSet.add(fragment);
            } else {
                transaction.replace(R.id.quick_setting_content, fragmentSet.get(position),
                        mFragmentTag.get(position));
            }
        } else {
            if (fragmentSet.size() <= position) {
                fragment = new QuickSettingFragment();
                transaction.replace(R.id.quick_setting_content, fragment,
                        mFragmentTag.get(position));
                Bundle data = new Bundle();
                data.putInt("quick_setting_current_page_key", position);
                fragment.setArguments(data);
                fragmentSet.add(fragment);
            } else {
                transaction.replace(R.id.quick_setting_content, fragmentSet.get(position),
                        mFragmentTag.get(position));
            }
        }

        transaction.commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request 2101, the analytics agent is notified and then this process is killed.
        if (requestCode == 2101) {
            MobclickAgent.onKillProcess(getApplicationContext());
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    /**
     * Back is ignored, so the wizard can only be left through the buttons.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.left_btn:
                // From step 0 this gives -1, and changeStepAndBtnText then finishes the wizard.
                // switchFragment is skipped and the step is clamped back to 0.
                currentStep--;
                changeStepAndBtnText();
                if (currentStep >= 0) {
                    switchFragment(currentStep);
                }
                currentStep = Math.max(currentStep, 0);
                break;
            case R.id.right_btn:
            case R.id.theme_select_goto:
                if (fragmentSet.size() > currentStep) {
                    Fragment fragment = fragmentSet.get(currentStep);
                    // A wallpaper page blocks moving forward until something is selected. It shows
                    // a toast and returns without changing the step.
                    if (fragment instanceof WallpaperSelectFragment) {
                        WallpaperSelectFragment selectFragment = (WallpaperSelectFragment) fragment;
                        if (selectFragment.getWallpaperSelected() == null) {
                            ToastUtils.makeText(this, R.string.quick_setting_wallpaper_select, Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                }
                // Pressing apply on the last step, for example step 4 of 5, gives 5.
                // changeStepAndBtnText applies all pages, switchFragment is skipped, and the step
                // is clamped back to 4.
                currentStep++;
                changeStepAndBtnText();
                if (currentStep < mFragmentTag.size()) {
                    switchFragment(currentStep);
                }
                currentStep = Math.min(currentStep, mFragmentTag.size() - 1);
                break;
             default:
                break;
        }
    }

    private void changeStepAndBtnText() {
        // Skip path: the result is RESULT_OK, and the navigation bar background is turned on when
        // the device has a navigation bar.
        if (currentStep < 0) {
            setResult(RESULT_OK);
            if (Utilities.hasNavBar(getResources())) {
                LauncherPrefs.putBoolean(this, "ui_dock_navigation_bar_bg_enable",
                        true);
            }
            finish();
        } else if (currentStep >= mFragmentTag.size()) {
            // Starts at 1 to skip the welcome page. Only pages actually visited are in
            // fragmentSet, and apply_fragment is last in every list, so the other pages'
            // preferences are written before the apply case runs.
            for (int i = 1; i < fragmentSet.size(); i++) {
                Fragment fragment = fragmentSet.get(i);
                // The preview is hidden at the start of each pass and shown again only when a
                // wallpaper page is reached, so its final state follows the last cached page.
                liveWallpaperDisplayView.setVisibility(View.GONE);
                if (fragment instanceof QuickSettingFragment) {
                    boolean need = ((QuickSettingFragment) fragmentSet.get(i))
                            .isChange();
                    switch (mFragmentTag.get(i)) {
                        case "theme_fragment":
                            if (need) {
                                boolean isSquare = Utilities.IS_GS8_LAUNCHER || Utilities.IS_GN8_LAUNCHER;
                                // When the theme page reports a change, GS8 and GN8 builds get the
                                // square icon pack and every other build gets the round one.
                                IconThemeLoader.setThemePackageName(this,
                                        isSquare ? "com.oro.launcher.o.s8_no_unity"
                                                : "com.oro.launcher.o.round");
                            }
                            break;
                        case "apply_fragment":
                            // If anything changed, or this app is already the default launcher,
                            // the app kills itself. Otherwise HomeReset.resetHome is called.
                            if (need || SettingsActivity.isDefaultKKLauncher(this)) {
                                OsUtil.killSelf(this);
                            } else {
                                HomeReset.resetHome(this);
                            }
                            break;
                        case "desktop_fragment":
                            // The dock background is turned off in both branches. Only the
                            // unchanged branch also turns on the navigation bar background, and
                            // only when the device has a navigation bar.
                            if (!need) {
                                LauncherPrefs.putBoolean(this,
                                        "ui_dock_background_enable", false);
                                if (Utilities.hasNavBar(getResources())) {
                                    LauncherPrefs.putBoolean(this,
                                            "ui_dock_navigation_bar_bg_enable", true);
                                }
                            } else {
                                LauncherPrefs.putBoolean(this,
                                        "ui_dock_background_enable", false);
                            }
                            break;
                        default:
                            break;
                    }
                } else if (fragment instanceof WallpaperSelectFragment) {
                    liveWallpaperDisplayView.setVisibility(View.VISIBLE);
                }
            }
        }
        // The left button is made visible first, so the new-user check below is the only thing
        // that hides it again.
        leftBtn.setVisibility(View.VISIBLE);
        if (currentStep == 0) {
            leftBtn.setText(res.getString(R.string.skip));
            rightBtn.setText(res.getString(R.string.next));
            if (fromNewUser) {
                leftBtn.setVisibility(View.INVISIBLE);
            }
        } else if (currentStep >= mFragmentTag.size() - 1) {
            leftBtn.setText(res.getString(R.string.previous));
            rightBtn.setText(res.getString(R.string.apply));
        } else {
            leftBtn.setText(res.getString(R.string.previous));
            rightBtn.setText(res.getString(R.string.next));
        }
        // invalidate makes the progress view redraw with the new step.
        mProgressRectView.setCurStep(currentStep);
        mProgressRectView.invalidate();
    }

    /**
     * Skips super and saves nothing, so no fragment or view state is written into outState.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Notify that the quick setting page has closed
        Intent intent = new Intent();
        intent.setAction("quick_setting_destroy");
        // Limits delivery of the broadcast to receivers in the package named here.
        intent.setPackage("com.welrovan.oreo");
        sendBroadcast(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
