package dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.torrovex.launcher.appbadge.BadgeAppListAdapter;
import com.torrovex.launcher.switchwidget.SwitchTemplate;

/**
 * The positive button of an access-guide dialog. Type 1 (badges without notification access) opens the
 * system's notification access screen with the guide over it. Type 2 (the Bluetooth tile without the nearby-devices
 * permission) opens this app's settings page, where the user grants it.
 */
public final class AccessGuideDialogListener implements DialogInterface.OnClickListener {
    private final Object host;
    private final int type;

    public AccessGuideDialogListener(Object host, int type) {
        this.host = host;
        this.type = type;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (type == 1) {
            BadgeAppListAdapter.showNotificationAccessGuide((BadgeAppListAdapter) host);
        } else if (type == 2) {
            Context context = ((SwitchTemplate) host).getContext();
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
