package com.ixrorio.hsp.payment.core.manager;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPUtil;
import com.ixrorio.hsp.payment.core.constant.ClientApiType;
import com.ixrorio.hsp.payment.core.constant.ClientStatus;
import com.ixrorio.hsp.payment.core.constant.ClientStatusCode;
import com.ixrorio.hsp.payment.core.model.ClientStatusData;
import com.ixrorio.hsp.payment.core.model.PaymentHeader;
import com.ixrorio.hsp.payment.core.util.PaymentUtil;
import com.ixrorio.hsp.ui.DialogManager;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Payment time, state Manager.
 */
public class PaymentStateManager {
	private final static String TAG = "PaymentStateMachine";

	public static enum PurchaseResult {
		/** The NONE. */
		NONE,
		/** The SUCCESS. */
		SUCCESS,
		/** The FAIL. */
		FAIL,
		CANCEL,
	}

	private static long sClientTxNo = 0L;
	private static boolean isProcessingPurchase;
	private static PaymentHeader paymentHeader = null;
	private static PurchaseResult purchaseResult;
	private static Activity paymentActivity = null;
	private static boolean isShowingProgressDialog;
	private static boolean isServiceConnected;

	private static List<String> notifyIdList = new ArrayList<String>();

	private static Timer timer = new Timer();

	public static final synchronized long getClientTxNo(Context context) {
		SharedPreferences sPreferences = context.getSharedPreferences("Payment", Context.MODE_PRIVATE);
		long clientTxNo = sPreferences.getLong("clientTxNo", 0L);

		SharedPreferences.Editor editPreferences = sPreferences.edit();
		if (clientTxNo == 0L) {
			sClientTxNo = 1;
		} else {
			sClientTxNo = (clientTxNo + 1);
		}

		editPreferences.putLong("clientTxNo", sClientTxNo);
		editPreferences.commit();

		return sClientTxNo;
	}

	/**
	 * Checks if is processing purchase.
	 * 
	 * @return true, if is processing purchase
	 */
	public static boolean isProcessingPurchase() {
		return isProcessingPurchase;
	}

	/**
	 * Sets the processing purchase.
	 * 
	 * @param isProcessingPurchase
	 *            the new processing purchase
	 */
	public static void setProcessingPurchase(boolean isProcessingPurchase) {
		if (isProcessingPurchase) {
			Log.d(TAG, "New Purchase has been processing.");
		} else {
			Log.d(TAG, "The current purchase has finished.");
		}
		PaymentStateManager.isProcessingPurchase = isProcessingPurchase;
	}

	/**
	 * Gets the Payment activity.
	 * 
	 * @return the Payment activity
	 */
	public static Activity getPaymentActivity() {
		return paymentActivity;
	}

	/**
	 * Sets the Payment activity.
	 * 
	 * @param context
	 *            the new Payment activity
	 */
	public static void setPaymentActivity(Activity context) {
		paymentActivity = context;
	}

	/**
	 * Gets the purchase result.
	 * 
	 * @return the purchase result
	 */
	public static PurchaseResult getPurchaseResult() {
		return purchaseResult;
	}

	/**
	 * Sets the purchase result.
	 * 
	 * @param pResult
	 *            the new purchase result
	 */
	public static void setPurchaseResult(PurchaseResult pResult) {
		Log.d(TAG, "setPurchaseResult : " + pResult);
		purchaseResult = pResult;
	}

	public static synchronized PaymentHeader makeAndInsertPaymentHeader(Context context, ClientApiType clientApiType, long clientTxNo, String productId, long receiverMemNo, String bInfo) {
		purchaseResult = PurchaseResult.NONE;
		PaymentHeader header = makePaymentHeader(clientApiType, clientTxNo, productId, receiverMemNo, bInfo);
		ClientStatusData clientStatusData = new ClientStatusData(header);
		clientStatusData.setDetailMessage("Purchase started.");
		PaymentUtil.insertClientStatus(context, clientStatusData);
		return header;
	}

	public static synchronized PaymentHeader makePaymentHeader(ClientApiType clientApiType, long clientTxNo, String productId, long receiverMemNo, String bInfo) {
		purchaseResult = PurchaseResult.NONE;

		PaymentHeader header = new PaymentHeader();
		if (HSPCore.getInstance() != null) {
			header.setCode(ClientStatusCode.SUCCESS.getValue());
			header.setCurrentTime(System.currentTimeMillis());
			header.setEventNo(1);
			header.setGameNo(HSPCore.getInstance().getGameNo());
			header.setMemberNo(HSPCore.getInstance().getMemberNo());
			header.setReceiverMemberNo(receiverMemNo);
			header.setProductId(productId);
			header.setRequestTime(System.currentTimeMillis());
			header.setRequester("v2:" + HSPUtil.getUniqueDeviceID());
			header.setStatus(ClientStatus.CL100_START_PURCHASE.getValue());
			header.setStoreId(CacheManager.getStoreId());
			header.setTxId(0);
			header.setClientTxNo(clientTxNo);
			header.setApiType(clientApiType);
			header.setParaMap(bInfo);
			String op = "unknown";
			try {
				op = NetworkUtil.getSimOperator();
			} catch (Exception e) {
			}
			if (op == null || op.length() == 0) {
				op = "unknown";
			}
			header.setPhoneOperator(op);
			paymentHeader = header;
		}

		return header;
	}
	
	/**
	 * Gets the paymentHeader.
	 * 
	 * @return the current paymentHeader
	 */
	public static synchronized PaymentHeader getCurrentPaymentHeader() {
		if (paymentHeader == null) {
			paymentHeader = makePaymentHeader(ClientApiType.PURCHASE, 0, "", 0, "");
		}
		return paymentHeader;
	}

	/**
	 * Sets the paymentHeader.
	 * 
	 * @param paymentHeader the current paymentHeader
	 */
	public static void setCurrentPaymentHeader(PaymentHeader paymentHeader) {
		PaymentStateManager.paymentHeader = paymentHeader;
	}

	/**
	 * Gets the timer.
	 * 
	 * @return the timer
	 */
	public static Timer getTimer() {
		return timer;
	}

	/**
	 * Sets the timer.
	 * 
	 * @param timer
	 *            the new timer
	 */
	public static void setTimer(Timer timer) {
		PaymentStateManager.timer = timer;
	}

	/**
	 * Cancel timer.
	 */
	public static void cancelTimer() {
		try {
			if (timer != null) {
				Log.d(TAG, "Timer Canceled.");
				timer.cancel();
			}
		} catch (Exception e) {
			Log.e(TAG, "cancelTimer exception : ", e);
		}

	}

	public static void startTimer(long clientTxNo, long delayInMilliseconds, final int errorCode) {
		try {
			Log.d(TAG, "*******   starts Timer    *********");
			final TimerTask task = new TimerTask() {
				@Override
				public void run() {
					Log.d(TAG, "*******   Timeout : TRUE    *********");
					DialogManager.closeProgressDialog();
					PaymentHeader header = PaymentStateManager.getCurrentPaymentHeader();
					Log.d(TAG, "HSPUiLauncher.getInstance().closeAllView()");
					ClientStatusData clientStatusData = new ClientStatusData(header);
					clientStatusData.setDetailMessage("GoogleCheckout no response from the Google Play store.");
					PaymentUtil.runPurchaseCallback(clientStatusData, header.getProductId(), ClientStatus.CL400_PREPAY_PURCHASE, ClientStatusCode.NO_RESPONSE, errorCode, clientStatusData.getDetailMessage(), ResourceUtil.getString("hsp.payment.err.msg.network.timeout"), null);
					HSPUiLauncher.getInstance().closeAllView();
				}
			};
			PaymentStateManager.setTimer(new Timer());
			getTimer().schedule(task, delayInMilliseconds);
		} catch (Exception e) {
			Log.e(TAG, "startTimer exception : ", e);
		}
	}

	/**
	 * Starts Timer.
	 * 
	 * @param task
	 *            the task
	 * @param delayInMilliseconds
	 *            the delay in milliseconds
	 */
	public static void startTimer(TimerTask task, long delayInMilliseconds) {
		Log.d(TAG, "*******   starts Timer    *********");
		if (delayInMilliseconds > 0 && task != null) {
			PaymentStateManager.setTimer(new Timer());
			try {
				getTimer().schedule(task, delayInMilliseconds);
			} catch (IllegalStateException e) {
				Log.e(TAG, "startTimer exception : ", e);
			}
		} else {
			Log.d(TAG, "TimerTask is null or time is unavailable.");
		}

	}

	/**
	 * Checks if ProgressDialog is showing.
	 * 
	 * @return true, if ProgressDialog is showing.
	 */
	public static boolean isShowingProgressDialog() {
		return isShowingProgressDialog;
	}

	/**
	 * Sets the ProgressDialog showing.
	 * 
	 * @param isShowingProgressDialog
	 *            the new true, if ProgressDialog is showing.
	 */
	public static void setShowingProgressDialog(boolean isShowingProgressDialog) {
		PaymentStateManager.isShowingProgressDialog = isShowingProgressDialog;
	}

	/**
	 * Reset state.
	 */
	public static void resetState() {
		paymentHeader = null;
		purchaseResult = PurchaseResult.NONE;
		isShowingProgressDialog = false;
		setProcessingPurchase(false);
		if (timer != null) {
			timer.cancel();
		}
	}

	/**
	 * Checks if Service is connected.
	 * 
	 * @return the true, if in-app billing service is connected.
	 */
	public static boolean isServiceConnected() {
		return isServiceConnected;
	}

	/**
	 * Sets service connected.
	 * 
	 * @param isServiceConnected
	 *            the new service connected
	 */
	public static void setServiceConnected(boolean isServiceConnected) {
		PaymentStateManager.isServiceConnected = isServiceConnected;
	}

	/**
	 * Gets notification id list.
	 * 
	 * @return the notification id list
	 */
	public static List<String> getNotifyIdList() {
		return notifyIdList;
	}

	/**
	 * Set notification id list.
	 * 
	 * @param notifyIdList
	 *            the notify id list
	 */
	public static void setNotifyIdList(List<String> notifyIdList) {
		PaymentStateManager.notifyIdList = notifyIdList;
	}

	/**
	 * Add notification id.
	 * 
	 * @param notifyId
	 *            the notification id
	 */
	public static void addNotifyId(String notifyId) {
		notifyIdList.add(notifyId);
	}

	public static boolean containProcessedNotificationId(String notificationId) {
		return notifyIdList.contains(notificationId);
	}
}
