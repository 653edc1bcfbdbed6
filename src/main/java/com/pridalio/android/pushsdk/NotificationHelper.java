/*
 * Builds and shows the app's push notification. showNotificationFromBundle takes the tap intent,
 * title and body from a message Bundle, then showNotification posts the notification under the
 * fixed ID 0, so each new one replaces the last.
 */
package com.pridalio.android.pushsdk;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

public final class NotificationHelper {
    /**
     * Creates and shows notification
     */
    static void showNotification(Context context, Intent intentForLaunch, String title, String body) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Clears any earlier notification with ID 0 before the new one is posted under the same
        // ID.
        nm.cancel(0);

        NotificationCompat.Builder b = new NotificationCompat.Builder(context);

        PendingIntent pi = PendingIntent.getActivity(context, 0,
                intentForLaunch, PendingIntent.FLAG_UPDATE_CURRENT);
        b.setContentIntent(pi);
        b.setDefaults(Notification.DEFAULT_LIGHTS);
        // The pattern waits 0 ms, vibrates 100 ms, pauses 200 ms, then vibrates 200 ms.
        b.setVibrate(new long[] { 0, 100, 200, 200 });
        // Green ARGB light, 300 ms on and 1000 ms off.
        b.setLights(0xFF00FF00, 300, 1000);
        b.setAutoCancel(true);
        b.setWhen(System.currentTimeMillis());

        try {
            ApplicationInfo app = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

            // A null or empty title falls back to the app's label.
            b.setContentTitle(title == null || title.length() <= 0 ?
                    app.loadLabel(context.getPackageManager()) : title);
            b.setContentText(body);

            if (app.icon == 0) {
                Log.e("NotificationHandler", "onMessageReceived,invalid icon(icon must be set in <application> of AndroidManifest.xml)!");
            }

            b.setSmallIcon(app.icon);
        } catch (Exception e) {
            Log.e("NotificationHandler", "onMessageReceived,e=" + e);
        }

        nm.notify(0, b.build());
    }

    /**
     * Creates and shows notification from bundle
     */
    static void showNotificationFromBundle(Context context, Bundle data) {
        PackageManager packageManager = context.getPackageManager();
        Intent launchIntent = packageManager.getLaunchIntentForPackage(context.getPackageName());
        // The package's launch intent and the message data go to
        // PushAnalytics.newIntentForOpenedEvent, and its result is the intent fired on tap.
        Intent openedIntent = PushAnalytics.newIntentForOpenedEvent(launchIntent, data);
        // Title and body come from the "title" and "body" keys. A missing key gives null, and a
        // null title then falls back to the app label.
        showNotification(context, openedIntent, data.getString("title"), data.getString("body"));
    }
}
