/*
 * Exposes the views of the hot_word layout as public final fields, each set once by the protected
 * constructor. inflate passes the layout to the data binding framework, which picks the concrete
 * binding and hands the looked-up views to the constructor in parameter order. The zero given to
 * the superclass means no observable fields are tracked.
 */
package app.databinding2;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.welrovan.oreo.R;

public abstract class HotWordBinding extends ViewDataBinding {
	@NonNull
	public final RecyclerView hotword;
	@NonNull
	public final LinearLayout root;
	@NonNull
	public final ImageView hotwordLoading;
	@NonNull
	public final ImageButton hotwordRefresh;
	@NonNull
	public final FrameLayout hotwordRefreshContent;

	/**
	 * attachToParent is false, so layout only lends layout parameters and the caller must add
	 * getRoot() to a parent itself.
	 */
	@NonNull
	public static HotWordBinding inflate(@NonNull LayoutInflater inflater, @Nullable LinearLayout layout) {
		return (HotWordBinding) ViewDataBinding.inflateInternal(inflater, R.layout.hot_word, layout, false, DataBindingUtil.getDefaultComponent());
	}

	protected HotWordBinding(Object bindingComponent, View view, RecyclerView hotword, LinearLayout root, ImageView hotwordLoading, ImageButton hotwordRefresh, FrameLayout hotwordRefreshContent) {
		super(bindingComponent, view, 0);
		this.hotword = hotword;
		this.root = root;
		this.hotwordLoading = hotwordLoading;
		this.hotwordRefresh = hotwordRefresh;
		this.hotwordRefreshContent = hotwordRefreshContent;
	}
}
