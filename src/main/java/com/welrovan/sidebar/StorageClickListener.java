/*
 * Opens the storage management screen on click and logs the click with the analytics agent.
 */
package com.welrovan.sidebar;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.umeng.analytics.MobclickAgent;

final class StorageClickListener implements View.OnClickListener {

    final Context context;

    @Override
    public final void onClick(View v) {
        final Context context = this.context;
        final Intent intent = new Intent(context, StorageManageActivity.class);
        context.startActivity(intent);
        // Two event ids are logged for each click, after the screen has been started.
        MobclickAgent.onEvent(context, "sidebar_click_storage");
        MobclickAgent.onEvent(context, "new_click_sidebar_storage");
    }

    StorageClickListener(Context context) {
        this.context = context;
    }
}
