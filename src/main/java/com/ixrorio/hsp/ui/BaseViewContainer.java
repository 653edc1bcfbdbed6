package com.ixrorio.hsp.ui;

import android.os.Bundle;
import android.view.View;

/**
 * Base of the views shown in HSPUiActivity: holds the view and its state.
 */
public abstract class BaseViewContainer {

	static final Object lock = HSPUiLauncher.getLock();

	enum ViewState {
		NOT_INIT, INIT, CREATED, RESUMED, PAUSED, REQUEST_CLOSE, CLOSED
	}

	ViewState mState = ViewState.NOT_INIT;
	View mView;

	final View getView() {
		synchronized (lock) {
			return mView;
		}
	}

	protected void setView(View view) {
		synchronized (lock) {
			mView = view;
		}
	}

	final void setState(ViewState state) {
		synchronized (lock) {
			mState = state;
		}
	}

	final boolean isClosed() {
		synchronized (lock) {
			return mState == ViewState.REQUEST_CLOSE || mState == ViewState.CLOSED;
		}
	}

	final boolean isRunning() {
		synchronized (lock) {
			return mState == ViewState.CREATED || mState == ViewState.RESUMED || mState == ViewState.PAUSED;
		}
	}

	protected void onCreate() {
	}

	protected void onResume() {
	}

	protected void onPause() {
	}

	protected void onClose() {
	}

	protected void onRotate(int requestedOrientation) {
	}

	protected void onRestoreInstanceState(Bundle savedInstanceState) {
	}

	protected void onSaveInstanceState(Bundle outState) {
	}

	protected void onWindowFocusChanged(boolean hasFocus) {
	}
}
