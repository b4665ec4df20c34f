/*
 * Reacts to broadcasts aimed at the sidebar container. A sidebar-update action, or a
 * close-system-dialogs broadcast with reason "homekey", posts a rebuild of the container's items.
 * The eye-protection update action instead refreshes the tools adapter at once.
 */
package com.welrovan.sidebar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

final class SidebarReceiver extends BroadcastReceiver {

    final SidebarContainerView container;

    @Override
    public final void onReceive(Context context, Intent intent) {
        Runnable runnable;
        SidebarContainerView container;

        if (TextUtils.equals(intent.getAction(), "action_update_sidebar")) {
            container = this.container;
            runnable = new SidebarUpdateRunnable(this);
        } else if (!TextUtils.equals(intent.getAction(), Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
            container = this.container;
            // Any other action falls through here and is ignored; the eye-protection refresh runs
            // only when the tools adapter exists.
            if (container.toolsAdapter != null && TextUtils.equals(intent.getAction(), "action_update_tools_view_eye_protection")) {
                container = this.container;
                container.toolsAdapter.updateEyeProtection();
            }
            return;
        } else {
            // 监听按下Home键的广播
            String reason = intent.getStringExtra("reason");
            if (!"homekey".equals(reason)) {
                return;
            }
            container = this.container;
            runnable = new HomeKeyRunnable(this);
        }
        // Posting queues the rebuild on the container's UI thread instead of running it inside
        // onReceive.
        container.post(runnable);
    }

    SidebarReceiver(SidebarContainerView container) {
        this.container = container;
    }
}
