/*
 * Base for views laid over the home screen inside the launcher's drag layer. Subclasses set
 * mIsOpen and do the closing in handleClose. The static helpers walk the drag layer's children
 * from the last one down, so the view drawn on top is met first.
 */
package com.torrovex.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.torrovex.launcher.dragndrop.DragLayer;

/** A view that floats over the home screen in the drag layer (the long-press popup, an open folder, a sheet). */
public abstract class AbstractFloatingView extends LinearLayout {
    /**
     * Read by isOpen and so by both static helpers; a child whose flag is false is skipped by
     * them.
     */
    protected boolean mIsOpen;

    public AbstractFloatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void close(boolean animate) {
        handleClose(animate);
    }

    protected abstract void handleClose(boolean animate);

    public boolean isOpen() {
        return mIsOpen;
    }

    /** The open floating view added last, or null. */
    public static AbstractFloatingView getTopOpenView(Launcher launcher) {
        DragLayer dragLayer = launcher == null ? null : launcher.getDragLayer();
        if (dragLayer == null) {
            return null;
        }
        for (int i = dragLayer.getChildCount() - 1; i >= 0; i--) {
            View child = dragLayer.getChildAt(i);
            if (child instanceof AbstractFloatingView && ((AbstractFloatingView) child).isOpen()) {
                return (AbstractFloatingView) child;
            }
        }
        return null;
    }

    public static void closeAllOpenViews(Launcher launcher, boolean animate) {
        DragLayer dragLayer = launcher.getDragLayer();
        // Unlike getTopOpenView, this needs a non-null launcher and drag layer. Walking the
        // indexes downward means a view that leaves the drag layer while closing shifts none of
        // the indexes still to visit.
        for (int i = dragLayer.getChildCount() - 1; i >= 0; i--) {
            View child = dragLayer.getChildAt(i);
            if (child instanceof AbstractFloatingView && ((AbstractFloatingView) child).isOpen()) {
                ((AbstractFloatingView) child).close(animate);
            }
        }
    }
}
