/*
 * Receives drag moves and swipe removals from DragTouchCallback, which calls it only when one is
 * set.
 */
package dragsort;

import androidx.recyclerview.widget.RecyclerView;

public interface DragListener {

    /**
     * 条目被拖动到 target 位置时调用
     */
    void onItemMove(RecyclerView.ViewHolder source, RecyclerView.ViewHolder target);

    /**
     * 条目被滑动移除时调用
     */
    void onItemDismiss(RecyclerView.ViewHolder target);
}
