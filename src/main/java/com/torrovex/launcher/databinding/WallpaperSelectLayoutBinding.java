/*
 * Exposes five views of the wallpaper selection screen: a loading LinearLayout, a RecyclerView for
 * the choices, a title text, a style image and a goto text. All are final and set once in the
 * constructor, and the base class tracks no observable fields.
 */
package com.torrovex.launcher.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class WallpaperSelectLayoutBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout loading;

  @NonNull
  public final RecyclerView selectRv;

  @NonNull
  public final TextView selectTheme;

  @NonNull
  public final ImageView styleToast;

  @NonNull
  public final TextView themeSelectGoto;

  protected WallpaperSelectLayoutBinding(Object _bindingComponent, View _root,
      LinearLayout loading, RecyclerView selectRv, TextView selectTheme, ImageView styleToast,
      TextView themeSelectGoto) {
    super(_bindingComponent, _root, 0);
    this.loading = loading;
    this.selectRv = selectRv;
    this.selectTheme = selectTheme;
    this.styleToast = styleToast;
    this.themeSelectGoto = themeSelectGoto;
  }
}
