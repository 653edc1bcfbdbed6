package com.ixrorio.hsp.ui;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

/**
 * Device settings of HSPUiActivity: orientation, back button and keyboard.
 */
final class DeviceController {

	private static HSPUiActivity sActivity;

	private DeviceController() {
	}

	static void setActivity(HSPUiActivity activity) {
		sActivity = activity;
	}

	static void removeActivity() {
		sActivity = null;
	}

	static int getOrientation() {
		Context context = sActivity != null ? sActivity : ResourceUtil.getContext();
		return context.getResources().getConfiguration().orientation;
	}

	static void lockOrientation(int orientation) {
		if (sActivity != null) {
			sActivity.lockOrientation(orientation);
		}
	}

	static void unlockOrientation() {
		if (sActivity != null) {
			sActivity.unlockOrientation();
		}
	}

	static void enableBackButton() {
		if (sActivity != null) {
			sActivity.enableBackButton();
		}
	}

	static void disableBackButton() {
		if (sActivity != null) {
			sActivity.disableBackButton();
		}
	}

	static void hideKeyboard() {
		if (sActivity != null) {
			InputMethodManager imm = (InputMethodManager) sActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(sActivity.getWindow().getDecorView().getWindowToken(), 0);
		}
	}
}
