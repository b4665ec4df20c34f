/*
 * Binds the views of the flip widget configuration layout. A static table gives each of fourteen
 * view ids a slot from 1 to 14. The public constructor fills a 15-slot array by walking the root
 * view, and the private constructor casts chosen slots to their view types for the base class. A
 * dirty flag, always read and written under a lock on this, marks a bind as pending until
 * executeBindings clears it. With no variables or observed fields, the flag is the only state
 * these methods touch.
 */
package com.torrovex.launcher.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.welrovan.oreo.R;
import com.torrovex.launcher.widget.WidgetsContainerView;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

public final class FlipWidgetConfigLayoutBindingImpl extends FlipWidgetConfigLayoutBinding  {

    /**
     * Slot 0 of the bindings array always holds the root, so ids here start at 1; adding an id
     * means taking the next free slot and raising the count passed to mapBindings.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.top_container, 1);
        sViewsWithIds.put(R.id.widget_done, 2);
        sViewsWithIds.put(R.id.title, 3);
        sViewsWithIds.put(R.id.add_widget, 4);
        sViewsWithIds.put(R.id.empty_widget_tv, 5);
        sViewsWithIds.put(R.id.widget_rv, 6);
        sViewsWithIds.put(R.id.widget_cfg_progress, 7);
        sViewsWithIds.put(R.id.widget_edit_panel_container, 8);
        sViewsWithIds.put(R.id.flip_widget_container, 9);
        sViewsWithIds.put(R.id.reveal_view, 10);
        sViewsWithIds.put(R.id.main_content, 11);
        sViewsWithIds.put(R.id.click_to_add_msg, 12);
        sViewsWithIds.put(R.id.widgets_list_view, 13);
        sViewsWithIds.put(R.id.loader, 14);
    }

    public FlipWidgetConfigLayoutBindingImpl(@NonNull View root, @Nullable DataBindingComponent bindingComponent) {
        // 15 is the array length, one more than the highest slot used (14); the null argument
        // means no included layouts are mapped into the array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, null, sViewsWithIds));
    }
    private FlipWidgetConfigLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base constructor's order, not slot order: slot 4 (add_widget) goes
        // first, slot 9 is cast to WidgetsContainerView and slot 6 to SwipeMenuRecyclerView, so a
        // view type change in the layout must match these casts.
        super(bindingComponent, root
            , (TextView) bindings[4]
            , (TextView) bindings[5]
            , (WidgetsContainerView) bindings[9]
            , (FrameLayout) bindings[11]
            , (View) bindings[10]
            , (ProgressBar) bindings[7]
            , (ImageView) bindings[2]
            , (FrameLayout) bindings[8]
            , (SwipeMenuRecyclerView) bindings[6]
            );
        ((RelativeLayout) bindings[0]).setTag(null);
        // Stores this binding on the root view so DataBindingUtil.getBinding(root) can return it
        // later.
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
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // There is nothing to bind, so a pass only clears the flag; after it, hasPendingBindings
        // returns false until invalidateAll sets the flag to 1 again.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
