package com.torrovex.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torrovex.launcher.folder.FolderIcon;
import com.welrovan.oreo.R;

import java.util.List;

/** The home-screen pages: the items laid out row by row, numColumns x numRows per page, each in the first cells free. */
public class Workspace extends PagedView {
    public Workspace(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Workspace(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Puts the items on as many pages as they need, replacing what was there. */
    public void bindItems(List<ItemInfo> items, Launcher launcher) {
        removeAllViews();
        InvariantDeviceProfile grid = LauncherAppState.getIDP(getContext());
        LayoutInflater inflater = LayoutInflater.from(getContext());
        addEmptyPage(launcher); // the first page stays even when every app fits the dock
        for (ItemInfo item : items) {
            int spanX = Math.min(item.spanX, grid.numColumns);
            int spanY = Math.min(item.spanY, grid.numRows);
            int[] cell = null;
            int screen = 0;
            for (; screen < getChildCount() && cell == null; screen++) {
                cell = ((CellLayout) getChildAt(screen)).findVacantCell(spanX, spanY);
            }
            if (cell == null) {
                screen = getChildCount() + 1;
                cell = addEmptyPage(launcher).findVacantCell(spanX, spanY);
            }
            CellLayout page = (CellLayout) getChildAt(screen - 1);
            item.container = ItemInfo.CONTAINER_DESKTOP;
            item.screenId = screen - 1;
            item.cellX = cell[0];
            item.cellY = cell[1];
            View view;
            if (item instanceof FolderInfo) {
                view = FolderIcon.fromXml(R.layout.folder_icon, launcher, page, (FolderInfo) item);
            } else {
                BubbleTextView icon = (BubbleTextView) inflater.inflate(R.layout.app_icon, page, false);
                icon.applyFromShortcutInfo((ShortcutInfo) item, false);
                icon.setOnClickListener(launcher);
                icon.setOnLongClickListener(launcher);
                view = icon;
            }
            page.addViewToCell(view, item.cellX, item.cellY, spanX, spanY);
        }
        setCurrentPage(mCurrentPage);
    }

    private CellLayout addEmptyPage(Launcher launcher) {
        InvariantDeviceProfile grid = LauncherAppState.getIDP(getContext());
        CellLayout page = new CellLayout(getContext());
        page.setGridSize(grid.numColumns, grid.numRows);
        page.setOnLongClickListener(launcher);
        addView(page);
        return page;
    }

    /** The view of the item with that tag, on a page or in the dock, or null. */
    public View getViewForTag(Object tag) {
        for (int p = 0; p < getChildCount(); p++) {
            View found = findTagIn(((CellLayout) getChildAt(p)).getShortcutsAndWidgets(), tag);
            if (found != null) {
                return found;
            }
        }
        if (getParent() instanceof ViewGroup) {
            Hotseat hotseat = ((ViewGroup) getParent()).findViewById(R.id.hotseat);
            if (hotseat != null) {
                return findTagIn(hotseat.getLayout().getShortcutsAndWidgets(), tag);
            }
        }
        return null;
    }

    private static View findTagIn(ViewGroup container, Object tag) {
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i).getTag() == tag) {
                return container.getChildAt(i);
            }
        }
        return null;
    }
}
