package com.pridalio.android.pushsdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.iid.InstanceID;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/** Registers this device's push token with the push API server and queries the agreements kept there. */
final class PushService {
    /** Fields of a token registration sent to the server. */
    private static final String[] TOKEN_KEYS = { "token", "pushType", "isNotificationAgreement", "isAdAgreement",
            "isNightAdAgreement", "timeZone", "country", "language", "uid", "channel", "oldToken" };
    private static final double DEFAULT_TIMEOUT_SECONDS = 10;

    /** The registration being made. */
    static final ParamMap params = new ParamMap();

    /** Callback of the registration in progress; null when none is. */
    private static PushSdk.OnRegister onRegister;

    private PushService() {
    }

    /** Settings of the last registration (sender id, server URL, agreements). */
    static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("toast.pushsdk.gcm", Context.MODE_PRIVATE);
    }

    static int register(String appKey, String userId, PushSdk.OnRegister callback, Map<String, Object> options) {
        Object activity = options == null ? null : options.get(PushSdk.KEY_ACTIVITY);
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(userId) || callback == null || !(activity instanceof Context)) {
            return PushSdk.ERROR_INVALID_PARAMETERS;
        }

        final Context context = ((Context) activity).getApplicationContext();
        synchronized (PushService.class) {
            if (onRegister != null) {
                return PushSdk.ERROR_ALREADY_IN_PROGRESS;
            }

            // Sender, server and agreements left out keep the last registration's values.
            SharedPreferences pref = getPreferences(context);
            params.put("appKey", appKey);
            params.put("uid", userId);
            params.putOrDefault(options, PushSdk.KEY_PUSH_TYPE, PushSdk.PUSH_TYPE_GCM);
            params.putOrDefault(options, PushSdk.KEY_SENDER_ID, pref.getString(PushSdk.KEY_SENDER_ID, null));
            params.putOrDefault(options, PushSdk.KEY_SERVER_URL, pref.getString(PushSdk.KEY_SERVER_URL, null));
            params.putOrDefault(options, PushSdk.KEY_AGREE_NOTIFICATION, pref.getBoolean(PushSdk.KEY_AGREE_NOTIFICATION, true));
            params.putOrDefault(options, PushSdk.KEY_AGREE_AD, pref.getBoolean(PushSdk.KEY_AGREE_AD, false));
            params.putOrDefault(options, PushSdk.KEY_AGREE_NIGHT_AD, pref.getBoolean(PushSdk.KEY_AGREE_NIGHT_AD, false));
            params.putOrDefault(options, PushSdk.KEY_CHANNEL, "default");
            params.putOrDefault(options, PushSdk.KEY_COUNTRY, Locale.getDefault().getCountry());
            params.putOrDefault(options, PushSdk.KEY_LANGUAGE, Locale.getDefault().getLanguage());
            params.putOrDefault(options, PushSdk.KEY_TIMEOUT, DEFAULT_TIMEOUT_SECONDS);
            params.put("timeZone", TimeZone.getDefault().getID());
            params.put("token", null);
            // The server drops the token this one replaces.
            params.put("oldToken", context.getSharedPreferences("toast.pushsdk", Context.MODE_PRIVATE).getString("token", null));

            String className = (String) ServiceLookupTransformer.getInstance().transform(params.getString(PushSdk.KEY_PUSH_TYPE));
            if (className == null || TextUtils.isEmpty(params.getString(PushSdk.KEY_SENDER_ID))
                    || TextUtils.isEmpty(params.getString(PushSdk.KEY_SERVER_URL))) {
                return PushSdk.ERROR_INVALID_PARAMETERS;
            }
            if (ServiceTransformer.getInstance().transform(className) == null) {
                return PushSdk.ERROR_SYSTEM_FAIL;
            }
            onRegister = callback;
        }

        // The platform hands out tokens off the main thread; the request goes from the main thread.
        final String senderId = params.getString(PushSdk.KEY_SENDER_ID);
        new Thread(new Runnable() {
            @Override
            public void run() {
                params.put("token", getToken(context, senderId));
                MainThreadRunner.post(ContextRunnable.create(context));
            }
        }).start();
        return PushSdk.ERROR_NONE;
    }

    /** Class name of the messaging library that gives tokens for a push type; null for a type this SDK can't register. */
    static Object tokenLibraryClassName(String pushType) {
        return PushSdk.PUSH_TYPE_GCM.equals(pushType) ? "com.google.android.gms.iid.InstanceID" : null;
    }

    /** The named messaging library class, or null when the app doesn't ship it. */
    static Object findLibraryClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            Log.e("PUSH_SDK", "error,missing push library," + className);
            return null;
        }
    }

    /** Sends the registration in params, on the main thread. */
    static void sendRegistration(final Context context) {
        if (params.getString("token") == null) {
            finishRegister(PushSdk.ERROR_NETWORK_FAIL);
            return;
        }

        String url = tokensUrl(params.getString(PushSdk.KEY_SERVER_URL), params.getString("appKey"));
        new JsonHttpClient(url, TimeUnit.SECONDS, params.getDouble(PushSdk.KEY_TIMEOUT))
                .sendAsyncWithCallback(params.toJson(TOKEN_KEYS), new JsonHttpClient.ResponseCallback() {
                    @Override
                    public void onSuccess(JsonHttpClient.ResponseHeader header, JSONObject jsonObject) {
                        if (!header.isSuccessful) {
                            Log.e("PUSH_SDK", "error,register,header=" + header);
                            finishRegister(PushSdk.ERROR_SERVER_FAIL);
                            return;
                        }

                        context.getSharedPreferences("toast.pushsdk", Context.MODE_PRIVATE).edit()
                                .putString("appKey", params.getString("appKey"))
                                .putString("uid", params.getString("uid"))
                                .putString("token", params.getString("token"))
                                .commit();
                        getPreferences(context).edit()
                                .putString(PushSdk.KEY_SENDER_ID, params.getString(PushSdk.KEY_SENDER_ID))
                                .putString(PushSdk.KEY_SERVER_URL, params.getString(PushSdk.KEY_SERVER_URL))
                                .putBoolean(PushSdk.KEY_AGREE_NOTIFICATION, params.getBoolean(PushSdk.KEY_AGREE_NOTIFICATION))
                                .putBoolean(PushSdk.KEY_AGREE_AD, params.getBoolean(PushSdk.KEY_AGREE_AD))
                                .putBoolean(PushSdk.KEY_AGREE_NIGHT_AD, params.getBoolean(PushSdk.KEY_AGREE_NIGHT_AD))
                                .commit();
                        finishRegister(PushSdk.ERROR_NONE);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        Log.e("PUSH_SDK", "error,register,e=" + e);
                        finishRegister(errorOf(e));
                    }
                });
    }

    /** A registration could not be made. */
    static void onRegisterFailed() {
        Log.e("PUSH_SDK", "error,register failed,appKey=" + params.getString("appKey") + ",uid=" + params.getString("uid"));
    }

    private static void finishRegister(int errorCode) {
        PushSdk.OnRegister callback;
        synchronized (PushService.class) {
            callback = onRegister;
            onRegister = null;
        }
        if (errorCode != PushSdk.ERROR_NONE) {
            onRegisterFailed();
        }
        callback.fire(errorCode);
    }

    /** Asks the server for this device's registration; onQuery gets its fields (agreements, country, ...) on the main thread. */
    static int query(String appKey, final String userId, final PushSdk.OnQuery onQuery, Map<String, Object> options) {
        Object activity = options == null ? null : options.get(PushSdk.KEY_ACTIVITY);
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(userId) || onQuery == null || !(activity instanceof Context)) {
            return PushSdk.ERROR_INVALID_PARAMETERS;
        }

        final Context context = ((Context) activity).getApplicationContext();
        SharedPreferences pref = getPreferences(context);
        ParamMap query = new ParamMap();
        query.putOrDefault(options, PushSdk.KEY_SENDER_ID, pref.getString(PushSdk.KEY_SENDER_ID, null));
        query.putOrDefault(options, PushSdk.KEY_SERVER_URL, pref.getString(PushSdk.KEY_SERVER_URL, null));
        query.putOrDefault(options, PushSdk.KEY_TIMEOUT, DEFAULT_TIMEOUT_SECONDS);
        if (TextUtils.isEmpty(query.getString(PushSdk.KEY_SENDER_ID)) || TextUtils.isEmpty(query.getString(PushSdk.KEY_SERVER_URL))) {
            return PushSdk.ERROR_INVALID_PARAMETERS;
        }

        final String senderId = query.getString(PushSdk.KEY_SENDER_ID);
        final String url = tokensUrl(query.getString(PushSdk.KEY_SERVER_URL), appKey) + "/token-info?token=";
        final double timeout = query.getDouble(PushSdk.KEY_TIMEOUT);

        new Thread(new Runnable() {
            @Override
            public void run() {
                int errorCode = PushSdk.ERROR_NETWORK_FAIL;
                Map<String, Object> response = null;
                String token = getToken(context, senderId);
                if (token != null) {
                    JsonHttpClient.HttpResult result;
                    try {
                        result = new JsonHttpClient(url + URLEncoder.encode(token, "UTF-8") + "&uid=" + URLEncoder.encode(userId, "UTF-8"),
                                TimeUnit.SECONDS, timeout).sendRequest(null);
                    } catch (IOException e) {
                        result = new JsonHttpClient.HttpResult(e);
                    }
                    JSONObject registration = result.isSuccessful() ? result.body.optJSONObject("token") : null;
                    if (!result.isSuccessful()) {
                        errorCode = errorOf(result.error);
                    } else if (!result.getHeader().isSuccessful || registration == null) {
                        errorCode = PushSdk.ERROR_SERVER_FAIL;
                    } else {
                        errorCode = PushSdk.ERROR_NONE;
                        response = ParamMap.fromJson(registration).params;
                    }
                }

                final int code = errorCode;
                final Map<String, Object> data = response;
                MainThreadRunner.post(new Runnable() {
                    @Override
                    public void run() {
                        onQuery.fire(code, data);
                    }
                });
            }
        }).start();
        return PushSdk.ERROR_NONE;
    }

    private static String getToken(Context context, String senderId) {
        try {
            return InstanceID.getInstance(context).getToken(senderId, "GCM");
        } catch (IOException e) {
            Log.e("PUSH_SDK", "error,getToken,e=" + e);
            return null;
        }
    }

    private static String tokensUrl(String serverUrl, String appKey) {
        String base = serverUrl.endsWith("/") ? serverUrl.substring(0, serverUrl.length() - 1) : serverUrl;
        return base + "/push/v2.0/appkeys/" + appKey + "/tokens";
    }

    private static int errorOf(Throwable e) {
        if (e instanceof JSONException) {
            return PushSdk.ERROR_PARSE_JSON_FAIL;
        }
        return e instanceof JsonHttpClient.HttpStatusException ? PushSdk.ERROR_SERVER_FAIL : PushSdk.ERROR_NETWORK_FAIL;
    }
}
