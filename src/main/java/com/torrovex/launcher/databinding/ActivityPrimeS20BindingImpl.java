/*
 * Binds activity_prime_s20 by slot. The constructor has mapBindings fill a four-slot array with
 * the root at 0, hands slots 1 to 3 to the base fields and marks everything dirty. The layout has
 * no variables or observed fields, so executeBindings only clears the dirty flag.
 */
package com.torrovex.launcher.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import com.welrovan.oreo.R;

/**
 * Binding for activity_prime_s20: root LinearLayout at 0, the three bound views at 1 to 3.
 */
public final class ActivityPrimeS20BindingImpl extends ActivityPrimeS20Binding {

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    // Each view id is mapped to its slot in the array mapBindings fills, and slot 0 is the root.
    sViewsWithIds.put(R.id.launcher_vip, 1);
    sViewsWithIds.put(R.id.one_time_buy_container, 2);
    sViewsWithIds.put(R.id.recycler_view, 3);
  }

  /**
   * Starts as all ones, but the constructor's invalidateAll sets it to 1 at once.
   */
  private long mDirtyFlags = 0xffffffffffffffffL;

  public ActivityPrimeS20BindingImpl(@NonNull View root,
      @Nullable DataBindingComponent bindingComponent) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
  }

  private ActivityPrimeS20BindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root,
        (TextView) bindings[1],
        (LinearLayout) bindings[2],
        (RecyclerView) bindings[3]
        );
    ((LinearLayout) bindings[0]).setTag(null);
    setRootTag(root);
    // Leaves a pending binding, so hasPendingBindings reports true until executeBindings clears
    // the flag.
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
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // Returns true for any id and stores nothing.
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
