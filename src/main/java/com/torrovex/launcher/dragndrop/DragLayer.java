package com.torrovex.launcher.dragndrop;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.torrovex.launcher.AbstractFloatingView;
import com.torrovex.launcher.CellLayout;
import com.torrovex.launcher.DeleteDropTarget;
import com.torrovex.launcher.Hotseat;
import com.torrovex.launcher.InfoDropTarget;
import com.torrovex.launcher.Insettable;
import com.torrovex.launcher.ItemInfo;
import com.torrovex.launcher.Launcher;
import com.torrovex.launcher.ShortcutInfo;
import com.torrovex.launcher.UninstallDropTarget;
import com.torrovex.launcher.Utilities;
import com.torrovex.launcher.Workspace;
import com.welrovan.oreo.R;

import java.util.Collections;

/**
 * The root of the home screen: it hands the window insets on to the views that keep clear of the bars, holds
 * the floating views (popup, open folder) at the positions their LayoutParams give, and closes the top one
 * when a touch lands outside it. An icon long-pressed and then moved is dragged here: it follows the finger,
 * the edges of the screen turn the page, and it drops into a free cell of a page or the dock, or onto a target
 * of the drop target bar.
 */
public class DragLayer extends FrameLayout implements Insettable {
    private final Rect mInsets = new Rect();
    private final Rect mHitRect = new Rect();
    private float mLastTouchX;
    private float mLastTouchY;
    private final int mTouchSlop;
    /** The icon long-pressed in this touch: a move past the slop drags it. */
    private View mDragCandidate;
    private View mDragView;
    private int mDragOffsetX;
    private int mDragOffsetY;
    /** Whether the finger was at an edge of the screen: entering one turns the page. */
    private boolean mAtEdge;

    public DragLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** The icon was long-pressed: if the same touch moves on, the icon is dragged. */
    public void prepareDrag(View icon) {
        mDragCandidate = icon;
    }

    @Override
    public void setInsets(Rect insets) {
        mInsets.set(insets);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof Insettable) {
                ((Insettable) child).setInsets(insets);
            }
        }
    }

    public Rect getInsets() {
        return mInsets;
    }

    /** Where the last touch went down, in this layer's coordinates. */
    public float getLastTouchX() {
        return mLastTouchX;
    }

    public float getLastTouchY() {
        return mLastTouchY;
    }

    /** Fills r with the bounds of the descendant in this layer's coordinates; returns its scale. */
    public float getDescendantRectRelativeToSelf(View descendant, Rect r) {
        int[] coord = new int[2];
        float scale = Utilities.getDescendantCoordRelativeToAncestor(descendant, this, coord, false);
        r.set(coord[0], coord[1], (int) (coord[0] + scale * descendant.getMeasuredWidth()),
                (int) (coord[1] + scale * descendant.getMeasuredHeight()));
        return scale;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mLastTouchX = ev.getX();
            mLastTouchY = ev.getY();
            AbstractFloatingView topView = AbstractFloatingView.getTopOpenView(Launcher.getLauncher(getContext()));
            if (topView != null) {
                getDescendantRectRelativeToSelf(topView, mHitRect);
                if (!mHitRect.contains((int) ev.getX(), (int) ev.getY())) {
                    topView.close(true);
                    return true;
                }
            }
            mDragCandidate = null;
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && mDragCandidate != null
                && Math.hypot(ev.getX() - mLastTouchX, ev.getY() - mLastTouchY) > mTouchSlop) {
            startDrag();
            onTouchEvent(ev);
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /** The popup closes, the icon leaves its cell to follow the finger, and the drop target bar shows. */
    private void startDrag() {
        Launcher launcher = Launcher.getLauncher(getContext());
        AbstractFloatingView.closeAllOpenViews(launcher, false);
        Rect r = new Rect();
        getDescendantRectRelativeToSelf(mDragCandidate, r);
        mDragView = mDragCandidate;
        mDragCandidate = null;
        mDragOffsetX = (int) mLastTouchX - r.left;
        mDragOffsetY = (int) mLastTouchY - r.top;
        mAtEdge = true; // a drag that begins at an edge does not turn the page at once
        ((ViewGroup) mDragView.getParent()).removeView(mDragView);
        LayoutParams lp = new LayoutParams(r.width(), r.height());
        lp.customPosition = true;
        lp.x = r.left;
        lp.y = r.top;
        addView(mDragView, lp);
        // App info and Uninstall need an app: a folder is only moved
        if (((ItemInfo) mDragView.getTag()).getTargetComponent() != null) {
            launcher.getDropTargetBar().setVisibility(VISIBLE);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mDragView == null) {
            return super.onTouchEvent(ev);
        }
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            LayoutParams lp = (LayoutParams) mDragView.getLayoutParams();
            lp.x = (int) ev.getX() - mDragOffsetX;
            lp.y = (int) ev.getY() - mDragOffsetY;
            mDragView.requestLayout();
            Workspace workspace = Launcher.getLauncher(getContext()).mWorkspace;
            int edge = getWidth() / 10;
            boolean atEdge = ev.getX() < edge || ev.getX() > getWidth() - edge;
            if (atEdge && !mAtEdge) {
                workspace.setCurrentPage(workspace.getCurrentPage() + (ev.getX() < edge ? -1 : 1));
            }
            mAtEdge = atEdge;
        } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            drop((int) ev.getX(), (int) ev.getY(), ev.getAction() == MotionEvent.ACTION_UP);
        }
        return true;
    }

    /**
     * On a target of the bar its action runs; on a free cell of the page shown or of the dock (apps only) the
     * item takes that cell and keeps it. The home screen is laid out again from the places kept, so an item
     * dropped elsewhere goes back.
     */
    private void drop(int x, int y, boolean dropped) {
        Launcher launcher = Launcher.getLauncher(getContext());
        View view = mDragView;
        ItemInfo info = (ItemInfo) view.getTag();
        mDragView = null;
        removeView(view);
        ViewGroup bar = (ViewGroup) launcher.getDropTargetBar();
        Rect r = new Rect();
        for (int i = 0; dropped && bar.getVisibility() == VISIBLE && i < bar.getChildCount(); i++) {
            getDescendantRectRelativeToSelf(bar.getChildAt(i), r);
            if (r.contains(x, y)) {
                int id = bar.getChildAt(i).getId();
                if (id == R.id.delete_target_text) {
                    DeleteDropTarget.removeWorkspaceOrFolderItem(launcher, info, view);
                } else if (id == R.id.info_target_text) {
                    InfoDropTarget.startDetailsActivityForInfo(info, launcher, null, r, null);
                } else {
                    UninstallDropTarget.startUninstallActivity(info, launcher, null);
                }
                dropped = false;
            }
        }
        bar.setVisibility(INVISIBLE);
        Hotseat hotseat = findViewById(R.id.hotseat);
        getDescendantRectRelativeToSelf(hotseat, r);
        boolean onDock = r.contains(x, y);
        Workspace workspace = launcher.mWorkspace;
        CellLayout layout = onDock ? hotseat.getLayout() : (CellLayout) workspace.getChildAt(workspace.getCurrentPage());
        getDescendantRectRelativeToSelf(layout, r);
        int cellX = Math.floorDiv(x - r.left - layout.getPaddingLeft(), layout.mCellWidth);
        int cellY = Math.floorDiv(y - r.top - layout.getPaddingTop(), layout.mCellHeight);
        if (dropped && layout.isRegionVacant(cellX, cellY, info.spanX, info.spanY) && (!onDock || info instanceof ShortcutInfo)) {
            info.container = onDock ? ItemInfo.CONTAINER_HOTSEAT : ItemInfo.CONTAINER_DESKTOP;
            info.screenId = workspace.getCurrentPage();
            info.cellX = cellX;
            info.cellY = cellY;
            launcher.getModel().saveItemPlaces(Collections.singletonList(info));
        }
        launcher.rebindWorkspace();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getLayoutParams() instanceof LayoutParams && ((LayoutParams) child.getLayoutParams()).customPosition) {
                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                child.layout(lp.x, lp.y, lp.x + child.getMeasuredWidth(), lp.y + child.getMeasuredHeight());
            }
        }
    }

    public static class LayoutParams extends FrameLayout.LayoutParams {
        public int x;
        public int y;
        public boolean customPosition;

        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }
}
