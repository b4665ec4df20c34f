package com.taboola.android;

import com.taboola.android.listeners.TBLClassicListener;

/** Stand-in for Taboola's classic page: joins a unit to its listener and placement. */
public class TBLClassicPage {
    private final String pageUrl;
    private final String pageType;

    TBLClassicPage(String pageUrl, String pageType) {
        this.pageUrl = pageUrl;
        this.pageType = pageType;
    }

    public TBLClassicUnit addUnitToPage(TBLClassicUnit unit, String placement, String mode, int placementType, TBLClassicListener listener) {
        unit.setup(placement, mode, listener);
        return unit;
    }
}
