package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.welrovan.oreo.R;

/**
 * Binds a layout of a toolbar over a list: mapBindings fills a three-slot array, the private
 * constructor passes slots 2 and 1 to the parent and only clears the tag of the root in slot 0,
 * and dirtyFlags records a pending rebind. invalidateAll sets the flag and schedules a rebind;
 * executeBindings clears it without other work.
 */
public final class ToolbarRecyclerBindingImpl extends ToolbarRecyclerBinding {
	/**
	 * Toolbar maps to slot 1 and the list to slot 2, the reverse of the parent's parameter order.
	 */
	@Nullable
	private static final SparseIntArray sViewsWithIds = new SparseIntArray();
	private long dirtyFlags;

	static {
		sViewsWithIds.put(R.id.toolbar, 1);
		sViewsWithIds.put(R.id.recyclerview, 2);
	}

	public ToolbarRecyclerBindingImpl(@NonNull View view, @Nullable DataBindingComponent component) {
		// Three slots: the root at 0 plus the two ids.
		this(component, view, mapBindings(component, view, 3, null, sViewsWithIds));
	}

	private ToolbarRecyclerBindingImpl(DataBindingComponent component, View view, Object[] bindings) {
		super(component, view, (RecyclerView) bindings[2], (Toolbar) bindings[1]);
		dirtyFlags = -1L;
		((LinearLayout) bindings[0]).setTag(null);
		setRootTag(view);
		invalidateAll();
	}

	@Override
	protected final void executeBindings() {
		synchronized (this) {
			dirtyFlags = 0L;
		}
	}

	@Override
	public final boolean hasPendingBindings() {
		synchronized (this) {
			if (dirtyFlags != 0L) {
				return true;
			}
		}
		return false;
	}

	@Override
	public final void invalidateAll() {
		synchronized (this) {
			dirtyFlags = 1L;
		}
		requestRebind();
	}

	@Override
	protected final boolean onFieldChange(int fieldId, Object object, int index) {
		return false;
	}

	@Override
	public final boolean setVariable(int variableId, @Nullable Object value) {
		return true;
	}
}
