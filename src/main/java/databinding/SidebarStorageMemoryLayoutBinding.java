/*
 * Keeps direct references to the sidebar's storage and memory views, looked up once from the given
 * root. Every ViewDataBinding override reports that there is nothing to bind, so whoever holds the
 * binding fills these views in.
 */
package databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.welrovan.oreo.R;

/** Binding for res/layout/sidebar_storage_memory_layout.xml (no variables), shaped like a generated one. */
public class SidebarStorageMemoryLayoutBinding extends ViewDataBinding {
    public final ImageView storageProgress;
    public final ImageView memoryProgress;
    public final View storageContainer;
    public final TextView storageUsedLabel;
    public final TextView storageTotalLabel;
    public final TextView memoryUsedLabel;
    public final TextView memoryTotalLabel;

    public SidebarStorageMemoryLayoutBinding(View root, DataBindingComponent component) {
        // The 0 is the number of observable fields the binding tracks; this layout has none.
        super(component, root, 0);
        storageProgress = root.findViewById(R.id.storage_progress);
        memoryProgress = root.findViewById(R.id.memory_progress);
        storageContainer = root.findViewById(R.id.storage_container);
        storageUsedLabel = root.findViewById(R.id.storage_used_label);
        storageTotalLabel = root.findViewById(R.id.storage_total_label);
        memoryUsedLabel = root.findViewById(R.id.memory_used_label);
        memoryTotalLabel = root.findViewById(R.id.memory_total_label);
        // Stores this binding on the root view so it can be fetched back from that view later, for
        // example with DataBindingUtil.getBinding.
        setRootTag(root);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no observed fields, a change never asks for a rebind.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        return false;
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }
}
