/*
 * Re-drives item grants for purchases that were paid for but not yet credited. restoreTransaction
 * does nothing while PaymentStateManager reports a purchase in progress. Otherwise it schedules
 * two independent tasks. One is posted to the UI thread: for Google Play it reads the owned in-app
 * purchases and queues an addItem and then a consume for each. The other runs on the thread pool:
 * it walks the retry-table rows for the current member and re-sends each one according to the
 * cached store id. Status logs go to the server either synchronously through
 * ServerRequestManager.sendClientStatus or on a fresh thread through sendLogAsync, and the two
 * tasks can run in either order.
 */
package com.ixrorio.hsp.payment.core.manager;

import android.content.Context;
import android.text.TextUtils;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.auth.login.LoginService;
import com.ixrorio.hsp.core.HSPServiceDomain;
import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.payment.core.PaymentService;
import com.ixrorio.hsp.payment.core.constant.ClientStatus;
import com.ixrorio.hsp.payment.core.constant.ClientStatusCode;
import com.ixrorio.hsp.payment.core.constant.StoreId;
import com.ixrorio.hsp.payment.core.db.PaymentDBManager;
import com.ixrorio.hsp.payment.core.model.ClientStatusData;
import com.ixrorio.hsp.payment.core.model.HSPPaymentResult;
import com.ixrorio.hsp.payment.core.model.PaymentHeader;
import com.ixrorio.hsp.payment.core.util.PaymentUtil;
import com.ixrorio.hsp.payment.googleplay.v3.GooglePlayPurchase;
import com.ixrorio.hsp.payment.googleplay.v3.model.IabException;
import com.ixrorio.hsp.payment.googleplay.v3.model.IabResult;
import com.ixrorio.hsp.payment.googleplay.v3.model.Purchase;
import com.ixrorio.hsp.payment.googleplay.v3.service.IabHelper;
import com.ixrorio.hsp.payment.googleplay.v3.service.Inventory;
import com.ixrorio.hsp.payment.tstore.TStorePurchase;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * addTransaction 처리를 위한 transaction을 restore한다.
 * 구글 v3 인앱 및 Amazon 스토어에서도 사용됨.
 */
public class RestoreTransactionManager {

	private static final String TAG = "RestoreTransactionManager";

	/**
	 * 결제완료후 AddItem을 처리하지 못한 결제 건들에 대해서 GAME 서버에 AddItem을 다시 수행 하게 한다.
	 * Retry Table에 있는 AddItem이 필요한 건들을 Game Server에 AddItems처리 요청
	 * @return 결제 후 addItem 진행 가능하면 true, 아니면 false
	 */
	public static boolean restoreTransaction(final Context context) {
		// true only means the restore work was scheduled; the method returns before either task
		// runs, so it says nothing about whether any item was granted.
		boolean started = true;

		// While a purchase is being processed, neither the inventory pass nor the retry-table pass
		// is started, and the caller gets false.
		if (PaymentStateManager.isProcessingPurchase()) {
			Log.d(TAG, "RestoreTransaction is processing....");
			started = false;
		} else {

			// The store inventory work is posted to the UI thread, and the retry-table task below
			// is submitted without waiting for it, so both can touch the same retry rows
			// concurrently.
			UiThreadUtil.runOnUiThread(new Runnable() {
			
				@Override
				public void run() {
					// Only GOOGLE_CHECKOUT and AMAZON do anything in this task; every other store
					// id relies solely on the retry-table pass.
					if (StoreId.GOOGLE_CHECKOUT.getValue().equals(CacheManager.getStoreId())) {
						Log.d(TAG, "Google Check Purchase !!....");
						try {
							GooglePlayPurchase googleStoreAction = (GooglePlayPurchase) (PaymentService.getInstance().getStoreAction());
							// Every purchase the store still reports as owned is visited, whether
							// or not a retry row exists for it.
							Inventory inv = googleStoreAction.getIabHelper().queryInventory(false, null, null);
							List<Purchase> purchaseList = inv.getAllPurchases();
							for (final Purchase purchase : purchaseList) {
								Log.d(TAG, "queryInventory:::" + purchase);
								
								// Subscriptions are never passed to addItem or consumed here.
								if(purchase.getItemType().equals("subs")){
									Log.d(TAG,"The restore is skip beacause purchase is subscription.");
									continue;
								}
								
								// 상용 존에서는 OrderId가 없는 구매를 restore하지 않는다.
								if (HSPCore.getInstance().getConfiguration().isRealLaunchingZone()) {
									// TextUtils.isEmpty treats both null and "" as missing, so
									// either one skips the purchase in the launching zone; other
									// zones restore it anyway.
									if (TextUtils.isEmpty(purchase.getOrderId())) {
										Log.d(TAG, "purchase.getOrderId is null. [" + purchase.getOrderId() + "]");
										continue;
									}
								}
								
								Log.d(TAG, "!!!!!!!!!!!!!!!!!!  purchase.toString() !!...." + purchase.toString());
								// A purchase whose header cannot be built is skipped without
								// sending any log.
								final PaymentHeader paymentHeader = googleStoreAction.getPaymentHeader(purchase);
								if (paymentHeader != null) {
									// A start log tagged RTRY_RETRY_TARGET goes out on its own
									// thread before the addItem work is queued.
									ClientStatusData data = new ClientStatusData(paymentHeader);

									// begin [client-started] log
									data.getHeader().setStatus(ClientStatus.RTRY_RETRY_TARGET.getValue());
									data.setData(googleStoreAction.getData());
									data.setReceipt(googleStoreAction.getReceipt(purchase));
									data.setDetailMessage("restore [start]");
									googleStoreAction.sendLogAsync(data);
									Log.d(TAG, "restore [start] - message=" + data.getDetailMessage());

									final Purchase addItemPurchase = purchase;
									// start addItem
									HSPThreadPoolManager.execute(new Runnable() {
										@Override
										public void run() {
											// The header and log object are rebuilt on the worker
											// thread from the same purchase rather than shared
											// with the loop above.
											PaymentHeader paymentHeader = googleStoreAction.getPaymentHeader(addItemPurchase);

											ClientStatusData data = new ClientStatusData(paymentHeader);
											// begin [client-started] log
											data.getHeader().setStatus(ClientStatus.RTRY_RETRY_TARGET.getValue());
											data.setData(googleStoreAction.getData());
											data.setReceipt(googleStoreAction.getReceipt(addItemPurchase));
											data.setDetailMessage("restore addItem [start]");
											// 시작 로그 독자 동기 전송
											ServerRequestManager.sendClientStatus(data);

											// Code 0 means granted, and 0x81005 is the
											// network-error code; every other code falls into the
											// last branch, and both failure branches log and send
											// the same CL509 status.
											HSPPaymentResult addItemResult = googleStoreAction.googlePlayAddItem(addItemPurchase, paymentHeader);
											String status = addItemResult.getPaymentStatus();
											int code = addItemResult.getCode();
											String message = addItemResult.getMessage();
											Log.d(TAG, "HSPPaymentResult status : " + status + ", code : " + code + ", message : " + message);

											// restore addItem success
											if (code == 0) {
												data.setDetailMessage("restore addItem [success]");
												// The client status is marked CL500 SUCCESS before
												// the synchronous send, so the server sees the grant
												// before the consume starts.
												PaymentUtil.updateClientStatus(ResourceUtil.getContext(), data, ClientStatus.CL500_ADD_ITEM, ClientStatusCode.SUCCESS);

												// #. 동기로서버에 로그 전송
												Log.d(TAG, "restore addItem [success] - message=" + data.getDetailMessage());
												ServerRequestManager.sendClientStatus(data);

												// #. request consume
												ClientStatusData dataLog = data;
												// dataLog is the same object as data, not a copy, so
												// this status and message overwrite what data holds
												// from here on.
												dataLog.getHeader().setStatus(ClientStatus.CL510_REQUEST_CONSUME.getValue());
												dataLog.setDetailMessage("restore consume [start]");
												sendLogAsync(dataLog);

												// consumeAsync is started from the UI thread, and
												// its listener runs later, after this worker's run
												// has already returned.
												UiThreadUtil.runOnUiThread(new Runnable() {
													@Override
													public void run() {
														googleStoreAction.getIabHelper().consumeAsync(addItemPurchase, new IabHelper.OnConsumeFinishedListener() {
															public void onConsumeFinished(final Purchase purchase, IabResult result) {
																// restore consume
																// success
																if (result.isSuccess()) {

																	Log.d(TAG, "restore consume [success] - message=" + result.getMessage());
																	// logging. [consume-success-response]
																	PaymentHeader paymentHeader = googleStoreAction.getPaymentHeader(purchase);
																	ClientStatusData data = new ClientStatusData(paymentHeader);
																	data.getHeader().setStatus(ClientStatus.CL511_RESPONSE_CONSUME.getValue());
																	data.setDetailMessage("restore consume [success]");
																	sendLogAsync(data);

																	// 결제 성공 후 Add Item 처리가 되었고 Consume 해결이 된 상태
																	PaymentDBManager.deleteRetryTarget(context, data.getHeader().getTxId(), ClientStatus.RTRY_RETRY_TARGET.getValue());

																}
																// restore
																// consume
																// failed
																else {
																	// logging. [consume-failed-response]
																	Log.d(TAG, "restore consume [failed] - message=" + result.getMessage());
																	PaymentHeader paymentHeader = googleStoreAction.getPaymentHeader(purchase);
																	ClientStatusData data = new ClientStatusData(paymentHeader);
																	data.getHeader().setStatus(ClientStatus.CL519_FAILED_CONSUME.getValue());
																	data.setDetailMessage("restore consume [failed] - IabResult=" + result.getMessage());
																	sendLogAsync(data);
																}
															}
														});
													}
												});
											}
											// Network Error
											else if (code == 0x81005) {
												Log.d(TAG, "restore addItem [failed] - message=" + data.getDetailMessage());
												data.setDetailMessage("restore addItem [failed] - message=" + message);
												// On either failure nothing is consumed and the
												// retry row is left alone, so the purchase can come
												// back in a later inventory query.
												data.getHeader().setStatus(ClientStatus.CL509_FAILED_ADDITEM.getValue());
												ServerRequestManager.sendClientStatus(data);
											}
											// other fail
											else {
												Log.d(TAG, "restore addItem [failed] - message=" + data.getDetailMessage());
												data.setDetailMessage("restore addItem [failed] - message=" + message);
												data.getHeader().setStatus(ClientStatus.CL509_FAILED_ADDITEM.getValue());
												ServerRequestManager.sendClientStatus(data);
											}
										}
									});
									// end addItem

								}
							}
						} catch (IabException e) {
							// The try wraps the whole loop, so one IabException stops all
							// remaining purchases in this pass.
							e.printStackTrace();
						}
					} else if (StoreId.AMAZON.getValue().equals(CacheManager.getStoreId())) {
						Log.d(TAG, "Intialize amazon Purchase !!....");
						try {
							// This only checks that the store action is an instance of the class
							// loaded by name; a ClassNotFoundException or ClassCastException lands
							// in the catch and is logged.
							Class.forName("com.ixrorio.hsp.payment.amazon.AmazonPurchase").cast(PaymentService.getInstance().getStoreAction());

						} catch (Exception e) {
							Log.e(TAG, "Failed to init amazon purchase !!....", e);
						}

					}
				}
			});

			Log.d(TAG, "Start to retry addItems API to StoreGateway");
			Log.d(TAG, "CacheManager.getStoreId: " + CacheManager.getStoreId());

			HSPThreadPoolManager.execute(new Runnable() {
				@Override
				public void run() {

					try {
						// txId가 0인 재시도 대상은 미리 지운다.
						PaymentDBManager.deleteRetryTarget(context, 0, ClientStatus.RTRY_RETRY_TARGET.getValue());

						// Only rows still in RTRY_RETRY_TARGET status for the member number read
						// at this moment are selected.
						String[] status = { ClientStatus.RTRY_RETRY_TARGET.getValue() };
						List<ClientStatusData> clientStatusDataList = PaymentDBManager.selectRetryTargetList(context, HSPCore.getInstance()
								.getMemberNo(), status);

						// #. retry집합이 있는 경우 네이버apps store인 경우 reserved 정보를 구성해주어야 한다.
						for (ClientStatusData clientStatusData : clientStatusDataList) {
							Log.d(TAG, "clientStatusDataList size: " + clientStatusDataList.size());

							// Each row is written to the log before any store handling, including
							// TStore rows that skip the final status send.
							ServerRequestManager.writeLog(clientStatusData);

							if (StoreId.T_STORE.getValue().equals(CacheManager.getStoreId()) && TextUtils.isEmpty(clientStatusData.getReceipt())) {

								// receipt가 없는 TStore 건은 TStore 복원 처리로 넘기고 상태 전송은 하지 않는다.
								TStorePurchase.tstoreRestore(context, clientStatusData);
								continue;

							} else if ((StoreId.JIUHAO.getValue().equals(CacheManager.getStoreId()))
									|| (StoreId.QIHOO.getValue().equals(CacheManager.getStoreId()))) {

								// For these two stores addItem is retried whatever the receipt or
								// the checkTx result, even if processCheckProceeded has just
								// deleted the row.
								processCheckProceeded(clientStatusData);
								processRetryAddItem(clientStatusData);
							} else if (StoreId.NAVER_APPS.getValue().equals(CacheManager.getStoreId())) {

								// #. 재처리가 필요한 네이버apps store 결제 처리
								// receipt가 없으면 아래와 같이 구성합니다.
								// data는 {"service_user_id" : 사용자 ID } 입니다.
								// receipt는 {"signature" : "", "receipt" : {"receipt" : reserved 정보 } } 입니다.

								processCheckProceeded(clientStatusData);

								// #. receipt가 있으면 그대로 재처리한다.
								if (!TextUtils.isEmpty(clientStatusData.getReceipt())) {
									processRetryAddItem(clientStatusData);
								} else {
									// Example: in a Kakao game with user id u1, data becomes the
									// JSON text of {"service_user_id":"u1"}; if neither domain
									// check matches, the map stays empty and data is built from an
									// empty map.
									Map<String, Object> paramMap = new HashMap<String, Object>();

									if (HSPServiceDomain.isKakaoGame()) {
										paramMap.put("service_user_id", LoginService.getLoginService().getUserId());
									} else if (HSPServiceDomain.isObdaNo() && HSPCore.getInstance().loginType() == HSPCore.HSPLoginType.HSP_LOGIN_TYPE_KAKAO2) {
										paramMap.put("service_user_id", LoginService.getLoginService().getUserId());
									}

									String storeAddInfo = PaymentUtil.makeJSONString(paramMap);

									JSONObject jsonObj = new JSONObject();
									// reserved must parse as a JSON object; otherwise the
									// JSONException reaches the outer catch and every remaining
									// row in this pass is skipped. For reserved {"a":1}, the
									// receipt field becomes the text {"receipt":{"a":1}} and
									// signature is empty.
									jsonObj.put("receipt", new JSONObject(clientStatusData.getReserved()));

									Map<String, Object> params = new HashMap<String, Object>();
									params.put("signature", "");
									params.put("receipt", jsonObj.toString());
									String receiptInfo = PaymentUtil.makeJSONString(params);

									clientStatusData.setData(storeAddInfo);
									clientStatusData.setReceipt(receiptInfo);

									Log.d(TAG, "clientStatusDat: " + clientStatusData);
									processRetryAddItem(clientStatusData);
								}

							} else {
								// Other stores retry only when a receipt exists. Without one, the
								// row is deleted and the message below is still sent by the final
								// sendClientStatus.
								if (!TextUtils.isEmpty(clientStatusData.getReceipt())) {
									processCheckProceeded(clientStatusData);
									processRetryAddItem(clientStatusData);
								} else {
									PaymentDBManager.deleteRetryTarget(context, clientStatusData.getHeader().getTxId(), ClientStatus.RTRY_RETRY_TARGET
											.getValue());
									clientStatusData.setDetailMessage("No Receipt!! Restore transaction end!!!");
								}
							}

							// [sync-log] addTransaction 성공 및 에러 모두 동기 모드로 전송.
							sendClientStatus(clientStatusData);
						}

					} catch (Exception e) {
						// An exception from any row ends the walk, so later rows wait for the next
						// restoreTransaction call.
						Log.e(TAG, "sendClientStateList Exception", e);
					}
				}

				/**
				 * checkProceeded정보를 재요청 합니다
				 * 
				 * @param clientStatusData
				 */
				private void processCheckProceeded(ClientStatusData clientStatusData) {
					// checkTx asks the server about the transaction. Code 0x81005 keeps the row;
					// only status "G" together with code 0 deletes it, and any other answer keeps
					// it for processRetryAddItem.
					PaymentHeader paymentHeader = clientStatusData.getHeader();

					// checkTx를 수행
					HSPPaymentResult checkTxResult = ServerRequestManager.checkTx(paymentHeader);
					String status = checkTxResult.getPaymentStatus();
					int code = checkTxResult.getCode();
					String message = checkTxResult.getMessage();

					Log.d(TAG, "status : " + status);
					Log.d(TAG, "code : " + code);
					Log.d(TAG, "message : " + message);

					if (code == 0x81005) {
						Log.d(TAG, "requestCheckProceeded response is fail.");
						// 응답이 정상적으로 해석되었다면 기존 레코드 정보 삭제 처리
					} else {
						if ("G".equals(status) && code == 0) {
							PaymentDBManager.deleteRetryTarget(context, paymentHeader.getTxId(), ClientStatus.RTRY_RETRY_TARGET.getValue());
						} else {
							Log.d(TAG, "CheckForcedProcessingResponse response null");
						}
					}
				}

				// Errors are caught here, so a failed send does not stop the loop over the
				// remaining rows.
				private void sendClientStatus(ClientStatusData clientStatusData) {
					Log.d(TAG, "Send the ClientStatusData List");
					try {

						if (ClientStatus.CL200_PREPARE_PURCHASE.getValue().equals(clientStatusData.getHeader().getStatus())
								|| ClientStatus.CL100_START_PURCHASE.getValue().equals(clientStatusData.getHeader().getStatus())
								|| ClientStatus.CL300_REQUEST_PURCHASE.getValue().equals(clientStatusData.getHeader().getStatus())) {
							// Example: with status value X and detail d, data becomes "Not any
							// more progress on the previous state [X::d]" and the detail is
							// replaced; any other status is sent unchanged.
							clientStatusData.setData("Not any more progress on the previous state [" + clientStatusData.getHeader().getStatus() + "::"
									+ clientStatusData.getDetailMessage() + "]");
							clientStatusData.setDetailMessage("Ongoing status of the client reprocessing");
						}

						ServerRequestManager.sendClientStatus(clientStatusData);
					} catch (Exception e) {
						Log.e(TAG, "sendClientStateList Exception", e);
					}
				}

				// Sends addTransaction with the row's stored data and receipt, then stores the
				// response code and message on the header and resets its status to
				// RTRY_RETRY_TARGET.
				private void processRetryAddItem(ClientStatusData clientStatusData) {
					PaymentHeader paymentHeader = clientStatusData.getHeader();
					// The member number is read again at call time and used to find the row whose
					// retry count is raised.
					long memberNo = HSPCore.getInstance().getMemberNo();
					
					Log.d(TAG, "storeAddInfo : " + clientStatusData.getData());
					Log.d(TAG, "receiptInfo : " + clientStatusData.getReceipt());
					
					// ADD_TRANSACTION을 수행
					HSPPaymentResult result = ServerRequestManager.requestAddItem(paymentHeader, clientStatusData.getData(), clientStatusData.getReceipt());
					
					String status = result.getPaymentStatus();
					int code = result.getCode();
					String message = result.getMessage();
					
					Log.d(TAG, "status : " + status);
					Log.d(TAG, "code : " + code);
					Log.d(TAG, "message : " + message);
					
					// 응답 정보에 따라 retry cnt를 증가 시킨다.
					clientStatusData.getHeader().setCode(code);					
					clientStatusData.setDetailMessage(message);
					clientStatusData.getHeader().setStatus(ClientStatus.RTRY_RETRY_TARGET.getValue());
					
					// Offline mode(network error) 이거나 0xAF000 이상의 오류 코드인 경우 Retry Count를 증가 한다.
					if (code == 0x81005 || code >= 0xAF000) {
						Log.d(TAG, "processRetryAddItem retry !!");
						PaymentDBManager.updateRetryTargetRetryCount(context, paymentHeader.getTxId(), memberNo, ClientStatus.RTRY_RETRY_TARGET.getValue());
					}
					// AddItem 처리가 성공이면 Client Status를 갱신한다.
					else if (code == 0x00) {
						clientStatusData.setDetailMessage("addItem [success]");
						// The success branch neither deletes the row nor changes its retry count;
						// it only records CL500 SUCCESS.
						PaymentUtil.updateClientStatus(context, clientStatusData, ClientStatus.CL500_ADD_ITEM, ClientStatusCode.SUCCESS);
					}
					// 다른 경우 retry DB에서 모두 삭제
					else {
						PaymentDBManager.deleteRetryTarget(context, paymentHeader.getTxId(), ClientStatus.RTRY_RETRY_TARGET.getValue());
					}
					
				}
			});
		}
		// Returned at once, while the scheduled tasks may still be running.
		return started;
	}

	/**
	 * Each call starts a new unpooled thread, and the caller cannot wait for it or see whether it
	 * failed. The send happens later on that thread, so the caller must not change data after
	 * passing it in.
	 */
	public static void sendLogAsync(final ClientStatusData data) {
		// 로그를 별도 스레드에서 비동기로 전송한다.
		Thread t = new Thread() {
			@Override
			public void run() {
				ServerRequestManager.sendClientStatus(data);
			}
		};
		t.start();
	}
}
