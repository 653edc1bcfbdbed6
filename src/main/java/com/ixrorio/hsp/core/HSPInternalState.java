package com.ixrorio.hsp.core;

import com.ixrorio.hsp.HSPState;
import com.ixrorio.hsp.util.Log;

/**
 * SDK 내부 상태. lock은 로그인 등 상태를 바꾸는 작업이 진행 중임을 뜻한다.
 */
public enum HSPInternalState {
	HSP_STATE_INVALID,
	HSP_STATE_UNAVAILABLE,
	HSP_STATE_INITIALIZED,
	HSP_STATE_LNC_ONLINE,
	HSP_STATE_MASHUP_OFFLINE,
	HSP_STATE_MASHUP_ONLINE;

	private static final String TAG = "HSPInternalState";

	private static HSPInternalState sCurrentState = HSP_STATE_INVALID;
	private static boolean sLock = false;

	public static synchronized void initialize() {
		sCurrentState = HSP_STATE_INITIALIZED;
		sLock = false;
	}

	public static synchronized HSPInternalState getCurrentState() {
		return sCurrentState;
	}

	public static synchronized void setCurrentState(HSPInternalState state) {
		Log.d(TAG, "setCurrentState: " + sCurrentState + " -> " + state);
		sCurrentState = state;
	}

	public static synchronized void setCurrentStateWithUnlock(HSPInternalState state) {
		setCurrentState(state);
		sLock = false;
	}

	public static synchronized void lock() {
		sLock = true;
	}

	public static synchronized void unlock() {
		sLock = false;
	}

	public static synchronized boolean isLock() {
		return sLock;
	}

	public static synchronized boolean isOnline() {
		return sCurrentState == HSP_STATE_MASHUP_ONLINE;
	}

	public static synchronized boolean isSuspended() {
		return sCurrentState == HSP_STATE_MASHUP_OFFLINE;
	}

	public static synchronized HSPState getHSPState() {
		switch (sCurrentState) {
		case HSP_STATE_MASHUP_ONLINE:
			return HSPState.HSP_STATE_ONLINE;
		case HSP_STATE_MASHUP_OFFLINE:
			return HSPState.HSP_STATE_OFFLINE;
		case HSP_STATE_INITIALIZED:
		case HSP_STATE_LNC_ONLINE:
			return HSPState.HSP_STATE_INIT;
		default:
			return HSPState.HSP_STATE_UNKNOWN;
		}
	}
}
