/*
 * Shows the apps in mShowApps as horizontal pages, with one SimpleHideCellLayout per page.
 * mShowApps must be filled before initApps runs, because initApps derives mPages from its size.
 * syncPages then creates mPages empty pages, and syncPageItems asks the page at an index to fill
 * itself from mShowApps. Each item view gets this view as its click and touch listener: a tap
 * launches the tagged app, and a press or release runs a scale animation.
 */
package com.torrovex.launcher.hide;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.welrovan.oreo.R;
import com.torrovex.launcher.AppInfo;
import com.torrovex.launcher.PagedView;
import com.torrovex.launcher.pageindicators.PageIndicator2;

import java.util.ArrayList;

public class SimpleHideAppsView extends PagedView implements View.OnClickListener, View.OnTouchListener {
    private PageIndicator2 mPageIndicator;
    /**
     * Read by each page in order; page n shows the items from n × (columns × rows) onward.
     */
    public ArrayList<AppInfo> mShowApps = new ArrayList<>();
    public Context mContext;
    /**
     * Set by initApps and read by syncPages as the number of pages to create.
     */
    int mPages;

    /**
     * Cleared on a press and set again by a delayed runnable after release, so a second
     * ACTION_DOWN during that window starts no new press animation.
     */
    private boolean isEnableDown = true;

    public SimpleHideAppsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleHideAppsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, 0);
        mContext = context;
        setAlwaysDrawnWithCacheEnabled(false);
    }

    @Override
    protected final void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mPageIndicator != null) {
            mPageIndicator.getClass();
        }
    }

    @Override
    public final void onChildViewAdded(View parent, View child) {
        super.onChildViewAdded(parent, child);
    }

    public final void initApps() {
        int columns;
        int rows;
        boolean isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        float inch = 4.1f;
        try {
            Display dpy = ((Activity) mContext).getWindowManager().getDefaultDisplay();
            DisplayMetrics dm = new DisplayMetrics();
            dpy.getMetrics(dm);
            // Diagonal in inches is the pixel diagonal over densityDpi; for example, 1080×1920 at
            // 420 dpi gives about 2203 / 420 ≈ 5.2, which is not a small screen. If mContext is
            // not an Activity, the exception is caught and inch stays 4.1, which selects the
            // larger grid.
            inch = ((float) Math.sqrt((dpy.getHeight() * dpy.getHeight()) + (dpy.getWidth() * dpy.getWidth()))) / dm.densityDpi;
        } catch (Exception ignored) {

        }
        // This grid table must match the one in SimpleHideCellLayout's constructor, or the page
        // count will not match the items each page holds.
        boolean isSmallScreen = inch < 4.1f;
        if (isSmallScreen) {
            if (isLandscape) {
                columns = 4;
                rows = 2;
            } else {
                columns = 3;
                rows = 3;
            }
        } else {
            columns = 4;
            rows =  isLandscape ? 3 : 4;
        }
        // For example, 10 apps on a small portrait screen (3×3 = 9 per page) give ceil(10/9) = 2
        // pages; 10 apps on a larger portrait screen (4×4 = 16) give 1 page; an empty list gives
        // 0.
        mPages = (int) Math.ceil((float) mShowApps.size() / (float) (columns * rows));
        Resources res = getResources();
        int margin = res.getDimensionPixelSize(R.dimen.apps_select_view_padding);
        setPadding(0, 0, 0, 0);
        setPageSpacing(margin);
        // Posting defers invalidatePageData to a later message on this view's queue, after
        // initApps has returned.
        post(new Runnable() {
            @Override
            public final void run() {
                SimpleHideAppsView.this.invalidatePageData(-1);
            }
        });
    }

    @Override // com.torrovex.launcher.PagedView
    protected final int getAssociatedLowerPageBound(int page) {
        // The lower bound 0 and the upper bound of the last child together cover every page for
        // any page asked about.
        return 0;
    }

    @Override // com.torrovex.launcher.PagedView
    protected final int getAssociatedUpperPageBound(int page) {
        return getChildCount() - 1;
    }

    @Override // com.torrovex.launcher.PagedView
    protected final void getEdgeVerticalPosition(int[] result) {
    }

    @Override
    public final void syncPages() {
        removeAllViews();
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
        LayoutParams lp = new LayoutParams(-1, -2);
        Context context = getContext();
        for (int j = 0; j < mPages; j++) {
            // Each page reads this view's current width and height while it is built, so its gaps
            // come from the size at this moment.
            SimpleHideCellLayout cl = new SimpleHideCellLayout(context, this);
            addView(cl, lp);
        }
    }

    @Override // com.torrovex.launcher.PagedView
    public final void syncPageItems(int page, boolean immediate) {
        // The cast holds because syncPages adds only SimpleHideCellLayout children.
        SimpleHideCellLayout cl = (SimpleHideCellLayout) getChildAt(page);
        cl.syncPageItems(page);
    }

    @Override
    public final void onClick(View v) {
        Object tag = v.getTag();
        // Item views carry their AppInfo as their tag, set in SimpleHideCellLayout.syncPageItems;
        // other views are ignored.
        if (tag instanceof AppInfo) {
            AppInfo appInfo = (AppInfo) tag;
            ComponentName name = appInfo.componentName;
            String packageName = name.getPackageName();
            String className = name.getClassName();
            Context context = getContext();
            Intent mainIntent = new Intent("android.intent.action.MAIN");
            mainIntent.addCategory("android.intent.category.LAUNCHER");
            // The flags start the activity from outside an activity task.
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            mainIntent.setComponent(new ComponentName(packageName, className));
            try {
                // Any exception from startActivity, for example when the activity is not found, is
                // caught, and the tap does nothing.
                context.startActivity(mainIntent);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (v.getTag() instanceof AppInfo) {
            // isEnableDown stops the press animation from restarting until the release runs.
            if (event.getAction() == MotionEvent.ACTION_DOWN && isEnableDown) {
                Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.menu_customize_icon_down);
                animation.setFillAfter(true);
                v.startAnimation(animation);
                isEnableDown = false;
            } else if (event.getAction() == 1 || event.getAction() == 3) {
                Animation animation2 = AnimationUtils.loadAnimation(getContext(), R.anim.menu_customize_icon_up);
                animation2.setFillAfter(true);
                Runnable up = new Runnable() {
                    @Override
                    public final void run() {
                        SimpleHideAppsView.this.isEnableDown = true;
                    }
                };
                v.startAnimation(animation2);
                try {
                    ((Activity) getContext()).getWindow().getDecorView().getHandler().removeCallbacks(up);
                    ((Activity) getContext()).getWindow().getDecorView().getHandler().postDelayed(up, 100);
                } catch (Exception ignored) {
                }
            }
        }
        // Returning false leaves the event to the view, so the click still reaches onClick.
        return false;
    }

    /**
     * The parent must contain a view with id page_indicator_hide; that view is also handed to
     * PagedView's initParentViews.
     */
    public final void setParentView(View parent) {
        this.mPageIndicator = (PageIndicator2) parent.findViewById(R.id.page_indicator_hide);
        this.initParentViews(parent);
    }
}
