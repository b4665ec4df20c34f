/*
 * Declares the views of the flip widget settings sheet, each taken from the inflated tree and held
 * in a final field. The abstract class only stores them. `inflate` builds the layout through the
 * data binding library, which returns an instance of a concrete subclass. The views reach that
 * subclass's constructor after they are found.
 */
package com.torrovex.launcher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.torrovex.launcher.widget.WidgetsContainerView;
import com.welrovan.oreo.R;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

/** Base binding of the flip widget's settings sheet (flip_widget_config_layout). */
public abstract class FlipWidgetConfigLayoutBinding extends ViewDataBinding {
  @NonNull
  public final TextView addWidget;

  @NonNull
  public final TextView emptyWidgetTv;

  @NonNull
  public final WidgetsContainerView flipWidgetContainer;

  @NonNull
  public final FrameLayout mainContent;

  @NonNull
  public final View revealView;

  @NonNull
  public final ProgressBar widgetCfgProgress;

  @NonNull
  public final ImageView widgetDone;

  @NonNull
  public final FrameLayout widgetEditPanelContainer;

  @NonNull
  public final SwipeMenuRecyclerView widgetRv;

  protected FlipWidgetConfigLayoutBinding(Object _bindingComponent, View _root, TextView addWidget,
      TextView emptyWidgetTv, WidgetsContainerView flipWidgetContainer, FrameLayout mainContent,
      View revealView, ProgressBar widgetCfgProgress, ImageView widgetDone,
      FrameLayout widgetEditPanelContainer, SwipeMenuRecyclerView widgetRv) {
    // The last argument is the count of observable fields this binding watches; with 0 it watches
    // none, so it never re-binds on its own.
    super(_bindingComponent, _root, 0);
    this.addWidget = addWidget;
    this.emptyWidgetTv = emptyWidgetTv;
    this.flipWidgetContainer = flipWidgetContainer;
    this.mainContent = mainContent;
    this.revealView = revealView;
    this.widgetCfgProgress = widgetCfgProgress;
    this.widgetDone = widgetDone;
    this.widgetEditPanelContainer = widgetEditPanelContainer;
    this.widgetRv = widgetRv;
  }

  @NonNull
  public static FlipWidgetConfigLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root) {
    // With attachToParent false, root only supplies layout params. The caller must add `getRoot()`
    // to a parent itself.
    return (FlipWidgetConfigLayoutBinding) ViewDataBinding.inflateInternal(inflater,
        R.layout.flip_widget_config_layout, root, false, DataBindingUtil.getDefaultComponent());
  }
}
