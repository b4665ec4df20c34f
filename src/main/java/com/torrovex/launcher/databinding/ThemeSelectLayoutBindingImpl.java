/*
 * Binds the theme selection screen. Seven view ids take slots 1 to 7 and slot 0 holds the root
 * ConstraintLayout. The private constructor picks four of these slots for the base class. As in
 * the other bindings, invalidateAll sets the dirty flag to 1 during construction and
 * executeBindings clears it, so hasPendingBindings is true only until the first pass runs.
 */
package com.torrovex.launcher.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import com.welrovan.oreo.R;

public final class ThemeSelectLayoutBindingImpl extends ThemeSelectLayoutBinding {

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.setting_drawer_style, 1);
    sViewsWithIds.put(R.id.choose_style, 2);
    sViewsWithIds.put(R.id.style_toast, 3);
    sViewsWithIds.put(R.id.select_theme, 4);
    sViewsWithIds.put(R.id.select_theme_summary, 5);
    sViewsWithIds.put(R.id.select_rv, 6);
    sViewsWithIds.put(R.id.theme_select_goto, 7);
  }

  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;

  public ThemeSelectLayoutBindingImpl(@NonNull View root,
      @Nullable DataBindingComponent bindingComponent) {
    // 8 slots: the root plus seven ids, the highest being theme_select_goto at slot 7.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 8, null, sViewsWithIds));
  }

  private ThemeSelectLayoutBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Slots map by position to the base constructor: slot 6 is the RecyclerView, slot 4 the title
    // text, slot 3 the image and slot 7 the goto text.
    super(bindingComponent, root,
        (RecyclerView) bindings[6],
        (TextView) bindings[4],
        (ImageView) bindings[3],
        (TextView) bindings[7]
        );
    ((ConstraintLayout) bindings[0]).setTag(null);
    // Lets DataBindingUtil.getBinding(root) return this instance.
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
    // With no variables, every id is reported as set and nothing is stored.
    boolean variableSet = true;
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    // Clearing the flag is the whole pass, as nothing needs evaluating.
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
}
