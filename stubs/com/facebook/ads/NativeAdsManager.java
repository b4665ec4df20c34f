/* Stand-in for Facebook Audience Network's native ads manager: only its listener is used here. */
package com.facebook.ads;

public class NativeAdsManager {
    public interface Listener {
        void onAdsLoaded();

        void onAdError(AdError adError);
    }
}
