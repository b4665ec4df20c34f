package com.welrovan.theme.store;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.GridView;

import app.store.adapter.CategoryAdapter;
import com.welrovan.oreo.R;

/** The "categories" page of the theme store: a tap on a category opens its themes. */
public class ThemeCategoryView extends TabView {
    private GridView gridView;

    public ThemeCategoryView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.theme_latest_view, this, true);
    }

    @Override
    protected void onCreate() {
        gridView = findViewById(R.id.grid_view);
        gridView.setNumColumns(getResources().getInteger(R.integer.theme_grid_columns_latest));
        gridView.setAdapter(new CategoryAdapter(getContext()));
        // Each cell is tagged with its category's name, which ThemeEachCategoryActivity matches.
        gridView.setOnItemClickListener((parent, view, position, id) -> getContext().startActivity(
                new Intent(getContext(), ThemeEachCategoryActivity.class).putExtra("wallpaper_data", (String) view.getTag())));
    }
}
