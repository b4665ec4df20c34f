/*
 * Hosts three swipeable pages (themes, icon packs and wallpapers) with a tab indicator kept in
 * step with a ViewPager. The activity reads the applied theme package, hands it to the theme and
 * icon pack pages, and forwards its lifecycle calls to the pages. On resume it compares the stored
 * package with the current one and refreshes both lists when it has changed. A receiver for
 * install, uninstall and apply broadcasts stays registered from onCreate to onDestroy.
 */
package com.welrovan.theme.store;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import androidx.viewpager.widget.ViewPager;

import com.welrovan.oreo.R;
import app.launcher.support.SystemUiUtils;
import com.umeng.analytics.MobclickAgent;

import app.store.adapter.PreviewPagerAdapter;
import app.wallpaper.AppInitializer;
import app.icon.theme.IconThemeLoader;

import java.util.ArrayList;

public class MineTabActivity extends Activity implements ViewPager.OnPageChangeListener {
    TabView themeView;
    MineIconPackView iconPackView;
    private MineWallpaperView wallpaperView;
    private ViewPager viewPager;
    private ThemeTab tabIndicator;
    private int currentTab;
    /**
     * When true, onStart reloads the theme and icon pack pages once and then clears it.
     */
    boolean pendingRefresh;
    private ArrayList<View> pages = new ArrayList<View>();
    private BroadcastReceiver receiver;
    /**
     * The package last handed to the pages; onResume compares the current package against it to
     * decide whether they need a refresh.
     */
    String themePackage;

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate, and so before any page is built.
        AppInitializer.init();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_tab_activity);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        String applyPkgName = IconThemeLoader.getThemePackageName(this);
        if (TextUtils.isEmpty(applyPkgName)) {
            applyPkgName = IconThemeLoader.getThemePackageName(this);
        }
        themePackage = applyPkgName;

        // Each page gets the applied package before its onCreate, because the icon pack page sets
        // its applied flags while loading in onCreate.
        themeView = (TabView) LayoutInflater.from(this).inflate(R.layout.mine_theme_container, null);
        themeView.setApply(applyPkgName);
        themeView.onCreate();

        iconPackView = new MineIconPackView(this);
        iconPackView.setApply(applyPkgName);
        iconPackView.onCreate();

        wallpaperView = new MineWallpaperView(this);
        wallpaperView.onCreate();

        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(null);
        }

        tabIndicator = findViewById(R.id.indicator_layout);
        viewPager = findViewById(R.id.viewpage);

        // Pages and tabs are added in the same order, so tab indexes 0, 1 and 2 match pager
        // positions.
        pages.add(themeView);
        tabIndicator.addTab(0, getString(R.string.play_wallpaper_tab_theme),
                new ThemeTabClickListener(this));

        pages.add(iconPackView);
        tabIndicator.addTab(1, getString(R.string.play_wallpaper_tab_iconpack),
                new IconPackTabClickListener(this));

        pages.add(wallpaperView);
        tabIndicator.addTab(2, getString(R.string.play_wallpaper_tab_wallpaper),
                new MineTabRippleListener(this));

        // Only the value 1 opens the icon pack tab. Any other value, including an absent extra,
        // opens the theme tab, so the wallpaper tab is never the starting page.
        if (getIntent().getIntExtra("EXTRA_CURRENT_THEME", 0) == 1) {
            currentTab = 1;
        } else {
            currentTab = 0;
        }

        // The first page is set before the page listener is attached, so this setup does not go
        // through selectTab; the indicator is selected directly.
        viewPager.setAdapter(new PreviewPagerAdapter(pages));
        viewPager.setCurrentItem(currentTab);
        tabIndicator.setSelectedTab(currentTab);
        viewPager.setOnPageChangeListener(this);
        tabIndicator.bindPager(viewPager);

        // One receiver instance is registered for three actions; the single unregisterReceiver
        // call in onDestroy removes all three.
        receiver = new ThemeChangeReceiver(this);
        registerReceiver(receiver, new IntentFilter("com.welrovan.themeaction_uninstalled_theme"));
        registerReceiver(receiver, new IntentFilter("com.welrovan.themeaction_installed_theme"));
        registerReceiver(receiver, new IntentFilter("action_download_and_apply_theme"));
    }

    @Override
    protected final void onStart() {
        super.onStart();
        if (null != themeView) {
            themeView.onStart();
        }
        // A pending refresh reloads both lists when the activity becomes visible again.
        if(pendingRefresh){
            themeView.update();
            iconPackView.update();
            pendingRefresh = false;
        }
    }

    /**
     * The guard makes a call for the tab already shown do nothing; otherwise the pager and
     * indicator move together and currentTab records the choice.
     */
    protected final void selectTab(int position) {
        if (currentTab != position) {
            if (null != viewPager) {
                currentTab = position;
                viewPager.setCurrentItem(currentTab);
                tabIndicator.setSelectedTab(currentTab);
            }
        }
    }

    @Override
    public final void onPageScrollStateChanged(int position) {

    }

    @Override
    public final void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public final void onPageSelected(int position) {
        // Swipes are reported here, so the indicator follows the pager through selectTab.
        selectTab(position);
    }

    @Override
    protected final void onResume() {
        super.onResume();
        if(themeView != null) {
            String applyPkgName = IconThemeLoader.getThemePackageName(this);
            // TextUtils.equals treats two nulls as equal, so a package that is missing on both
            // reads triggers no refresh.
            if(!TextUtils.equals(themePackage, applyPkgName)){
                themePackage = applyPkgName;
                themeView.setApply(themePackage);
                themeView.update();
                if (null != iconPackView) {
                    iconPackView.setApply(themePackage);
                    iconPackView.update();
                }
            }
        }

        // Paired with MobclickAgent.onPause in onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    protected final void onPause() {
        super.onPause();

        MobclickAgent.onPause(this);
    }

    @Override
    protected final void onActivityResult(final int requestCode, final int resultCode,
            final Intent data) {
        // Results go only to the theme and wallpaper pages; the icon pack page is not forwarded
        // them.
        themeView.onActivityResult(requestCode, resultCode, data);
        wallpaperView.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected final void onDestroy() {
        // Every page is destroyed after super.onDestroy, then the receiver is unregistered and
        // SystemUiUtils.fixInputMethodLeak runs last.
        super.onDestroy();
        if (themeView != null) {
            themeView.onDestroy();
        }
        if (iconPackView != null) {
            iconPackView.onDestroy();
        }
        if (wallpaperView != null) {
            wallpaperView.onDestroy();
        }
        unregisterReceiver(receiver);
        SystemUiUtils.fixInputMethodLeak(this);
    }

    @Override
    protected final void onStop() {
        // Only the theme page takes part in the start and stop calls.
        super.onStop();
        if (null != themeView) {
            themeView.onStop();
        }
    }
}
