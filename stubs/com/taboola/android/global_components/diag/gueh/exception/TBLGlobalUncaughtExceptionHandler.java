package com.taboola.android.global_components.diag.gueh.exception;

/**
 * Stand-in for the news SDK's global crash reporter. It reports nothing to the SDK maker; it only keeps
 * whether the remote config left it switched on.
 */
public class TBLGlobalUncaughtExceptionHandler {
    private boolean enabled;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
