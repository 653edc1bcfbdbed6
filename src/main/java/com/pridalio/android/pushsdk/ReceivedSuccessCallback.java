/*
 * Shared stateless success callback for the first receipt request of either event, RECEIVED or
 * OPENED; a success only calls PushAnalyticsInternal.onReceiptSent, which does nothing.
 */
package com.pridalio.android.pushsdk;

import org.json.JSONObject;

final class ReceivedSuccessCallback implements JsonHttpClient.SuccessCallback {
    private final static ReceivedSuccessCallback INSTANCE = new ReceivedSuccessCallback();

    private ReceivedSuccessCallback() {
    }

    public static JsonHttpClient.SuccessCallback getInstance() {
        return INSTANCE;
    }

    @Override
    public void onSuccess(JsonHttpClient.ResponseHeader header, JSONObject jsonObject) {
        PushAnalyticsInternal.onReceiptSent();
    }
}
