package com.welrovan.auto.wallpaper;

import android.view.View;

/** Ends a show or hide animation: leaves the view VISIBLE or INVISIBLE. */
public class ViewAnimationEndAction implements Runnable {
    private final View view;
    private final boolean visible;

    public ViewAnimationEndAction(View view, boolean visible) {
        this.view = view;
        this.visible = visible;
    }

    @Override
    public void run() {
        view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }
}
