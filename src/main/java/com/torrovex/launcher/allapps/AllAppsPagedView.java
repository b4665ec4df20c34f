package com.torrovex.launcher.allapps;

import android.content.Context;
import android.util.AttributeSet;

import com.torrovex.launcher.PagedView;

/** The drawer's pages side by side, for the horizontal drawer style. */
public class AllAppsPagedView extends PagedView {
    public AllAppsPagedView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }
}
