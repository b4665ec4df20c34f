package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.example.search.view.ObservableNestedScrollView;
import com.welrovan.oreo.R;

/**
 * Binds the search screen layout: mapBindings fills a fifteen-slot array, the private constructor
 * casts seven slots into the parent's fields and casts eight more only as a type check, and
 * dirtyFlags tracks a pending rebind. invalidateAll sets the flag and schedules the rebind;
 * executeBindings just clears it, as no variables are bound.
 */
public final class SearchFragmentBindingImpl extends SearchFragmentBinding {
	/**
	 * Ids map to slots 2 to 14; slots 0 and 1 are missing here, so they are filled from the
	 * layout's binding tags rather than by id.
	 */
	@Nullable
	private static final SparseIntArray sViewsWithIds = new SparseIntArray();
	private long dirtyFlags;

	static {
		sViewsWithIds.put(R.id.search_engine, 2);
		sViewsWithIds.put(R.id.search_result, 3);
		sViewsWithIds.put(R.id.home, 4);
		sViewsWithIds.put(R.id.card_container, 5);
		sViewsWithIds.put(R.id.search_layout, 6);
		sViewsWithIds.put(R.id.top_search_style, 7);
		sViewsWithIds.put(R.id.top_content, 8);
		sViewsWithIds.put(R.id.helper_view, 9);
		sViewsWithIds.put(R.id.top_search_delete, 10);
		sViewsWithIds.put(R.id.top_search, 11);
		sViewsWithIds.put(R.id.top_search_setting, 12);
		sViewsWithIds.put(R.id.bottom, 13);
		sViewsWithIds.put(R.id.search_dark, 14);
	}

	public SearchFragmentBindingImpl(@NonNull View view, @Nullable DataBindingComponent component) {
		// Fifteen slots run from index 0 to 14, the largest slot used above.
		this(component, view, mapBindings(component, view, 15, null, sViewsWithIds));
	}

	private SearchFragmentBindingImpl(DataBindingComponent component, View view, Object[] objs) {
		// Slot order differs from field order, for example bottom comes from slot 13 and
		// searchEngine from slot 2; editing the id map means updating these indices.
		super(component, view, (View) objs[13], (View) objs[9], (FrameLayout) objs[0], (RelativeLayout) objs[1], (FrameLayout) objs[14], (View) objs[2], (View) objs[3]);
		// views without a field are only type-checked
		LinearLayout cardContainer = (LinearLayout) objs[5];
		ObservableNestedScrollView home = (ObservableNestedScrollView) objs[4];
		LinearLayout searchLayout = (LinearLayout) objs[6];
		EditText topContent = (EditText) objs[8];
		ImageView topSearch = (ImageView) objs[11];
		ImageView topSearchDelete = (ImageView) objs[10];
		ImageView topSearchSetting = (ImageView) objs[12];
		ImageView topSearchStyle = (ImageView) objs[7];
		dirtyFlags = -1L;
		// The two containers found by binding tag get their tags cleared after lookup.
		frameContainer.setTag(null);
		relativeContainer.setTag(null);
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
