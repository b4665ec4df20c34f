/*
 * Shows the store's live wallpapers in a grid. onCreate sets up the RecyclerView in this page's
 * existing children and starts a WallpaperListLoader on the shared thread pool, giving it a
 * callback that holds this page. refresh wraps the wallpapers list in a new adapter each time it
 * is called.
 */
package com.welrovan.theme.store.livewallpaper;

import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welrovan.oreo.R;
import com.welrovan.theme.store.KKStoreTabHostActivity;
import com.welrovan.theme.store.TabView;

import java.util.ArrayList;

import app.wallpaper.DimenUtils;
import display.ScreenMetrics;
import livewallpaper.WallpaperItem2;
import livewallpaper.WallpaperListAdapter;

/** The "live" page of the wallpaper store: the live, water ripple and video wallpapers from the server. */
public class LiveWallpaperTabView extends TabView {
    /**
     * The adapter gets this same list object, not a copy.
     */
    public ArrayList<WallpaperItem2> wallpapers = new ArrayList<>();
    private RecyclerView recyclerView;

    public LiveWallpaperTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A static nested class keeps an explicit reference to the page instead of an implicit outer
     * one.
     */
    static final class WallpaperLoadCallback implements WallpaperListLoader.LoadCallback {
        final LiveWallpaperTabView tabView;

        WallpaperLoadCallback(LiveWallpaperTabView tabView) {
            this.tabView = tabView;
        }
    }

    @Override
    protected void onCreate() {
        // The tiles and the download folders need what the store host sets up; the page may open without it.
        ScreenMetrics.init(getContext());
        if (KKStoreTabHostActivity.sdCardPath == null) {
            KKStoreTabHostActivity.initStoragePaths(getContext());
        }
        // Nothing here inflates a layout, so the page's children must already include this id
        // before onCreate runs.
        recyclerView = findViewById(R.id.livewallpaper_rv);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(),
                getResources().getInteger(R.integer.theme_grid_columns_online)));
        recyclerView.addItemDecoration(new SpacingItemDecoration(DimenUtils.dpToPx(getContext(), 6f)));
        WallpaperListLoader loader = new WallpaperListLoader();
        loader.setListener(new WallpaperLoadCallback(this));
        // The thread pool lets this load run alongside other AsyncTasks rather than waiting in the
        // serial queue.
        loader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /** Shows the loaded list. */
    static void refresh(LiveWallpaperTabView view) {
        // Works only after onCreate has set recyclerView, and only on the main thread, since it
        // touches the view.
        view.recyclerView.setAdapter(new WallpaperListAdapter(view.getContext(), view.wallpapers));
    }
}
