/*
 * Abstract binding base that exposes the ad view at the root of a native ad layout.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.google.android.gms.ads.nativead.NativeAdView;

public abstract class NativeAdBinding extends ViewDataBinding {

    @NonNull
    public final NativeAdView nativeAdView;

    protected NativeAdBinding(Object _bindingComponent, View _root, NativeAdView nativeAdView) {
        // Declares zero observed local fields, so this binding receives no change callbacks.
        super(_bindingComponent, _root, 0);
        this.nativeAdView = nativeAdView;
    }
}
