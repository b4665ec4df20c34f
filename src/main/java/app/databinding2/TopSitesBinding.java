/*
 * Exposes the root and the single list of the top_sites layout as public final fields set once by
 * the protected constructor. inflate builds the layout through the data binding framework without
 * attaching it, so the caller adds getRoot() to a parent.
 */
package app.databinding2;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.welrovan.oreo.R;

public abstract class TopSitesBinding extends ViewDataBinding {
	@NonNull
	public final LinearLayout root;
	@NonNull
	public final RecyclerView topSitesContent;

	@NonNull
	public static TopSitesBinding inflate(@NonNull LayoutInflater inflater, @Nullable LinearLayout layout) {
		return (TopSitesBinding) ViewDataBinding.inflateInternal(inflater, R.layout.top_sites, layout, false, DataBindingUtil.getDefaultComponent());
	}

	protected TopSitesBinding(Object bindingComponent, View view, LinearLayout root, RecyclerView topSitesContent) {
		super(bindingComponent, view, 0);
		this.root = root;
		this.topSitesContent = topSitesContent;
	}
}
