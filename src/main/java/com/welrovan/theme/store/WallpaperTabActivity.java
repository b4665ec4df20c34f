/*
 * Presents wallpaper browsing as three swipeable pages, latest, live wallpapers and categories, in
 * a ViewPager whose positions match the ThemeTab indices 0 to 2. currentTab is kept in step
 * between the pager and the tabs through selectTab, which page swipes reach through
 * onPageSelected. Lifecycle calls and activity results are forwarded to the page views. A
 * broadcast receiver listens for the wallpaper-online action for the activity's lifetime. A set
 * needsRefresh flag makes the next onStart reload the latest and category pages once.
 */
package com.welrovan.theme.store;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import app.store.adapter.PreviewPagerAdapter;
import app.launcher.support.SystemUiUtils;
import app.wallpaper.AppInitializer;

import com.welrovan.oreo.R;
import com.welrovan.theme.store.config.WpaperConfigService;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class WallpaperTabActivity extends Activity implements ViewPager.OnPageChangeListener {

	private ViewPager viewPager;
	private ThemeTab tabs;
	private int currentTab;

	private ArrayList<View> pages = new ArrayList<View>();

	private TabView liveWallpaperView;
	private ImageView wallpaper3dButton;

	WallpaperLatestView latestView;

	boolean needsRefresh;


	private boolean isPieLauncher;
	private boolean isMiLauncher;
	private boolean isNote10Launcher;
	private boolean supports3d;
	/**
	 * Static so it can be read without this instance; it is reassigned from the package name on
	 * every onCreate.
	 */
	public static boolean isWinnerLauncher;
	/** Whether a wallpaper opens in the cropper instead of the plain setter. */
	public static boolean useCropper;

		private WallpaperCategoryView categoryView;



	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate, so it is in place before any page view is built below.
		AppInitializer.init();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.play_wallpaper_activity);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		latestView = new WallpaperLatestView((Activity)this, null);
		latestView.onCreate();

		

		liveWallpaperView = (TabView)LayoutInflater.from(this)
				.inflate(R.layout.livewallpaper_list, null);
		liveWallpaperView.onCreate();

		categoryView = new WallpaperCategoryView(this, null, 0);
		categoryView.onCreate();

		// //////////去掉默认的windowbackground
		Window window = this.getWindow();
		if (window != null) {
			window.setBackgroundDrawable(null);
		}

		tabs = (ThemeTab) findViewById(R.id.indicator_layout);
		viewPager = (ViewPager) findViewById(R.id.viewpage);

		// Pages are added in tab-index order, so a pager position always equals the index passed
		// to addTab.
		pages.add(latestView);
		tabs.addTab(0,
				getString(R.string.play_wallpaper_tab_latest),
				new WallpaperTabOneSelectListener(this));

		pages.add(liveWallpaperView);
		tabs.addTab(1,
				getString(R.string.play_wallpaper_tab_live_wallpaper),
				new WallpaperTabTwoSelectListener(this));

		pages.add(categoryView);
		tabs.addTab(2,
				getString(R.string.play_wallpaper_tab_categories),
				new WallpaperTabThreeSelectListener(this));

			// An EXTRA_CURRENT_THEME of 1 opens the live wallpaper page; any other value,
			// including a missing extra read as 0, opens the latest page.
			int currentTheme = getIntent().getIntExtra("EXTRA_CURRENT_THEME", 0);
			if(currentTheme==1){
				currentTab = 1;
			}else{
				currentTab=0;
			}

		viewPager.setAdapter(new PreviewPagerAdapter(pages));
		viewPager.setCurrentItem(currentTab);
		tabs.setSelectedTab(currentTab);
		viewPager.addOnPageChangeListener(this);

		isPieLauncher = "launcher.pie.launcher".equals(getPackageName());
		isMiLauncher = "launcher.mi.launcher.v2".equals(getPackageName());
		isNote10Launcher = "launcher.note10.launcher".equals(getPackageName());
		boolean isX3dLauncher = "launcher.d3d.launcher".equals(getPackageName());

		// The 3D button is made visible and clickable only when the package name matches one of
		// these four; otherwise it keeps its layout visibility.
		supports3d = isPieLauncher || isMiLauncher || isNote10Launcher || isX3dLauncher;
		isWinnerLauncher = "com.winner.launcher".equals(getPackageName());

		wallpaper3dButton = (ImageView) findViewById(R.id.wallpaper3d_button);
		if (supports3d) {
			wallpaper3dButton.setVisibility(View.VISIBLE);
			wallpaper3dButton.setOnClickListener(new Wallpaper3dClickListener(this));
		}

		tabs.bindPager(viewPager);

		// 添加桌面壁纸更新广播接收器
		updateReceiver = new WallpaperUpdateReceiver(this);
		// Registered here and unregistered in onDestroy.
		IntentFilter filter = new IntentFilter("com.welrovan.theme_WALLPAPER_ONLINE_ACTION");
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(updateReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(updateReceiver, filter);
		}

		// A failure to start the config service is ignored, so the activity still opens.
		try {
			WpaperConfigService.start(this);
		} catch (Exception e) {
			
		}
	}

	protected final void selectTab(final int index) {
		// currentTab is updated before setCurrentItem, so an onPageSelected call caused by it
		// reaches this method with an equal index and stops at the guard; with no pager, nothing
		// changes, not even currentTab.
		if (currentTab != index) {
			if (viewPager != null) {
				currentTab = index;
				viewPager.setCurrentItem(index);
				tabs.setSelectedTab(currentTab);
			}
		}
	}

	@Override
	protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result goes to the live wallpaper page, and super is not called.
		liveWallpaperView.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public final void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public final void onPageSelected(int arg0) {
		// Keeps the tab indicator in step when the user swipes between pages.
		selectTab(arg0);
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (latestView != null) {
			latestView.onDestroy();
		}
		if (liveWallpaperView != null) {
			liveWallpaperView.onDestroy();
		}

		// Matches the registerReceiver call in onCreate.
		unregisterReceiver(updateReceiver);
		SystemUiUtils.fixInputMethodLeak(this);
	}

		private BroadcastReceiver updateReceiver;

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (liveWallpaperView != null) {
			liveWallpaperView.onResume();
        }
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (latestView != null) {
			latestView.onStart();
		}
		if (liveWallpaperView != null) {
			liveWallpaperView.onStart();
		}
		if (needsRefresh) {
			latestView.update();
			categoryView.update();
			// Cleared after one refresh, so later onStart calls skip the update until the flag is
			// set again.
			needsRefresh = false;
        }
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
