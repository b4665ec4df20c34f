package databinding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.welrovan.oreo.R;

/**
 * Binding of lib_applist_item_layout, one row of the favourites picker: the app's name, icon and
 * check box. Nothing is bound through variables; the picker's adapter sets the views itself.
 */
public final class AppListItemBinding extends ViewDataBinding {
    @NonNull
    public final TextView appName;
    @NonNull
    public final ImageView appIcon;
    @NonNull
    public final CheckBox checkBox;

    public AppListItemBinding(@NonNull View view, @Nullable DataBindingComponent component) {
        super(component, view, 0);
        appName = view.findViewById(R.id.app_name);
        appIcon = view.findViewById(R.id.app_icon);
        checkBox = view.findViewById(R.id.check_box);
        view.setTag(null);
        setRootTag(view);
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    protected boolean onFieldChange(int fieldId, Object object, int index) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object value) {
        return false;
    }
}
