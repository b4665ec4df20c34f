package com.welrovan.theme.store;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.GridView;

import app.store.adapter.WallpaperCategoryAdapter;
import com.welrovan.oreo.R;

/** The "categories" page of the wallpaper store: a tap on a category opens its wallpapers. */
public class WallpaperCategoryView extends TabView {
    private GridView gridView;

    public WallpaperCategoryView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.theme_latest_view, this, true);
    }

    @Override
    protected void onCreate() {
        gridView = findViewById(R.id.grid_view);
        gridView.setNumColumns(getResources().getInteger(R.integer.theme_gire_wallpaper_column));
        gridView.setAdapter(new WallpaperCategoryAdapter((Activity) getContext()));
        // Each cell is tagged with its category's name, which WallpaperEachCategoryActivity matches.
        gridView.setOnItemClickListener((parent, view, position, id) -> getContext().startActivity(
                new Intent(getContext(), WallpaperEachCategoryActivity.class).putExtra("wallpaper_data", (String) view.getTag())));
    }
}
