package com.ixrorio.hsp.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.webkit.JsResult;

import com.ixrorio.hsp.HSPCore;

/**
 * Progress and alert dialogs over HSPUiActivity, or over the game activity when no view is shown.
 * Each progress dialog request is counted; closeProgressDialog closes one, closeAllProgressDialog all.
 */
public final class DialogManager {

	private static ProgressDialog sProgressDialog;
	private static int sProgressCount;
	private static AlertDialog sAlertDialog;

	private DialogManager() {
	}

	private static Activity getActivity() {
		Activity activity = ResourceUtil.getActivity();
		return activity != null ? activity : HSPCore.getInstance().getGameActivity();
	}

	public static void showProgressDialog() {
		showProgressDialog(true);
	}

	public static void showProgressDialog(final boolean cancelable) {
		UiThreadUtil.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				sProgressCount++;
				if (sProgressDialog == null) {
					sProgressDialog = new ProgressDialog(getActivity());
					sProgressDialog.setMessage(ResourceUtil.getString("hsp.common.progress.message"));
					sProgressDialog.setCancelable(cancelable);
					sProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							sProgressCount = 0;
							sProgressDialog = null;
						}
					});
					sProgressDialog.show();
				}
			}
		});
	}

	public static void closeProgressDialog() {
		UiThreadUtil.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (sProgressCount > 0) {
					sProgressCount--;
				}
				if (sProgressCount == 0) {
					dismissProgressDialog();
				}
			}
		});
	}

	public static void closeAllProgressDialog() {
		UiThreadUtil.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				sProgressCount = 0;
				dismissProgressDialog();
			}
		});
	}

	private static void dismissProgressDialog() {
		if (sProgressDialog != null) {
			sProgressDialog.dismiss();
			sProgressDialog = null;
		}
	}

	public static void closeDialog() {
		UiThreadUtil.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (sAlertDialog != null) {
					sAlertDialog.dismiss();
					sAlertDialog = null;
				}
			}
		});
	}

	/**
	 * A cancel (back key) cancels the JsResult.
	 */
	public static void showAlertDialogWithOkButton(String message, DialogInterface.OnClickListener onOk, JsResult result) {
		showAlertDialog(null, null, message, ResourceUtil.getString("hsp.common.alert.positive.button"), onOk, null, null, getCancelListener(result));
	}

	public static void showAlertDialogWithOkCancelButton(String message, DialogInterface.OnClickListener onOk,
			DialogInterface.OnClickListener onCancel) {
		showAlertDialogWithOkCancelButton(message, onOk, onCancel, null);
	}

	/**
	 * A cancel (back key) cancels the JsResult.
	 */
	public static void showAlertDialogWithOkCancelButton(String message, DialogInterface.OnClickListener onOk,
			DialogInterface.OnClickListener onCancel, JsResult result) {
		showAlertDialogWithOkCancelButton(message, ResourceUtil.getString("hsp.common.alert.positive.button"), onOk,
				ResourceUtil.getString("hsp.common.alert.negative.button"), onCancel, getCancelListener(result));
	}

	public static void showAlertDialogWithOkCancelButton(String message, String okText, DialogInterface.OnClickListener onOk,
			String cancelText, DialogInterface.OnClickListener onCancel, DialogInterface.OnCancelListener onBack) {
		showAlertDialog(null, null, message, okText, onOk, cancelText, onCancel, onBack);
	}

	public static void showAlertDialogWithTwoButtonWithBuilder(AlertDialog.Builder builder, String title, String message,
			String positiveText, DialogInterface.OnClickListener onPositive,
			String negativeText, DialogInterface.OnClickListener onNegative) {
		showAlertDialog(builder, title, message, positiveText, onPositive, negativeText, onNegative, null);
	}

	private static DialogInterface.OnCancelListener getCancelListener(final JsResult result) {
		return result == null ? null : new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				result.cancel();
			}
		};
	}

	private static void showAlertDialog(final AlertDialog.Builder builder, final String title, final String message,
			final String positiveText, final DialogInterface.OnClickListener onPositive,
			final String negativeText, final DialogInterface.OnClickListener onNegative,
			final DialogInterface.OnCancelListener onCancel) {
		UiThreadUtil.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder dialogBuilder = builder != null ? builder : new AlertDialog.Builder(getActivity());
				if (title != null) {
					dialogBuilder.setTitle(title);
				}
				dialogBuilder.setMessage(message);
				dialogBuilder.setPositiveButton(positiveText, onPositive);
				if (negativeText != null) {
					dialogBuilder.setNegativeButton(negativeText, onNegative);
				}
				if (onCancel != null) {
					dialogBuilder.setOnCancelListener(onCancel);
				}
				sAlertDialog = dialogBuilder.show();
			}
		});
	}
}
