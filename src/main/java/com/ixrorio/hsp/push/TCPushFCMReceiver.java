/*
 * Receives FCM data messages and either hands each payload to in-app listeners or posts it as a
 * status-bar notification. onMessageReceived checks the "usePush" preference, copies the data map
 * into a Bundle and calls onNotification. onNotification reads the known keys through getString,
 * which also records them with defaults in pushData. When HSPPushManager reports the app in front
 * with the screen on, the other bundle keys are merged in and listeners are notified. Otherwise a
 * tap intent carrying the bundle is built, TCNotificationUtil is filled, and the notification is
 * posted under the payload's tag.
 */
package com.ixrorio.hsp.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.ixrorio.hsp.push.util.TCNotificationUtil;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.util.AppUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.PreferenceUtil;
import com.ixrorio.hsp.util.StringUtil;
import com.pridalio.android.pushsdk.PushAnalytics;
import com.pridalio.android.pushsdk.PushSdk;

import java.util.HashMap;
import java.util.Map;

public class TCPushFCMReceiver extends PushSdk.FcmListener {
    private static final String TAG = TCPushFCMReceiver.class.getSimpleName();

    public TCPushFCMReceiver() {
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        SharedPreferences prefs = PreferenceUtil.getPreferencesWithPackageNm(this);
        // Push is on unless the preference is stored as false, so with no stored value pushes
        // still show.
        boolean result = prefs.getBoolean("usePush", true);
        Log.i(TAG, "use push :" + result);

        if (result) {
            Map<String, String> map = remoteMessage.getData();
            // A null or empty data map is dropped, so onNotification is not called.
            if (map != null && map.size() > 0) {
                Bundle bundle = new Bundle();
                for (String key : map.keySet()) {
                    bundle.putString(key, map.get(key));
                }
                onNotification(bundle);
            }
        }
    }

    /**
     * This method processes notification message.
     *
     * @param bundle the bundle object which has data for generating notification message.
     *               We use this bundle object as an intent for dealing with the user interaction after
     *               the push notification is invoked.
     */
    protected void onNotification(Bundle bundle) {
        Log.d(TAG, "onNotification : data : " + bundle);

        String tag = null;
        String message = "";
        String title = null;
        String iconUrl = null;
        String titleColor = null;
        String bgColor = null;
        String bodyColor = null;
        String smallIconUrl = null;
        String smallIconLabel = null;
        String bigPicutreUrl = null;
        // Every notification uses id 0, so only the tag tells them apart, and a new push with the
        // same tag takes the old one's slot.
        int id = 0;
        String sound = null;
        String notificationPriority = null;
        Map<String, Object> pushData = new HashMap<String, Object>();

        Log.i(TAG, "GCM_TYPE");

        // Each getString call records its key in pushData, and those entries win over raw bundle
        // values in the foreground merge below.
        message = getString("body", "", bundle, pushData);
        title = getString("title", AppUtil.getDefaultAppName(this), bundle, pushData);
        tag = getString("hspTag", null, bundle, pushData);

        // An untagged push shares the "default" slot, while pushData keeps the null that getString
        // stored for "hspTag".
        if (StringUtil.isEmpty(tag)) {
            tag = "default";
        }

        // Used when "body" is missing or empty; pushData then holds both keys, with "body" mapped
        // to "".
        if (StringUtil.isEmpty(message)) {
            message = getString("content", "", bundle, pushData);
        }
        Log.i(TAG, "tag : " + tag);

        // 메시지에서 관련 데이터 추출
        titleColor = getString("hsp_title_color", null, bundle, pushData);
        bodyColor = getString("hsp_body_color", null, bundle, pushData);
        bgColor = getString("hsp_bg_color", null, bundle, pushData);
        iconUrl = getString("hsp_icon_url", null, bundle, pushData);
        smallIconLabel = getString("hsp_mini_icon_label", null, bundle, pushData);
        smallIconUrl = getString("hsp_mini_icon_url", null, bundle, pushData);
        bigPicutreUrl = getString("hsp_big_picture_url", null, bundle, pushData);
        notificationPriority = getString("hsp_push_notification_priority", null, bundle, pushData);

        try {
            // The finally block runs even if the lookup throws, for example on a non-String value.
            // A thrown, missing or empty sound all end as "default", and that value is recorded in
            // pushData.
            sound = getString("sound", "", bundle, pushData);
        } catch (Exception ex) {
            // passing cannnot be handled
        } finally {
            if (StringUtil.isEmpty(sound)) {
                sound = "default";
                pushData.put("sound", sound);
            }
            Log.i(TAG, "sound File nm : " + sound);
        }

        if (HSPPushManager.isForeground(this) && HSPPushManager.isScreenOn(this)) {
            // 앱이 활성화 되어 있다면 notifyEvent
            for (String key : bundle.keySet()) {
                // Copies only non-null values whose keys getString did not set, so an empty raw
                // "title" does not replace the stored app-name default.
                Object val = bundle.get(key);
                if (!pushData.containsKey(key) && val != null) {
                    pushData.put(key, val);
                }
            }

            Log.d(TAG, "Call notifyPushNotificationEvent because the app is foreground and isScreenOn.");
            HSPPushManager.getInstance().notifyPushNotificationEvent(pushData);
        }
        else {
            // 스테이터스 바에 메시지 표시
            Log.d(TAG, "Set NotificationManager .");
            if (null == ResourceUtil.getContext()) {
                ResourceUtil.initialize(this);
            }

            NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

            // click시 사용할 intent준비
            Intent contentIntent = HSPPushManager.getInstance().getLaunchIntentForPush(this);

            // for PushAnalytics
            if (PushAnalytics.isInitialize(this)) {
                // The tap intent is swapped for the one PushAnalytics returns, so the null check
                // below covers both sources.
                contentIntent = PushAnalytics.newIntentForOpenedEvent(contentIntent, bundle);
            }

            if (contentIntent != null) {
                // notification 에 의해 app이 launcing된 경우를 식별하기 위해서.
                contentIntent.putExtra("isRunFromPush", true);
                // 선택된 푸시정보를 intent에 함께 넣어 보냄.
                contentIntent.putExtra("pushIntentBundle", bundle);
                // activity가 실행중이면 onNewIntent가 호출되고, 아니면 새 activity가 생김.
                contentIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

                TCNotificationUtil notificationUtil = TCNotificationUtil.getInstance(this);
                notificationUtil.clearInputContent();
                notificationUtil.setNotificationIntent(contentIntent);
                notificationUtil.mTitle = title;
                notificationUtil.mMessage = message;

                // Sound 메시지 처리
                try {
                    // Strips the extension, turning "bell.mp3" into "bell". With no dot, indexOf
                    // gives -1 and substring throws, so the name stays as it was and "default"
                    // passes through.
                    sound = sound.substring(0, sound.indexOf("."));
                } catch (Exception e) {
                    // passing cannnot be handled
                }
                notificationUtil.mSoundFilename = sound;

                if (!StringUtil.isEmpty(titleColor))  notificationUtil.mTitleColor = titleColor;
                if (!StringUtil.isEmpty(bodyColor))  notificationUtil.mMessageColor = bodyColor;
                if (!StringUtil.isEmpty(bgColor))  notificationUtil.mBackgoundColor = bgColor;
                if (!StringUtil.isEmpty(iconUrl))  notificationUtil.mLargeIcon_url = iconUrl;
                if (!StringUtil.isEmpty(smallIconLabel))  notificationUtil.mSmall_icon_label = smallIconLabel;
                if (!StringUtil.isEmpty(smallIconUrl))   notificationUtil.mSmall_icon_url = smallIconUrl;
                if (!StringUtil.isEmpty(bigPicutreUrl))  notificationUtil.mBig_picture_url = bigPicutreUrl;
                if (!StringUtil.isEmpty(notificationPriority))  notificationUtil.mNotificationPriority = notificationPriority;

                notificationManager.cancel(tag, id);

                Log.d(TAG, "start Notification");

                Notification notification = notificationUtil.build();

                Log.d(TAG, "end  Notification");
                notificationManager.notify(tag, id, notification);

                if (PushAnalytics.isInitialize(this)) {
                    Log.d(TAG, "PushAnalytics.onReceived()");
                    // PushAnalytics.onReceived is posted to the UI thread, and the anonymous class
                    // captures the bundle parameter.
                    UiThreadUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            PushAnalytics.onReceived(TCPushFCMReceiver.this, bundle);
                        }
                    });
                }
            }
        }
    }

    private static String getString(String key, String defaultVal, Object data, Map<String, Object> pushData) {
        // The caller must pass a Bundle, and a value that is present must be a String, or a
        // ClassCastException is thrown.
        Object valueObj = ((Bundle) data).get(key);
        String value;

        // Both an empty and an absent value yield defaultVal and store it. With a null default the
        // key is still present, mapped to null; an absent "title" stores the app's default name.
        if (valueObj != null) {
            if (StringUtil.isEmpty((String) valueObj)) {
                value = defaultVal;
            } else {
                value = (String) valueObj;
            }
            pushData.put(key, value);
        } else {
            value = defaultVal;
            pushData.put(key, defaultVal);
        }

        return value;
    }
}
