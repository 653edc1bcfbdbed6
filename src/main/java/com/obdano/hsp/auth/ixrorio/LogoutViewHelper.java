package com.obdano.hsp.auth.ixrorio;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.ui.DialogManager;
import com.ixrorio.hsp.ui.ResourceUtil;

/**
 * The logout view of an Ixrorio ID session, which HSPCore.logout opens by name: the player confirms the logout
 * (a success result, and HSPCore logs out) or closes the view (16389, and the player stays logged in).
 */
public class LogoutViewHelper implements HSPCore.LogoutViewHelperBase {

	@Override
	public void openLogoutView(Activity activity, final HSPCore.HSPLogoutCB callback) {
		final DialogInterface.OnCancelListener onClose = new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				callback.onLogout(HSPResult.getResult("LOGINSERVICE", 16389, "User closed the logout view."));
			}
		};
		DialogManager.showAlertDialogWithTwoButtonWithBuilder(new AlertDialog.Builder(activity).setOnCancelListener(onClose), null,
				ResourceUtil.getString("hsp.auth.logout.confirm"),
				ResourceUtil.getString("hsp.common.alert.positive.button"), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callback.onLogout(HSPResult.getSuccessResult("LOGINSERVICE"));
					}
				},
				ResourceUtil.getString("hsp.common.alert.negative.button"), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						onClose.onCancel(dialog);
					}
				});
	}
}
