/*
 * Stand-in for the AdMob native ad view: a plain frame that holds the ad template's views. No ad
 * is ever set on it, so the template shows only what the app puts there.
 */
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class NativeAdView extends FrameLayout {
    public NativeAdView(Context context) {
        super(context);
    }

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
