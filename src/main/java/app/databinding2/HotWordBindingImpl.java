/*
 * Binds the hot_word layout: mapBindings collects the inflated views into a five-slot array, the
 * private constructor casts each slot to its field type, and dirtyFlags records whether a rebind
 * is outstanding. invalidateAll sets the flag and schedules a rebind, and executeBindings clears
 * it without touching any view, since there are no variables to bind.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.welrovan.oreo.R;

public final class HotWordBindingImpl extends HotWordBinding {
	/**
	 * Maps each view id to its slot in the mapBindings array; slot 0 holds the root, which is not
	 * found by id.
	 */
	@Nullable
	private static final SparseIntArray sViewsWithIds = new SparseIntArray();
	private long dirtyFlags;

	static {
		sViewsWithIds.put(R.id.hotword_refresh_content, 1);
		sViewsWithIds.put(R.id.hotword_refresh, 2);
		sViewsWithIds.put(R.id.hotword_loading, 3);
		sViewsWithIds.put(R.id.hotword, 4);
	}

	public HotWordBindingImpl(@NonNull View view, @Nullable DataBindingComponent component) {
		// Five slots fit index 0 for the root plus the ids above, whose largest slot is 4.
		this(component, view, mapBindings(component, view, 5, null, sViewsWithIds));
	}

	private HotWordBindingImpl(DataBindingComponent component, View view, Object[] objs) {
		super(component, view, (RecyclerView) objs[4], (LinearLayout) objs[0], (ImageView) objs[3], (ImageButton) objs[2], (FrameLayout) objs[1]);
		dirtyFlags = -1L;
		// Replaces the root's tag with a fixed string, which is what later readers of this tag
		// get.
		root.setTag("热词");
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
