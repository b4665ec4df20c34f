package com.taboola.android.global_components.monitor;

/** Stand-in for one feature of the news SDK's monitor: whether the monitor turned it on. */
public class MonitorFeature {
    private boolean enabled;

    public boolean isEnabled() {
        return enabled;
    }
}
