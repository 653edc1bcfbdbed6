/*
 * Runs a T store in-app purchase from a translucent view and sends its outcome to the payment
 * layer's purchase callbacks. The constructor takes the app id and product name from the launching
 * URI, and the product id and transaction id from the shared current payment header. onCreate
 * sends the request through the store plugin and handles the reply in a callback. On success it
 * records status and starts an add-item command, and every other outcome reports through
 * PaymentUtil.runPurchaseCallback and closes the view. onClose reports a user cancel if no
 * purchase result was set, then clears the shared header.
 */
package com.ixrorio.hsp.payment.tstore;

import android.os.Bundle;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.core.HSPInternalState;
import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.payment.core.PaymentService;
import com.ixrorio.hsp.payment.core.constant.ClientStatus;
import com.ixrorio.hsp.payment.core.constant.ClientStatusCode;
import com.ixrorio.hsp.payment.core.manager.PaymentStateManager;
import com.ixrorio.hsp.payment.core.manager.ServerRequestManager;
import com.ixrorio.hsp.payment.core.model.ClientStatusData;
import com.ixrorio.hsp.payment.core.model.PaymentHeader;
import com.ixrorio.hsp.payment.core.util.PaymentUtil;
import com.ixrorio.hsp.payment.tstore.command.TStoreAddItemCommand;
import com.ixrorio.hsp.ui.ContentViewContainer;
import com.ixrorio.hsp.ui.DialogManager;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.SecurityUtil;
import com.ixrorio.hsp.util.StringUtil;
import com.skplanet.dodo.IapPlugin;
import com.skplanet.dodo.IapResponse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the request values captured at construction, so onCreate and the callbacks use the values
 * from when the view opened.
 */
public class TStoreIAPView extends ContentViewContainer {
	private static final String TAG = "TStoreIAPView";
	private String mProductId = null;
	private String mAppId = null;
	private String mProductName = null;
	private String mTxId = null;

	public TStoreIAPView(HSPUiUri uri) {
		super(uri);

		setView(ResourceUtil.getLayout("hsp_payment_translucent"));

		mAppId = uri.getParameter("appid");
		mProductName = uri.getParameter("product_name");

		mProductId = PaymentStateManager
				.getCurrentPaymentHeader().getProductId(); 

		// The header's transaction id is stored as text through String.valueOf, because the plugin
		// request takes strings.
		mTxId =  String.valueOf(PaymentStateManager
				.getCurrentPaymentHeader().getTxId());

		PaymentStateManager.getCurrentPaymentHeader().getProductId();
	}

	@Override
	protected void onCreate() {
		super.onCreate();
		Log.d(TAG, "onCreate called.");

		Map<String, String> params = new HashMap<String, String>();
		params.put("appid", mAppId);
		params.put("product_id", mProductId);

		// The joined parameter string is only written to the debug log; the request below passes
		// each value separately.
		String parameter = StringUtil.makeParamString(params);

		((TStorePurchase) PaymentService.getInstance().getStoreAction()).setPlugin(HSPCore.getInstance().getGameActivity());
		Log.d(TAG, "TStorePurchase sendPaymentRequest called. parameter : "+parameter);

		
		// The returned Bundle only confirms the request was accepted; the purchase result arrives
		// later in onResponse or onError.
		Bundle req = ((TStorePurchase) PaymentService.getInstance().getStoreAction())
			.getPlugin().sendPaymentRequest(
				mAppId,
				mProductId,
				mProductName,
				mTxId,
				null,
				new IapPlugin.RequestCallback(){
					@Override
					public void onResponse(IapResponse data) {

						
						final PaymentHeader paymentHeader = PaymentStateManager.getCurrentPaymentHeader();
						final ClientStatusData clientStatusData = new ClientStatusData(paymentHeader);
						
						// The progress dialog is closed and its flag reset first, so every branch
						// below starts with no dialog shown.
						DialogManager.closeProgressDialog();
						PaymentStateManager.setShowingProgressDialog(false);

						// A null response or one with no content goes to the failure branch at the
						// end instead of being parsed.
						if(data != null && data.getContentLength() > 0 ) {
							JSONObject jsonObject;
							JSONObject jsonObjectResult;
							try {
								jsonObject = new JSONObject(data.getContentToString());
								jsonObjectResult =  jsonObject.getJSONObject("result");
								String code = jsonObjectResult.getString("code");
								
								// "0000" is the only code treated as success; any other code goes
								// to the else branch below.
								if(code.equals("0000")) {
									String receipt = jsonObjectResult.getString("receipt");
									// Because of the toLowerCase call, the key read is "txid".
									String txid = jsonObjectResult.getString("txId".toLowerCase());
									// The app id, not the product id, is passed to getStoreAddInfo
									// together with the transaction id and the header's reserved
									// value.
									String productId = mAppId;
									String restoreStatusValue = paymentHeader.getReserved();
									final TStorePurchase tstorePurchase = (TStorePurchase) PaymentService
											.getInstance().getStoreAction();
									String storeAdditionalData = tstorePurchase.
											getStoreAddInfo(txid, productId, restoreStatusValue);
									clientStatusData.setDetailMessage("TStore purchase success.");
									clientStatusData.setData(storeAdditionalData);
									clientStatusData.setReceipt(receipt);
									// The finished-purchase status is recorded before the server
									// log write and the add-item step, so it is saved even if
									// those steps fail.
									PaymentUtil.updateClientStatus(ResourceUtil.getContext(), clientStatusData,
											ClientStatus.CL410_FINISH_PURCHASE, ClientStatusCode.SUCCESS);
									HSPThreadPoolManager.execute(new Runnable(){
										@Override
										public void run() {
											ServerRequestManager.writeLog(clientStatusData);							
										}
									});

									Log.d(TAG,clientStatusData.getDetailMessage());

									try {
										// The lock taken here is released by closeTStoreIAPView.
										// This branch does not close the view itself.
										HSPInternalState.lock();
										PaymentUtil.showProgressDialog(
												ResourceUtil.getActivity(),
												ResourceUtil.getString("hsp.payment.msg.processing"));

										String signature = receipt;
										String signedData = txid;
										// The receipt is passed as the signature and the txid as
										// the signed data of the add-item command, which runs on
										// the thread pool.
										HSPThreadPoolManager.execute(new TStoreAddItemCommand(mAppId, signature, signedData));
									}catch(Exception e) {
										// If the add-item step cannot be started, the status data
										// is set to an MD5 of the member number, a fixed string
										// and the transaction id. Then a CL500 library-exception
										// callback runs and the view closes.
										clientStatusData.setData(SecurityUtil.makeMD5(
												paymentHeader.getMemberNo() + "MSIShgJS" + paymentHeader.getTxId()));
										clientStatusData
												.setDetailMessage("Cannot start addItem");
										PaymentUtil
												.runPurchaseCallback(clientStatusData, paymentHeader
														.getProductId(),
														ClientStatus.CL500_ADD_ITEM,
														ClientStatusCode.LIBRARY_EXCEPTION,
														528387, "Cannot start addItem",
														ResourceUtil
																.getString("hsp.payment.err.msg.give.item.fail"),
														e);
										closeTStoreIAPView();			
									}

								} else {
									Log.d(TAG,"TStore onResponse code:"+code+" msg:"+jsonObjectResult.getString("message"));
									
									// For the cancel code this branch only logs and runs no
									// purchase callback. The view is then closed.
									if(code.equals("9100")) { //결제 취소시
										Log.d(TAG,"user canceled purchase : product ID "+paymentHeader.getProductId());
									}else {
										clientStatusData.setDetailMessage("TStore onResponse code:"+code+" msg:"+jsonObjectResult.getString("message"));
										PaymentUtil.runPurchaseCallback(clientStatusData, paymentHeader.getProductId(), ClientStatus.CL400_PREPAY_PURCHASE,
												ClientStatusCode.RESPONSE_FAIL, 528387, clientStatusData.getDetailMessage(), ResourceUtil.getString("hsp.payment.err.msg.exception"), null);
									}
									closeTStoreIAPView();
								}
							} catch (JSONException e) {
								e.printStackTrace();
								closeTStoreIAPView();
							}
							
						}else {
							clientStatusData.setDetailMessage("TStore onResponse() response data is null");
							PaymentUtil.runPurchaseCallback(clientStatusData, paymentHeader.getProductId(), ClientStatus.CL400_PREPAY_PURCHASE,
									ClientStatusCode.RESPONSE_FAIL, 528387, clientStatusData.getDetailMessage(), ResourceUtil.getString("hsp.payment.err.msg.exception"), null);
							closeTStoreIAPView();
						}
					}
		
					// The store reported an error before any response content was given.
					@Override
					public void onError(String identifier, String code, String message) {

						final PaymentHeader paymentHeader = PaymentStateManager.getCurrentPaymentHeader();
						final ClientStatusData clientStatusData =new ClientStatusData(paymentHeader);
						try {
							Log.d(TAG,"onError() identifier:"+identifier+" code:"+code+" msg:"+message);
							clientStatusData.setDetailMessage("TStore onError identifier:"+identifier+" code:"+code+" msg:"+message);
							PaymentUtil.runPurchaseCallback(clientStatusData, paymentHeader.getProductId(), ClientStatus.CL400_PREPAY_PURCHASE,
									ClientStatusCode.RESPONSE_FAIL, 528387, clientStatusData.getDetailMessage(), ResourceUtil.getString("hsp.payment.err.msg.exception"), null);
						}
						catch (Exception e) {
							Log.e(TAG, "onError Exception", e);
							clientStatusData.setDetailMessage("TStoreView exception");
							PaymentUtil.runPurchaseCallback(clientStatusData, paymentHeader.getProductId(), ClientStatus.CL400_PREPAY_PURCHASE,
									ClientStatusCode.LIBRARY_EXCEPTION, 528387, clientStatusData.getDetailMessage(), ResourceUtil.getString("hsp.payment.err.msg.exception"), e);
						}
						// The view is closed whether or not the callbacks above succeed.
						closeTStoreIAPView();
					}
		
				}
			);

		// A null Bundle means the plugin did not take the request, so failure is reported at once
		// and no callback is waited for.
		if (req == null){
			final PaymentHeader paymentHeader = PaymentStateManager.getCurrentPaymentHeader();
			final ClientStatusData clientStatusData = new ClientStatusData(paymentHeader);

			clientStatusData.setDetailMessage("TStore req is null!!");
			PaymentUtil.runPurchaseCallback(clientStatusData, paymentHeader.getProductId(), ClientStatus.CL400_PREPAY_PURCHASE,
					ClientStatusCode.RESPONSE_FAIL, 528387, clientStatusData.getDetailMessage(), ResourceUtil.getString("hsp.payment.err.msg.exception"), null);
			closeTStoreIAPView();
			return;
		}

		// The request id is only checked for presence. A missing or empty id reports failure but
		// does not stop the callbacks if they fire later.
		String requestId = req.getString("req.id");

		if(requestId == null || requestId.length()==0 ){
			final PaymentHeader paymentHeader = PaymentStateManager.getCurrentPaymentHeader();
			final ClientStatusData clientStatusData =new ClientStatusData(paymentHeader);

			clientStatusData.setDetailMessage("TStore requestId is empty!!");
			PaymentUtil.runPurchaseCallback(clientStatusData, paymentHeader.getProductId(), ClientStatus.CL400_PREPAY_PURCHASE,
					ClientStatusCode.RESPONSE_FAIL, 528387, clientStatusData.getDetailMessage(), ResourceUtil.getString("hsp.payment.err.msg.exception"), null);
			closeTStoreIAPView();
		}
	}

	@Override
	public void onResume() {
		// Exceptions from the parent's onResume are logged and not thrown, so resuming never fails
		// the view.
		try {
			Log.d(TAG, "onResume called.");
			super.onResume();
		} catch (Exception e) {
			Log.e(TAG, "onResume exception : ", e);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.d(TAG, "onPause Called.");
		// On pause the progress dialog is closed and the payment timer is cancelled.
		DialogManager.closeProgressDialog();
		PaymentStateManager.cancelTimer();
	}

	@Override
	public void onClose() {
		super.onClose();

		Log.d(TAG, "onClose Called.");

		// The header is read first because it is set to null at the end of this method.
		PaymentHeader paymentHeader = PaymentStateManager.getCurrentPaymentHeader();

		try {
			DialogManager.closeProgressDialog();
			PaymentStateManager.setShowingProgressDialog(false);
		} catch (Exception e) {
			Log.e(TAG, "onDestroy Fail.", e);
		} finally{
			// no purchase result yet means the user left the purchase
			if(PaymentStateManager.getPurchaseResult() == PaymentStateManager.PurchaseResult.NONE){
				ClientStatusData clientStatusData = new ClientStatusData(paymentHeader);
				clientStatusData.setDetailMessage("TStore User Canceled.");
				// The cancel status is taken from the header's own status, so the callback reports
				// the stage the purchase had reached.
				PaymentUtil.runPurchaseCallback(clientStatusData, paymentHeader.getProductId(), ClientStatus.getClientStatus(paymentHeader.getStatus()), 
						ClientStatusCode.USER_CANCELED, 524296, clientStatusData.getDetailMessage(), ResourceUtil.getString("hsp.payment.err.msg.purchase.canceled"), null);				
			}
			// The header is cleared in finally, so it is reset even when closing the dialog
			// throws.
			PaymentStateManager.setCurrentPaymentHeader(null);
		}
	}

	/**
	 * Static so the callbacks and outside code can end the purchase UI. It releases the lock taken
	 * before the add-item step, closes the progress dialog and closes every view, logging any
	 * error instead of throwing it.
	 */
	public static void closeTStoreIAPView(){
		
		Log.d(TAG, "closeTStoreIAPView Called.");
		try {
			HSPInternalState.unlock();
			DialogManager.closeProgressDialog();
			PaymentStateManager.setShowingProgressDialog(false);
			HSPUiLauncher.getInstance().closeAllView();
		} catch (Exception e) {
			Log.e(TAG, "onPurchaseStateChange error", e);
		}
	}
}
