/*
 * Queues a task on the main thread through a Handler bound to the main Looper, which is looked up
 * once and then kept.
 */
package com.pridalio.android.pushsdk;

import android.os.Handler;
import android.os.Looper;

final class MainThreadRunner {
    static Looper mainLooper;

    /** Run given task on main thread. */
    static void post(Runnable task) {
        if (mainLooper == null) {
            mainLooper = Looper.getMainLooper();
        }

        new Handler(mainLooper).post(task);
    }
}
