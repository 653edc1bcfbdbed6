package com.ixrorio.hsp.core;

import android.os.Handler;
import android.os.Looper;

import com.ixrorio.hsp.HSPResult;

/**
 * 결과를 handler에 전달한다. Ui handler는 main looper에서 받는다.
 */
public final class HandlerDelegator {

	private HandlerDelegator() {
	}

	public static void delegateEventHolder(HSPResHandler handler, Object context, HSPResult result) {
		delegateEventHolder(handler, context, result, null);
	}

	public static void delegateEventHolder(final HSPResHandler handler, final Object context,
			final HSPResult result, final byte[] data) {
		if (handler == null) {
			return;
		}
		Runnable r = new Runnable() {
			@Override
			public void run() {
				handler.onReceive(context, result, data);
			}
		};
		deliver(r, handler instanceof HSPUiResHandler);
	}

	public static void delegateEventHolder(HSPHttpResHandler handler, Object context, HSPResult result) {
		delegateEventHolder(handler, context, result, -1, null);
	}

	public static void delegateEventHolder(final HSPHttpResHandler handler, final Object context,
			final HSPResult result, final int statusCode, final Object param) {
		if (handler == null) {
			return;
		}
		Runnable r = new Runnable() {
			@Override
			public void run() {
				handler.onReceive(context, result, statusCode, param);
			}
		};
		deliver(r, handler instanceof HSPUiHttpResHandler);
	}

	private static void deliver(Runnable r, boolean onUiThread) {
		if (onUiThread) {
			new Handler(Looper.getMainLooper()).post(r);
		} else {
			r.run();
		}
	}
}
