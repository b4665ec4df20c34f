package app.ads;

import com.ironsource.mediationsdk.sdk.InitializationListener;

final class SdkInitListenerB implements InitializationListener {
    @Override
    public final void onInitializationComplete() {
        AdManager.markInitialized();
    }
}
