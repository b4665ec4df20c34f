/*
 * Launches an app from the search result list, shows a toast if the launch throws, logs a click
 * event, and hides the soft keyboard. Nothing happens when the item has no intent.
 */
package search.tips;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import app.model.AppInfo2;

final class RecentAppClickListener implements View.OnClickListener {

    final AppListAdapter adapter;
    final AppInfo2 item;

    RecentAppClickListener(AppListAdapter adapter, AppInfo2 item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        if (item.intent != null) {
            try {
                adapter.context.startActivity(item.intent);
            } catch (Exception e) {
                Toast.makeText(adapter.context, "App not found", Toast.LENGTH_LONG).show();
            }
            // The event is logged whether the launch worked or failed.
            MobclickAgent.onEvent(adapter.context, "search_click_recent");
            //hideKeyboard
            Activity activity = (Activity) adapter.context;
            // The keyboard is hidden only if a view in the activity holds focus, because the
            // window token comes from that view.
            View v1 = activity.getCurrentFocus();
            if (v1 != null) {
                InputMethodManager imm = (InputMethodManager) adapter.context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v1.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }
}
