/*
 * Opens the system power-usage summary when the bound view is clicked.
 */
package com.welrovan.sidebar;

import android.content.Intent;
import android.view.View;

final class PowerUsageClickListener implements View.OnClickListener {

    final SidebarContainerView container;

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent("android.intent.action.POWER_USAGE_SUMMARY");
        // The view's context need not be an Activity, so the new-task flag is needed; if nothing
        // handles the action, the click does nothing.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            container.getContext().startActivity(intent);
        } catch (Exception e) {
            // Do nothing.
        }
    }

    PowerUsageClickListener(SidebarContainerView container) {
        this.container = container;
    }
}
