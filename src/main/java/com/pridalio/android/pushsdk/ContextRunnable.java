/*
 * Wraps a Context in a Runnable so that running it, on whatever thread runs it, calls
 * PushService.sendRegistration with that context.
 */
package com.pridalio.android.pushsdk;

import android.content.Context;

final class ContextRunnable implements Runnable {
    private final Context context;

    private ContextRunnable(Context context) {
        this.context = context;
    }

    public static Runnable create(Context context) {
        return new ContextRunnable(context);
    }

    @Override
    public void run() {
        PushService.sendRegistration(context);
    }
}
