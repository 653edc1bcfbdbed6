package com.ixrorio.hsp.util;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.ui.UiThreadUtil;

import java.util.Arrays;
import java.util.List;

/**
 * 런타임 권한의 확인, 요청과 앱 설정 화면. 요청 결과는 게임 Activity에 붙인 fragment가 받는다.
 */
public final class PermissionsUtil {
	private static final String TAG = "PermissionsUtil";
	private static final String KEY_PERMISSIONS = "permissions";
	private static final int REQUEST_CODE_PERMISSIONS = 3002;

	private static HSPPermissionCB sPermissionCB = null;

	public interface HSPPermissionCB {
		void onReceive(HSPResult result);
	}

	public interface HSPApplicationSettingsCB {
		void onCheckResult(HSPResult result);
	}

	private PermissionsUtil() {
	}

	/**
	 * @return 모든 권한이 승인되었으면 true
	 */
	public static boolean checkPermissions(List<String> permissions) {
		for (String permission : permissions) {
			if (ResourceUtil.getContext().checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}

	/**
	 * @return 이전 요청을 사용자가 거절해서 설명이 필요하면 true
	 */
	public static boolean shouldShowRequestPermissionRationale(String permission) {
		return AndroidVersionUtil.isMAndAbove()
				&& HSPCore.getInstance().getGameActivity().shouldShowRequestPermissionRationale(permission);
	}

	/**
	 * 승인되지 않은 권한이 있으면 요청하고, 모두 승인되면 성공 결과를 UI thread에서 전달한다.
	 */
	public static void requestPermissions(final List<String> permissions, final HSPPermissionCB callback) {
		Log.d(TAG, "requestPermissions: " + permissions);
		UiThreadUtil.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!AndroidVersionUtil.isMAndAbove() || checkPermissions(permissions)) {
					callback.onReceive(getResult(permissions));
					return;
				}
				sPermissionCB = callback;
				Bundle args = new Bundle();
				args.putStringArray(KEY_PERMISSIONS, permissions.toArray(new String[0]));
				PermissionFragment fragment = new PermissionFragment();
				fragment.setArguments(args);
				HSPCore.getInstance().getGameActivity().getFragmentManager().beginTransaction()
						.add(fragment, TAG).commitAllowingStateLoss();
			}
		});
	}

	/**
	 * 앱 설정 화면을 띄우고, 닫히면 콜백한다.
	 */
	public static void showApplicationSettings(HSPApplicationSettingsCB callback) {
		Activity activity = HSPCore.getInstance().getGameActivity();
		ApplicationSettingsActivity.setCallback(callback);
		activity.startActivity(new Intent(activity, ApplicationSettingsActivity.class));
	}

	private static HSPResult getResult(List<String> permissions) {
		return checkPermissions(permissions) ? HSPResult.getSuccessResult("PERMISSION")
				: HSPResult.getResult("PERMISSION", 16401, "not granted: " + permissions);
	}

	/**
	 * 권한을 요청하고 결과를 받으면 스스로 제거된다.
	 */
	public static class PermissionFragment extends Fragment {
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			if (savedInstanceState == null) {
				requestPermissions(getArguments().getStringArray(KEY_PERMISSIONS), REQUEST_CODE_PERMISSIONS);
			}
		}

		@Override
		public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
			getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
			HSPPermissionCB callback = sPermissionCB;
			sPermissionCB = null;
			if (callback != null) {
				callback.onReceive(getResult(Arrays.asList(getArguments().getStringArray(KEY_PERMISSIONS))));
			}
		}
	}
}
