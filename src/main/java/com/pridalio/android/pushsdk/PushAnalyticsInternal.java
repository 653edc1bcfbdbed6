/*
 * Sends push delivery receipts, RECEIVED and OPENED, as JSON to a collector whose base URL and app
 * key initialize stores in a private preference file. addReceiptExtras copies the receipt fields
 * from push data onto the intent that opens an activity; onOpened later reads them back from that
 * intent, and onReceived takes them directly. Both entry points check isInitialized, read the
 * stored URL and app key, and call sendReceipt, which posts asynchronously. A failed post goes
 * through ReceiptRetryCallback to retryReceipt, which tries once more and, if that also fails,
 * posts an error entry to a remote log service.
 */
package com.pridalio.android.pushsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

final class PushAnalyticsInternal {
    /**
     * Timeout in seconds for each request built here: the first receipt send, its retry and the
     * error-log post.
     */
    static final double timeoutSeconds = 7;
    
    static Intent createIntent(Context context, Class<? extends Activity> activityToOpen, Bundle data) {
        return addReceiptExtras(new Intent(context, activityToOpen), data);
    }
    
    /**
     * Returns a copy of the intent; the two receipt extras are added only when both are present as
     * strings in the push data, so a message missing either gives an intent that handleOpened
     * ignores.
     */
    static Intent addReceiptExtras(Intent intent, Bundle data) {
        Intent newIntent = new Intent(intent);
        String receipt = data.getString("messageDeliveryReceipt");
        String receiptData = data.getString("messageDeliveryReceiptData");
        
        if (receipt != null && receiptData != null) {
            newIntent.putExtra("messageDeliveryReceipt", receipt);
            newIntent.putExtra("messageDeliveryReceiptData", receiptData);
        }
        
        return newIntent;
    }
    
    @Nullable
    private static String getPreference(Context context, String key) {
        // Reads from the same private preference file that initialize writes; returns null when
        // the key was never stored.
        return context.getSharedPreferences("toast.pushsdk.analytics", Context.MODE_PRIVATE).getString(key, null);
    }

    // Nothing to do once a retried receipt was delivered.
    static void onRetriedReceiptSent() {
    }
    
    /**
     * Requires initialize to have stored both the base URL and the app key; otherwise it logs an
     * error and sends nothing.
     */
    static void onOpened(Context context, Intent intent) {
        if (!isInitialized(context)) {
            Log.e("PushAnalytics", "Failed to call onOpened, You MUST call PushAnalytics.initialize method");
            return;
        }
        
        String appKey = getPreference(context, "toast.pushsdk.analytics.appkey");
        String url = getPreference(context, "toast.pushsdk.analytics.url");
        handleOpened(context, intent, url, appKey);
    }
    
    static void handleOpened(Context context, @Nullable Intent intent, String url, String appKey) {
        if (intent == null) {
            return;
        }
        // Both extras must exist and be non-null; addReceiptExtras sets them only as a pair.
        if (!intent.hasExtra("messageDeliveryReceipt") || !intent.hasExtra("messageDeliveryReceiptData")) {
            return;
        }
        String receipt = intent.getStringExtra("messageDeliveryReceipt");
        String receiptData = intent.getStringExtra("messageDeliveryReceiptData");
        if (receipt == null || receiptData == null) {
            return;
        }
        // parseBoolean is true only for "true" in any letter case; any other receipt value means
        // no receipt is sent.
        if (Boolean.parseBoolean(receipt)) {
            SharedPreferences pref = context.getSharedPreferences("toast.pushsdk.analytics", Context.MODE_PRIVATE);
            // Only the last handled receipt data is kept, so handling the same intent twice sends
            // once, while data A, then B, then A again sends three times.
            if (receiptData.equals(pref.getString("toast.pushsdk.recent.process.data", ""))) {
                return;
            }
            
            // The new value is committed before the send, so a send that later fails still counts
            // as handled for this check.
            SharedPreferences.Editor edit = pref.edit();
            edit.putString("toast.pushsdk.recent.process.data", receiptData);
            edit.commit();
            
            sendReceipt("OPENED", url, appKey,receiptData);
        }
    }
    
    /**
     * Uses the same receipt-flag rule as handleOpened but without the duplicate check: each call
     * with a true flag sends a RECEIVED event.
     */
    static void sendReceivedIfDelivered(String url, String appKey, String receipt, String receiptData) {
        if (Boolean.parseBoolean(receipt)) {
            sendReceipt("RECEIVED", url, appKey, receiptData);
        }
    }

    /** Retries a failed receipt once; if that fails too, reports the failure to Log & Crash. */
    static void retryReceipt(String url, JSONObject body, String event, String baseUrl, String path, String appKey) {
        // The retry reuses the first attempt's URL and body; if it also fails, it is not retried
        // again but reported to the log service.
        new JsonHttpClient(url, TimeUnit.SECONDS, timeoutSeconds).sendAsync(body, OpenedSuccessCallback.getInstance(), error -> {
            Log.w("PushAnalytics", "Failed to send " + event + " message");
            JsonHttpClient logClient = new JsonHttpClient("https://api-logncrash.cloud.pridalio.com/v2/log",
                    TimeUnit.SECONDS, timeoutSeconds);
            JSONObject errorBody = new JSONObject();

            try {
                errorBody.put("projectName", "YOUR_LOGNCRASH_APPKEY");
                errorBody.put("projectVersion", "push-aos-sdk");
                errorBody.put("logVersion", "v2");
                errorBody.put("body", String.format("Failed to send %s message", event));
                // The error callback may get a null throwable, so a fixed message is used instead.
                errorBody.put("errorMessage", error != null ? error.getMessage() : "Raises unexpected error when sending analytics data");
                errorBody.put("logLevel", "ERROR");
                errorBody.put("logSource", "real");
                errorBody.put("logType", "aos");
                errorBody.put("Platform", "AOS");
                errorBody.put("host", "push-sdk");
                errorBody.put("appkey", appKey);
                errorBody.put("sdkVersion", PushSdk.getSdkVersion());
                errorBody.put("collectorEdge", path);
                errorBody.put("collectorUrl", baseUrl);
            } catch (JSONException ignored) {
            }

            // Both callbacks are empty, so the outcome of the log post is dropped.
            logClient.sendAsyncWithCallback(errorBody, new JsonHttpClient.ResponseCallback() {
                @Override
                public void onSuccess(JsonHttpClient.ResponseHeader header, JSONObject jsonObject) {
                }

                @Override
                public void onFailure(Throwable e) {
                }
            });
        });
    }
    
    /**
     * True only when both the app key and the base URL are stored; if either is missing, no
     * receipt is sent.
     */
    static boolean isInitialized(Context context) {
        return (getPreference(context, "toast.pushsdk.analytics.appkey") != null) &&
                (getPreference(context, "toast.pushsdk.analytics.url") != null);
    }
    
    /**
     * Returns false for a null context or a null or empty URL or app key; otherwise both values
     * are written with commit, which writes synchronously and returns whether the write succeeded.
     */
    static boolean initialize(Context context, String baseUrl, String appKey) {
        if (context == null || baseUrl == null || appKey == null ||
                (baseUrl.isEmpty()) || (appKey.isEmpty())) {
            return false;
        }
        
        SharedPreferences pref = context.getSharedPreferences("toast.pushsdk.analytics", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString("toast.pushsdk.analytics.url", baseUrl);
        edit.putString("toast.pushsdk.analytics.appkey", appKey);
        return edit.commit();
    }

    // Nothing to do once a receipt was delivered.
    static void onReceiptSent() {
    }
    
    /**
     * Checks initialization as onOpened does, then hands the stored URL and app key to
     * sendReceivedIfDelivered.
     */
    static void onReceived(Context context, String receipt, String receiptData) {
        if (!isInitialized(context)) {
            Log.e("PushAnalytics", "Failed to call onReceived, You MUST call PushAnalytics.initialize method");
            return;
        }
        
        String appKey = getPreference(context, "toast.pushsdk.analytics.appkey");
        String url = getPreference(context, "toast.pushsdk.analytics.url");
        sendReceivedIfDelivered(url, appKey, receipt, receiptData);
    }

    private static void sendReceipt(String event, String url, String appKey, String receiptData) {
        JSONObject body = new JSONObject();
        try {
            body.put("event", event);
            
            Date date = new Date();
            // With an offset like +0900 the formatted text has 28 characters: 23 for the date and
            // time with milliseconds, then 5 for the offset.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZZZ", Locale.US);
            simpleDateFormat.setTimeZone(TimeZone.getDefault());
            String dateString = simpleDateFormat.format(date);
            // Splits after the 26th character, inside the offset, so +0900 becomes +09:00.
            dateString = dateString.substring(0, 26) + ":" + dateString.substring(26);
            body.put("eventDateTime", dateString);
            
            // receiptData must parse as a JSON object; if it does not, the catch below logs the
            // error and no receipt is sent.
            body.put("messageDeliveryReceiptData", new JSONObject(receiptData));
        } catch (JSONException e) {
            Log.e("PushAnalytics", "analytics,onReceived,exception=" + e.getMessage() + ",stacktrace=" + Log.getStackTraceString(e));
            return;
        }

        String collectorEdge = String.format("/push/v2.0/appkeys/%s/message-delivery-receipts", appKey);
        // Drops one trailing slash from the base URL, so joining it with the path, which starts
        // with '/', does not give '//'.
        String requestUrl = (url.endsWith("/") ? url.substring(0, url.length() - 1) : url) + collectorEdge;
        
        // Success goes to the shared ReceivedSuccessCallback; failure goes to a
        // ReceiptRetryCallback that carries everything needed to retry the request and to report
        // it.
        new JsonHttpClient(requestUrl, TimeUnit.SECONDS, timeoutSeconds).sendAsync(body,
                ReceivedSuccessCallback.getInstance(), new ReceiptRetryCallback(requestUrl, body, event, url, collectorEdge, appKey));
    }

}
