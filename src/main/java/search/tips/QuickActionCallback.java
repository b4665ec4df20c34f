/*
 * Carries out the action picked in the app quick-action popup. It sends a broadcast limited to
 * this app's own package, carrying the app's component name as an extra. Action 100 then shows a
 * success toast, and action 103 closes the search activity. Other codes fall through with no
 * effect.
 */
package search.tips;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.example.search.SearchActivity;
import com.welrovan.oreo.R;

import app.model.AppInfo2;
import app.popup.QuickActionPopup;

final class QuickActionCallback implements QuickActionPopup.OnActionClickListener {

    final Context context;
    final AppInfo2 item;
    final AppsAdapter adapter;

    QuickActionCallback(AppsAdapter a, AppInfo2 item, Context ctx) {
        adapter = a;
        this.item = item;
        context = ctx;
    }

    // 100 sends the app to the desktop, 103 asks the desktop to locate it
    @Override
    public final void onActionClick(int action) {
        switch (action) {
            case 100:
                ComponentName cn = item.intent.getComponent();
                // Without a component name there is nothing to send, so this action stops with no
                // message.
                if (cn == null) return;
                Intent i = new Intent();
                i.setAction(context.getPackageName() + ".ACTION_SEND_TO_DESKTOP");
                // Here the extra is the ComponentName's toString text, while action 103 puts the
                // ComponentName object itself, so receivers must read each one in its matching
                // form.
                i.putExtra("componentName", cn.toString()).setPackage(adapter.context.getPackageName());
                // context and adapter.context are the same object when built by showQuickActions,
                // so both setPackage calls limit delivery to this package.
                i.setPackage(context.getPackageName());
                context.sendBroadcast(i);
                Toast.makeText(adapter.context, R.string.send_to_desktop_success, 0).show();
                break;
            case 103:
                ComponentName cName = item.intent.getComponent();
                // Positioning needs a SearchActivity because that activity is finished after the
                // broadcast; otherwise an error toast is shown.
                if (cName == null || !(context instanceof SearchActivity)) {
                    Toast.makeText(context, "Error", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent();
                    intent.setAction(context.getPackageName() + ".ACTION_PISITIONING");
                    intent.putExtra("componentName", cName).setPackage(adapter.context.getPackageName());
                    intent.setPackage(context.getPackageName());
                    context.sendBroadcast(intent);
                    ((SearchActivity) context).finish();
                }
                break;
        }
    }
}
