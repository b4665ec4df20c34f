/*
 * Concrete binding for a layout that wraps a card holding an included native ad template. It maps
 * the inflated views into slots and tracks its own pending work in dirtyFlags. Invalidation,
 * binding execution and the lifecycle owner are passed on to the included ad binding, so parent
 * and child rebind together.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.welrovan.oreo.R;

public final class MediumTemplateBinding extends ImageTemplateBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = new ViewDataBinding.IncludedLayouts(3);

    /**
     * Bit 1 marks a change in the included binding and bit 2 a full invalidation; zero means
     * nothing is pending.
     */
    private long dirtyFlags;

    static {
        // Tells mapBindings that the view in slot 1 includes the ad template layout and that its
        // binding goes into slot 2.
        includedLayouts.setIncludes(1, new String[]{"gnt_medium_template_view"}, new int[]{2}, new int[]{R.layout.gnt_medium_template_view});
    }

    public MediumTemplateBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View[] root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, includedLayouts, null));
    }

    private MediumTemplateBinding(DataBindingComponent bindingComponent, View[] root, Object[] bindings) {
        super(bindingComponent, root[0], (ImageView) bindings[0], (NativeAdBinding) bindings[2]);
        this.dirtyFlags = -1L;
        this.image.setTag(null);
        ((CardView) bindings[1]).setTag(null);
        // Registers the included binding as a child, so its changes reach onFieldChange with
        // localFieldId 0.
        setContainedBinding(this.mediumTemplate);
        setRootTag(root);
        // Replaces the -1 set above with 2 and schedules the first rebind.
        invalidateAll();
    }

    @Override // androidx.databinding.ViewDataBinding
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeMediumTemplate((NativeAdBinding) object, fieldId);
            default:
                return false;
        }
    }

    private boolean onChangeMediumTemplate(NativeAdBinding mediumTemplate, int fieldId) {
        // Only a whole-object change (fieldId 0) marks this binding dirty; any other field id is
        // ignored.
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 1;
        }
        return true;
    }

    @Override // androidx.databinding.ViewDataBinding
    protected void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0L;
        }
        // This layout has no expressions of its own, so binding only clears the flags and runs the
        // child's pending bindings.
        ViewDataBinding.executeBindingsOn(this.mediumTemplate);
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        // Work is pending while either this binding or the included one has work left.
        return this.mediumTemplate.hasPendingBindings();
    }

    @Override // androidx.databinding.ViewDataBinding
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 2L;
        }
        // The child is invalidated before requestRebind, so both are refreshed in the same pass.
        this.mediumTemplate.invalidateAll();
        requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean setVariable(int variableId, @Nullable Object object) {
        return true;
    }

    @Override // androidx.databinding.ViewDataBinding
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        this.mediumTemplate.setLifecycleOwner(lifecycleOwner);
    }
}
