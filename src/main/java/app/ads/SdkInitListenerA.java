package app.ads;

import com.ironsource.mediationsdk.sdk.InitializationListener;

final class SdkInitListenerA implements InitializationListener {
    @Override
    public final void onInitializationComplete() {
        AdManager.markInitialized();
    }
}
