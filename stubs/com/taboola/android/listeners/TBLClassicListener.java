package com.taboola.android.listeners;

/** Stand-in for Taboola's classic-unit callbacks; each does nothing unless overridden. */
public abstract class TBLClassicListener {
    public void onResize(int height) { }

    public void onTaboolaWidgetOnTop() { }

    public void onUpdateContentCompleted() { }

    public void onAdReceiveFail(String reason) { }

    public void onAdReceiveSuccess() { }

    public void onEvent(int requestId, String placement) { }

    public boolean onItemClick(String itemId, String clickUrl, String organic, boolean isRec, String placement) {
        return true;
    }
}
