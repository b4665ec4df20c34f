package dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Dialog button that backs out: type 1 finishes the host activity (the app lock's "Exit"),
 * any other type only dismisses the dialog.
 */
public final class ChoiceItemClickListener implements DialogInterface.OnClickListener {

    private final Context context;
    private final int type;

    public ChoiceItemClickListener(Context context, int type) {
        this.context = context;
        this.type = type;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (type == 1 && context instanceof Activity) {
            ((Activity) context).finish();
        } else {
            dialog.dismiss();
        }
    }
}
