/*
 * Builds and places the long-press popup for a launcher item. showForIcon closes the open floating
 * views, inflates the container, and asks populate to add one row for each SystemShortcut from
 * getShortcutsFor whose listener is non-null. If no row was added, the popup is dropped and null
 * is returned. Otherwise the container is measured at its layout width, centred on the icon within
 * the drag layer, and placed below the icon, or above it when below would overflow, then added to
 * the drag layer. handleClose clears the open flag and detaches it.
 */
package com.torrovex.launcher.popup;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torrovex.launcher.AbstractFloatingView;
import com.torrovex.launcher.FolderInfo;
import com.torrovex.launcher.ItemInfo;
import com.torrovex.launcher.Launcher;
import com.torrovex.launcher.LauncherAppWidgetInfo;
import com.torrovex.launcher.dragndrop.DragLayer;
import com.welrovan.oreo.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The popup that a long-pressed icon shows: the SystemShortcut entries that apply to its item. */
public class PopupContainerWithArrow extends AbstractFloatingView {
    /**
     * These lists are shared by every popup, and Arrays.asList makes them fixed-size, so entries
     * can't be added or removed at run time.
     */
    static final List<SystemShortcut> APP_SHORTCUTS = Arrays.asList(new SystemShortcut.AppInfo(),
            new SystemShortcut.Widgets(), new SystemShortcut.EditIcon(), new SystemShortcut.RemoveApp(),
            new SystemShortcut.UninstallApp());
    static final List<SystemShortcut> FOLDER_SHORTCUTS = Arrays.asList(new SystemShortcut.Expand3x3(),
            new SystemShortcut.Expand4x1(), new SystemShortcut.Collapse());
    static final List<SystemShortcut> WIDGET_SHORTCUTS = Arrays.asList(new SystemShortcut.RemoveApp());

    /**
     * Holds the shortcuts in the same order as the rows added as children, and only those that
     * produced a listener.
     */
    private final ArrayList<SystemShortcut> mShortcuts = new ArrayList<>();

    public PopupContainerWithArrow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the popup under (or, near the bottom, over) the icon; null when no entry applies. */
    public static PopupContainerWithArrow showForIcon(View icon) {
        Launcher launcher = Launcher.getLauncher(icon.getContext());
        if (!(icon.getTag() instanceof ItemInfo)) {
            return null;
        }
        // This runs before the popup is known to have entries, so even when null is returned for
        // an empty popup, the views closed here stay closed.
        closeAllOpenViews(launcher, false);
        DragLayer dragLayer = launcher.getDragLayer();
        PopupContainerWithArrow container = (PopupContainerWithArrow) launcher.getLayoutInflater()
                .inflate(R.layout.popup_container, dragLayer, false);
        container.populate(launcher, (ItemInfo) icon.getTag());
        // No entry applied because every listener was null; the inflated container was never
        // attached, so it is simply dropped.
        if (container.getChildCount() == 0) {
            return null;
        }
        ViewGroup.LayoutParams xmlLp = container.getLayoutParams();
        // The width is fixed to the XML width and the height left unspecified, so the measured
        // height is the full height of all rows, which the placement below needs.
        container.measure(MeasureSpec.makeMeasureSpec(xmlLp.width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        Rect iconRect = new Rect();
        dragLayer.getDescendantRectRelativeToSelf(icon, iconRect);
        DragLayer.LayoutParams lp = new DragLayer.LayoutParams(xmlLp.width, LayoutParams.WRAP_CONTENT);
        lp.customPosition = true;
        // Centres on the icon, then clamps to the layer. With an icon centre of 300, a popup 400
        // wide and a layer 1080 wide, x is 100. A centre of 100 gives -100, raised to 0, and a
        // centre of 1000 gives 800, lowered to 680.
        lp.x = Math.max(0, Math.min(iconRect.centerX() - container.getMeasuredWidth() / 2,
                dragLayer.getWidth() - container.getMeasuredWidth()));
        // The popup goes below the icon when it fits. With the icon bottom at 1800, a height of
        // 300 and a layer 1920 tall, 2100 overflows, so it goes above at the icon top 1650 minus
        // 300, giving 1350, and never under 0.
        lp.y = iconRect.bottom + container.getMeasuredHeight() <= dragLayer.getHeight()
                ? iconRect.bottom : Math.max(0, iconRect.top - container.getMeasuredHeight());
        // Marked open before it joins the drag layer; handleClose clears the flag again.
        container.mIsOpen = true;
        dragLayer.addView(container, lp);
        return container;
    }

    /** The entries offered for an item: the folder entries for a folder, Remove for a widget, the app entries for the rest. */
    static List<SystemShortcut> getShortcutsFor(ItemInfo info) {
        // Checked before the folder test, so a widget gets only the remove entry.
        if (info instanceof LauncherAppWidgetInfo) {
            return WIDGET_SHORTCUTS;
        }
        return info instanceof FolderInfo ? FOLDER_SHORTCUTS : APP_SHORTCUTS;
    }

    void populate(Launcher launcher, ItemInfo info) {
        for (SystemShortcut shortcut : getShortcutsFor(info)) {
            // A null listener means the entry does not apply to this item, so no row is made and
            // the shortcut is not recorded in mShortcuts.
            View.OnClickListener listener = shortcut.getOnClickListener(launcher, info);
            if (listener == null) {
                continue;
            }
            TextView item = (TextView) launcher.getLayoutInflater().inflate(R.layout.system_shortcut, this, false);
            item.setText(shortcut.getLabel(launcher));
            item.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    shortcut.getIcon(android.R.attr.colorAccent, launcher), null, null, null);
            item.setOnClickListener(listener);
            addView(item);
            mShortcuts.add(shortcut);
        }
    }

    public List<SystemShortcut> getShortcuts() {
        return mShortcuts;
    }

    @Override
    protected void handleClose(boolean animate) {
        mIsOpen = false;
        // The guard lets a popup that is not attached be closed without error.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
