/*
 * Rebuilds the sidebar container's items when run; SidebarReceiver posts it after a Home-key
 * broadcast.
 */
package com.welrovan.sidebar;

public final class HomeKeyRunnable implements Runnable {
    public final SidebarReceiver receiver;

    @Override
    public final void run() {
        receiver.container.rebuildItems();
    }

    public HomeKeyRunnable(SidebarReceiver receiver) {
        this.receiver = receiver;
    }
}
