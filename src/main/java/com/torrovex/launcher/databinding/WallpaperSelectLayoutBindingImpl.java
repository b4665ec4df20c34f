/*
 * Binds the wallpaper selection screen. Eight view ids take slots 1 to 8, the same as the theme
 * screen plus loading at slot 8, and slot 0 holds the root ConstraintLayout. The private
 * constructor passes five of those slots to the base class. During construction invalidateAll sets
 * the dirty flag to 1, which requests a rebind, and executeBindings clears it.
 */
package com.torrovex.launcher.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import com.welrovan.oreo.R;

public final class WallpaperSelectLayoutBindingImpl extends WallpaperSelectLayoutBinding {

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
    sViewsWithIds.put(R.id.loading, 8);
  }

  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;

  public WallpaperSelectLayoutBindingImpl(@NonNull View root,
      @Nullable DataBindingComponent bindingComponent) {
    // 9 slots: the root plus eight ids, the highest being loading at slot 8.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 9, null, sViewsWithIds));
  }

  private WallpaperSelectLayoutBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Slot 8 is the loading LinearLayout and goes first; then slot 6 is the RecyclerView, slot 4
    // the title, slot 3 the image and slot 7 the goto text.
    super(bindingComponent, root,
        (LinearLayout) bindings[8],
        (RecyclerView) bindings[6],
        (TextView) bindings[4],
        (ImageView) bindings[3],
        (TextView) bindings[7]
        );
    ((ConstraintLayout) bindings[0]).setTag(null);
    // Lets DataBindingUtil.getBinding(root) return this instance after the root's plain tag is
    // cleared.
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Setting the flag to 1 and calling requestRebind schedules a pass; the lock on this keeps
      // the write from racing the clear in executeBindings.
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
    // No variables exist, so any id is reported as set without storing anything.
    boolean variableSet = true;
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    // Only resets the flag, so hasPendingBindings turns false.
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
}
