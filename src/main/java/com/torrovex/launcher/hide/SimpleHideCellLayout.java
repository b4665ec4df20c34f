/*
 * Lays out one page of app items in a fixed grid of mCellCountX × mCellCountY cells, each
 * mCellWidth × mCellHeight with gaps between them. The constructor takes the cell size from
 * resources and the grid shape from the screen diagonal and orientation. It then sets the gaps so
 * the grid spans the parent view's width, less an inset, and its full height. syncPageItems takes
 * this page's slice of the parent's mShowApps, builds a label view with an enlarged icon for each
 * app, and assigns cells in row-major order. onMeasure stores each child's pixel position in its
 * LayoutParams, and onLayout places the child there, shifted to centre the grid horizontally.
 */
package com.torrovex.launcher.hide;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;

import com.welrovan.oreo.R;
import com.torrovex.launcher.AppInfo;
import com.torrovex.launcher.FastBitmapDrawable;
import com.torrovex.launcher.HideAppsShowActivity;
import com.torrovex.launcher.PagedView;
import com.torrovex.launcher.Utilities;
import app.prefs.CommonUtils;

import java.util.ArrayList;

public final class SimpleHideCellLayout extends ViewGroup implements PagedView.Page {
    private SimpleHideAppsView mParent;
    /**
     * Cell size in pixels, from the normal or the large-tablet dimension resources.
     */
    private int mCellHeight;
    private int mCellWidth;
    /**
     * Columns and rows; the table in the constructor keeps both at least 2, so dividing by count −
     * 1 is well defined.
     */
    private int mCellCountX;
    private int mCellCountY;
    /**
     * Pixel gaps between adjacent cells, not around the outer edge.
     */
    private int mHeightGap;
    private int mWidthGap;

    @Override // com.torrovex.launcher.PagedView.Page
    public final int getPageChildCount() {
        return 0;
    }

    @Override
    protected final boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    public final void removeAllViewsOnPage() {
        removeAllViewsInLayout();
    }



    /**
     * cellX and cellY name the grid cell; x and y are the pixel offsets that onMeasure computes
     * and onLayout reads.
     */
    public static class LayoutParams extends ViewGroup.MarginLayoutParams {
        public int cellX;
        public int cellY;
        int x;
        int y;

        public LayoutParams() {
            super(-1, -1);
        }

        public LayoutParams(int cellX, int cellY) {
            super(-1, -1);
            this.cellX = cellX;
            this.cellY = cellY;
        }

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public final String toString() {
            return "(" + this.cellX + ", " + this.cellY + ")";
        }
    }

    @Override // android.view.ViewGroup
    protected final ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    public SimpleHideCellLayout(Context context, SimpleHideAppsView parent) {
        super(context);
        this.mParent = parent;
        Resources resources = context.getResources();
        boolean isLargeTablet = resources.getBoolean(R.bool.is_large_tablet);
        if (!isLargeTablet) {
            this.mCellWidth = resources.getDimensionPixelSize(R.dimen.apps_select_cell_width);
            this.mCellHeight = resources.getDimensionPixelSize(R.dimen.apps_select_cell_height);
        } else {
            this.mCellWidth = resources.getDimensionPixelSize(R.dimen.apps_select_cell_width_large);
            this.mCellHeight = resources.getDimensionPixelSize(R.dimen.apps_select_cell_height_large);
        }
        boolean isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

        // No fallback here: the context must be an Activity, or the cast throws.
        Activity activity = (Activity) context;
        Display dpy = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        dpy.getMetrics(dm);
        float inch = ((float) Math.sqrt((dpy.getHeight() * dpy.getHeight()) + (dpy.getWidth() * dpy.getWidth()))) / dm.densityDpi;
        boolean isSmallScreen = inch < 4.1f;
        // Kept identical to the grid table in SimpleHideAppsView.initApps.
        if (isSmallScreen) {
            if (isLandscape) {
                this.mCellCountX = 4;
                this.mCellCountY = 2;
            } else {
                this.mCellCountX = 3;
                this.mCellCountY = 3;
            }

        } else {
            this.mCellCountX = 4;
            this.mCellCountY = isLandscape ? 3 : 4;
        }

        if (!isLargeTablet) {
            Point screenSize = new Point();
            Display display = activity.getWindowManager().getDefaultDisplay();
            try {
                // If getRealSize throws an Error, such as NoSuchMethodError on a platform without
                // it, the plain getSize result is used.
                display.getRealSize(screenSize);
            } catch (Error e) {
                display.getSize(screenSize);
            }
            DisplayMetrics metrics_ = new DisplayMetrics();
            display.getMetrics(metrics_);
            // Uses the shorter side of the screen, so the result does not depend on orientation.
            int screenWidth = Math.min(screenSize.x, screenSize.y);
            int fix = 0;
            if (isLandscape && !isSmallScreen) {
                fix = resources.getDimensionPixelSize(R.dimen.hide_app_title_height) * 2;
            }
            // For example, a 1080 px shorter side with four 200 px cells gives (1080 − 800) / 14 =
            // 20 px.
            this.mWidthGap = (screenWidth - (this.mCellWidth * this.mCellCountX)) / (this.mCellCountX + 10);
            this.mHeightGap = ((screenWidth - fix) - (this.mCellWidth * this.mCellCountX)) / (this.mCellCountX + 10);
        } else {
            this.mWidthGap = this.mHeightGap = resources.getDimensionPixelSize(R.dimen.hide_apps_select_icon_gap);
            this.mWidthGap *= 2;
        }

        // Usable width is the parent width less 21 dp on each side.
        int width_t = parent.getWidth() - (Utilities.pxFromDp(21, getResources().getDisplayMetrics()) * 2);
        // Spreading the spare space over count − 1 gaps puts the outer cells at the edges of the
        // inset width. For example, with a 1080 px parent, 21 dp = 55 px, and four 200 px cells:
        // (970 − 800) / 3 = 56 px. With a 1200 px high parent and four 220 px rows: (1200 − 880) /
        // 3 = 106 px.
        this.mWidthGap = (width_t - (this.mCellWidth * this.mCellCountX)) / (this.mCellCountX - 1);
        this.mHeightGap = (parent.getHeight() - (this.mCellHeight * this.mCellCountY)) / (this.mCellCountY - 1);

    }

    @Override
    public final ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // The grid has no natural size without a bound.
        if (widthMode == MeasureSpec.UNSPECIFIED || heightMode == MeasureSpec.UNSPECIFIED) {
            throw new RuntimeException("SimpleCellLayout cannot have UNSPECIFIED dimensions");
        }
        int numWidthGaps = this.mCellCountX - 1;
        int numHeightGaps = this.mCellCountY - 1;
        int pl = getPaddingLeft();
        int pr = getPaddingRight();
        int pt = getPaddingTop();
        int pb = getPaddingBottom();
        // Under AT_MOST the size shrinks to the cells plus gaps plus padding. Under EXACTLY the
        // given size is kept.
        if (widthMode == MeasureSpec.AT_MOST) {
            // Only the width mode is tested; under AT_MOST both dimensions become the grid size.
            // For example, four 200 px cells with 56 px gaps and no padding give 800 + 3 × 56 =
            // 968 px.
            width = (this.mCellWidth * this.mCellCountX) + pr + pl + (this.mWidthGap * numWidthGaps);
            height = (this.mCellHeight * this.mCellCountY) + pb + pt + (this.mHeightGap * numHeightGaps);
        }
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int cw = this.mCellWidth;
            int ch = this.mCellHeight;
            int cwGap = this.mWidthGap;
            int chGap = this.mHeightGap;
            int cellX = lp.cellX;
            int cellY = lp.cellY;
            // Margins are 0 for params made by syncPageItems, so each child fills its whole cell.
            lp.width = cw - lp.leftMargin - lp.rightMargin;
            lp.height = ch - lp.topMargin - lp.bottomMargin;
            // For example, cellX 2 with 200 px cells, 56 px gaps and no padding gives x = 2 × 256
            // = 512.
            lp.x = pl + (cellX * (cw + cwGap)) + lp.leftMargin;
            lp.y = pt + (cellY * (ch + chGap)) + lp.topMargin;
            // Each child is forced to the cell size less its margins.
            int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY);
            int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
            child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected final void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = getMeasuredWidth();
        int pl = getPaddingLeft();
        int pr = getPaddingRight();
        int cw = this.mCellWidth;
        int cwGap = this.mWidthGap;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // Gone children get no layout.
            if (child.getVisibility() != View.GONE) {
                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                // The grid spans n × (cw + gap) − gap plus padding, and half the leftover width is
                // added to centre it. For example, a 1080 px width with a 968 px grid shifts each
                // child right by 56 px. Vertical positions get no such shift.
                int childLeft = lp.x + ((width - ((((cw + cwGap) * this.mCellCountX) + pl + pr) - cwGap)) / 2);
                int childTop = lp.y;
                child.layout(childLeft, childTop, childLeft + lp.width, childTop + lp.height);
            }
        }
    }

    @Override
    public final void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        // Asks the ancestors to scroll so the focused child's drawing rectangle is visible.
        if (child != null) {
            Rect r = new Rect();
            child.getDrawingRect(r);
            requestRectangleOnScreen(r);
        }
    }

    public final void syncPageItems(int index) {
        // Clearing without requesting a layout lets the page be rebuilt each time it is synced
        // without stale items remaining.
        removeAllViewsInLayout();
        int numItemsPerPage = this.mCellCountX * this.mCellCountY;
        // For example, page 1 of a 4×4 grid starts at item 16; with 20 apps, endIndex is min(32,
        // 20) = 20, so this page holds 4 items.
        int startIndex = index * numItemsPerPage;
        SimpleHideAppsView p = this.mParent;
        ArrayList<AppInfo> items = p.mShowApps;
        // If the list is null, the context must be a HideAppsShowActivity; after resetInitApps,
        // the list is read again from the parent.
        if (items == null) {
            ((HideAppsShowActivity) p.mContext).resetInitApps();
            items = this.mParent.mShowApps;
        }
        int endIndex = Math.min(startIndex + numItemsPerPage, items.size());
        Matrix matrix = new Matrix();
        // Icons are enlarged 12% on each axis, so a 192 px icon becomes about 215 px; the true
        // filter argument smooths the scaled pixels.
        matrix.postScale(1.12f, 1.12f);
        for (int i = startIndex; i < endIndex; i++) {
            AppInfo info = items.get(i);
            HideAppItemLayout hideAppsView = new HideAppItemLayout(getContext());
            Bitmap bitmap = info.iconBitmap;
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            hideAppsView.setCompoundDrawablesWithIntrinsicBounds(null, new FastBitmapDrawable(bitmap), null, null);
            getResources().getBoolean(R.bool.is_large_tablet);
            CharSequence label = info.title;
            hideAppsView.setText(label);
            // Colour and typeface are applied only when the app has a title.
            if (label != null) {
                hideAppsView.setTextColor(getResources().getColor(android.R.color.white));
                Typeface typeface = CommonUtils.getTypefaceFromPref(getContext());
                if (typeface != null) {
                    int style = CommonUtils.getTypefaceStyleFromPref(getContext());
                    hideAppsView.setTypeface(typeface, style);
                }
            }
            // The float overload sets the size in sp.
            hideAppsView.setTextSize(12f);
            // The parent handles clicks and touches, and the AppInfo tag tells it which app the
            // view stands for.
            hideAppsView.setOnClickListener(this.mParent);
            hideAppsView.setOnTouchListener(this.mParent);
            hideAppsView.setTag(info);
            int localIndex = i - startIndex;
            // Row-major placement: local index 5 in 4 columns gives cell (1, 1).
            int x = localIndex % this.mCellCountX;
            int y = localIndex / this.mCellCountX;
            LayoutParams lp = new LayoutParams(x, y);
            // An item whose cell falls outside the grid is not added.
            if (lp.cellX >= 0 && lp.cellX <= this.mCellCountX - 1 && lp.cellY >= 0 && lp.cellY <= this.mCellCountY - 1) {
                addView(hideAppsView, lp);
            }
        }
        invalidate();
    }
}
