/*
 * Fills the swatch edit binding. The table maps the seven swatch ids to slots 1 to 7, slot 0 is
 * the root ConstraintLayout, and the private constructor passes the slots to the base class in
 * order. The dirty flag is set to 1 during construction, which requests a rebind, and is cleared
 * to 0 by executeBindings, so hasPendingBindings is true only in between.
 */
package com.torrovex.launcher.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import com.google.android.material.imageview.ShapeableImageView;
import com.welrovan.oreo.R;

public final class FlipWidgetItemEditLayoutBindingImpl extends FlipWidgetItemEditLayoutBinding {

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.widget_config_color_item_1, 1);
    sViewsWithIds.put(R.id.widget_config_color_item_2, 2);
    sViewsWithIds.put(R.id.widget_config_color_item_3, 3);
    sViewsWithIds.put(R.id.widget_config_color_item_4, 4);
    sViewsWithIds.put(R.id.widget_config_color_item_5, 5);
    sViewsWithIds.put(R.id.widget_config_color_item_6, 6);
    sViewsWithIds.put(R.id.widget_config_color_item_7, 7);
  }

  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;

  public FlipWidgetItemEditLayoutBindingImpl(@NonNull View root,
      @Nullable DataBindingComponent bindingComponent) {
    // 8 slots hold the root plus seven swatches; for example widget_config_color_item_3 lands in
    // slot 3 and becomes widgetConfigColorItem3.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 8, null, sViewsWithIds));
  }

  private FlipWidgetItemEditLayoutBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root,
        (ShapeableImageView) bindings[1],
        (ShapeableImageView) bindings[2],
        (ShapeableImageView) bindings[3],
        (ShapeableImageView) bindings[4],
        (ShapeableImageView) bindings[5],
        (ShapeableImageView) bindings[6],
        (ShapeableImageView) bindings[7],
        (ConstraintLayout) bindings[0]
        );
    // Clears the root's plain tag left from inflation; the following setRootTag stores the binding
    // so DataBindingUtil.getBinding can return it.
    this.widgetConfigColorLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // The lock on this keeps this write and the clear in executeBindings from interleaving.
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
    // No variables exist, so any id is reported as set and nothing is stored.
    boolean variableSet = true;
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    // Only resets the flag, since no expressions need evaluating.
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
}
