package com.ixrorio.hsp.payment.core.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Base64;

import com.ixrorio.hsp.HSPBip;
import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPServiceProperties;
import com.ixrorio.hsp.HSPState;
import com.ixrorio.hsp.HSPUtil;
import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.payment.core.PaymentService;
import com.ixrorio.hsp.payment.core.constant.ClientApiType;
import com.ixrorio.hsp.payment.core.constant.ClientStatus;
import com.ixrorio.hsp.payment.core.constant.ClientStatusCode;
import com.ixrorio.hsp.payment.core.constant.StoreId;
import com.ixrorio.hsp.payment.core.db.PaymentDBManager;
import com.ixrorio.hsp.payment.core.manager.CacheManager;
import com.ixrorio.hsp.payment.core.manager.CallbackManager;
import com.ixrorio.hsp.payment.core.manager.PaymentStateManager;
import com.ixrorio.hsp.payment.core.manager.ServerRequestManager;
import com.ixrorio.hsp.payment.core.model.CallbackObject;
import com.ixrorio.hsp.payment.core.model.ClientStatusData;
import com.ixrorio.hsp.payment.core.model.PaymentConfiguration;
import com.ixrorio.hsp.payment.core.model.PaymentHeader;
import com.ixrorio.hsp.tlog.HSPInternalReport;
import com.ixrorio.hsp.ui.HSPUiFactory;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.util.LocaleUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.NetworkUtil;
import com.ixrorio.hsp.util.StringUtil;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.simple.JSONObject;

public class PaymentUtil {
	private static final String TAG = "PaymentUtil";
	private static ProgressDialog progressDialog;

	public static ProgressDialog getProgressDialog() {
		return progressDialog;
	}

	public static void setProgressDialog(ProgressDialog mProgressDialog) {
		progressDialog = mProgressDialog;
	}

	/**
	 * Show ProgressDialog to block the screen
	 * 
	 * @param activity
	 *            the activity to call showProgressDialog
	 * @param message
	 *            the message to show while ProgressDialog showing
	 */
	public static void showProgressDialog(final Activity activity,
			final String message) {
		if (activity != null) {
			UiThreadUtil.runOnUiThread(new Runnable() {
				public void run() {
					try {
						// prevent dual pop
						if (progressDialog == null || !progressDialog.isShowing()) {
							progressDialog = ProgressDialog.show(activity, null, message, true);
						}
					} catch (Exception e) {
						Log.e(TAG, "ProgressDialog Showing Error ", e);
					}
				}
			});
		}
	}

	/**
	 * Stop ProgressDialog showing
	 * 
	 * @param activity
	 *            the activity showing the ProgressDialog. nothing is done if null
	 */
	public static void stopProgressDialog(final Activity activity) {
		if (activity != null) {
			UiThreadUtil.runOnUiThread(new Runnable() {
				public void run() {
					try {
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
							Log.d(TAG, "ProgressDialog Stopped");
						}
					} catch (Exception e) {
						Log.e(TAG, "ProgressDialog Stopping Error ", e);
					}
				}
			});
		}
	}

	/**
	 * make the HeaderParams to send to HSP server
	 * 
	 * @param paymentHeader
	 *            the PaymentHeader Object to send
	 * @return the HashMap holding data to send.
	 */
	public static Map<String, String> makeHeaderParams(PaymentHeader paymentHeader) {
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("eventNo", String.valueOf(paymentHeader.getEventNo()));
		paramMap.put("txId", String.valueOf(paymentHeader.getTxId()));
		paramMap.put("requestTime", String.valueOf(paymentHeader.getRequestTime()));
		paramMap.put("currentTime", String.valueOf(paymentHeader.getCurrentTime()));
		long memberNo = paymentHeader.getMemberNo();
		int gameNo = paymentHeader.getGameNo();
		if (memberNo <= 0) {
			memberNo = HSPCore.getInstance().getMemberNo();
		}
		if (gameNo <= 0) {
			gameNo = HSPCore.getInstance().getGameNo();
		}
		paramMap.put("memberNo", String.valueOf(memberNo));
		paramMap.put("receiver", String.valueOf(paymentHeader.getReceiverMemberNo()));
		paramMap.put("gameNo", String.valueOf(gameNo));
		paramMap.put("productId", URLEncoder.encode(paymentHeader.getProductId()));
		paramMap.put("storeId", paymentHeader.getStoreId());
		paramMap.put("status", URLEncoder.encode(paymentHeader.getStatus()));
		paramMap.put("code", String.valueOf(paymentHeader.getCode()));
		paramMap.put("requester", URLEncoder.encode(HSPUtil.getUniqueDeviceID()));
		paramMap.put("op", URLEncoder.encode(paymentHeader.getPhoneOperator()));
		paramMap.put("countryCode", LocaleUtil.getCountry());

		return paramMap;
	}

	/**
	 * make the DeveloperPayload to send to Google server
	 * 
	 * @param paymentHeader
	 *            the PaymentHeader Object to send
	 * @return the HashMap holding data to send.
	 */
	public static Map<String, Object> makeDeveloperPayloadMapForGoogle(PaymentHeader paymentHeader) {
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("orderSeq", paymentHeader.getTxId());
		paramMap.put("rt", paymentHeader.getRequestTime());
		paramMap.put("memberNo", paymentHeader.getMemberNo());
		paramMap.put("rcv", paymentHeader.getReceiverMemberNo());
		paramMap.put("gno", paymentHeader.getGameNo());
		paramMap.put("rqr", paymentHeader.getRequester());
		paramMap.put("transactionId", paymentHeader.getClientTxNo());

		return paramMap;
	}

	/**
	 * insert the ClientStatusData into Cache and DB.<br>
	 * If retry target, insert into the DB only.
	 * 
	 * @param context
	 *            the context of torun
	 * @param data
	 *            the ClientStatusData to insert
	 * @return the result of insertion.
	 */
	public static boolean insertClientStatus(final Context context,
			final ClientStatusData data) {
		boolean result = false;
		
		if (data.getHeader().getTxId() <= 0){
			Log.d(TAG,"before getting txId status: " + data.getHeader().getStatus());
		}

		addCacheData(data);

		try {
			// Block until the DB work is finished
			Object lock = new Object();
			Runnable command = getClientStateDBInsertionCommand(context, data, lock);
			synchronized (lock) {
				HSPThreadPoolManager.execute(command);
				lock.wait(5000);
				result = true;
			}
		} catch (Exception e) {
			Log.e(TAG, "Fail to execute the command.", e);
		}

		return result;
	}

	/**
	 * update the ClientStatusData in Cache and DB.<br>
	 * If retry target, update in the DB only.
	 * 
	 * @param context
	 *            the context of torun
	 * @param data
	 *            the ClientStatusData to update
	 * @return the result of updating.
	 */
	public static boolean updateClientStatus(final Context context,
			final ClientStatusData data, final ClientStatus updatedClientStatus,
			final ClientStatusCode statusCode) {
		boolean result = false;
		
		if (data.getHeader().getTxId() <= 0){
			Log.d(TAG,"before getting txId status: " + data.getHeader().getStatus());
		}

		data.getHeader().setCurrentTime(System.currentTimeMillis());
		data.getHeader().setStatus(updatedClientStatus.getValue());
		data.getHeader().setCode(statusCode.getValue());
		PaymentStateManager.setCurrentPaymentHeader(data.getHeader());

		addCacheData(data);

		Log.d(TAG, "updateClientStatus " + data.toString());
		
		// Set the purchase result to success only when the item is added or the purchase is finished
		if ((updatedClientStatus == ClientStatus.CL500_ADD_ITEM || 
				updatedClientStatus == ClientStatus.CL600_FINISH_PURCHASE) && 
				statusCode == ClientStatusCode.SUCCESS){
			PaymentStateManager.setPurchaseResult(PaymentStateManager.PurchaseResult.SUCCESS);
		}
		if (statusCode != ClientStatusCode.SUCCESS
				&& statusCode != ClientStatusCode.USER_CANCELED) {
			PaymentStateManager.setPurchaseResult(PaymentStateManager.PurchaseResult.FAIL);
		}

		try {
			// Block until the DB work is finished
			Object lock = new Object();
			Runnable command = getClientStateDBCommand(context, data, lock);
			synchronized (lock) {
				HSPThreadPoolManager.execute(command);
				lock.wait(5000);
				result = true;
			}
		} catch (Exception e) {
			Log.e(TAG, "Fail to execute the command.", e);
		}

		return result;
	}

	/**
	 * get the Runnable to insert or update in the DB
	 * 
	 * @param context
	 *            the context of torun
	 * @param clientStatusData
	 *            the ClientStatusData to manipulate
	 * @param lock
	 *            the lock to run sequentially
	 * @return the command to execute.
	 */
	private static Runnable getClientStateDBCommand(final Context context,
			final ClientStatusData clientStatusData, final Object lock) {
		Runnable command = new Runnable() {
			public void run() {
				synchronized (lock) {
					if (context == null) {
						Log.e(TAG, "Context is null");
					} else {
						if (PaymentDBManager.selectClientStatus(context, clientStatusData.getHeader().getTxId()) == null) {
							// Nonpublisher InApp step 1, 2
							ClientStatusData zeroData = PaymentDBManager.selectClientStatus(context, 0);
							if (zeroData != null && zeroData.getHeader().getClientTxNo() == zeroData.getHeader().getClientTxNo()) {
								clientStatusData.setDetailMessage(clientStatusData.getDetailMessage());
								clientStatusData.setData(clientStatusData.getData());
								clientStatusData.setReceipt(clientStatusData.getReceipt());

								PaymentDBManager.updateClientStatusByClientTxNo(context, clientStatusData);
								Log.d(TAG, "ClientStatus updated. " + clientStatusData.toString());
							} else {
								PaymentDBManager.insertClientStatus(context, clientStatusData);
								Log.d(TAG, "ClientStatus inserted. " + clientStatusData.toString());
							}
						} else {
							PaymentDBManager.updateClientStatus(context, clientStatusData);
							Log.d(TAG, "ClientStatus updated. " + clientStatusData.toString());
						}
						
						try {
							PaymentHeader paymentHeader = clientStatusData.getHeader().clone();
							Log.d(TAG, "clientStatusData " + clientStatusData.toString());
							// Retry for GOOGLE-CHECKOUT cancel or fail states
							String status = paymentHeader.getStatus();
							String storeId = paymentHeader.getStoreId();
							int code = paymentHeader.getCode();

							if (StoreId.GOOGLE_CHECKOUT.getValue().equals(storeId)) {
								if (code == ClientStatusCode.SUCCESS.getValue()) { 
									// state: success
									if (status.equals(ClientStatus.CL400_PREPAY_PURCHASE.getValue()) // Nonpublisher InApp step 2, normal states
											|| status.equals(ClientStatus.CL410_FINISH_PURCHASE.getValue()) // Nonpublisher InApp step 5, already purchased states
											|| status.equals(ClientStatus.CL500_ADD_ITEM.getValue()) 
											|| status.equals(ClientStatus.CL509_FAILED_ADDITEM.getValue())
											|| status.equals(ClientStatus.CL510_REQUEST_CONSUME.getValue())
											|| status.equals(ClientStatus.CL511_RESPONSE_CONSUME.getValue())
											|| status.equals(ClientStatus.CL519_FAILED_CONSUME.getValue())) {
										retryTarget(context, paymentHeader, clientStatusData);
									}
								} else { // state: fail, cancel
									if (status.equals(ClientStatus.CL500_ADD_ITEM.getValue())
											|| status.equals(ClientStatus.CL600_FINISH_PURCHASE.getValue())) {
										retryTarget(context, paymentHeader, clientStatusData);
									}
								}
							} else {
								// 400 : consume retry state, if success consume state
								if ((status.equals(ClientStatus.CL400_PREPAY_PURCHASE.getValue()) && code == ClientStatusCode.SUCCESS.getValue()) // consume retry state
										|| (status.equals(ClientStatus.CL410_FINISH_PURCHASE.getValue()) && code == ClientStatusCode.SUCCESS.getValue())
										|| (status.equals(ClientStatus.CL500_ADD_ITEM.getValue()) && code != ClientStatusCode.SUCCESS.getValue())) { // additem retry state
									PaymentUtil.retryTarget(context, paymentHeader, clientStatusData);
								}
							}

							// CSP purchase retry
							if ((StoreId.JIUHAO.getValue().equals(storeId) || StoreId.QIHOO.getValue().equals(storeId))
									&& (code == ClientStatusCode.USER_CANCELED.getValue() // cancel retry
											|| (status.equals(ClientStatus.CL200_PREPARE_PURCHASE.getValue()) && code == ClientStatusCode.SUCCESS.getValue()))) { // purchase retry
								PaymentUtil.retryTarget(context, paymentHeader, clientStatusData);
							}

							if (StoreId.T_STORE.getValue().equals(storeId)) {
								// step 1.  verify success - done
								if (status.equals(ClientStatus.CL200_PREPARE_PURCHASE.getValue()) && code == ClientStatusCode.SUCCESS.getValue()) {
									PaymentUtil.retryTarget(context, paymentHeader, clientStatusData);
								} 
								// step 2. verify cancel & purchase cancel - delete rtry data
								else if ((status.equals(ClientStatus.CL200_PREPARE_PURCHASE.getValue()) && code == ClientStatusCode.USER_CANCELED.getValue())
										|| (status.equals(ClientStatus.CL300_REQUEST_PURCHASE.getValue()) && code == ClientStatusCode.USER_CANCELED.getValue())) {
									PaymentDBManager.deleteRetryTarget(context, paymentHeader.getTxId(), ClientStatus.RTRY_RETRY_TARGET.getValue());
								}
							}
							
							if (StoreId.NAVER_APPS.getValue().equals(storeId)) {
								// step 1. verify success - done
								if (status.equals(ClientStatus.CL300_REQUEST_PURCHASE.getValue()) && code == ClientStatusCode.SUCCESS.getValue()) {
									PaymentUtil.retryTarget(context, paymentHeader, clientStatusData);
								}
								// step 2. verify cancel & purchase cancel - delete rtry data
								else if ((status.equals(ClientStatus.CL200_PREPARE_PURCHASE.getValue()) && code == ClientStatusCode.USER_CANCELED.getValue())
										|| (status.equals(ClientStatus.CL300_REQUEST_PURCHASE.getValue()) && code == ClientStatusCode.USER_CANCELED.getValue())) {
									PaymentDBManager.deleteRetryTarget(context, paymentHeader.getTxId(), ClientStatus.RTRY_RETRY_TARGET.getValue());
								}
							}

							if (StoreId.MYCARD.getValue().equals(storeId)) {
								if (status.equals(ClientStatus.CL500_ADD_ITEM.getValue())) {
									if (clientStatusData.isTargetRtry()){
										Log.d(TAG, "retryTarget");
										PaymentUtil.retryTarget(context, paymentHeader, clientStatusData);
									}else {
										// error when getting prepay info
										Log.d(TAG, "deleteRetryTarget");
										PaymentDBManager.deleteRetryTarget(context, paymentHeader.getTxId(), ClientStatus.RTRY_RETRY_TARGET.getValue());
									}
								}else if (status.equals(ClientStatus.CL200_PREPARE_PURCHASE.getValue()) && code == ClientStatusCode.USER_CANCELED.getValue()){
									Log.d(TAG, "deleteRetryTarget");
									PaymentDBManager.deleteRetryTarget(context, paymentHeader.getTxId(), ClientStatus.RTRY_RETRY_TARGET.getValue());
								}
							}

							// Remove GOOGLE CHECKOUT retry target when 420, 510, 511 fail
							if (StoreId.GOOGLE_CHECKOUT.getValue().equals(storeId)
									&& ((status.equals(ClientStatus.CL420_FINISH_CONSUME.getValue()) && code != ClientStatusCode.SUCCESS.getValue())
											|| (status.equals(ClientStatus.CL420_FINISH_CONSUME.getValue()) && code != ClientStatusCode.SUCCESS.getValue())
											|| (status.equals(ClientStatus.CL510_REQUEST_CONSUME.getValue()) && code != ClientStatusCode.SUCCESS.getValue())
											|| (status.equals(ClientStatus.CL511_RESPONSE_CONSUME.getValue()) && code != ClientStatusCode.SUCCESS.getValue()))) {
								PaymentDBManager.deleteRetryTarget(context, paymentHeader.getTxId(), ClientStatus.RTRY_RETRY_TARGET.getValue());
							}

							// Retry Target data is deleted in every success
							if (
									(status.equals(ClientStatus.CL500_ADD_ITEM.getValue()) && code == ClientStatusCode.SUCCESS.getValue())
											|| (status.equals(ClientStatus.CL511_RESPONSE_CONSUME.getValue()) && code == ClientStatusCode.SUCCESS.getValue())
											|| (status.equals(ClientStatus.CL510_REQUEST_CONSUME.getValue()) && code == ClientStatusCode.SUCCESS.getValue())
											|| (status.equals(ClientStatus.CL600_FINISH_PURCHASE.getValue()) && code == ClientStatusCode.SUCCESS.getValue())) {
								PaymentDBManager.deleteRetryTarget(context, paymentHeader.getTxId(), ClientStatus.RTRY_RETRY_TARGET.getValue());
							}

							// delete retry data method when fail
							if (status.equals(ClientStatus.CL500_ADD_ITEM.getValue()) && !clientStatusData.isTargetRtry()) { 
								// error when getting prepay info
								PaymentDBManager.deleteRetryTarget(context, paymentHeader.getTxId(), ClientStatus.RTRY_RETRY_TARGET.getValue());
							}
						} catch (CloneNotSupportedException ignore) {

						} finally {
							lock.notify();
						}
					}
				}
			}
		};
		return command;
	}

	private static void retryTarget(Context context,
			PaymentHeader paymentHeader, ClientStatusData clientStatusData) {
		Log.d(TAG, "getClientStateDBCommand : Insert RTRY State. storeId : " + paymentHeader.getStoreId());
		// set RTRY state
		paymentHeader.setStatus(ClientStatus.RTRY_RETRY_TARGET.getValue());
		ClientStatusData retryClientData = new ClientStatusData(paymentHeader, clientStatusData.getDetailMessage(), clientStatusData.getData(), clientStatusData.getReceipt(), 0);
		retryClientData.setReserved(clientStatusData.getReserved());
		PaymentDBManager.insertRetryTarget(context, retryClientData);
	}

	/**
	 * get the Runnable to insert into the DB
	 * 
	 * @param context
	 *            the context of torun
	 * @param clientStatusData
	 *            the ClientStatusData to manipulate
	 * @param lock
	 *            the lock to run sequentially
	 * @return the command to execute.
	 */
	private static Runnable getClientStateDBInsertionCommand(
			final Context context, final ClientStatusData clientStatusData,
			final Object lock) {
		Runnable command = new Runnable() {
			public void run() {
				synchronized (lock) {
					if (context == null) {
						Log.e(TAG, "Context is null");
					} else {
						if (clientStatusData.getHeader().getStatus()
								.equals(ClientStatus.RTRY_RETRY_TARGET.getValue())) {
							Log
									.d(TAG,
											"getClientStateDBInsertionCommand : Insert RTRY State. storeId");
							PaymentDBManager.insertRetryTarget(context,
									clientStatusData);
						} else {
							PaymentDBManager.insertClientStatus(context,
									clientStatusData);
						}
						Log.d(TAG, "ClientStatus inserted. "
								+ clientStatusData.getHeader().toString());
						lock.notify();
					}
				}
			}
		};
		return command;
	}

	/**
	 * get StackTrace as String
	 * 
	 * @param aThrowable
	 *            the throwable to get StackTrace
	 * @return the String of StackTrace.
	 */
	public static String getStackTrace(final Throwable aThrowable) {
		final Writer result = new StringWriter();
		final PrintWriter printWriter = new PrintWriter(result);
		aThrowable.printStackTrace(printWriter);
		return result.toString();
	}

	/**
	 * add ClientStatusData into Cache
	 * 
	 * @param data
	 *            the ClientStatusData to add
	 */
	private static void addCacheData(ClientStatusData data) {
		// add cache
		if (data.getHeader().getStatus()
				.equals(ClientStatus.RTRY_RETRY_TARGET.getValue())) {
			Log
					.d(TAG, "Retry targets don't use cache. Only use SQLite");
		} else {
			CacheManager.addClientStatusData(data);
		}
	}

	/**
	 * the method to run callbak for Purchase
	 * 
	 * @param clientStatusData
	 *            the ClientStatusData to update
	 * @param callback
	 *            PurchaseConsumeCallback instance to call
	 * @param clientStatus
	 *            the status for clientStatusData
	 * @param statusCode
	 *            the statusCode for clientStatusData
	 * @param errorCode
	 *            the ErrorCode to pass to callback
	 * @param errorMessage
	 *            the ErrorMessage to pass to callback
	 * @param alertMessage
	 *            the AlertMessage to show
	 * @param exception
	 *            the Exception to handle
	 */
	public static void runPurchaseCallback(final ClientStatusData clientStatusData,
			final Object callback, final ClientStatus clientStatus,
			final ClientStatusCode statusCode, final int errorCode, final String errorMessage,
			final String alertMessage, final Throwable exception) {
		Log.d(TAG, "data.getHeader().getStatus() = " + clientStatusData.getHeader().getStatus());
		Log.d(TAG, "runPurchaseCallback::ClientStatus = " + clientStatus.getValue());
		Map<String, String> sendDataMap = new HashMap<String, String>();
		sendDataMap.put("txtDebugPurchaseData", clientStatusData.toString());
		//Data Report
		if ((clientStatusData.getHeader().getStatus().equals(ClientStatus.CL600_FINISH_PURCHASE.getValue()) // Purchase Complete
				|| clientStatusData.getHeader().getStatus().equals(ClientStatus.CL500_ADD_ITEM.getValue())
				|| clientStatusData.getHeader().getStatus().equals(ClientStatus.CL400_PREPAY_PURCHASE.getValue())
				|| clientStatusData.getHeader().getStatus().equals(ClientStatus.CL410_FINISH_PURCHASE.getValue())
				|| clientStatusData.getHeader().getStatus().equals(ClientStatus.CL420_FINISH_CONSUME.getValue())
				|| clientStatusData.getHeader().getStatus().equals(ClientStatus.CL510_REQUEST_CONSUME.getValue())
				|| clientStatusData.getHeader().getStatus().equals(ClientStatus.CL511_RESPONSE_CONSUME.getValue())) // Purchase Complete
				&& statusCode.equals(ClientStatusCode.SUCCESS)) { // Purchase Success
			HSPBip.reportStabilityIndex("INFO","HSP_STAIND_PURCHASE_COMPLETE", String.valueOf(errorCode)/*resultCode*/, ""/*failReason*/);
			HSPInternalReport.reportIndex(HSPInternalReport.INDEX.PURCHASE_COMPLETE, sendDataMap, HSPResult.getResult("PAYMENTSERVICE", errorCode, errorMessage));
		} else {
			HSPBip.reportStabilityIndex("ERROR","HSP_STAIND_PURCHASE_FAILED", String.valueOf(errorCode)/*resultCode*/, ""+clientStatusData.getDetailMessage()/*failReason*/);
			HSPInternalReport.reportIndex(HSPInternalReport.INDEX.PURCHASE_FAILED, sendDataMap, HSPResult.getResult("PAYMENTSERVICE", errorCode, errorMessage));
		}

		if (clientStatusData.getHeader() == null) {
			Log.e(TAG, "PaymentHeader is null");
			PaymentStateManager.resetState();
			return;
		}

		// update Payment State
		if (clientStatusData.getHeader().getApiType() == ClientApiType.PURCHASE
				|| clientStatusData.getHeader().getApiType() == ClientApiType.REDEEM) {
			if (clientStatusData.getDetailMessage() == null || clientStatusData.getDetailMessage().length() == 0) {
				clientStatusData.setDetailMessage(errorMessage);
			}

			if (clientStatusData.getHeader().getApiType() == ClientApiType.PURCHASE) {
				if (errorCode == 4105 || errorCode >= 716800) {
					clientStatusData.setTargetRtry(true);
				}else {
					clientStatusData.setTargetRtry(false);
				}
			}

			updateClientStatus(ResourceUtil.getContext(), clientStatusData, clientStatus, statusCode);
		}

		CallbackObject callbackObject = new CallbackObject(clientStatusData.getHeader(), callback, errorCode, errorMessage, alertMessage, exception);

		// check whether to show ui for error
		final String useErrorPopUp = HSPCore.getInstance().getConfiguration().getConfigurationItem("HSP_PAYMENT_USE_ERROR_POPUP");
		if ((useErrorPopUp != null && useErrorPopUp.equalsIgnoreCase("false"))
				|| errorCode == 139267 
				|| errorCode == 655620 
				|| errorCode == 655942) {
			callbackObject.setShowAlert(false);
		}

		// to cover the case when calling callback is null or callback fails for some reason
		if (!CallbackManager.processCallback(callbackObject)) {
			PaymentStateManager.resetState();
			PaymentUtil.stopProgressDialog(ResourceUtil.getActivity());
		}
	}

	/**
	 * check the network, the initialization and the T-Store deployment
	 * 
	 * @param paymentHeader
	 *            the paymentHeader of ClientStatusData to check
	 * @param callback
	 *            PurchaseConsumeCallback instance to call
	 * @param showAlert
	 *            whether to showAlert on failure
	 * @return whether the checking is success or not.
	 */
	public static boolean checkStatusAvailable(PaymentHeader paymentHeader, Object callback, boolean showAlert) {
		boolean result = false;

		try {
			ClientStatusData clientStatusData = new ClientStatusData(paymentHeader.clone());

			// check Network
			if (!NetworkUtil.isNetworkConnected()) {
				clientStatusData.setDetailMessage("Network unavailable.");

				runPurchaseCallback(clientStatusData, callback, ClientStatus.CL100_START_PURCHASE,
						ClientStatusCode.RESPONSE_FAIL, 528384,
						clientStatusData.getDetailMessage(),
						ResourceUtil.getString("hsp.payment.err.msg.network.timeout"), null);

				return result;
			}

			// check PaymentService initialized or not
			if (!PaymentService.isInitialized()) {
				clientStatusData.setDetailMessage("PaymentService has not been initialized");
				runPurchaseCallback(clientStatusData, callback, 
						ClientStatus.CL100_START_PURCHASE, ClientStatusCode.RESPONSE_FAIL,
						528387, 
						clientStatusData.getDetailMessage(),
						ResourceUtil.getString("hsp.payment.err.msg.not.login"), null);
				return result;
			}
			
			// check TSTORE debug deploy
			if (showAlert && CacheManager.getStoreId().equals(StoreId.T_STORE.getValue())) {
				PaymentConfiguration ccc = CacheManager.getPaymentConfiguration();

				if (ccc == null) {
					clientStatusData.setDetailMessage("PaymentConfiguration is null");
					runPurchaseCallback(clientStatusData, callback, 
							ClientStatus.CL100_START_PURCHASE, ClientStatusCode.RESPONSE_FAIL,
							528384,
							clientStatusData.getDetailMessage(), 
							ResourceUtil.getString("hsp.payment.err.msg.not.login"), null);
					return result;
				}
				result = checkTStoreDeployVersion(paymentHeader, callback, ccc);
				if (!result) {
					return result;
				}
			}
			result = true;
		} catch (Exception e) {
			Log.e(TAG, "Fail to check Status Available.", e);
		}

		return result;
	}

	/**
	 * check TSTORE debug deploy
	 * 
	 * @param paymentHeader
	 *            the paymentHeader of ClientStatusData to check
	 * @param callback
	 *            PurchaseConsumeCallback instance to call
	 * @param pc
	 *            the PaymentConfiguration to get env from
	 * @return whether the checking is success or not.
	 */
	private static boolean checkTStoreDeployVersion(PaymentHeader paymentHeader, Object callback, PaymentConfiguration pc) {
		boolean result = false;
		boolean serverIsReal = true;
		final String tstoreRealFlag = HSPCore.getInstance().getConfiguration().getConfigurationItem("HSP_PAYMENT_TSTORE_IS_REAL");
		if ("false".equalsIgnoreCase(tstoreRealFlag)) {
			serverIsReal = false;
		}

		boolean deployIsReal = HSPCore.getInstance().getConfiguration().isRealLaunchingZone();
		ClientStatusData clientStatusData = new ClientStatusData(paymentHeader);
		if (!deployIsReal && serverIsReal) {
			clientStatusData.setDetailMessage("This T-Store library is for the released service!!\n"
					+ "Change the HSPConfiguration.xml <HSP_PAYMENT_TSTORE_IS_REAL> is false !!");
			runPurchaseCallback(clientStatusData, callback, 
					ClientStatus.CL100_START_PURCHASE, ClientStatusCode.LIBRARY_EXCEPTION,
					528387,
					clientStatusData.getDetailMessage(),
					clientStatusData.getDetailMessage(), null);
			return result;
		}

		if (deployIsReal && !serverIsReal) {
			clientStatusData.setDetailMessage("This T-Store library is for the TEST!!\n"
					+ "nChange the HSPConfiguration.xml <HSP_PAYMENT_TSTORE_IS_REAL> is true or delete !!");
			runPurchaseCallback(clientStatusData, callback,
					ClientStatus.CL100_START_PURCHASE, ClientStatusCode.LIBRARY_EXCEPTION,
					528387,
					clientStatusData.getDetailMessage(), 
					clientStatusData.getDetailMessage(), null);
			return result;
		}
		result = true;

		return result;
	}

	/**
	 * check login session
	 * 
	 * @param paymentHeader
	 *            the PaymentHeader of ClientStatusData to check
	 * @param callback
	 *            PurchaseConsumeCallback instance to call
	 * @param showAlert
	 *            whether to show Alert on failure
	 * @return whether the checking is success or not.
	 */
	public static boolean checkLoginSession(PaymentHeader paymentHeader, Object callback, boolean showAlert) {
		boolean result = false;

		try {
			ClientStatusData clientStatusData = new ClientStatusData(paymentHeader.clone());

			if (HSPCore.getInstance().getState() != HSPState.HSP_STATE_ONLINE) {
				clientStatusData.setDetailMessage("Login Error");
				Log.d(TAG, "HSP State : " + HSPCore.getInstance().getState().name());
				runPurchaseCallback(clientStatusData, callback, 
						ClientStatus.CL100_START_PURCHASE,
						ClientStatusCode.RESPONSE_FAIL,
						528387,
						clientStatusData.getDetailMessage(), 
						ResourceUtil.getString("hsp.payment.err.msg.not.login"), null);
				return result;
			}

			result = true;
		} catch (Exception e) {
			Log.e(TAG, "Fail to check Login Session.", e);
		}

		return result;
	}
	
	public static void finishActivity(final Activity activity){
		UiThreadUtil.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				PaymentUtil.stopProgressDialog(activity);
				activity.finish();
			}
		});
	}

	/**
	 * call webview to billing pate
	 * 
	 * @param url
	 *            the url to call
	 */
	public static void showWebView(String url) {
		// save Billing Page URL
		CacheManager.setBillingPageUrl(url);

		// get UI Uri
		HSPUiUri hspUri = HSPUiFactory.getUiUri("webview");

		// deltemine URL to show on webview. Login url or billing page getting from server.
		String memberNoStr = HSPCore.getInstance().getMemberID();
		String requestURLStr = url;

		Map<String, String> paramMap = new HashMap<String, String>();
		String cookieValue = CacheManager.getHspCookie(memberNoStr);
		if (cookieValue == null || cookieValue.length() == 0) {
			// if hspCookie does not exist, load the login page
			Log.d(TAG, "hspCookie not exists. call the login page");
			requestURLStr = HSPCore.getInstance().getServiceProperties()
					.getServerAddress(HSPServiceProperties.HSPServerName.HSP_SERVERNAME_LOGIN)
					+ "/hsp/authIdentity.nhn";

			paramMap.put("m", "loginform");
			paramMap.put("id", new String(Base64.encode(memberNoStr.getBytes(), Base64.NO_WRAP)));
		} else {
			// if hspCookie EXISTS, load the billing page with the cookie
			Log.d(TAG, "hspCookie exists. call the billing page");
			paramMap.put("hspCookie", cookieValue);
		}

		// set url parameters
		hspUri.setParameter("weburl", StringUtil.makeRequestURLString(requestURLStr, paramMap));

		// Show WebView
		HSPUiLauncher.getInstance().launch(hspUri);

	}

	/**
	 * make JSON String from Map
	 * 
	 * @param headerMap
	 *            the header Map to get JSON String from
	 * @return the JSON String.
	 */
	public static String makeJSONString(Map<String, Object> headerMap) {
		String result = "";

		if (headerMap != null) {
			Set<String> keySet = headerMap.keySet();
			JSONObject jsonObject = new JSONObject();

			try {
				Iterator<String> keys = keySet.iterator();
				while (keys.hasNext()) {
					String key = keys.next();
					jsonObject.put(key, headerMap.get(key));
				}

				result = jsonObject.toString();
			} catch (Exception e) {
				Log.e(TAG, "Fail to make JSON String.", e);
			}
		}

		return result;
	}

	/**
	 * get metadata for application from AndroidManifest.xml
	 * 
	 * @param ctx
	 *            the context of application
	 * @param metaDataName
	 *            the name of meta data to get
	 * @return the value of meta data.
	 */
	public static String getMetadataApplicationId(Context ctx,
			String metaDataName) {
		try {
			ApplicationInfo ai = ctx.getPackageManager().getApplicationInfo(
					ctx.getPackageName(), PackageManager.GET_META_DATA);
			if (ai.metaData != null) {
				return ai.metaData.getString(metaDataName);
			}
		} catch (PackageManager.NameNotFoundException e) {
			Log.d(TAG, "NameNotFoundException.", e);
		}
		return null;
	}

	/**
	 * get metadata for activity from AndroidManifest.xml
	 * 
	 * @param ctx
	 *            the activity to get meta data
	 * @param metaDataName
	 *            the name of meta data to get
	 * @return the value of meta data.
	 */
	public static String getMetaDataActivityId(Activity ctx, String metaDataName) {
		try {
			ActivityInfo ai = ctx.getPackageManager().getActivityInfo(
					ctx.getComponentName(), PackageManager.GET_META_DATA | PackageManager.GET_ACTIVITIES);
			Bundle aBundle = ai.metaData;
			if (aBundle != null) {
				return (String) aBundle.get(metaDataName);
			} else {
				Log
						.d(TAG,
								"metaData is null. Unable to get meta data for "
										+ metaDataName);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static void sendLogToPaymentServer(final ClientStatusData data, final String message) {
		try {
			HSPThreadPoolManager.execute(new Runnable() {
				
				@Override
				public void run() {
					data.setDetailMessage(message);
					ServerRequestManager.writeLog(data);
				}
			});
		} catch (Exception e) {
			// ignore
		}
		
	}
}
