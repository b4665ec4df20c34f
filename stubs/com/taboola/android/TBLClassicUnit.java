package com.taboola.android;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.taboola.android.listeners.TBLClassicListener;

/**
 * Stand-in for Taboola's classic unit view. No news network is reached: every fetch or refresh
 * reports to the unit's listener, on the main thread, that no content was received.
 */
public class TBLClassicUnit extends FrameLayout {
    public static final String NO_CONTENT = "NO_ITEMS";
    private TBLClassicListener listener;
    private String placement;

    public TBLClassicUnit(Context context) {
        super(context);
    }

    public TBLClassicUnit(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void setup(String placement, String mode, TBLClassicListener listener) {
        this.placement = placement;
        this.listener = listener;
    }

    public void fetchContent() {
        if (listener != null) {
            post(() -> listener.onAdReceiveFail(NO_CONTENT));
        }
    }

    public void refresh() {
        fetchContent();
    }
}
