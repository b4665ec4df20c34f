/*
 * A single tab label, inflated from a layout, that carries a numeric id and a title; ThemeTab
 * creates these with its three-argument constructor. getId returns the stored id instead of the
 * view id. setSelected switches between a selected color at 16 dp and a grey at 15 dp.
 */
package com.welrovan.theme.store;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welrovan.oreo.R;

public class ThemeTabItem extends FrameLayout {
    private Context context;
    private String title; // 标题
    private TextView label;
    /**
     * Stays 0 for the two constructors used from XML.
     */
    private int id;

    public ThemeTabItem(Context context, int id, String str) {
        super(context);
        this.context = context;
        this.id = id;
        this.title = str;
        initViews();
    }

    public ThemeTabItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Here title is still null, so the label shows no text.
        initViews();
    }

    public ThemeTabItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.theme_tab_item, this, true);
        label =  findViewById(R.id.textview);
        label.setText(title);
    }

    @Override
    public final int getId() {
        return id;
    }

    @Override
    public final void setSelected(boolean selected) {
        if(selected) {
            int color = getResources().getColor(R.color.theme_store_text_selected_color);
            label.setTextColor(color);
            label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        } else {
            label.setTextColor(0xFF6C6C6C);
            label.setTextSize(TypedValue.COMPLEX_UNIT_DIP,15);
        }
    }
}
