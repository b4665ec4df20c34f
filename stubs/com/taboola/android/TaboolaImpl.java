package com.taboola.android;

import com.taboola.android.global_components.advertisingid.TBLAdvertisingIdInfo;
import com.taboola.android.global_components.debug.DebugController;
import com.taboola.android.global_components.monitor.MonitorHelper;
import com.taboola.android.global_components.network.TBLNetworkManager;

/**
 * Stand-in for the news SDK's implementation object: its network manager, advertising id holder, monitor
 * helper and debug controller.
 */
public class TaboolaImpl implements ITBLImpl {
    private final TBLNetworkManager networkManager = new TBLNetworkManager();
    private final TBLAdvertisingIdInfo advertisingIdInfo = new TBLAdvertisingIdInfo();
    private final MonitorHelper monitorHelper = new MonitorHelper();
    private final DebugController debugController = new DebugController();

    public TBLNetworkManager getNetworkManager() {
        return networkManager;
    }

    public TBLAdvertisingIdInfo getAdvertisingIdInfo() {
        return advertisingIdInfo;
    }

    @Override
    public MonitorHelper getMonitorHelper() {
        return monitorHelper;
    }

    @Override
    public DebugController getDebugController() {
        return debugController;
    }
}
