package com.taboola.android.global_components.network.handlers;

import android.util.Log;

import com.taboola.lightnetwork.protocols.http.HttpManager;

import report.EventReport;

/**
 * Stand-in for the news SDK's event reporting handler: the report's JSON is written to the log
 * instead of being sent to the SDK maker's service; no answer follows.
 */
public class TBLKustoHandler {
    public void sendEventToKusto(EventReport report, HttpManager.NetworkResponse response) {
        try {
            Log.i("TBLKustoHandler", "event report: " + report.toJson());
        } catch (Exception e) {
            Log.e("TBLKustoHandler", "event report not readable: " + e);
        }
    }
}
