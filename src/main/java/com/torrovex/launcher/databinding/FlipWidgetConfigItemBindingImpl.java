/*
 * Binds flip_widget_config_item by slot. mapBindings fills a five-slot array, with the root at 0
 * and the title, edit, delete and preview views at 1 to 4 from the id table. The constructor
 * passes them to the base fields and requests a first binding, and executeBindings only clears the
 * dirty flag.
 */
package com.torrovex.launcher.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.welrovan.oreo.R;

/** Binding of one row of the flip widget's settings list; the layout has no variables. */
public final class FlipWidgetConfigItemBindingImpl extends FlipWidgetConfigItemBinding {

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    // Slot numbers follow this table and not the base constructor's parameter order.
    sViewsWithIds.put(R.id.widget_title, 1);
    sViewsWithIds.put(R.id.widget_edit, 2);
    sViewsWithIds.put(R.id.widget_delete, 3);
    sViewsWithIds.put(R.id.widget_preview, 4);
  }

  // dirty flag
  private long mDirtyFlags = 0xffffffffffffffffL;

  public FlipWidgetConfigItemBindingImpl(@NonNull View root,
      @Nullable DataBindingComponent bindingComponent) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
  }

  private FlipWidgetConfigItemBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // The slots go in the base constructor's order: delete 3, edit 2, preview 4, title 1. Changing
    // the id table means changing these indices to match.
    super(bindingComponent, root,
        (ImageView) bindings[3],
        (ImageView) bindings[2],
        (FrameLayout) bindings[4],
        (TextView) bindings[1]
        );
    ((View) bindings[0]).setTag(null);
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
      return mDirtyFlags != 0;
    }
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // Returns true for any id and stores nothing, since the layout has no variables.
    return true;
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
