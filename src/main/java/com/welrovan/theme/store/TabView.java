package com.welrovan.theme.store;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * One page of a store tab (latest, categories, mine, ...). A page inflates its layout into itself; the tab
 * activity calls the lifecycle hooks by hand and hands the page to the pager.
 */
public class TabView extends FrameLayout {

    public TabView(Context context) {
        super(context);
    }

    public TabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    protected void onCreate() {
    }

    protected void onStart() {
    }

    protected void onStop() {
    }

    protected void onResume() {
    }

    protected void onDestroy() {
    }

    /** Reloads what the page shows. */
    public void update() {
    }

    /** Marks the package of the theme in use. */
    public void setApply(String packageName) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
