package com.taboola.android.global_components.network.handlers;

import com.taboola.lightnetwork.protocols.http.HttpManager;

/** Stand-in for the news SDK's image fetch handler: a plain GET of the image URL. */
public class TBLBlicassoHandler {
    private final HttpManager httpManager;

    public TBLBlicassoHandler(HttpManager httpManager) {
        this.httpManager = httpManager;
    }

    public void getImage(String url, HttpManager.NetworkResponse response) {
        httpManager.get(url, response);
    }
}
