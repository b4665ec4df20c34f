package com.taboola.android.global_components.debug;

/** Stand-in for the news SDK's debug controller: debug mode is off (nothing here turns it on). */
public class DebugController {
    public boolean isDebugEnabled() {
        return false;
    }
}
