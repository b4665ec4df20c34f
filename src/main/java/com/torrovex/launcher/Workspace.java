package com.torrovex.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.welrovan.oreo.R;

import java.util.List;

/** The home-screen pages: the apps laid out row by row, numColumns x numRows per page. */
public class Workspace extends PagedView {
    public Workspace(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Workspace(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Puts the apps on as many pages as they need, replacing what was there. */
    public void bindItems(List<AppInfo> apps, View.OnClickListener onClick) {
        removeAllViews();
        InvariantDeviceProfile grid = LauncherAppState.getIDP(getContext());
        int perPage = grid.numColumns * grid.numRows;
        LayoutInflater inflater = LayoutInflater.from(getContext());
        CellLayout page = null;
        for (int i = 0; i < apps.size(); i++) {
            int rank = i % perPage;
            if (rank == 0) {
                page = new CellLayout(getContext());
                page.setGridSize(grid.numColumns, grid.numRows);
                addView(page);
            }
            AppInfo app = apps.get(i);
            app.container = ItemInfo.CONTAINER_DESKTOP;
            app.screenId = i / perPage;
            app.cellX = rank % grid.numColumns;
            app.cellY = rank / grid.numColumns;
            BubbleTextView icon = (BubbleTextView) inflater.inflate(R.layout.app_icon, page, false);
            icon.applyFromApplicationInfo(app);
            icon.setOnClickListener(onClick);
            page.addViewToCell(icon, app.cellX, app.cellY);
        }
        setCurrentPage(mCurrentPage);
    }

    /** The icon view of the item with that tag, or null. */
    public View getViewForTag(Object tag) {
        for (int p = 0; p < getChildCount(); p++) {
            CellLayout page = (CellLayout) getChildAt(p);
            for (int i = 0; i < page.getChildCount(); i++) {
                if (page.getChildAt(i).getTag() == tag) {
                    return page.getChildAt(i);
                }
            }
        }
        return null;
    }
}
