/*
 * Declares the four views of one row in the flip widget's settings list and inflates that row
 * through data binding.
 */
package com.torrovex.launcher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.welrovan.oreo.R;

/** Base binding of one row of the flip widget's settings list (flip_widget_config_item). */
public abstract class FlipWidgetConfigItemBinding extends ViewDataBinding {
  @NonNull
  public final ImageView widgetDelete;

  @NonNull
  public final ImageView widgetEdit;

  @NonNull
  public final FrameLayout widgetPreview;

  @NonNull
  public final TextView widgetTitle;

  protected FlipWidgetConfigItemBinding(Object _bindingComponent, View _root, ImageView widgetDelete,
      ImageView widgetEdit, FrameLayout widgetPreview, TextView widgetTitle) {
    // The 0 is the number of observed local fields, so the row watches no observable data.
    super(_bindingComponent, _root, 0);
    this.widgetDelete = widgetDelete;
    this.widgetEdit = widgetEdit;
    this.widgetPreview = widgetPreview;
    this.widgetTitle = widgetTitle;
  }

  /**
   * The parent only lends layout parameters, and false leaves the row unattached so the list can
   * add it. The cast holds only when data binding creates a subtype of this class for the layout.
   */
  @NonNull
  public static FlipWidgetConfigItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root) {
    return (FlipWidgetConfigItemBinding) ViewDataBinding.inflateInternal(inflater,
        R.layout.flip_widget_config_item, root, false, DataBindingUtil.getDefaultComponent());
  }
}
