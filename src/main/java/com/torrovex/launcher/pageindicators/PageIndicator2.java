package com.torrovex.launcher.pageindicators;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** The row of page dots under the hidden apps; the PagedView that names it fills it, one dot a page. */
public class PageIndicator2 extends LinearLayout {
    public PageIndicator2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
