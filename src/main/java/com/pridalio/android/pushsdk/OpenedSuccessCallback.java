/*
 * Shared stateless success callback that PushAnalyticsInternal.retryReceipt passes for the retried
 * receipt request; a success only calls PushAnalyticsInternal.onRetriedReceiptSent, which does
 * nothing.
 */
package com.pridalio.android.pushsdk;

import org.json.JSONObject;

final class OpenedSuccessCallback implements JsonHttpClient.SuccessCallback {
    private final static OpenedSuccessCallback INSTANCE = new OpenedSuccessCallback();

    private OpenedSuccessCallback() {
    }

    public static JsonHttpClient.SuccessCallback getInstance() {
        return INSTANCE;
    }

    @Override
    public void onSuccess(JsonHttpClient.ResponseHeader header, JSONObject jsonObject) {
        PushAnalyticsInternal.onRetriedReceiptSent();
    }
}
