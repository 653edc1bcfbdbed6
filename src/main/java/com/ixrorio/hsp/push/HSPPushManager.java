/*
 * Keeps one shared push hub for the client: it remembers which intent a tapped notification should
 * open, passes subscribe and unsubscribe requests to PushBroker, and sends incoming push data to
 * registered listeners. The FCM receiver calls isForeground and isScreenOn to pick a path. With
 * the app in front and the screen on, it calls notifyPushNotificationEvent; otherwise it posts a
 * status-bar notification whose tap intent comes from getLaunchIntentForPush. registerLauncher
 * keeps the launcher action in memory and can also write it to the "PushService" preferences on a
 * pool thread.
 */
package com.ixrorio.hsp.push;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.PowerManager;

import com.ixrorio.hsp.HSPMessage;
import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.util.Log;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 *  A class to manage push notification manager class.
 *  <p>
 *  The HSPPushManager object is single instance in game client.<br>
 *  You can get single instance using getInstance method.
 */
public final class HSPPushManager {

    private static final String TAG = HSPPushManager.class.getSimpleName();

    public static final String PUSH_ANALYTICS_URL = "https://collector-push.cloud.pridalio.com";

    static final String SHARED_PREFERENCES_NAME = "PushService";
    static final String KEY_LAUNCHER_ACTION = "LauncherAction";
    static final String KEY_TCP_TIMEOUT = "20";

    public static final String KEY_ORG_TOKEN = "OrgToken";
    static final String KEY_NEW_TOKEN = "NewToken";
    final static String KEY_DEVICE_ID = "DeviceId";

    final static String KEY_SERVICE_ID = "ServiceId";

    final static String KEY_APP_NAME = "AppName";

    static final String KEY_LIGHTHOUSE_URL = "lightHouseUrl";
    static final String KEY_TITLE = "title";
    static final String KEY_MESSAGE = "message";
    static final String KEY_FOREGROUND = "foreground";
    static final String KEY_NOTIFICATION_ID = "notificationId";

    static final String KEY_PUSH_ID               = "id";
    static final String KEY_PUSH_TAG              = "hspTag";
    static final String KEY_PUSH_BODY             = "body";
    static final String KEY_PUSH_CONTENT          = "content";
    static final String KEY_PUSH_SOUND            = "sound";
    static final String KEY_PUSH_BADGE            = "badge";



    // push type
    public static enum PushType {
        /**
         * Each constant pairs a readable service name with the fully qualified name of a
         * registration class; the getters return both as plain strings.
         */
        TCPush_GCM("Google Cloud Message", "com.ixrorio.hsp.push.TCPushGCMRegister"),
        TCPush_TENCENT("Tencent Push", "com.ixrorio.hsp.push.TCPushTencentRegister"),
        TCPush_AMAZON("Amazon Device Message", "com.ixrorio.hsp.push.TCPushAmazonRegister");
        private String mType;
        private String mClassName;

        PushType(String type, String className) {
            mType = type;
            mClassName = className;
        }

        /**
         * get the internal string name of the push type
         * 
         * @return
         */
        public String getType() {
            return mType;
        }

        /**
         * get the class name of the push module
         * 
         * @return
         */
        public String getClassName() {
            return mClassName;
        }
    };

    /**
     * Created lazily by getInstance, which is synchronized so that concurrent first calls still
     * yield a single instance.
     */
    private static HSPPushManager sInstance;

    /**
     * Custom action for the tap intent; null makes getLaunchIntentForPush fall back to the
     * package's launcher intent.
     */
    private String mLauncherAction;

    /**
     * Insertion-ordered, so listeners are called in the order they were added, and adding the same
     * listener twice registers it once; every access synchronizes on this set.
     */
    private final Set<HSPMessage.HSPReceivePushNotificationListener> mReceivePushNotificationListenerSet = new LinkedHashSet<HSPMessage.HSPReceivePushNotificationListener>();

    private HSPPushManager() {
    }

    /**
     * get HSPPushManager instance
     * 
     * @return HSPPushManager instance
     */
    public static synchronized HSPPushManager getInstance() {
        if (sInstance == null) {
            sInstance = new HSPPushManager();
        }

        return sInstance;
    }

    void registerLauncher(final Context context, String action, boolean save) {
        // Assigned before any background work, so getLaunchIntentForPush sees the new action at
        // once, even before the preference write finishes.
        mLauncherAction = action;
        if (save) {
            // The task reads mLauncherAction when it runs, not the action argument, so if another
            // registerLauncher call comes first, the newer value is the one stored.
            HSPThreadPoolManager.execute(new Runnable() {
                @Override
                public void run() {
                    SharedPreferences pref = context.getSharedPreferences(SHARED_PREFERENCES_NAME,
                                                                          Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = pref.edit();
                    if (editor != null) {
                        editor.putString(KEY_LAUNCHER_ACTION, mLauncherAction);
                        editor.commit();
                    }
                }
            });
        }

    }

    Intent getLaunchIntentForPush(Context context) {
        Log.d(TAG, "getLaunchIntentForPush mLauncherAction : " + mLauncherAction
                + " package : " + context.getPackageName());
        Intent intent;
        // With a custom action, the intent is implicit but pinned to this package. Otherwise it is
        // a copy of the package manager's launch intent, so the caller's later extras and flags do
        // not change the original.
        if (mLauncherAction != null) {
            intent = new Intent(mLauncherAction);
            intent.setPackage(context.getPackageName());
        }
        else {
            intent = new Intent(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        }
        return intent;
    }

    /**
     * get the intent object to alert for a PUSH message.
     * 
     * @param context
     */
    Intent getDefaultAlertIntent(Context context) {
        Log.d(TAG, "getDefaultAlertIntent");
        Intent intent = new Intent("com.ixrorio.hsp.action.PUSH");
        intent.setPackage(context.getPackageName());

        return intent;
    }

    /**
     * PUSH 메시지 수신 등록을 요청한다.
     * 
     * @param context
     * @param appName
     * @return
     */
    public boolean requestSubscription(Context context, String appName) {
        Log.d(TAG, "requestSubscribe(" + appName + ")");

        // appName is only logged; the broker gets just the context, and its boolean is returned
        // unchanged.
        return PushBroker.getInstance().requestSubscription(context);
    }

    /**
     * request the PUSH message unregisterattion
     * 
     * @param context
     * @return
     */
    public boolean requestUnsubscription(Context context) {
        Log.d(TAG, "requestUnsubscribe");
        return PushBroker.getInstance().requestUnsubscription(context);
    }

    void notifyPushNotificationEvent(Map<String, Object> pushData) {
        // Listeners run on the calling thread while the lock is held, so other threads that add or
        // remove listeners wait until delivery ends. A listener must not change the set from
        // inside its own callback, because that would alter the set during iteration.
        synchronized (mReceivePushNotificationListenerSet) {
            for (HSPMessage.HSPReceivePushNotificationListener l : mReceivePushNotificationListenerSet) {
                l.onPushNotificationReceive(pushData);
            }
        }
    }

    /**
     * add HSPReceivePushNotificationListener
     * 
     * @param listener
     */
    public void addPushNotificationReceiveListener(HSPMessage.HSPReceivePushNotificationListener listener) {
        Log.i(TAG, "addPushNotificationReceiveListener");
        synchronized (mReceivePushNotificationListenerSet) {
            mReceivePushNotificationListenerSet.add(listener);
        }
    }

    /**
     * remove HSPReceivePushNotificationListener
     * @param listener
     */
    public void removePushNotificationReceiveListener(HSPMessage.HSPReceivePushNotificationListener listener) {
        Log.i(TAG, "removePushNotificationReceiveListener");
        synchronized (mReceivePushNotificationListenerSet) {
            mReceivePushNotificationListenerSet.remove(listener);
        }
    }

    static boolean isForeground(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> procList = manager.getRunningAppProcesses();
        // Sets the flag when this app's process name matches an entry with importance 100, the
        // foreground level; with no match the result is false.
        Iterator<ActivityManager.RunningAppProcessInfo> iterator = procList.iterator();
        boolean bForeground = false;
        ApplicationInfo app = context.getApplicationInfo();
        while (iterator.hasNext()) {
            ActivityManager.RunningAppProcessInfo proc = iterator.next();
            if (proc.processName.equals(app.processName) && proc.importance == 100) {
                Log.i(TAG, "bForeground = true");
                bForeground = true;
            }
        }
        return bForeground;
    }

    static boolean isScreenOn(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return powerManager.isScreenOn();
    }
}
