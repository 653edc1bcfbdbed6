package com.pridalio.android.pushsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * The entry point of the toast push analytics sdk.
 */
public class PushAnalytics {

    /**
     * 단말 Push 수신 통계를 이용하기 위한 PushAnalytics 사용을 위해 수신 단말 데이터 수집용 서버 URL과 App key 설정을 수행한다.
     *
     * @param context
     * @param collectorUrl
     * @param appkey
     */
    public static boolean initialize(@NonNull Context context, @NonNull String collectorUrl, @NonNull String appkey) {
        return PushAnalyticsInternal.initialize(context, collectorUrl, appkey);
    }

    /**
     * PushAnalytics 초기화(PushAnalytics.initialize) 여부를 돌려준다.
     *
     * @param context
     */
    public static boolean isInitialize(Context context) {
        return PushAnalyticsInternal.isInitialized(context);
    }

    /**
     * Push 수신 완료에 대한 정보가 추가된 Intent를 생성해준다.
     *
     * @param context
     * @param activityClass
     * @param bundle
     * @return 생성된 Intent
     */
    public static Intent newIntentForOpenedEvent(@NonNull Context context, @NonNull Class<? extends Activity> activityClass, @NonNull Bundle bundle) {
        return PushAnalyticsInternal.createIntent(context, activityClass, bundle);
    }

    /**
     * Push 수신 완료에 대한 정보를 Intent에 추가한다.
     *
     * @param intent
     * @param bundle
     * @return Intent
     */
    public static Intent newIntentForOpenedEvent(@NonNull Intent intent, @NonNull Bundle bundle) {
        return PushAnalyticsInternal.addReceiptExtras(intent, bundle);
    }

    /**
     * Notification 클릭에 대한 수신 완료를 처리한다.
     *
     * @param context
     * @param intent
     */
    public static void onOpened(@NonNull Context context, @Nullable Intent intent) {
        PushAnalyticsInternal.onOpened(context, intent);
    }

    /**
     * intent에 전달된 데이터로 Push 수신 완료를 처리한다.
     *
     * @param context
     * @param collectorUrl
     * @param appKey
     * @param intent
     */
    @Deprecated
    public static void onOpened(@NonNull Context context, @NonNull String collectorUrl, @NonNull String appKey, @Nullable Intent intent) {
        PushAnalyticsInternal.handleOpened(context, intent, collectorUrl, appKey);
    }

    /**
     * bundle에 담긴 Push 수신 완료 데이터를 처리한다.
     *
     * @param context
     * @param data
     */
    public static void onReceived(@NonNull Context context, @NonNull Bundle data) {
        PushAnalyticsInternal.onReceived(context, data.getString("messageDeliveryReceipt"), data.getString("messageDeliveryReceiptData"));
    }

    /**
     * bundle에 담긴 Push 수신 완료 데이터를 지정된 서버로 처리한다.
     *
     * @param collectorUrl
     * @param appKey
     * @param data
     */
    @Deprecated
    public static void onReceived(@NonNull String collectorUrl, @NonNull String appKey, @NonNull Bundle data) {
        PushAnalyticsInternal.sendReceivedIfDelivered(collectorUrl, appKey, data.getString("messageDeliveryReceipt"), data.getString("messageDeliveryReceiptData"));
    }
}
