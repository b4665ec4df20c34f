package security;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

/**
 * OK of the "no unlock pattern yet" notice on the settings list: opens the pattern chooser for
 * request 1102, as lock.ChooseLockClickListener does. It names the chooser by class name so the
 * settings list does not need the pattern-lock screens to be built.
 */
public final class SecurityPrivacyClickListener implements DialogInterface.OnClickListener {
    private final Activity activity;

    public SecurityPrivacyClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent().setClassName(activity, "com.torrovex.launcher.locker.ChooseLockPattern");
        try {
            activity.startActivityForResult(intent, 1102);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
