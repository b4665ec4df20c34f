/*
 * Handles the quick-action popup for one app item. IDs 100 to 103 match those added in
 * AppListAdapter.showQuickActions. Send-to-desktop and positioning are broadcast within this app's
 * own package. Info and uninstall open the system app details screen.
 */
package search.tips;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.example.search.SearchActivity;
import com.welrovan.oreo.R;

import app.helper.AppHelper;
import app.model.AppInfo2;

import app.popup.QuickActionPopup;

final class QuickActionListener implements QuickActionPopup.OnActionClickListener {

    final AppListAdapter adapter;
    final AppInfo2 item;
    final Context context;

    QuickActionListener(AppListAdapter adapter, AppInfo2 item, Context context) {
        this.adapter = adapter;
        this.item = item;
        this.context = context;
    }

    @Override
    public void onActionClick(int id) {
        switch (id) {
            // The component goes into the extra as a string, and a confirmation toast follows the
            // broadcast.
            case 100: {// add to desktop
                ComponentName componentName = item.intent.getComponent();
                if (componentName != null) {
                    Intent intent = new Intent();
                    // Action name is built from the running package, and setPackage limits
                    // delivery to that same package.
                    intent.setAction(context.getPackageName() + ".ACTION_SEND_TO_DESKTOP");
                    intent.putExtra("componentName", componentName.toString()).setPackage(adapter.context.getPackageName());
                    context.sendBroadcast(intent);
                    Toast.makeText(adapter.context, R.string.send_to_desktop_success, Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case 101:// info
                if (item.intent != null && item.intent.getComponent() != null && item.intent.getComponent().getPackageName() != null) {
                    AppHelper.showAppDetails(context, item.intent.getComponent().getPackageName());
                }
                break;
            // Does the same thing as 101 and opens the app details screen.
            case 102:// uninstall
                if (item.intent != null && item.intent.getComponent() != null && item.intent.getComponent().getPackageName() != null) {
                    AppHelper.showAppDetails(context, item.intent.getComponent().getPackageName());
                }
                break;
            case 103: {// Position
                ComponentName componentName = item.intent.getComponent();
                // Only works when the popup was opened from SearchActivity, which is closed after
                // the broadcast; any other context, or a missing component, shows an error toast.
                if (componentName != null && context instanceof SearchActivity) {
                    Intent intent = new Intent();
                    intent.setAction(context.getPackageName() + ".ACTION_PISITIONING");
                    // Unlike case 100, the ComponentName is passed as a Parcelable, not as a
                    // string.
                    intent.putExtra("componentName", componentName).setPackage(adapter.context.getPackageName());
                    context.sendBroadcast(intent);
                    ((SearchActivity) context).finish();
                } else {
                    Toast.makeText(context, "Error", Toast.LENGTH_SHORT).show();
                }
                break;
            }
        }
    }
}
