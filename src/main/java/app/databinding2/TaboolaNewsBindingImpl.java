package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.example.search.view.TaboolaNewsView;
import com.welrovan.oreo.R;
import com.taboola.android.TBLClassicUnit;

/**
 * Binds taboola_news_layout: mapBindings gathers six views into an array, the private constructor
 * casts five into the parent's fields and the fail icon only as a check, and dirtyFlags records a
 * pending rebind. invalidateAll sets the flag and schedules the rebind, while executeBindings only
 * clears it because there are no variables.
 */
public final class TaboolaNewsBindingImpl extends TaboolaNewsBinding {
	/**
	 * Ids map to slots 1 to 5; slot 0 is the root TaboolaNewsView.
	 */
	@Nullable
	private static final SparseIntArray sViewsWithIds = new SparseIntArray();
	private long dirtyFlags;

	static {
		sViewsWithIds.put(R.id.taboola_scrollview, 1);
		sViewsWithIds.put(R.id.taboola_view, 2);
		sViewsWithIds.put(R.id.progress_bar, 3);
		sViewsWithIds.put(R.id.loading_news_fail, 4);
		sViewsWithIds.put(R.id.fail_iv, 5);
	}

	public TaboolaNewsBindingImpl(@NonNull View view, @Nullable DataBindingComponent component) {
		// Six slots: the root at 0 and the five mapped ids at 1 to 5.
		this(component, view, mapBindings(component, view, 6, null, sViewsWithIds));
	}

	private TaboolaNewsBindingImpl(DataBindingComponent component, View view, Object[] objs) {
		// Arguments follow the parent's parameter order, not slot order, for example
		// loadingNewsFail comes from slot 4.
		super(component, view, (RelativeLayout) objs[4], (TaboolaNewsView) objs[0], (ProgressBar) objs[3], (NestedScrollView) objs[1], (TBLClassicUnit) objs[2]);
		// the fail icon has no field and is only type-checked
		ImageView failIcon = (ImageView) objs[5];
		dirtyFlags = -1L;
		// The root's tag is cleared once the view has been found.
		taboolaNewsView.setTag(null);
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
