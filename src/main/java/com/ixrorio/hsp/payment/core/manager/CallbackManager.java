/*
 * Routes the results of payment API calls back to the caller that started them. addCallback stores
 * the API type, Activity and callback in CacheManager under a client transaction number.
 * processCallback later looks that entry up from a CallbackObject's header, normalises the error
 * text, and for purchase or redeem records the outcome and sends client status on a pool thread.
 * It then stops the progress dialog, may show an alert, and runs the callback on the UI thread,
 * where the cache entry is removed. Static state holds one alert dialog and an optional hook that
 * runs before purchase or redeem callbacks.
 */
package com.ixrorio.hsp.payment.core.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.ixrorio.hsp.HSPBip;
import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.core.HSPServiceDomain;
import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.payment.HSPPayment;
import com.ixrorio.hsp.payment.core.constant.ClientApiType;
import com.ixrorio.hsp.payment.core.constant.StoreId;
import com.ixrorio.hsp.payment.core.model.CallbackObject;
import com.ixrorio.hsp.payment.core.model.ClientStatusData;
import com.ixrorio.hsp.payment.core.model.PaymentHeader;
import com.ixrorio.hsp.payment.core.util.PaymentUtil;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Callback Manager.
 */
public class CallbackManager {
	
	private static final String TAG = "CallbackManager";
	/**
	 * Holds the last dialog that was shown, so a new alert can cancel a previous one that is still
	 * on screen; only one payment alert is kept at a time.
	 */
	private static AlertDialog alertDialog;
    /**
     * Optional global hook. When it is set, its after-purchase or after-redeem method runs on the
     * UI thread just before the caller's callback.
     */
    public static HSPPaymentCB mHSPPaymentCB;
    
	/**
	 * Process callback.
	 * 
	 * @param callbackObj
	 *            the callback obj
	 */
	public static boolean processCallback(CallbackObject callbackObj) {
		// Stays false on every early exit (null object, null header, no cached entry, null
		// callback). The method returns true only once the response has been handed to
		// respondApiCallback.
		boolean result = false;
		
		if (callbackObj == null) {
			Log.e(TAG, "callbackObj is null.");
			return result;
		}

		PaymentHeader header = callbackObj.getPaymentHeader();
		Log.d(TAG, "PaymentHeader="+header);
		if (header == null) {
			Log.e(TAG, "header is null.");
			return result;
		}
		
		// The entry is removed inside the UI-thread runnable after delivery, so a later
		// CallbackObject with the same client transaction number finds nothing here and returns
		// false.
		Map<Integer, Object> callbackMap = CacheManager.getCallback(header.getClientTxNo());
		if (callbackMap == null) {
			Log.e(TAG, "callbackMap is null.");
			return result;
		}

		// These keys match the ones written by addCallback: 1 is the API type, 2 is the Activity
		// and 3 is the callback.
		Activity cbContext = (Activity) callbackMap.get(2);
		Object callback = callbackMap.get(3);
		ClientApiType apiType = (ClientApiType) callbackMap.get(1);

		Log.d(TAG, "processcallback - API Type : " + apiType.name());
		Log.d(TAG, "processCallback - ClientTxNo : " + header.getClientTxNo());

		if (callback == null) {
			Log.e(TAG, "callback is null.");
			return result;
		}
		
		if(callbackObj.getErrorCode() != 0) {
			Throwable t = callbackObj.getThrowable();
			if (t != null) {
				// The stack trace is appended before the length check below, so long traces count
				// toward the truncation limit.
				callbackObj.setErrorMessage(callbackObj.getErrorMessage() + PaymentUtil.getStackTrace(t));
				
				if(HSPServiceDomain.HSPServiceDomainPermission.sendNeloBi()) {
					HSPBip.reportStabilityIndex("ERROR", "LINEGAME_STABILITY_LOGIN_FAILED",  Integer.toString(callbackObj.getErrorCode()));
				}
			}
			
			// This snapshot is taken before any truncation, so the length test below measures the
			// full message, stack trace included.
			String errorMsg = callbackObj.getErrorMessage();
			
			if(header.getApiType() == ClientApiType.REDEEM) {
				if(callbackObj.getErrorMessage() != null) {
					Log.d(TAG, callbackObj.getErrorCode()+" : "+callbackObj.getErrorMessage());
				}else{
					Log.e(TAG, callbackObj.getErrorCode()+" : "+"callbackObj.getErrorMessage() is null");
				}
				
			}else{
				if(callbackObj.getErrorMessage() != null) {
					Log.e(TAG, callbackObj.getErrorCode()+" : "+callbackObj.getErrorMessage());
					
					// 에러 스트링 길이 제한 설정
	                if (errorMsg.length() > 1000) {
	                    callbackObj.setErrorMessage(errorMsg.substring(0, 990));
	                    if(HSPServiceDomain.HSPServiceDomainPermission.sendNeloBi()) {
	                        HSPBip.reportStabilityIndex("ERROR", "LINEGAME_STABILITY_LOGIN_FAILED",  Integer.toString(callbackObj.getErrorCode()));
	                    }
	                }
					
				}else{
					Log.e(TAG, callbackObj.getErrorCode()+" : "+"callbackObj.getErrorMessage() is null");
				}
			}
		}

		// The purchase state and the server status report are updated before the UI callback is
		// scheduled. The status detail carries the possibly truncated message.
		if (header.getApiType() == ClientApiType.PURCHASE || header.getApiType() == ClientApiType.REDEEM) {
			if (callbackObj.getPaymentHeader() != null) {
				setPurchaseResult(callbackObj.getErrorCode());
				sendClientStatus(callbackObj.getPaymentHeader(), callbackObj.getErrorCode(), callbackObj.getErrorMessage());
				if(HSPServiceDomain.HSPServiceDomainPermission.sendNeloBi()) {
					HSPBip.reportStabilityIndex("ERROR", "LINEGAME_STABILITY_LOGIN_FAILED",  Integer.toString(callbackObj.getErrorCode()));
				}
			}
		}
		
		// The progress dialog is stopped before any alert appears, so the two are not on screen
		// together.
		PaymentUtil.stopProgressDialog(cbContext);
		
		if(callbackObj.isShowAlert() && cbContext != null){
			showAlertDialog(cbContext, callbackObj.getAlertMessage(), callbackObj.getErrorCode());
		}
		
		respondApiCallback(header.getClientTxNo(), header.getApiType(), callbackObj.getResponse(), callbackObj.getErrorCode(), callbackObj.getErrorMessage(), cbContext, callback);
		
		return true;
	}

	/**
	 * Add callback.
	 * 
	 * @param context
	 *            the context
	 * @param apiType
	 *            the api type
	 * @param callback
	 *            the callback
	 * 
	 * @return the long
	 */
	public static long addCallback(Activity context, ClientApiType apiType, Object callback) {
		// Stays 0 when no Activity is given, so every such registration is cached under key 0.
		long addCallbackTxNo = 0;

		if (context != null) {
			addCallbackTxNo = PaymentStateManager.getClientTxNo(context.getApplicationContext());
		}

		Map<Integer, Object> callbackMap = new HashMap<Integer, Object>();
		callbackMap.put(1, apiType);
		callbackMap.put(2, context);
		callbackMap.put(3, callback);
		CacheManager.addCallback(addCallbackTxNo, callbackMap);
		Log.d(TAG, "Add Client Transaction No : " + addCallbackTxNo);
		return addCallbackTxNo;

	}

	/**
	 * A zero code means SUCCESS. The one code that is logged as a cancel maps to NONE, so a
	 * cancelled purchase is recorded as neither success nor failure. Any other code means FAIL.
	 */
	private static void setPurchaseResult(int errorCode) {
		if (errorCode == 0) {
			Log.d(TAG, "processCallback - Purchase : Success");
			PaymentStateManager.setPurchaseResult(PaymentStateManager.PurchaseResult.SUCCESS);
		} else if (errorCode == 524296) {
			Log.d(TAG, "processCallback - Purchase : Canceled");
			PaymentStateManager.setPurchaseResult(PaymentStateManager.PurchaseResult.NONE);
		} else {
			Log.d(TAG, "processCallback - Purchase : Fail");
			PaymentStateManager.setPurchaseResult(PaymentStateManager.PurchaseResult.FAIL);
		}
	}


	private static void respondApiCallback(final long clientTxNo, final ClientApiType apiType, Object response, final int errorCode, final String errorMessage, final Activity cbContext,
			final Object callback) {
		// Built once on the calling thread and captured by whichever runnable is scheduled.
		final HSPResult hspResult = HSPResult.getResult("Payment", errorCode, errorMessage);
		// A purchase without an Activity returns here, before anything is scheduled, so the
		// purchase callback does not run.
		if (apiType == ClientApiType.PURCHASE && cbContext == null) {
			Log.e(TAG, "respondApiCallback activity is null.");
			return;
		}

		// Only PURCHASE and REDEEM are dispatched; for any other API type nothing is scheduled.
		switch (apiType) {
		case PURCHASE:
			UiThreadUtil.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (CacheManager.getStoreId().equals(StoreId.GOOGLE_CHECKOUT.getValue())) {
						PaymentStateManager.cancelTimer();
					}
					Log.d(TAG, "respondApiCallback onAfterPaymentListener before.");
	        	    if( mHSPPaymentCB != null ) {
	        	    	mHSPPaymentCB.onAfterPurchaseListener();
	        	    }

		        	((HSPPayment.PurchaseCB) callback).onPurchase(hspResult, cbContext);
					
					// Runs after the caller's callback returns. Removing the entry and clearing
					// the processing flag at this point keeps the transaction marked busy for the
					// whole callback.
					CacheManager.removeCallback(clientTxNo);
					PaymentStateManager.setProcessingPurchase(false);
				}
			});
			break;
		case REDEEM:
			UiThreadUtil.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (CacheManager.getStoreId().equals(StoreId.GOOGLE_CHECKOUT.getValue())) {
						PaymentStateManager.cancelTimer();
					}

					if( mHSPPaymentCB != null ) {
		    	    	mHSPPaymentCB.onAfterRedeemListener();
		    	    }
					
					((HSPPayment.HSPRedeemCB) callback).onRedeem(hspResult);
					CacheManager.removeCallback(clientTxNo);
					PaymentStateManager.setProcessingPurchase(false);
				}
			});
			break;
		}
	}

	private static void sendClientStatus(PaymentHeader paymentHeader, int errorCode, String errorMsg) {
		// Status is sent only if status data was cached for this transaction; otherwise nothing is
		// reported.
		final ClientStatusData clientStatusData = CacheManager.getClientStatusData(paymentHeader.getClientTxNo());
		if (clientStatusData != null) {
			// For example, message "timeout" with code 3 gives the detail "timeout, HSPResult(3)".
			clientStatusData.setDetailMessage(errorMsg + ", HSPResult(" + errorCode + ")");
			Log.d(TAG, "clientStatusData:" + clientStatusData.toString());
			// The server request runs on a pool thread, so the caller and the UI thread do not
			// wait on the network.
			HSPThreadPoolManager.execute(new Runnable() {
				@Override
				public void run() {
					ServerRequestManager.sendClientStatus(clientStatusData);
				}
			});
		}
	}

	private static void showAlertDialog(final Activity context, final String message, final int errorCode) {
		UiThreadUtil.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				StringBuffer msgBuffer = new StringBuffer();
				// KN 마켓이면 오류 코드 숨김 처리
				Log.d(TAG, "AlertDialog " + CacheManager.getStoreId() + ":" + errorCode);
				// The code is left off for market "KN" or for code 0. Otherwise a message "Failed"
				// with code 5 is shown as "Failed(5)".
				if ("KN".equals(HSPCore.getInstance().getConfiguration().getMarketCode())
						|| errorCode == 0) {
					msgBuffer.append(message);
				} else {
					msgBuffer.append(message).append("(").append(errorCode).append(")");
				}
				Log.d(TAG, "AlertDialog start.");
				AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context)
						.setTitle(ResourceUtil.getString("hsp.payment.title.dialog.purchase")).setMessage(msgBuffer.toString())
						.setPositiveButton(ResourceUtil.getString("hsp.payment.btn.confirm"), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int whichButton) {
								dialog.dismiss();
							}
						});
				// The store id is compared ignoring case. Back-button cancel is allowed only for
				// these two stores, while a touch outside the dialog closes it for every store.
				if (StoreId.GOOGLE_CHECKOUT.getValue().equalsIgnoreCase(CacheManager.getStoreId()) || 
						StoreId.T_STORE.getValue().equalsIgnoreCase(CacheManager.getStoreId())) {
					dialogBuilder.setCancelable(true);
				} else {
					dialogBuilder.setCancelable(false);
				}
				
				// A previous alert that is still showing is cancelled before the static field is
				// replaced, so at most one payment alert stays visible.
				if ( alertDialog != null ) {
					if( alertDialog.isShowing() ) {
						alertDialog.cancel();
						Log.d(TAG, "AlertDialog finished.");
					}
				}
				alertDialog = dialogBuilder.create();
				alertDialog.setCanceledOnTouchOutside(true);
				alertDialog.show();
			}
		});
	}
}
