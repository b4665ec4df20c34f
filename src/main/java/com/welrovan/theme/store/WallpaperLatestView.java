/*
 * A tab showing cached wallpapers marked isLatest in a two-column vertical RecyclerView. onCreate
 * finds the list and adds grid spacing, and the first onStart loads the data and builds the
 * adapter once. update reloads the list and sets a fresh adapter. onDestroy empties the list and
 * stops any later load from onStart.
 */
package com.welrovan.theme.store;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welrovan.oreo.R;

import java.util.ArrayList;
import java.util.Iterator;

import app.store.adapter.WallpaperRecyclerAdapter;
import app.wallpaper.AppInitializer;
import model.WallpaperData;

public class WallpaperLatestView extends TabView implements AdapterView.OnItemClickListener {

	private WallpaperRecyclerAdapter adapter;
	/**
	 * Limits the load in onStart to the first start; update reloads no matter what.
	 */
	private boolean needsLoad = true;
	private ArrayList wallpapers = new ArrayList();
	private RecyclerView recyclerView;
	private Activity activity;

	public WallpaperLatestView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WallpaperLatestView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The context must be an Activity; any other type makes this cast throw.
		activity = (Activity) context;
		LayoutInflater.from(activity).inflate(R.layout.wallpaper_latest_view_list, this, true);
	}

	@Override
	public void onCreate() {
		recyclerView = (RecyclerView) findViewById(R.id.wallpaper_item_rv);
		//For Divide each grid item
		recyclerView.addItemDecoration(new GridSpacingDecoration(this));

	}

	@Override
	public void onStart() {
		if (needsLoad) {
			loadWallpapers();
			setupAdapter();
			needsLoad = false;
		}

	}

	@Override
	public void onDestroy() {
		needsLoad = false;
		this.wallpapers.clear();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		if (position % 2 == 0) {
			v.setClickable(false);
			v.setEnabled(false);
		}
	}

	private void loadWallpapers() {
		// The same list is cleared and refilled, so an adapter holding it sees the new items.
		this.wallpapers.clear();
		String cachedJson = AppInitializer.getCachedWallpaperJson();
		if (!TextUtils.isEmpty(cachedJson)) {
			ArrayList temp = AppInitializer.parseWallpapers(cachedJson);
			this.wallpapers.addAll(temp);
		}
		Iterator iterator = wallpapers.iterator();
		while (iterator.hasNext()) {
			// Keeps only wallpapers flagged isLatest; with no cached JSON the list stays empty.
			if (!((WallpaperData) iterator.next()).isLatest) {
				iterator.remove();
			}
		}
	}

	@Override
	public void update() {
		loadWallpapers();
		// A new adapter is set on each update, so the notify call below only redraws it.
		setupAdapter();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	private void setupAdapter() {
		adapter = new WallpaperRecyclerAdapter(activity, this.wallpapers);
		recyclerView.setLayoutManager(new GridLayoutManager(activity, 2, RecyclerView.VERTICAL, false));
		recyclerView.setAdapter(adapter);
	}
}
