package com.taboola.android.global_components.network;

import com.taboola.android.global_components.network.handlers.TBLBlicassoHandler;
import com.taboola.android.global_components.network.handlers.TBLKustoHandler;
import com.taboola.lightnetwork.protocols.http.HttpManager;

/** Stand-in for the news SDK's network manager: one HTTP client and the handlers built on it. */
public class TBLNetworkManager {
    private final HttpManager httpManager = new HttpManager();
    private final TBLBlicassoHandler blicassoHandler = new TBLBlicassoHandler(httpManager);
    private final TBLKustoHandler kustoHandler = new TBLKustoHandler();

    public HttpManager getHttpManager() {
        return httpManager;
    }

    public TBLBlicassoHandler getBlicassoHandler() {
        return blicassoHandler;
    }

    public TBLKustoHandler getKustoHandler() {
        return kustoHandler;
    }
}
