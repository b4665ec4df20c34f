/*
 * Holds typed references to seven colour swatch images and the ConstraintLayout that contains them
 * in the flip widget item edit layout. The fields are final and set once in the constructor, and
 * the static inflate method builds an instance from that layout resource.
 */
package com.torrovex.launcher.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.imageview.ShapeableImageView;
import com.welrovan.oreo.R;
import com.torrovex.launcher.dragndrop.DragLayer;

public abstract class FlipWidgetItemEditLayoutBinding extends ViewDataBinding {
  @NonNull
  public final ShapeableImageView widgetConfigColorItem1;

  @NonNull
  public final ShapeableImageView widgetConfigColorItem2;

  @NonNull
  public final ShapeableImageView widgetConfigColorItem3;

  @NonNull
  public final ShapeableImageView widgetConfigColorItem4;

  @NonNull
  public final ShapeableImageView widgetConfigColorItem5;

  @NonNull
  public final ShapeableImageView widgetConfigColorItem6;

  @NonNull
  public final ShapeableImageView widgetConfigColorItem7;

  @NonNull
  public final ConstraintLayout widgetConfigColorLayout;

  protected FlipWidgetItemEditLayoutBinding(Object _bindingComponent, View _root,
      ShapeableImageView widgetConfigColorItem1, ShapeableImageView widgetConfigColorItem2,
      ShapeableImageView widgetConfigColorItem3, ShapeableImageView widgetConfigColorItem4,
      ShapeableImageView widgetConfigColorItem5, ShapeableImageView widgetConfigColorItem6,
      ShapeableImageView widgetConfigColorItem7, ConstraintLayout widgetConfigColorLayout) {
    // The 0 tells the base class how many observable local fields to track; none are registered,
    // so no change callbacks are wired.
    super(_bindingComponent, _root, 0);
    this.widgetConfigColorItem1 = widgetConfigColorItem1;
    this.widgetConfigColorItem2 = widgetConfigColorItem2;
    this.widgetConfigColorItem3 = widgetConfigColorItem3;
    this.widgetConfigColorItem4 = widgetConfigColorItem4;
    this.widgetConfigColorItem5 = widgetConfigColorItem5;
    this.widgetConfigColorItem6 = widgetConfigColorItem6;
    this.widgetConfigColorItem7 = widgetConfigColorItem7;
    this.widgetConfigColorLayout = widgetConfigColorLayout;
  }

  /**
   * Inflates with attachToParent false, so the DragLayer parent only supplies layout parameters
   * and the caller must add the returned root view itself; a null parent is accepted. The default
   * binding component is used, and the result is cast to this type.
   */
  @NonNull
  public static FlipWidgetItemEditLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable
      DragLayer parent) {
    return (FlipWidgetItemEditLayoutBinding)ViewDataBinding.inflateInternal(inflater, R.layout.flip_widget_item_edit_layout, parent, false, DataBindingUtil.getDefaultComponent());
  }
}
