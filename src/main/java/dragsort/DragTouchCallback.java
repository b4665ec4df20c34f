/*
 * The ItemTouchHelper callback that picks drag and swipe directions from the RecyclerView's layout
 * manager, fades items while they are swiped, and forwards moves and swipes to a DragListener.
 * DragTouchHelper creates it and sets its flag and listener; with no listener, moves are refused
 * and swipes are ignored.
 */
package dragsort;

import android.graphics.Canvas;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

final class DragTouchCallback extends ItemTouchHelper.Callback {

    private DragListener listener;
    /**
     * False by default, so ItemTouchHelper starts no drag on long press until enableLongPressDrag
     * runs.
     */
    private boolean longPressDragEnabled;

    public DragTouchCallback() {
    }

    public final void enableLongPressDrag() {
        longPressDragEnabled = true;
    }

    public final void setListener(DragListener listener) {
        this.listener = listener;
    }

    @Override
    public final void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        viewHolder.itemView.setAlpha(1.0f);
    }

    @Override
    public final int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // GridLayoutManager extends LinearLayoutManager, so the grid test must come first or grids
        // would fall into the linear branches. Grid items drag in all four directions and swipe
        // across the orientation axis.
        if (layoutManager instanceof GridLayoutManager) {
            int orientation = ((LinearLayoutManager) layoutManager).getOrientation();
            if (orientation == LinearLayoutManager.HORIZONTAL) {
                return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT,
                        ItemTouchHelper.UP | ItemTouchHelper.DOWN);
            }
            else {
                return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT,
                        ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
            }
        }
        else if (layoutManager instanceof LinearLayoutManager) {
            // Linear lists drag along their scroll axis and swipe across it; for example, a
            // vertical list drags up and down and swipes left and right.
            int orientation = ((LinearLayoutManager) layoutManager).getOrientation();
            if (orientation == LinearLayoutManager.HORIZONTAL) {
                return makeMovementFlags(ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, ItemTouchHelper.UP | ItemTouchHelper.DOWN);
            }
            else {
                return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
            }
        }
        // Any other layout manager, or none, allows no drag and no swipe.
        return makeMovementFlags(0,0);
    }

    @Override
    public final boolean isItemViewSwipeEnabled() {
        // With this false, ItemTouchHelper starts swipes only through startSwipe, so onSwiped and
        // the swipe fade run only in that case.
        return false;
    }

    @Override
    public final boolean isLongPressDragEnabled() {
        return longPressDragEnabled;
    }

    @Override
    public final void onChildDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            float alpha = 1.0f;
            final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                int orientation = ((LinearLayoutManager) layoutManager).getOrientation();
                // 横向列表：按纵向滑动距离淡出
                if (orientation == LinearLayoutManager.HORIZONTAL) {
                    // Fades with distance across the list: for an item 200 px high and a dY of 50,
                    // alpha is 1 - 50 / 200 = 0.75.
                    alpha = 1.0f - Math.abs(dY) / viewHolder.itemView.getHeight();
                }
                // 纵向列表：按横向滑动距离淡出
                else if (orientation == LinearLayoutManager.VERTICAL) {
                    alpha = 1.0f - Math.abs(dX) / viewHolder.itemView.getWidth();
                }
            }

            // Under other layout managers alpha stays 1; the super call then applies the
            // translation.
            viewHolder.itemView.setAlpha(alpha);
        }
        super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public final boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Returning true tells ItemTouchHelper the move was made. It is returned whenever a
        // listener exists, whatever the listener does with the holders.
        if (listener != null) {
            listener.onItemMove(source, target);
            return true;
        }
        return false;
    }

    @Override
    public final void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int i) {
        super.onSelectedChanged(viewHolder, i);
    }

    @Override
    public final void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        if (listener != null) {
            listener.onItemDismiss(viewHolder);
        }
    }
}
