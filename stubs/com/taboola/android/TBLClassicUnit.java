// Stand-in for the Taboola SDK's feed view (see Taboola.java). It has no server to fetch from, so a
// fetch reports failure to the unit's listener, and the caller shows its "no news" state.
package com.taboola.android;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.taboola.android.listeners.TBLClassicListener;

public class TBLClassicUnit extends FrameLayout {
    TBLClassicListener listener;

    public TBLClassicUnit(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void fetchContent() {
        if (listener != null) {
            post(() -> listener.onAdReceiveFail("no feed"));
        }
    }

    public void refresh() {
        fetchContent();
    }
}
