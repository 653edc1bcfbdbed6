/*
 * Shows a layout and at once launches the system app-details screen for the game activity's
 * package, where the user can change its permissions. When that screen returns with request code
 * 3001 the activity finishes. onDestroy then hands a registered static callback a success result
 * on the UI thread. setCallback must run before the activity is destroyed for the callback to be
 * called.
 */
package com.ixrorio.hsp.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.ui.UiThreadUtil;

/**
 * 사용자가 권한를 변경하면 통보받을 수 있도록 딴 액티비티에서 처리하도록 한다.
 *
 */
public class ApplicationSettingsActivity extends Activity {

	private static final String TAG = ApplicationSettingsActivity.class.getSimpleName();
	private static final int SETTING_ACTIVITY_REQUEST_CODE = 3001;
	/**
	 * Static, so one pending callback is shared across instances; a second setCallback before
	 * destruction replaces the first.
	 */
	private static PermissionsUtil.HSPApplicationSettingsCB mCallback = null;

	public static void setCallback(PermissionsUtil.HSPApplicationSettingsCB callback) {
		mCallback = callback;
	}
	
	private static void consumeCallback() {
		Log.d(TAG, "consumeCallback()");

		if (mCallback != null) {
			UiThreadUtil.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mCallback.onCheckResult(HSPResult.getSuccessResult("PERMISSION"));
					// Cleared inside the posted runnable, so the callback fires once per
					// setCallback.
					mCallback = null;
				}
			});
		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState){
		Log.d(TAG, "onCreate()");
		super.onCreate(savedInstanceState);

		View settingsView = ResourceUtil.getLayout("hsp_application_settings");
		setContentView(settingsView);

		// Set up front, so every exit path, including back press, reports RESULT_OK to the caller.
		setResult(Activity.RESULT_OK);

		showApplicationSettingsPopup(HSPCore.getInstance().getGameActivity().getPackageName());
	}

	@Override
	public void onBackPressed() {
		Log.d(TAG, "onBackPressed()");
		
		finish();
	}

	@Override
	public void onDestroy() {
		Log.d(TAG, "onDestroy()");
		consumeCallback();
		super.onDestroy();
	}
	
	/**
	 * 엔드유저가 권한을 허용하거나 거절할 수 있는 앱 설정 화면을 띄운다.
	 * 
	 * @param packageName
	 */
	private void showApplicationSettingsPopup(String packageName) {
		if (TextUtils.isEmpty(packageName)) {
			Log.w(TAG, "showApplicationSettingsPopup : packageName is empty");
			// Nothing is launched in this case; the activity stays until back is pressed, and the
			// callback still fires on destroy.
			return;
		}

		Log.d(TAG, "showApplicationSettingsPopup(" + packageName + ")");
		Intent intent = new Intent();
		int apiLevel = Build.VERSION.SDK_INT;

		final String CLASS_NAME_APPLICATION_SETTINGS_DETAILS= "com.android.settings.ApplicationPkgName";
		final String CLASS_NAME_APPLICATION_SETTINGS_INSTALLED = "com.android.settings.InstalledAppDetails";
		String CLASS_NAME = CLASS_NAME_APPLICATION_SETTINGS_DETAILS;

		if (apiLevel >= 9) {			// above 2.3
			intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
			Uri uri = Uri.fromParts("package", packageName, null);
			intent.setData(uri);
		} else {		// under 2.2
			// Below API 9 the extra key is 'pkg' on API 8 and the ApplicationPkgName string
			// otherwise; CLASS_NAME is reassigned only after that choice.
			final String appPkgName = (apiLevel == 8 ? "pkg" : CLASS_NAME);
			CLASS_NAME = CLASS_NAME_APPLICATION_SETTINGS_INSTALLED;
			intent.setAction(Intent.ACTION_VIEW);
			intent.setClassName("com.android.settings", CLASS_NAME);
			intent.putExtra(appPkgName, packageName);
		}
		startActivityForResult(intent, SETTING_ACTIVITY_REQUEST_CODE);
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data){
		Log.d(TAG, "onActivityResult(" + requestCode + ", " + resultCode + ")");
		
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode){
			case SETTING_ACTIVITY_REQUEST_CODE:
				finish();

				break;
		}
	}
}
