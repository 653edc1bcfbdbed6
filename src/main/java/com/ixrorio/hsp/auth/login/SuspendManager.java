package com.ixrorio.hsp.auth.login;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 중단(suspend) 요청 후 HSPConfiguration의 suspend delay(초)가 지나면 오프라인으로 전환한다.
 * 결제처럼 앱을 잠시 떠나는 동안에는 disableSuspend로 막는다.
 */
final class SuspendManager {
	private static final String TAG = "SuspendManager";

	private static final List<Timer> sTimers = new ArrayList<Timer>();
	private static boolean sSuspendEnabled = true;

	private SuspendManager() {
	}

	static synchronized void startTimer() {
		long delay = HSPCore.getInstance().getConfiguration().getSuspendDelayTime();
		Log.d(TAG, "startTimer: " + delay + "s");
		final Timer timer = new Timer("HSPSuspend", true);
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				synchronized (SuspendManager.class) {
					sTimers.remove(timer);
					timer.cancel();
					if (!sSuspendEnabled) {
						Log.d(TAG, "suspend is disabled");
						return;
					}
				}
				HSPLoginService.suspend();
			}
		}, delay * 1000);
		sTimers.add(timer);
	}

	static synchronized void cancelAllTimers() {
		for (Timer timer : sTimers) {
			timer.cancel();
		}
		sTimers.clear();
	}

	static synchronized void enableSuspend() {
		sSuspendEnabled = true;
	}

	static synchronized void disableSuspend() {
		sSuspendEnabled = false;
	}
}
