package m2;

import android.widget.CompoundButton;

import com.welrovan.editlib.EditInfoActivity;

/** The editor's "apply in drawer" box: keeps the editor's flag in step with it. */
public final class ApplyCheckListener implements CompoundButton.OnCheckedChangeListener {
    private final EditInfoActivity activity;

    public ApplyCheckListener(EditInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        EditInfoActivity.setApplyInDrawer(activity, checked);
    }
}
