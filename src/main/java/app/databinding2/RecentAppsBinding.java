/*
 * Exposes the views of the recent_apps layout, an icon, the root and two lists, as public final
 * fields set once by the protected constructor. inflate builds the layout through the data binding
 * framework, which creates the matching concrete binding. The zero given to the superclass means
 * no observable fields are tracked.
 */
package app.databinding2;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.welrovan.oreo.R;

public abstract class RecentAppsBinding extends ViewDataBinding {
	@NonNull
	public final AppCompatImageView moreIcon;
	@NonNull
	public final LinearLayout root;
	@NonNull
	public final RecyclerView recentAppsContent;
	@NonNull
	public final RecyclerView recentAppsContent2;

	/**
	 * The view is not attached to layout; the caller adds getRoot() to a parent.
	 */
	@NonNull
	public static RecentAppsBinding inflate(@NonNull LayoutInflater inflater, @Nullable LinearLayout layout) {
		return (RecentAppsBinding) ViewDataBinding.inflateInternal(inflater, R.layout.recent_apps, layout, false, DataBindingUtil.getDefaultComponent());
	}

	protected RecentAppsBinding(Object bindingComponent, View view, AppCompatImageView moreIcon, LinearLayout root, RecyclerView recentAppsContent, RecyclerView recentAppsContent2) {
		super(bindingComponent, view, 0);
		this.moreIcon = moreIcon;
		this.root = root;
		this.recentAppsContent = recentAppsContent;
		this.recentAppsContent2 = recentAppsContent2;
	}
}
