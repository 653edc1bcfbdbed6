/*
 * Runs one Google Play in-app purchase inside a translucent container view, using the payment
 * header currently held by PaymentStateManager. On creation it queries the store inventory. If the
 * product is already owned as an unconsumed in-app item, it either hands the item to
 * GooglePlayAddItemCommand on the thread pool to restore it, or, once three restore attempts are
 * recorded in a static counter on GooglePlayPurchase, consumes it outright. Otherwise it may show
 * a confirmation dialog and then launch the purchase or subscription flow, whose outcome reaches
 * the stored purchase listener. Exits go through closeGooglePlayView or onClose, which close the
 * progress dialog, report cancel or abort outcomes and release HSPInternalState's lock.
 */
package com.ixrorio.hsp.payment.googleplay.v3;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Base64;

import com.ixrorio.hsp.core.HSPInternalState;
import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.payment.core.PaymentService;
import com.ixrorio.hsp.payment.core.constant.ClientStatus;
import com.ixrorio.hsp.payment.core.constant.ClientStatusCode;
import com.ixrorio.hsp.payment.core.db.PaymentDBManager;
import com.ixrorio.hsp.payment.core.manager.CacheManager;
import com.ixrorio.hsp.payment.core.manager.PaymentStateManager;
import com.ixrorio.hsp.payment.core.manager.PaymentStateManager.PurchaseResult;
import com.ixrorio.hsp.payment.core.model.ClientStatusData;
import com.ixrorio.hsp.payment.core.model.PaymentHeader;
import com.ixrorio.hsp.payment.core.util.PaymentUtil;
import com.ixrorio.hsp.payment.googleplay.v3.command.GooglePlayAddItemCommand;
import com.ixrorio.hsp.payment.googleplay.v3.model.IabResult;
import com.ixrorio.hsp.payment.googleplay.v3.model.Purchase;
import com.ixrorio.hsp.payment.googleplay.v3.service.IabHelper;
import com.ixrorio.hsp.payment.googleplay.v3.service.Inventory;
import com.ixrorio.hsp.ui.ContentViewContainer;
import com.ixrorio.hsp.ui.DialogManager;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.util.Log;

import java.util.Map;

/**
 * Holds the product id and billing helper for one purchase. Both are set in onCreate and read
 * later by the listeners and lifecycle methods, so launchPurchaseFlow, onClose and
 * onActivityResult assume onCreate has already run.
 */
public class GooglePlayView extends ContentViewContainer {
	private static final String TAG = "GooglePlayView";

	private String mProductId = null;

	// The helper object
	private IabHelper mIabHelper = null;
	private GooglePlayPurchase mGooglePlayPurchase = null;
	
	public GooglePlayView(HSPUiUri uri) {
		super(uri);
		setView(ResourceUtil.getLayout("hsp_payment_translucent"));
	}
    
    @Override
    protected void onCreate() {
    	super.onCreate();

		// Read before the try so the catch block can build its failure report from the same
		// header.
		PaymentHeader paymentHeader = PaymentStateManager.getCurrentPaymentHeader();

		try {

			//get productId
			mProductId = paymentHeader.getProductId();
			Log.d(TAG, "product ID : " + mProductId);

			// The store action is cast to GooglePlayPurchase, so if PaymentService holds any other
			// type the ClassCastException lands in the catch below and the view closes.
			mGooglePlayPurchase = (GooglePlayPurchase) PaymentService.getInstance().getStoreAction();
			mIabHelper = mGooglePlayPurchase.getIabHelper();

			// The query is asynchronous, so onCreate returns before any purchase decision is made;
			// everything that follows runs inside this listener.
			mIabHelper.queryInventoryAsync( new IabHelper.QueryInventoryFinishedListener() {
				@Override
				public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
					Log.d(TAG, "Query inventory finished.");

					// Is it a failure?
					if (result.isFailure()) {
						Log.e(TAG, "Failed to query inventory: " + result);
						
						// The failure path only sends a log and closes the view; no purchase
						// callback runs and no PurchaseResult is set here.
						ClientStatusData clientLog = new ClientStatusData(PaymentStateManager.getCurrentPaymentHeader());
						clientLog.setDetailMessage("checkitem [failed] - Failed to query inventory: " + result + "(" +result.getResponse() + ")");
						mGooglePlayPurchase.sendLogAsync(clientLog);
						closeGooglePlayView();
						return;
					}
					else {
						// an owned, unconsumed in-app purchase of this product is restored or force-consumed first
						Purchase purchase = inventory.getPurchase(mProductId);
						// verifyDeveloperPayload returns true for every purchase, so this branch
						// depends only on whether the product is owned and has item type "inapp"
						// rather than being a subscription.
						if(purchase != null && verifyDeveloperPayload(purchase) && purchase.getItemType().equals("inapp")) {
							
							Log.d(TAG, "We have [" + mProductId + "] Consuming it.");
							Log.d(TAG, "RestoreTransactionCount [" + GooglePlayPurchase.mRestoreTransactionCount + "].");
							
							// The counter is static and shared across views. Visits at counts 0, 1
							// and 2 each start a restore and raise it by one. When a later visit
							// finds the item still owned with the count at 3, the purchase is
							// consumed without granting the item, and the count goes back to 0.
							if(GooglePlayPurchase.mRestoreTransactionCount >= 3) {
								ClientStatusData clientStatus = new ClientStatusData(PaymentStateManager.getCurrentPaymentHeader());
								clientStatus.getHeader().setStatus(ClientStatus.CL510_REQUEST_CONSUME.getValue());
								clientStatus.setData(mGooglePlayPurchase.getData());
								clientStatus.setReceipt(mGooglePlayPurchase.getReceipt(purchase));
								clientStatus.setDetailMessage("force consume [start]");
								mGooglePlayPurchase.sendLogAsync(clientStatus);
								
								// consumeAsync is started through the UI thread helper, and the
								// counter reset below follows the posting, so it can happen before
								// consumption finishes.
								UiThreadUtil.runOnUiThread(new Runnable() {
									@Override
									public void run(){
										mGooglePlayPurchase.getIabHelper().consumeAsync(purchase, new IabHelper.OnConsumeFinishedListener() {
										/// Called when consumption is complete
										@Override
										public void onConsumeFinished(Purchase purchase, IabResult result) {
											if (result.isSuccess()) {
												Log.d(TAG, "force consume [success]");
												PaymentHeader paymentHeader = mGooglePlayPurchase.getPaymentHeader(purchase);
												ClientStatusData clientStatus = new ClientStatusData(paymentHeader);
												clientStatus.getHeader().setStatus(ClientStatus.CL515_FORCE_CONSUME.getValue());
												clientStatus.setDetailMessage("force consume [success]");
												clientStatus.setData(mGooglePlayPurchase.getData());
												clientStatus.setReceipt(mGooglePlayPurchase.getReceipt(purchase));
												mGooglePlayPurchase.sendLogAsync(clientStatus);
												
												// Only a successful force consume removes the stored
												// retry record for this transaction; on failure the
												// record stays in the database.
												PaymentDBManager.deleteRetryTarget(ResourceUtil.getContext(), clientStatus.getHeader().getTxId(), ClientStatus.RTRY_RETRY_TARGET.getValue());
											} else {
												Log.d(TAG, "force consume [failed] - message=" + result.getMessage());
												PaymentHeader paymentHeader = mGooglePlayPurchase.getPaymentHeader(purchase);
												ClientStatusData clientStatus = new ClientStatusData(paymentHeader);
												clientStatus.getHeader().setStatus(ClientStatus.CL515_FORCE_CONSUME.getValue());
												clientStatus.setDetailMessage("force consume [failed] - IabResult=" + result.getMessage());
												clientStatus.setData(mGooglePlayPurchase.getData());
												clientStatus.setReceipt(mGooglePlayPurchase.getReceipt(purchase));
												mGooglePlayPurchase.sendLogAsync(clientStatus);
											}
										
											// The view closes whatever the consume outcome, and
											// neither branch runs a purchase callback.
											closeGooglePlayView();
										}
										});
									}
								});
								
								GooglePlayPurchase.mRestoreTransactionCount = 0;
							}
							else {
								// Restore path: it shows a progress dialog and takes the internal
								// lock before handing the purchase to GooglePlayAddItemCommand.
								// Nothing in this branch unlocks, so the lock stays held until
								// closeGooglePlayView or onClose releases it.
								PaymentUtil.showProgressDialog(ResourceUtil.getActivity(), ResourceUtil.getString("hsp.payment.msg.processing") );	

								HSPInternalState.lock();
								ClientStatusData clientStatus = new ClientStatusData(PaymentStateManager.getCurrentPaymentHeader());
								clientStatus.setDetailMessage("restore additem [start] - in purchase ");
								clientStatus.getHeader().setCurrentTime(System.currentTimeMillis());
								// The start of a restore is logged with status RTRY_RETRY_TARGET
								// and a SUCCESS code, stamped with the current time.
								clientStatus.getHeader().setStatus(ClientStatus.RTRY_RETRY_TARGET.getValue());
								clientStatus.getHeader().setCode(ClientStatusCode.SUCCESS.getValue());
								mGooglePlayPurchase.sendLogAsync(clientStatus);

								Runnable command = new GooglePlayAddItemCommand(purchase);
								HSPThreadPoolManager.execute(command);
								GooglePlayPurchase.mRestoreTransactionCount++;
							}
						}
						else {
							ClientStatusData clientStatus = new ClientStatusData(PaymentStateManager.getCurrentPaymentHeader());
							PaymentUtil.updateClientStatus(ResourceUtil.getContext(), clientStatus, ClientStatus.CL300_REQUEST_PURCHASE, ClientStatusCode.SUCCESS);

							// With the confirm popup on, "yes" logs the purchase start and
							// launches the flow. "No" and the back button both log a cancel at the
							// prepare stage, set PurchaseResult.CANCEL and close the view. With
							// the popup off, the flow starts at once.
							if(CacheManager.isUseConfirmPopup()){
								Log.d(TAG, "launchPurchaseFlow - isUseConfirmPopup: true");
								DialogManager.showAlertDialogWithOkCancelButton(ResourceUtil.getString("hsp.payment.msg.confirm.purchase"),
										ResourceUtil.getString("hsp.payment.btn.yes"),
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												ClientStatusData clientStatus2 = new ClientStatusData(PaymentStateManager.getCurrentPaymentHeader());
												clientStatus2.setDetailMessage("purchase [start]");
   		       									PaymentUtil.updateClientStatus(ResourceUtil.getContext(), clientStatus2, ClientStatus.CL300_REQUEST_PURCHASE, ClientStatusCode.SUCCESS);
   		       									mGooglePlayPurchase.sendLogAsync(clientStatus2);
   		       									
   		       									// The dialog is dismissed before the store purchase
   		       									// screen is launched.
   		       									dialog.dismiss();
   		       									launchPurchaseFlow();
											}
										},
										ResourceUtil.getString("hsp.payment.btn.no"),
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												ClientStatusData clientStatus = new ClientStatusData(PaymentStateManager.getCurrentPaymentHeader());
												clientStatus.getHeader().setStatus(ClientStatus.CL200_PREPARE_PURCHASE.getValue());
												clientStatus.getHeader().setCode(ClientStatusCode.USER_CANCELED.getValue());
												clientStatus.setDetailMessage("confirm [canceled]");
												mGooglePlayPurchase.sendLogAsync(clientStatus);
												PaymentStateManager.setPurchaseResult(PurchaseResult.CANCEL);
												closeGooglePlayView();
											}
										},
										new DialogInterface.OnCancelListener() {
											@Override
											public void onCancel(DialogInterface dialog) {
												ClientStatusData clientStatus = new ClientStatusData(PaymentStateManager.getCurrentPaymentHeader());
												clientStatus.getHeader().setStatus(ClientStatus.CL200_PREPARE_PURCHASE.getValue());
												clientStatus.getHeader().setCode(ClientStatusCode.USER_CANCELED.getValue());
												clientStatus.setDetailMessage("confirm [canceled] - by backbutton");
												mGooglePlayPurchase.sendLogAsync(clientStatus);
												PaymentStateManager.setPurchaseResult(PurchaseResult.CANCEL);
												closeGooglePlayView();
											}
										});
							} else {
								Log.d(TAG, "launchPurchaseFlow - isUseConfirmPopup: false");
								launchPurchaseFlow();
							}
						}
					}
				}
			});
		} catch (Exception e) {
			// Any exception while getting the store action or starting the inventory query is
			// reported as a library exception at the prepare stage, and then the view closes.
			ClientStatusData clientLog = new ClientStatusData(paymentHeader);
			clientLog.setDetailMessage("purcahse [failed] - exception=" + e);
			PaymentUtil.runPurchaseCallback(clientLog, paymentHeader.getProductId(), ClientStatus.CL200_PREPARE_PURCHASE, ClientStatusCode.LIBRARY_EXCEPTION, 528387, clientLog.getDetailMessage(),  ResourceUtil.getString("hsp.payment.err.msg.exception"), e);
			closeGooglePlayView();
		}
	}

	/**
	 * Builds the developer payload from the current header as a JSON string and Base64-encodes it
	 * without line breaks. It starts the subscription flow when the product type is "subs",
	 * otherwise the one-time flow. The transaction id, cast to int, is the request code, and
	 * mIabPurchaseFinishedListener is the listener that receives the outcome.
	 */
	private void launchPurchaseFlow() {
		PaymentHeader paymentHeader = PaymentStateManager.getCurrentPaymentHeader();
		ClientStatusData clientLog = new ClientStatusData(paymentHeader);
		
		try {
			Map<String,Object> developerPayloadMap = PaymentUtil.makeDeveloperPayloadMapForGoogle(paymentHeader);
			String developerPayload = PaymentUtil.makeJSONString(developerPayloadMap);
			// tmp is used only for the log line; the same encoding is computed again for each
			// launch call below.
			String tmp = new String(Base64.encode(developerPayload.getBytes(), Base64.NO_WRAP));
			Log.d(TAG, "developerPayload: "+ developerPayload + "byte: " + tmp + "len: " + tmp.length());
			
			if(paymentHeader.getProductType().equals("subs")) {
				Log.d(TAG, "launchSubscriptionPurchaseFlow() start");
				mIabHelper.launchSubscriptionPurchaseFlow(ResourceUtil.getActivity(), mProductId, (int)paymentHeader.getTxId(), mIabPurchaseFinishedListener, new String(Base64.encode(developerPayload.getBytes(), Base64.NO_WRAP)));
			} else {
				Log.d(TAG, "launchPurchaseFlow() start");
				mIabHelper.launchPurchaseFlow(ResourceUtil.getActivity(), mProductId, (int)paymentHeader.getTxId(), mIabPurchaseFinishedListener, new String(Base64.encode(developerPayload.getBytes(), Base64.NO_WRAP)));
			}
		} catch (Exception e){
			clientLog.setDetailMessage("purchase [failed] - error=" + e);
			// On failure the callback reports a library exception at the request stage and the
			// view closes. The helper is then given a result under the same request code with
			// RESULT_OK and null data.
			PaymentUtil.runPurchaseCallback(clientLog, paymentHeader.getProductId(), ClientStatus.CL300_REQUEST_PURCHASE, ClientStatusCode.LIBRARY_EXCEPTION, 528387, clientLog.getDetailMessage(),  ResourceUtil.getString("hsp.payment.err.msg.exception"), e);
			closeGooglePlayView();
			onActivityResult((int)paymentHeader.getTxId(), Activity.RESULT_OK, null);
		}
	}

	// Callback for when a purchase is finished
	private IabHelper.OnIabPurchaseFinishedListener mIabPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);
			
			PaymentHeader paymentHeader = PaymentStateManager.getCurrentPaymentHeader();
			Log.d(TAG, "paymentHeader: " + paymentHeader.toString());
			ClientStatusData clientStatus = new ClientStatusData(paymentHeader);

			if (result.isFailure()) {
				Log.e(TAG, "Error purchasing: " + result);
				DialogManager.closeProgressDialog();
				PaymentStateManager.setShowingProgressDialog(false);

				// -1005: purchase canceled by the user
				if(result.getResponse() == -1005) {
					clientStatus.setDetailMessage("purchase [canceled]");
					Log.d(TAG, "user canceled purchase : product ID " + paymentHeader.getProductId());
					PaymentUtil.runPurchaseCallback(clientStatus, paymentHeader.getProductId(), ClientStatus.CL400_PREPAY_PURCHASE, ClientStatusCode.USER_CANCELED, 524296, clientStatus.getDetailMessage(),  ResourceUtil.getString("hsp.payment.err.msg.purchase.canceled"), null);
					PaymentStateManager.setPurchaseResult(PurchaseResult.CANCEL);
				} else {
					clientStatus.setDetailMessage("purchase [failed] - IabResult code="+result.getResponse()+", message="+result.getMessage());
					PaymentUtil.runPurchaseCallback(clientStatus, paymentHeader.getProductId(), ClientStatus.CL400_PREPAY_PURCHASE, ClientStatusCode.RESPONSE_FAIL, 528389, clientStatus.getDetailMessage(),  ResourceUtil.getString("hsp.payment.err.msg.exception"), null);
					PaymentStateManager.setPurchaseResult(PurchaseResult.FAIL);
				}

				closeGooglePlayView();
			} else {
				Log.d(TAG, "Purchase successful.");
				
				// On the success path, clientStatus with its data and receipt is used only by the
				// add-item failure report in the catch below.
				clientStatus.setData(mGooglePlayPurchase.getData());
				clientStatus.setReceipt(mGooglePlayPurchase.getReceipt(purchase));
				PaymentUtil.showProgressDialog(ResourceUtil.getActivity(), ResourceUtil.getString("hsp.payment.msg.processing") );
				
				ClientStatusData clientStatusLog = new ClientStatusData(PaymentStateManager.getCurrentPaymentHeader());
				clientStatusLog.setDetailMessage("purchase [success] & additem [start]");
				clientStatusLog.getHeader().setCurrentTime(System.currentTimeMillis());
				clientStatusLog.getHeader().setStatus(ClientStatus.CL410_FINISH_PURCHASE.getValue());
				clientStatusLog.getHeader().setCode(ClientStatusCode.SUCCESS.getValue());
				clientStatusLog.setData(mGooglePlayPurchase.getData());
				clientStatusLog.setReceipt(mGooglePlayPurchase.getReceipt(purchase));
				mGooglePlayPurchase.sendLogAsync(clientStatusLog);
				
				try {
					// Success does not close the view here: the progress dialog stays up while the
					// command runs on the pool. Only an exception while starting the command
					// closes the view.
					HSPInternalState.lock();
					Runnable command = new GooglePlayAddItemCommand(purchase);
					HSPThreadPoolManager.execute(command);
				} catch (Exception e) {
					clientStatus.setDetailMessage("additem [failed] - e:" + e);
					PaymentUtil.runPurchaseCallback(clientStatus, paymentHeader.getProductId(), ClientStatus.CL509_FAILED_ADDITEM, ClientStatusCode.LIBRARY_EXCEPTION, 528387, clientStatus.getDetailMessage(),  ResourceUtil.getString("hsp.payment.err.msg.give.item.fail"), e);
					closeGooglePlayView();
				}
			}
		}
	};

	/**
	 * Logs the payload and returns true for every purchase, so callers never reject a purchase
	 * because of its payload.
	 */
	private boolean verifyDeveloperPayload(Purchase p) {
		String payload = p.getDeveloperPayload();

		// Payload Validation 필요시,  여기에서 payload 확인 과정 추가.
		// 잘 생성되었는지, 해킹된것인지 등등 검사

		Log.d(TAG, "verifyDeveloperPayload payload : " + payload);
		return true;
	}
	
	@Override
	public void onResume() {
		// Any exception from the base resume is logged and swallowed rather than passed to the
		// caller.
		try {
			Log.d(TAG, "onResume called.");
			super.onResume();
		} catch (Exception e) {
			Log.e(TAG, "onResume exception : ", e);
		}
	}
	
	@Override
	public void onPause() {
		Log.d(TAG, "onPause Called.");
		// The payment timer is cancelled each time the view pauses, before the base pause runs.
		PaymentStateManager.cancelTimer();
		super.onPause();
	}
	
	@Override
	public void onClose() {
		// Sends the final callback from the header status and the PurchaseResult. If the status is
		// CL100 or CL200 and the result is CANCEL, it sends a user-canceled callback. If the
		// result is still NONE, it sends an abort callback. Any other combination sends no
		// callback here.
		PaymentHeader paymentHeader = PaymentStateManager.getCurrentPaymentHeader();
		try {
			DialogManager.closeProgressDialog();
			PaymentStateManager.setShowingProgressDialog(false);
		} catch (Exception e) { 
			Log.e(TAG, "onDestroy Fail.", e);
		} finally {
			// For example, tapping "no" on the confirm dialog sets CANCEL, so if the header status
			// is CL200 the user-canceled callback runs with CL200 as its status.
			if( (paymentHeader.getStatus().equals(ClientStatus.CL100_START_PURCHASE.getValue()) 
					|| paymentHeader.getStatus().equals(ClientStatus.CL200_PREPARE_PURCHASE.getValue()))
					&& PaymentStateManager.getPurchaseResult() == PurchaseResult.CANCEL) {
				ClientStatusData clientLog = new ClientStatusData(paymentHeader);
				clientLog.setDetailMessage("transaction [canceled]");
				PaymentUtil.runPurchaseCallback(clientLog, paymentHeader.getProductId(), ClientStatus.getClientStatus(paymentHeader.getStatus()), ClientStatusCode.USER_CANCELED, 524296, clientLog.getDetailMessage(),  ResourceUtil.getString("hsp.payment.err.msg.purchase.canceled"), null);
			}
			else if(PaymentStateManager.getPurchaseResult() == PurchaseResult.NONE) {
				ClientStatusData clientLog = new ClientStatusData(paymentHeader);
				clientLog.setDetailMessage("transaction [aborted]");
				PaymentUtil.runPurchaseCallback(clientLog, paymentHeader.getProductId(), ClientStatus.getClientStatus(paymentHeader.getStatus()), ClientStatusCode.ABORT, 524296, clientLog.getDetailMessage(),  ResourceUtil.getString("hsp.payment.err.msg.purchase.canceled"), null);
			}
			
			// The finally block runs even if closing the dialog threw, so the current header is
			// always cleared, the helper's purchase is finished and the lock is released; later
			// reads of the current header get null.
			PaymentStateManager.setCurrentPaymentHeader(null);
			mIabHelper.finishPurchase();
			HSPInternalState.unlock();
		}
		
		super.onClose();
	}
	
    /**
     * Static, so it can be called without an instance. It unlocks first, then closes the progress
     * dialog and every view, and any exception is only logged.
     */
    public static void closeGooglePlayView() {
    	try {
    		HSPInternalState.unlock();
    		DialogManager.closeProgressDialog();
    		PaymentStateManager.setShowingProgressDialog(false);
    		HSPUiLauncher.getInstance().closeAllView();
    	} catch(Exception e) {
    		Log.e(TAG, "onPurchaseStateChange error", e);
    	}
	}
    
    /**
     * Results that the helper's handleActivityResult does not claim are passed on to the base
     * container's handler.
     */
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Pass on the activity result to the helper for handling
		if (!mIabHelper.handleActivityResult(requestCode, resultCode, data)) {
			// not handled, so handle it ourselves (here's where you'd
			// perform any handling of activity results not related to in-app
			// billing...
			super.onActivityResult(requestCode, resultCode, data);
		}
		else {
			Log.d(TAG, "onActivityResult handled by IABUtil.");
		}
	}
}
