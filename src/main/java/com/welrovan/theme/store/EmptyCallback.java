/*
 * ResultCallback whose back method ignores the result string, for callers that need no response.
 */
package com.welrovan.theme.store;

import app.launcher.support.ResultCallback;

final class EmptyCallback implements ResultCallback {
    @Override
    public final void back(String str) {
    }
}
