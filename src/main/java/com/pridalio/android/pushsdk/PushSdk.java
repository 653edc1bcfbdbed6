package com.pridalio.android.pushsdk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.gcm.GcmListenerService;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import java.util.Map;

public class PushSdk {
    /**
     * GCM(Google Cloud Messaging)를 이용해 PUSH 서비스를 이용한다.
     */
    public static final String PUSH_TYPE_GCM = "GCM";
    /**
     * Tencent 를 이용해 PUSH 서비스를 이용한다.
     */
    public static final String PUSH_TYPE_TENCENT = "TENCENT";

    /**
     * Register 호출 결과에 대한 오류 타입
     */
    public static final int ERROR_NONE = 0;

    /**
     * Register 호출 결과에 대한 오류 타입
     */
    public static final int ERROR_SYSTEM_FAIL = 1;

    /**
     * Register 호출 결과에 대한 오류 타입
     */
    public static final int ERROR_NETWORK_FAIL = 2;

    /**
     * Register 호출 결과에 대한 오류 타입
     */
    public static final int ERROR_SERVER_FAIL = 3;

    /**
     * Register 호출 결과에 대한 오류 타입
     */
    public static final int ERROR_ALREADY_IN_PROGRESS = 4;

    /**
     * Register 호출 결과에 대한 오류 타입
     */
    public static final int ERROR_INVALID_PARAMETERS = 5;

    /**
     * Register 호출 결과에 대한 오류 타입
     */
    public static final int ERROR_PERMISSION_REQUIRED = 6;

    /**
     * Register 호출 결과에 대한 오류 타입
     */
    public static final int ERROR_PARSE_JSON_FAIL = 7;

    /**
     * {@link #register(String, String, OnRegister, Map)} 호출시 파라메터로 사용되는 key
     */
    public static final String KEY_CHANNEL = "channel";

    /**
     * {@link #register(String, String, OnRegister, Map)} 호출시 파라메터로 사용되는 key
     * <p>
     * 광고성 PUSH 수신 동의 여부
     */
    public static final String KEY_AGREE_AD = "isAdAgreement";

    /**
     * {@link #register(String, String, OnRegister, Map)} 호출시 파라메터로 사용되는 key
     * <p>
     * Notification PUSH 수신 동의 여부
     */
    public static final String KEY_AGREE_NOTIFICATION = "isNotificationAgreement";

    /**
     * {@link #register(String, String, OnRegister, Map)} 호출시 파라메터로 사용되는 key
     * <p>
     * 야간 광고성 PUSH 수신 동의 여부
     */
    public static final String KEY_AGREE_NIGHT_AD = "isNightAdAgreement";

    /**
     * {@link #register(String, String, OnRegister, Map)} 호출시 파라메터로 사용되는 key
     */
    public static final String KEY_ACCESS_ID = "accessId";

    /**
     * {@link #register(String, String, OnRegister, Map)} 호출시 파라메터로 사용되는 key
     */
    public static final String KEY_ACCESS_KEY = "accessKey";

    /**
     * {@link #register(String, String, OnRegister, Map)} 호출시 파라메터로 사용되는 key
     * <p>
     * 나라를 코드로 지정
     */
    public static final String KEY_COUNTRY = "country";

    /**
     * {@link #register(String, String, OnRegister, Map)} 호출시 파라메터로 사용되는 key
     * <p>
     * 언어를 코드로 지정
     */
    public static final String KEY_LANGUAGE = "language";

    /**
     * {@link #register(String, String, OnRegister, Map)} 호출시 파라메터로 사용되는 key
     * <p>
     * 서버 url 지정
     */
    public static final String KEY_SERVER_URL = "serverUrl";

    /**
     * {@link #register(String, String, OnRegister, Map)} 호출시 파라메터로 사용되는 key
     * <p>
     * PUSH 타입 지정 PUSH_TYPE_GCM(GCM 서비스를 이용하는 경우), PUSH_TYPE_TENCENT(Tencent 서비스를 이용하는 경우) 중 하나를 설정한다.
     * <p>
     * 예) PushSdk.KEY_PUSH_TYPE, PushSdk.PUSH_TYPE_TENCENT
     */
    public static final String KEY_PUSH_TYPE = "pushType";

    /**
     * {@link #register(String, String, OnRegister, Map)} 호출시 파라메터로 사용되는 key
     */
    public static final String KEY_SENDER_ID = "senderId";

    /**
     * {@link #query(String, String, OnQuery, Map)} 호출시 파라메터로 사용되는 key
     * <p>
     * 서버 응답 제한 시간 설정
     */
    public static final String KEY_TIMEOUT = "timeout";

    /**
     * {@link #register(String, String, OnRegister, Map)} 호출시 파라메터로 사용되는 key
     */
    public static final String KEY_ACTIVITY = "activity";

    /**
     * 서버에 등록된 PUSH 수신 설정 상태를 조회한다.
     *
     * @param appKey  앱 키
     * @param userId  사용자 ID
     * @param onQuery 조회 결과를 받을 PushSdk.OnQuery 객체
     * @param options 추가 옵션의 키와 값의 쌍
     */
    public static int query(String appKey, String userId, OnQuery onQuery, Map<String, Object> options) {
        return PushService.query(appKey, userId, onQuery, options);
    }

    /**
     * Push 수신을 위한 등록을 수행한다.
     *
     * @param appKey     앱 키
     * @param userId     사용자 ID
     * @param onRegister 등록 결과를 받을 PushSdk.OnRegister 객체이다.
     * @param options    추가 옵션의 키와 값의 쌍
     * @return 성공인 경우에는 PushSdk.ERROR_NONE을 반환하며 그 외는 실패한 경우를 의미한다.
     */
    public static int register(String appKey, String userId, OnRegister onRegister, Map<String, Object> options) {
        return PushService.register(appKey, userId, onRegister, options);
    }

    public static String getSdkVersion() {
        return "1.4.2";
    }

    public static class GcmListener extends GcmListenerService {
        @Override
        public void onMessageReceived(String from, Bundle data) {
            PushAnalytics.onReceived(this, data);
            NotificationHelper.showNotificationFromBundle(this, data);
        }
    }

    public static class XgListener extends XGPushBaseReceiver {
        @Override
        public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message) {
        }

        @Override
        public void onUnregisterResult(Context context, int errorCode) {
        }

        @Override
        public void onSetTagResult(Context context, int errorCode, String tagName) {
        }

        @Override
        public void onDeleteTagResult(Context context, int errorCode, String tagName) {
        }

        @Override
        public void onTextMessage(Context context, XGPushTextMessage message) {
            String title = message.getTitle();
            String content = message.getContent();

            Intent intent = new Intent(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

            NotificationHelper.showNotification(context, intent, title, content);
        }

        @Override
        public void onNotifactionShowedResult(Context context, XGPushShowedResult xgPushShowedResult) {
        }

        @Override
        public void onNotifactionClickedResult(Context context, XGPushClickedResult xgPushClickedResult) {
        }
    }

    public static class FcmListener extends FirebaseMessagingService {
        @Override
        public void onMessageReceived(RemoteMessage remoteMessage) {
            if (remoteMessage != null) {
                String title;
                String body;

                RemoteMessage.Notification notification = remoteMessage.getNotification();
                if (notification != null) {
                    title = notification.getTitle();
                    body = notification.getBody();
                } else {
                    Map<String, String> data = remoteMessage.getData();
                    title = data.get("title");
                    body = data.get("body");
                }

                Bundle bundle = new Bundle();
                bundle.putString("title", title);
                bundle.putString("body", body);

                PushAnalytics.onReceived(this, bundle);
                NotificationHelper.showNotificationFromBundle(this, bundle);
            }
        }
    }

    public static interface OnQuery {
        void fire(int errorCode, Map<String, Object> response);
    }

    public static interface OnRegister {
        void fire(int errorCode);
    }

}
