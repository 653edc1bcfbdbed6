package com.pridalio.android.pushsdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.HashMap;

/** Handle token invalidation for existing registered token. */
final class TokenInvalidationHandler {
    /** If the given token is invalid, try to register new token to remote server. */
    static void handleInvalidToken(Context context) {
        Log.w("PUSH_SDK", "warning,token invalidated!");

        // Check state of existing token.
        SharedPreferences pref = context.getSharedPreferences("toast.pushsdk", Context.MODE_PRIVATE);
        String appKey = pref.getString("appKey", null);
        String uid = pref.getString("uid", null);
        String token = pref.getString("token", null);

        if (appKey == null || uid == null || token == null) {
            return;
        }

        // Let's try to register new token.
        PushService.params.put("appKey", appKey);
        PushService.params.put("uid", uid);

        SharedPreferences gcmPref = PushService.getPreferences(context);
        HashMap<String, Object> optMap = new HashMap<>();
        optMap.put("activity", context);
        optMap.put("pushType", "GCM");
        optMap.put("senderId", gcmPref.getString("senderId", null));
        optMap.put("serverUrl", gcmPref.getString("serverUrl", null));

        if (PushService.register(appKey, uid, new PushSdk.OnRegister() {
            @Override
            public void fire(int result) {
            }
        }, optMap) != 0) {
            PushService.onRegisterFailed();
        }
    }
}
