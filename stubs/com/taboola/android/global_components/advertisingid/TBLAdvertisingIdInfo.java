package com.taboola.android.global_components.advertisingid;

/** Stand-in for the news SDK's advertising id holder: no advertising id service here, so no id. */
public class TBLAdvertisingIdInfo {
    public String getAdvertisingId() {
        return null;
    }
}
