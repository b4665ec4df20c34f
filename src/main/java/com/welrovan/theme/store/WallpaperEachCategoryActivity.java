/*
 * Shows a grid of the cached wallpapers whose category matches the name passed in the
 * "wallpaper_data" extra. loadWallpapers parses the cached JSON into the same list the adapter was
 * built on, then removes other categories. Tapping an item opens the cropper or the set screen,
 * chosen by WallpaperTabActivity.useCropper, with the item view's tag as the wallpaper.
 * refreshWallpapers reloads the list; when nothing has been loaded and the network is up, it shows
 * a loading dialog and posts a 10-second timeout runnable on the shared handler. A receiver for
 * three broadcast actions is registered in onCreate and removed in onDestroy.
 */
package com.welrovan.theme.store;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;


import com.welrovan.oreo.R;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

import app.launcher.support.NetworkUtils;
import app.store.adapter.WallpaperLatestAdapter;
import app.wallpaper.AppInitializer;
import app.wallpaper.ToastUtils;
import model.WallpaperData;

public class WallpaperEachCategoryActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private LinearLayout finishButton;
	private TextView titleView;
	private GridView photoGrid;
	private ProgressDialog loadingDialog;
	private BroadcastReceiver receiver;
	private String category;
	private String cachedJson;
	WallpaperLatestAdapter adapter;
	/**
	 * The adapter keeps this instance, so the list is always cleared and refilled in place, never
	 * replaced once built.
	 */
	ArrayList wallpapers;

	public static final int NO_FLAGS = 0;
	/**
	 * Holds the loading timeout runnable; onDestroy clears it so the runnable cannot fire after
	 * the screen is gone.
	 */
	Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		AppInitializer.init();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wallpaper_each_category_activity);

		if (Build.VERSION.SDK_INT >= 21) {
			Window window = getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(getResources().getColor(R.color.colorAccent));
		}

		ImageView icon = (ImageView) findViewById(R.id.wallpaper_each_category_title_icon);
		finishButton = (LinearLayout) findViewById(R.id.finish_icon);
		titleView = (TextView) findViewById(R.id.wallpaper_each_category_title_text);
		photoGrid = (GridView) findViewById(R.id.photo_grid);

		// The category comes in as a String under this key; loadWallpapers calls trim() on it, so
		// it must be non-null whenever cached JSON exists.
		category = (String) getIntent().getSerializableExtra("wallpaper_data");
		titleView.setText(category);

		loadWallpapers();

		photoGrid.setOnItemClickListener(this);
		finishButton.setOnClickListener(this);

		if (adapter != null) {
			adapter.release();
		}
		adapter = new WallpaperLatestAdapter(this, wallpapers);
		photoGrid.setAdapter(adapter);
		receiver = new CategoryThemeReceiver(this);
		IntentFilter filter = new IntentFilter("com.welrovan.theme_WALLPAPER_ONLINE_ACTION");
		filter.addAction("com.welrovan.themeaction_uninstalled_theme");
		filter.addAction("com.welrovan.themeaction_installed_theme");
		// From API 33 a runtime receiver must state whether it is exported; NOT_EXPORTED accepts
		// only this app's broadcasts.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}

	private void loadWallpapers() {
		if (wallpapers != null) {
			wallpapers.clear();
		} else {
			wallpapers = new ArrayList();
		}
		// refreshWallpapers reads a null cachedJson as nothing cached yet, so it is reset before
		// each read.
		cachedJson = null;
		cachedJson = AppInitializer.getCachedWallpaperJson();
		if (cachedJson != null && cachedJson.length() != 0) {
			// Filled in place, so the adapter built on this list sees the new items.
			wallpapers.addAll(AppInitializer.parseWallpapers(cachedJson));
			Iterator iterator = wallpapers.iterator();
			while (iterator.hasNext()) {
				// Matching ignores case and trims only the requested category, so " Nature" keeps
				// items whose category is "nature" but not " nature".
				if (!((WallpaperData) iterator.next()).category.equalsIgnoreCase(category.trim())) {
					iterator.remove();
				}
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A RESULT_OK result with null data skips the super call; every other result is passed on.
		if (resultCode != Activity.RESULT_OK) {
			super.onActivityResult(requestCode, resultCode, data);
			return;
		}
		if (data == null) {
			return;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}


	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler.removeCallbacksAndMessages(null);
		dismissLoading(this);

		// Unregistering here pairs with the registration in onCreate; a second unregister call
		// would throw.
		wallpapers.clear();
		adapter.release();
		unregisterReceiver(receiver);
	}

	@Override
	public void onClick(View view) {

		if (view.getId() == R.id.finish_icon) {
			finish();
		}
	}

	@Override
	public void onItemClick(AdapterView adapterView, View view, int position, long id) {
		Intent intent = new Intent();
		intent.setClass(this, WallpaperTabActivity.useCropper ? WallpaperCropperActivity.class : WallpaperSetActivity.class);
		// The adapter must tag each item view with a Serializable WallpaperData for the next
		// screen to read.
		intent.putExtra("wallpaper_data", (Serializable) view.getTag());
		startActivityForResult(intent, 1);
	}

	public void refreshWallpapers() {
		// The dialog is shown only on the first empty load: no dialog yet, no JSON read, and an
		// empty list.
		if (loadingDialog == null && cachedJson == null && wallpapers.size() == 0) {
			if (!NetworkUtils.isNetworkAvailable()) {
				ToastUtils.makeText(this, Toast.LENGTH_SHORT, "Network is not available, please check").show();
			} else {
				loadingDialog = new ProgressDialog(this);
				loadingDialog.setMessage("Loading...");
				loadingDialog.show();
				handler.postDelayed(new WallpaperTimeoutRunnable(this), 10 * 1000);
			}
		}
		loadWallpapers();

		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		// The dialog closes only once a reload finds cached JSON; if none arrives, the timeout
		// runnable handles it.
		if (loadingDialog != null && loadingDialog.isShowing() && cachedJson != null) {
			dismissLoading(this);
		}
	}

	static void dismissLoading(WallpaperEachCategoryActivity activity) {
		if (activity.loadingDialog != null) {
			activity.loadingDialog.dismiss();
		}
	}
}
