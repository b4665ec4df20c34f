package com.taboola.android.global_components.monitor;

/**
 * Stand-in for the news SDK's monitor helper, which hands out the features a connected SDK monitor
 * app switched on. No monitor app exists here, so no feature is ever on: every lookup finds none.
 */
public class MonitorHelper {
    public MonitorFeature getFeature(int id) {
        return null;
    }
}
