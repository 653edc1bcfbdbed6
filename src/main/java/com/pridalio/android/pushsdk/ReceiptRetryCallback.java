/*
 * Error callback for the first receipt send. It holds the request URL, JSON body, event name, base
 * URL, path and app key, and on failure passes them all to PushAnalyticsInternal.retryReceipt for
 * one more attempt.
 */
package com.pridalio.android.pushsdk;

import org.json.JSONObject;

final class ReceiptRetryCallback implements JsonHttpClient.ErrorCallback {
    private final String url;
    private final JSONObject body;
    private final String event;
    private final String baseUrl;
    private final String path;
    private final String appKey;

    ReceiptRetryCallback(String url, JSONObject body, String event, String baseUrl, String path, String appKey) {
        this.url = url;
        this.body = body;
        this.event = event;
        this.baseUrl = baseUrl;
        this.path = path;
        this.appKey = appKey;
    }

    @Override
    public void onFailure(Throwable throwable) {
        PushAnalyticsInternal.retryReceipt(url, body, event, baseUrl, path, appKey);
    }
}
