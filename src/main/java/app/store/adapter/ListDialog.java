/*
 * Shows a centred custom-styled dialog that hosts a caller-supplied ListView in its custom frame
 * and closes as soon as it loses window focus.
 */
package app.store.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.welrovan.oreo.R;

public final class ListDialog extends Dialog {
    private View listView;

    public ListDialog(Context context) {
        super(context, R.style.CustomAlertDialog);
        this.context = context;
        setContentView(R.layout.custom_alert_dialog);
        getWindow().getAttributes().gravity = Gravity.CENTER;
    }

    public final void setListView(ListView listView) {
        final FrameLayout frameLayout = (FrameLayout) findViewById(R.id.custom);
        frameLayout.setVisibility(View.VISIBLE);
        // A view can have only one parent, so a list already attached elsewhere, or passed in
        // twice, makes addView throw.
        frameLayout.addView(listView);
        this.listView = listView;
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        if (!hasFocus) {
            dismiss();
        }
    }

    Context context;
}
