/*
 * Binds the recent_apps layout by letting mapBindings gather four views into an array and casting
 * each slot to the matching field. dirtyFlags is set by invalidateAll, which also schedules a
 * rebind, and cleared by executeBindings; nothing else is done during a rebind because no
 * variables exist.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.welrovan.oreo.R;

public final class RecentAppsBindingImpl extends RecentAppsBinding {
	/**
	 * Slot numbers for the views looked up by id; slot 0 is the root.
	 */
	@Nullable
	private static final SparseIntArray sViewsWithIds = new SparseIntArray();
	private long dirtyFlags;

	static {
		sViewsWithIds.put(R.id.more_icon, 1);
		sViewsWithIds.put(R.id.recent_apps_content, 2);
		sViewsWithIds.put(R.id.recent_apps_content2, 3);
	}

	public RecentAppsBindingImpl(@NonNull View view, @Nullable DataBindingComponent component) {
		// Four slots: the root at 0 and the three mapped ids at 1 to 3.
		this(component, view, mapBindings(component, view, 4, null, sViewsWithIds));
	}

	private RecentAppsBindingImpl(DataBindingComponent component, View view, Object[] objs) {
		super(component, view, (AppCompatImageView) objs[1], (LinearLayout) objs[0], (RecyclerView) objs[2], (RecyclerView) objs[3]);
		dirtyFlags = -1L;
		// The root's tag becomes a fixed string instead of being cleared.
		root.setTag("最近应用");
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
