/*
 * Dialog click handler that opens the lock-pattern chooser.
 */
package lock;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.torrovex.launcher.locker.ChooseLockPattern;

public final class ChooseLockClickListener implements DialogInterface.OnClickListener {

    public final int requestCode;
    public final Context context;

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        int requestCode = this.requestCode;
        // The only constructor fixes requestCode at 101, so every click, whichever button index
        // arrives, starts ChooseLockPattern with 1102 and the activity.
        if (requestCode == 101) {
            Context context = this.context;
            ChooseLockPattern.startChooseLockActivity(1102, context);
        }
    }

    public ChooseLockClickListener(Activity activity) {
        this.requestCode = 101;
        this.context = activity;
    }
}
