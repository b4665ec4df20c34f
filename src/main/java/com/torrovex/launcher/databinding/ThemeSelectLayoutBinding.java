/*
 * Exposes four views of the theme selection screen: a RecyclerView for the choices, a title text,
 * a style image and a goto text. All are final and assigned once by the constructor, with no
 * observable fields passed to the base class.
 */
package com.torrovex.launcher.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class ThemeSelectLayoutBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView selectRv;

  @NonNull
  public final TextView selectTheme;

  @NonNull
  public final ImageView styleToast;

  @NonNull
  public final TextView themeSelectGoto;

  protected ThemeSelectLayoutBinding(Object _bindingComponent, View _root,
      RecyclerView selectRv, TextView selectTheme, ImageView styleToast, TextView themeSelectGoto) {
    super(_bindingComponent, _root, 0);
    this.selectRv = selectRv;
    this.selectTheme = selectTheme;
    this.styleToast = styleToast;
    this.themeSelectGoto = themeSelectGoto;
  }
}
