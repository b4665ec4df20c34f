/*
 * Exposes the views of taboola_news_layout: a failure panel, a progress bar, a scroll view holding
 * a TBLClassicUnit, and the root TaboolaNewsView. inflate creates the layout through the data
 * binding framework without attaching it, so the caller must add getRoot() to a parent. Each field
 * is final and set once by the protected constructor; the zero passed on means no observable
 * fields are tracked.
 */
package app.databinding2;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.example.search.view.TaboolaNewsView;
import com.welrovan.oreo.R;
import com.taboola.android.TBLClassicUnit;

public abstract class TaboolaNewsBinding extends ViewDataBinding {
	@NonNull
	public final RelativeLayout loadingNewsFail;
	@NonNull
	public final TaboolaNewsView taboolaNewsView;
	@NonNull
	public final ProgressBar progressBar;
	@NonNull
	public final NestedScrollView taboolaScrollView;
	@NonNull
	public final TBLClassicUnit taboolaView;

	@NonNull
	public static TaboolaNewsBinding inflate(@NonNull LayoutInflater inflater, @Nullable LinearLayout layout) {
		return (TaboolaNewsBinding) ViewDataBinding.inflateInternal(inflater, R.layout.taboola_news_layout, layout, false, DataBindingUtil.getDefaultComponent());
	}

	protected TaboolaNewsBinding(Object bindingComponent, View view, RelativeLayout loadingNewsFail, TaboolaNewsView taboolaNewsView, ProgressBar progressBar, NestedScrollView taboolaScrollView, TBLClassicUnit taboolaView) {
		super(bindingComponent, view, 0);
		this.loadingNewsFail = loadingNewsFail;
		this.taboolaNewsView = taboolaNewsView;
		this.progressBar = progressBar;
		this.taboolaScrollView = taboolaScrollView;
		this.taboolaView = taboolaView;
	}
}
