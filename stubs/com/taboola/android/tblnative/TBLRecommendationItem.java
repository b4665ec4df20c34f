package com.taboola.android.tblnative;

/** Stand-in for one native news recommendation: it only holds its listener. */
public class TBLRecommendationItem {
    private TBLNativeListener listener;

    public void setTBLNativeListener(TBLNativeListener listener) {
        this.listener = listener;
    }
}
