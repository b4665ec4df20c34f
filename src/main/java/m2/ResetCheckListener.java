package m2;

import android.widget.CompoundButton;

import com.welrovan.editlib.EditInfoActivity;

/** The editor's reset box: checking it restores the original icon and label. */
public final class ResetCheckListener implements CompoundButton.OnCheckedChangeListener {
    private final EditInfoActivity activity;

    public ResetCheckListener(EditInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        if (checked) {
            EditInfoActivity.resetToOriginal(activity);
        }
    }
}
