/*
 * Holds the four views of one theme choice row: a check box, its label text, the preview image and
 * the background ConstraintLayout. The references are final and set once by the constructor, and
 * the 0 passed to the base class means no observable fields are tracked.
 */
package com.torrovex.launcher.databinding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.imageview.ShapeableImageView;

public abstract class ThemeSelectItemLayoutBinding extends ViewDataBinding {
  @NonNull
  public final CheckBox themeCheckIv;

  @NonNull
  public final TextView themeCheckTv;

  @NonNull
  public final ShapeableImageView themeIv;

  @NonNull
  public final ConstraintLayout themeSelectBg;

  protected ThemeSelectItemLayoutBinding(Object _bindingComponent, View _root,
      CheckBox themeCheckIv, TextView themeCheckTv, ShapeableImageView themeIv,
      ConstraintLayout themeSelectBg) {
    super(_bindingComponent, _root, 0);
    this.themeCheckIv = themeCheckIv;
    this.themeCheckTv = themeCheckTv;
    this.themeIv = themeIv;
    this.themeSelectBg = themeSelectBg;
  }
}
