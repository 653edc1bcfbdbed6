package com.ixrorio.hsp.util;

import android.content.DialogInterface;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.ui.DialogManager;
import com.ixrorio.hsp.ui.ResourceUtil;

/**
 * HSPResult의 오류 문구(hsp.common.error.* 문자열)와 오류 알림창.
 */
public final class HSPResultUtil {

	private HSPResultUtil() {
	}

	/**
	 * 결과 코드에 맞는 오류 문구에 코드를 붙여 돌려준다.
	 */
	public static String getErrorMessage(HSPResult result) {
		String name;
		switch (result.getCode()) {
		case 4097:
			name = "server.network";
			break;
		case 4098:
			name = "server.timeout";
			break;
		case 4099:
			name = "client.invalidparameter";
			break;
		case 4101:
			name = "client.notinitialized";
			break;
		case 4103:
			name = "client.jsonparsing";
			break;
		case 4105:
			name = "hsp.waitinglogin";
			break;
		case 4110:
			name = "launching.gameinfofail";
			break;
		case 16385:
			name = "login.loginfail";
			break;
		case 16389:
			name = "login.usercanceled";
			break;
		case 61440:
			name = "client.internalerror";
			break;
		case 61442:
			name = "hsp.alreadylogin";
			break;
		default:
			name = "client.unknown";
			break;
		}
		return ResourceUtil.getString("hsp.common.error." + name) + " (" + result.getCode() + ")";
	}

	public static void showErrorAlertDialog(HSPResult result) {
		showErrorAlertDialog(result, null);
	}

	public static void showErrorAlertDialog(HSPResult result, DialogInterface.OnClickListener listener) {
		DialogManager.showAlertDialogWithOkButton(getErrorMessage(result), listener, null);
	}
}
