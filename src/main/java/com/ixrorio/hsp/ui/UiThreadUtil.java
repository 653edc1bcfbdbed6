package com.ixrorio.hsp.ui;

import android.os.Handler;
import android.os.Looper;

/**
 * Runnable을 UI thread에서 실행한다.
 */
public final class UiThreadUtil {
	private static Handler sHandler;

	private UiThreadUtil() {
	}

	public static void init() {
		sHandler = new Handler(Looper.getMainLooper());
	}

	public static void runOnUiThread(Runnable runnable) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			runnable.run();
		} else {
			sHandler.post(runnable);
		}
	}
}
