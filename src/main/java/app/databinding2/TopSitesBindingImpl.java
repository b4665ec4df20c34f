package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.welrovan.oreo.R;

/**
 * Binds the top_sites layout: mapBindings fills a two-slot array with the root at 0 and the list
 * at 1, and the private constructor casts both into the parent's fields. dirtyFlags is set by
 * invalidateAll, which schedules a rebind, and cleared by executeBindings, which binds nothing
 * else.
 */
public final class TopSitesBindingImpl extends TopSitesBinding {
	@Nullable
	private static final SparseIntArray sViewsWithIds = new SparseIntArray();
	private long dirtyFlags;

	static {
		sViewsWithIds.put(R.id.top_sites_content, 1);
	}

	public TopSitesBindingImpl(@NonNull View view, @Nullable DataBindingComponent component) {
		// Two slots: the root at 0 and the list id at 1.
		this(component, view, mapBindings(component, view, 2, null, sViewsWithIds));
	}

	private TopSitesBindingImpl(DataBindingComponent component, View view, Object[] objs) {
		super(component, view, (LinearLayout) objs[0], (RecyclerView) objs[1]);
		dirtyFlags = -1L;
		// The root's tag becomes a fixed string instead of being cleared.
		root.setTag("热门站点");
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
