/*
 * Binds one theme choice row. The table gives four view ids slots 1 to 4, slot 0 holds the root
 * LinearLayout, and the private constructor casts four slots and passes them to the base class.
 * The dirty flag is set to 1 during construction, which requests a rebind, and is cleared by
 * executeBindings; with no variables, that flag is the only state kept.
 */
package com.torrovex.launcher.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import com.google.android.material.imageview.ShapeableImageView;
import com.welrovan.oreo.R;

public final class ThemeSelectItemLayoutBindingImpl extends ThemeSelectItemLayoutBinding {

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.theme_select_bg, 1);
    sViewsWithIds.put(R.id.theme_iv, 2);
    sViewsWithIds.put(R.id.theme_check_iv, 3);
    sViewsWithIds.put(R.id.theme_check_tv, 4);
  }

  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;

  public ThemeSelectItemLayoutBindingImpl(@NonNull View root,
      @Nullable DataBindingComponent bindingComponent) {
    // 5 slots hold the root plus the four mapped views, so the highest slot is 4.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
  }

  private ThemeSelectItemLayoutBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Order follows the base constructor: slot 3 becomes the check box, slot 4 its label, slot 2
    // the image and slot 1 the background, so slot numbers and casts must change together.
    super(bindingComponent, root,
        (CheckBox) bindings[3],
        (TextView) bindings[4],
        (ShapeableImageView) bindings[2],
        (ConstraintLayout) bindings[1]
        );
    ((LinearLayout) bindings[0]).setTag(null);
    // Registers this binding on the root view after its plain tag is cleared, so
    // DataBindingUtil.getBinding(root) finds it.
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // No variables exist, so any id reports success without storing anything.
    boolean variableSet = true;
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
}
