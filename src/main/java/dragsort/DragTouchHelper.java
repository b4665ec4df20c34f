/*
 * An ItemTouchHelper bound to its own DragTouchCallback, kept in a field so that
 * enableLongPressDrag and setItemTouchListener can configure it. Long-press dragging stays off
 * until enableLongPressDrag is called.
 */
package dragsort;

import androidx.recyclerview.widget.ItemTouchHelper;

public final class DragTouchHelper extends ItemTouchHelper {

	private DragTouchCallback callback;

	public DragTouchHelper() {
		this(new DragTouchCallback());
	}

	private DragTouchHelper(DragTouchCallback callback) {
		super(callback);
		this.callback = callback;
	}

	public final void enableLongPressDrag() {
		callback.enableLongPressDrag();
	}

	public final void setItemTouchListener(DragListener listener) {
		callback.setListener(listener);
	}

	public final void checkCallback() {
	}
}
