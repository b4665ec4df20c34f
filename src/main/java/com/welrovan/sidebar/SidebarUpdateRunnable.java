/*
 * Rebuilds the sidebar container's items when run; SidebarReceiver posts it for the sidebar-update
 * action.
 */
package com.welrovan.sidebar;

public final class SidebarUpdateRunnable implements Runnable {
    public final SidebarReceiver receiver;

    @Override
    public final void run() {
        receiver.container.rebuildItems();
    }

    public SidebarUpdateRunnable(SidebarReceiver receiver) {
        this.receiver = receiver;
    }
}
