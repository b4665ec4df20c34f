package com.taboola.android;

import com.taboola.android.global_components.debug.DebugController;
import com.taboola.android.global_components.monitor.MonitorHelper;

/** Stand-in for the news SDK's implementation interface: the monitor helper and the debug controller. */
public interface ITBLImpl {
    MonitorHelper getMonitorHelper();

    DebugController getDebugController();
}
