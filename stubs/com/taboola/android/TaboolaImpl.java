package com.taboola.android;

import com.taboola.android.global_components.advertisingid.TBLAdvertisingIdInfo;
import com.taboola.android.global_components.network.TBLNetworkManager;

/** Stand-in for the news SDK's implementation object: its network manager and advertising id holder. */
public class TaboolaImpl {
    private final TBLNetworkManager networkManager = new TBLNetworkManager();
    private final TBLAdvertisingIdInfo advertisingIdInfo = new TBLAdvertisingIdInfo();

    public TBLNetworkManager getNetworkManager() {
        return networkManager;
    }

    public TBLAdvertisingIdInfo getAdvertisingIdInfo() {
        return advertisingIdInfo;
    }
}
