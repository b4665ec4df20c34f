/*
 * A tab page that shows the latest themes in a grid. Its owner must call onCreate after
 * construction, which starts a load and attaches a LatestThemeAdapter over the themes field. Each
 * load gives a new list to both a ThemeLatestLoader and a ThemeLatestCallback run through
 * ThemeRequest, while the adapter keeps reading themes. update reloads and refreshes the grid, and
 * onDestroy releases the adapter.
 */
package com.welrovan.theme.store;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.GridView;

import app.launcher.support.ThemeRequest;
import app.launcher.support.UrlFetcher;
import app.wallpaper.ToastUtils;
import app.launcher.support.NetworkUtils;
import com.welrovan.oreo.R;

import java.util.ArrayList;

public class ThemeLatestView extends TabView {

    public static final int DEFAULT_VALUE = 0;

    /**
     * Final, so the adapter's reference to this list stays valid for the life of the view.
     */
    final ArrayList themes = new ArrayList();
    final Activity activity;

    int selected = DEFAULT_VALUE;
    /** The saved sort of the latest list; the sort dialog reads it. */
    static int sortFlag;
    /** Order of the parsed themes, counted across loads. */
    int nextIndex;

    private GridView gridView;
    LatestThemeAdapter adapter;

    @Override
    protected final void onStop() {
    }

    @Override
    protected final void onStart() {
    }

    @Override
    protected final void onCreate() {
        gridView = findViewById(R.id.grid_view);
        loadLatestThemes();
        Object defaultValue = DEFAULT_VALUE;
        this.adapter = new LatestThemeAdapter(this.activity, themes);
        int numColumns = activity.getResources().getInteger(R.integer.theme_grid_columns_online);
        gridView.setNumColumns(numColumns);
        gridView.setAdapter(this.adapter);
    }

    @Override
    public final void update() {
        // Warns only when nothing is shown yet and the network is down, but still tries the load.
        if (UrlFetcher.isNullOrEmpty(themes) && !NetworkUtils.isNetworkAvailable()) {
            ToastUtils.makeText(activity, 0, "Network is not available, please check").show();
        }
        loadLatestThemes();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public ThemeLatestView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, DEFAULT_VALUE);
    }

    /**
     * The context is cast to Activity, so any other context throws ClassCastException; the layout
     * is inflated straight into this view.
     */
    public ThemeLatestView(Context context, AttributeSet attributeSet, int style) {
        super(context, attributeSet, style);
        this.activity = (Activity) context;
        LayoutInflater.from(activity).inflate(R.layout.theme_latest_view, this, true);
    }

    public final void loadLatestThemes() {
        // A new list per request, shared only between that request's loader and callback.
        ArrayList list = new ArrayList();
        ThemeRequest.execute(new ThemeLatestLoader(this, list), new ThemeLatestCallback(this, list));
    }

    @Override
    protected final void onDestroy() {
        if (adapter != null) {
            adapter.release();
        }
    }
}
