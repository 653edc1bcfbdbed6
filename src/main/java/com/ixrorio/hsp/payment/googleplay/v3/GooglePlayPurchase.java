/*
 * Connects the app's payment flow to Google Play in-app billing v3 through IabHelper. purchase and
 * redeem show a progress dialog on the UI thread and hand the actual work to prepare commands on
 * HSPThreadPoolManager. The constructor registers the store's UI view and starts billing setup,
 * which on success loads owned purchases into static subscription and in-app lists. The receipt
 * and store-info builders produce JSON strings that googlePlayAddItem sends through
 * ServerRequestManager.requestAddItem. All state is static and shared by every instance: the
 * helper, the broadcast receiver and its flag, the purchase lists and the last receipt.
 */
package com.ixrorio.hsp.payment.googleplay.v3;

import android.app.Activity;
import android.content.IntentFilter;
import android.util.Base64;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.auth.login.LoginService;
import com.ixrorio.hsp.core.HSPServiceDomain;
import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.payment.core.StoreAction;
import com.ixrorio.hsp.payment.core.constant.ClientApiType;
import com.ixrorio.hsp.payment.core.constant.ClientStatus;
import com.ixrorio.hsp.payment.core.constant.ClientStatusCode;
import com.ixrorio.hsp.payment.core.constant.StoreId;
import com.ixrorio.hsp.payment.core.manager.PaymentStateManager;
import com.ixrorio.hsp.payment.core.manager.ServerRequestManager;
import com.ixrorio.hsp.payment.core.model.ClientStatusData;
import com.ixrorio.hsp.payment.core.model.HSPPaymentResult;
import com.ixrorio.hsp.payment.core.model.PaymentHeader;
import com.ixrorio.hsp.payment.core.util.PaymentUtil;
import com.ixrorio.hsp.payment.googleplay.v3.command.GooglePlayPrepareCommand;
import com.ixrorio.hsp.payment.googleplay.v3.command.GooglePlayRedeemPrepareCommand;
import com.ixrorio.hsp.payment.googleplay.v3.model.IabResult;
import com.ixrorio.hsp.payment.googleplay.v3.model.Purchase;
import com.ixrorio.hsp.payment.googleplay.v3.model.SkuDetails;
import com.ixrorio.hsp.payment.googleplay.v3.service.IabHelper;
import com.ixrorio.hsp.payment.googleplay.v3.service.Inventory;
import com.ixrorio.hsp.ui.HSPUiFactory;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.SimpleJsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GooglePlayPurchase extends StoreAction {

	// Debug tag, for logging
	private static final String TAG = "GooglePlayPurchase";

	/**
	 * Set by the constructor and read by getInstance; releaseInstance clears it so the next
	 * getInstance builds a fresh object and re-runs billing setup.
	 */
	private static GooglePlayPurchase instance = null;

	/**
	 * Created in googlePlayInitialize and set back to null when setup fails or on releaseInstance;
	 * getIabHelper and getPurchaseListFromGooglePlay re-run initialization whenever it is null.
	 */
	private static IabHelper mIabHelper = null;
	
	private static GoogleIabBroadcastReceiver mBroadcastReceiver = null;
	/**
	 * Set by the receiver's listener when a PURCHASES_UPDATED broadcast arrives, and read then
	 * cleared by isReceivedRedeemBroadcast.
	 */
	private static boolean mRedeemBroadcast = false;
	
	/**
	 * Both query methods rebuild the two lists together, and a failed query sets both to null, so
	 * callers must handle null as well as empty.
	 */
	private static List<Purchase> subscriptionList = null;
	private static List<Purchase> iappPurchaseList = null;

	/**
	 * Holds the JSON that getReceipt(Purchase) built most recently, and getReceipt() returns it;
	 * it stays empty until the first receipt is built.
	 */
	private static String mReceiptInfo = "";
	
	public static int mRestoreTransactionCount = 0;
	
	/**
	 * getSkuDetailsAsync passes null to this callback on any failure, and a possibly shorter list
	 * on success.
	 */
	public interface GoogleProductInfoCB {
		/**
		 * Products 정보를 처리하기 위한 콜백<br>
		 * 
		 * @param productInfos
		 *            Product List
		 */
		public void onProductInfos(List<SkuDetails> productInfos);
	}
	
	/**
	 * getSubscriptPurchases passes the subscription list here, which is null if the inventory
	 * query threw.
	 */
	public interface GooglePurchaseCB {
		
		/**
		 * Purchase 정보를 처리하기 위한 콜백<br>
		 * 
		 *  @param purchaseInfos Purchase List
		 */
		public void onPurchaseInfos(List<Purchase> purchaseInfos);
	}
	
	@Override
	public boolean purchase(final Activity activity) {
		
		if (activity == null) {
			Log.e(TAG, "param : activity is null!!");
			return false;
		}
		
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The header is read when the runnable executes, not when purchase() is called.
				PaymentHeader paymentHeader = PaymentStateManager.getCurrentPaymentHeader();
				
				PaymentUtil
				.showProgressDialog(activity,
						ResourceUtil
								.getString("hsp.payment.msg.processing"));
	
				try {
					// The prepare command runs on the thread pool, so the billing and server work
					// stays off the UI thread while the dialog is shown.
					Runnable command = new GooglePlayPrepareCommand(activity);
					
					HSPThreadPoolManager.execute(command);
				} catch (Exception e) {
					// If the command cannot be built or submitted, the failure is reported as
					// LIBRARY_EXCEPTION at the CL200 prepare stage for the current header's
					// product.
					final ClientStatusData data = new ClientStatusData(
							paymentHeader);
					data.setDetailMessage("Fail to start GooglePlayPrepareCommand");
					PaymentUtil
							.runPurchaseCallback(
									data,
									paymentHeader.getProductId(),
									ClientStatus.CL200_PREPARE_PURCHASE,
									ClientStatusCode.LIBRARY_EXCEPTION,
									528387,
									data.getDetailMessage(),
									ResourceUtil
											.getString("hsp.payment.err.msg.exception"),
									e);
				}
			}
		});
		
		return true;
	}
	public boolean redeem(final Activity activity, final List<String> promoProductIds) {
		// promoProductIds must be non-null, because toString() is called on it before any check.
		Log.d(TAG, "redeem, promoProductIds=" +promoProductIds.toString());
		if (activity == null) {
			Log.e(TAG, "param : activity is null!!");
			return false;
		}
		
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				PaymentHeader paymentHeader = PaymentStateManager.getCurrentPaymentHeader();
				PaymentUtil
					.showProgressDialog(activity,
							ResourceUtil
							.getString("hsp.payment.msg.processing"));
				try {
					Log.d(TAG, "GooglePlayPrepareCommand");
					Runnable command = new GooglePlayRedeemPrepareCommand(activity, promoProductIds);
					HSPThreadPoolManager.execute(command);
				} catch (Exception e) {
				Log.e(TAG, "GooglePlayPrepareCommand exception : "+ e);
				final ClientStatusData data = new ClientStatusData(paymentHeader);
				data.setDetailMessage("Fail to start GooglePlayPrepareCommand");
				PaymentUtil.runPurchaseCallback(
					data,
					paymentHeader.getProductId(),
					ClientStatus.CL200_PREPARE_PURCHASE,
					ClientStatusCode.LIBRARY_EXCEPTION,
					528387,
					data.getDetailMessage(),
					ResourceUtil.getString("hsp.payment.err.msg.exception"),
					e);
				}
			}
		});
		return true;
	}
	
	/**
	 * Each call creates a new receiver for the PURCHASES_UPDATED action and overwrites
	 * mBroadcastReceiver, and unregistRedeemReceiver acts only on the receiver stored here.
	 */
	public void registRedeemReceiver(Activity activity, GoogleIabBroadcastReceiver.GoogleIabBroadcastListener iabBroadcastListener){
		Log.d(TAG, "registRedeemReceiver.");
		mBroadcastReceiver = new GoogleIabBroadcastReceiver(iabBroadcastListener);
		
		IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
		activity.registerReceiver(mBroadcastReceiver, broadcastFilter);
	}
	
	public void unregistRedeemReceiver(Activity activity){
		// Does nothing when no receiver has been registered.
		if(mBroadcastReceiver != null){
			Log.d(TAG, "unregistRedeemReceiver");
			activity.unregisterReceiver(mBroadcastReceiver);
		}
	}
	
	/**
	 * Registers "payment.google.purchase" to open GooglePlayView with the top bar and GNB hidden,
	 * then starts billing setup, which completes asynchronously.
	 */
	public GooglePlayPurchase() {
		instance = this;

		Log.d(TAG, "GooglePlayPurchase initialize!!!!!");

		HSPUiFactory.registerUiUri("payment.google.purchase",
				"com.ixrorio.hsp.payment.googleplay.v3.GooglePlayView",
				"_topbarShow=false&_gnbShow=false");

		googlePlayInitialize();
	}

	
	/**
	 * Google Play Subscription List 데이터 쿼리
	 */
	public List<Purchase> getSubscriptionListFromGooglePlay() {
		try {
			// The first argument is false, so only owned purchases are queried and no SKU details
			// are fetched; the call runs synchronously on the caller's thread.
			Inventory inv = mIabHelper.queryInventory(false, null, null);

			List<Purchase> purchaseList = inv.getAllPurchases();
			Log.d(TAG, "purchaseList size is " + purchaseList.size());

			if (purchaseList != null) {
				iappPurchaseList = new ArrayList<Purchase>();
				subscriptionList = new ArrayList<Purchase>();

				for (Purchase purchase : purchaseList) {
					// Purchases are sorted by item type, and types other than "subs" and "inapp"
					// are dropped; for example, two inapp and one subs purchase give lists of
					// sizes 2 and 1.
					if (purchase.getItemType().equals("subs")) {
						Log.d(TAG, "The subscription is " + purchase.toString());
						subscriptionList.add(purchase);
					} else if (purchase.getItemType().equals("inapp")) {
						Log.d(TAG, "The purchase is " + purchase.toString());
						iappPurchaseList.add(purchase);
					}
				}
			}

		} catch (Exception e) {
			// Any exception during the query, including one thrown while mIabHelper is null,
			// leaves both lists null.
			subscriptionList = null;
			iappPurchaseList = null;
		}
		return subscriptionList;
	}
	
	
	/**
	 * Google Play Purchase List 데이터 쿼리
	 * Google Play 초기화가 되어있다는 가정하에 동작한다.
	 */
	public List<Purchase> getPurchaseListFromGooglePlay() {
		// While the helper is missing, this restarts setup and returns null at once; because setup
		// is asynchronous, the caller has to ask again later, and a successful setup calls this
		// method itself.
		if (mIabHelper == null) {
			Log.d(TAG, "mIabHelper is null");
			googlePlayInitialize();
			iappPurchaseList = null;
			return iappPurchaseList;
		}

		try {
			Inventory inv = mIabHelper.queryInventory(false, null, null);

			List<Purchase> purchaseList = inv.getAllPurchases();
			Log.d(TAG, "purchaseList size is " + purchaseList.size());
			
			if (purchaseList != null) {
				iappPurchaseList = new ArrayList<Purchase>();
				subscriptionList = new ArrayList<Purchase>();
				
				for (Purchase purchase : purchaseList) {
					if (purchase.getItemType().equals("subs")) {
						Log.d(TAG, "The subscription is " + purchase.toString());
						subscriptionList.add(purchase);
					} else if (purchase.getItemType().equals("inapp")) {
						Log.d(TAG, "The purchase is " + purchase.toString());
						iappPurchaseList.add(purchase);
					}
				}
			}

		} catch (Exception e) {
			subscriptionList = null;
			iappPurchaseList = null;
		}
		
		return iappPurchaseList;
	}
	
	
	/**
	 * The order of steps is: create the helper, register the redeem receiver, then start setup, so
	 * the receiver exists before any purchase query runs.
	 */
	private void googlePlayInitialize(){

		mIabHelper = new IabHelper(ResourceUtil.getContext());
		
		// Registration uses HSPCore's game activity, so that activity must already be available
		// when billing is initialized.
		registRedeemReceiver(HSPCore.getInstance().getGameActivity(), new GoogleIabBroadcastReceiver.GoogleIabBroadcastListener(){

			@Override
			public void receivedBroadcast() {
				Log.d(TAG, "Received Broadcast Google PURCHASES_UPDATE Intent.");
				mRedeemBroadcast = true;
			}
		});
		
		Log.d(TAG, "getGameActivity : " + HSPCore.getInstance().getGameActivity());

		Log.d(TAG, "Starting setup.");
		mIabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			@Override
			public void onIabSetupFinished(IabResult result) {
				Log.d(TAG, "Setup finished.");

				if (result.isSuccess()) {
					Log.d(TAG, "Setup successful");
					// A successful setup fills the static purchase lists straight away.
					getPurchaseListFromGooglePlay();
				} else {
					
					// google in app billing 초기화 실패
					// 에러 이후에도 초기화가 될수 있도록 처리함
					mIabHelper = null;
					Log.d(TAG, "Problem setting up Google Play in-app billing: " + result);

				}
			}
		});
	}
	
	// Returns whether a PURCHASES_UPDATED broadcast arrived since the last call, and clears the flag
	public boolean isReceivedRedeemBroadcast(){
		boolean result = false;
		if(mRedeemBroadcast){
			result = true;
			mRedeemBroadcast = false;
		}
		
		return result;
	}
	
	public void getSubscriptPurchases(GooglePurchaseCB googlePurchaseCB) {
		// Runs the blocking inventory query on the caller's thread before invoking the callback.
		List<Purchase> purchaseList = getSubscriptionListFromGooglePlay();
		
		googlePurchaseCB.onPurchaseInfos(purchaseList);
	}
	
	public HSPPaymentResult googlePlayAddItem(Purchase purchase, PaymentHeader payloadHeader) {

		// getReceipt(purchase) also stores its result in mReceiptInfo, as a side effect of
		// building this request.
		HSPPaymentResult result = ServerRequestManager.requestAddItem(payloadHeader, getData(), getReceipt(purchase));
		
		return result;
	}
	
	public HSPPaymentResult googlePlayAddItem(Purchase purchase, PaymentHeader payloadHeader, String receiptInfo) {

		// Sends the caller-supplied receipt with getRedeemData(), whose only difference from a
		// normal purchase request is the purchaseType "redeem" entry.
		HSPPaymentResult result = ServerRequestManager.requestAddItem(payloadHeader, getRedeemData(), receiptInfo);
		
		return result;
	}

	/**
	 * The receipt JSON has two keys: signedData, which is the purchase's original JSON, and
	 * signature.
	 */
	public String getReceipt(Purchase purchase) {
		Map<String, Object> reqStoreAddInfoMap = new HashMap<String, Object>(3);
		reqStoreAddInfoMap.put("signedData", purchase.getOriginalJson());
		reqStoreAddInfoMap.put("signature", purchase.getSignature());

		String receiptInfo = PaymentUtil.makeJSONString(reqStoreAddInfoMap);
		mReceiptInfo = receiptInfo;
		Log.d(TAG, "requestReceiptInfo : " + receiptInfo);

		return receiptInfo;
	}
	
	public String getReceipt() {
		Log.d(TAG, "call getReceipt() : "+mReceiptInfo);
		return mReceiptInfo;
	}
	
	/**
	 * Builds the same two-key JSON as getReceipt(Purchase), but does not cache it in mReceiptInfo.
	 */
	public String getRedeemReceipt(Purchase purchase) {
		Map<String, Object> reqStoreAddInfoMap = new HashMap<String, Object>(4);
		reqStoreAddInfoMap.put("signedData", purchase.getOriginalJson());
		reqStoreAddInfoMap.put("signature", purchase.getSignature());
		String receiptInfo = PaymentUtil.makeJSONString(reqStoreAddInfoMap);
		Log.d(TAG, "RedeemReceiptInfo : " + receiptInfo);

		return receiptInfo;
	}
	
	public String getData() {
		Map<String, Object> addInfoMap = getAddInfoMap();	

		String storeAddInfo = PaymentUtil.makeJSONString(addInfoMap);
		Log.d(TAG, "requestStoreAddInfo : " + storeAddInfo);

		return storeAddInfo;
	}
	
	public String getRedeemData() {
		Map<String, Object> addInfoMap = getAddInfoMap();	
		// getAddInfoMap returns a new map on each call, so adding this key does not affect the
		// maps used by getData.
		addInfoMap.put("purchaseType", "redeem");
		
		String storeAddInfo = PaymentUtil.makeJSONString(addInfoMap);
		Log.d(TAG, "requestStoreAddInfo : " + storeAddInfo);

		return storeAddInfo;
	}
	
	/**
	 * Every map has inAppBillingVersion "3". At most one user-id entry is added, from the first
	 * branch whose domain or login check matches; if none matches, only the version key is
	 * present.
	 */
	private Map<String, Object> getAddInfoMap() {

		Map<String, Object> addInfoMap = new HashMap<String, Object>();

		addInfoMap.put("inAppBillingVersion", "3");
		
		if(HSPServiceDomain.isKakaoGame()){
			addInfoMap.put("service_user_id", LoginService.getLoginService().getUserId());
		}else if(HSPServiceDomain.isObdaNo() && HSPCore.getInstance().loginType() == HSPCore.HSPLoginType.HSP_LOGIN_TYPE_KAKAO2){
			addInfoMap.put("service_user_id", LoginService.getLoginService().getUserId());
		}else if(HSPServiceDomain.isNeGame() && HSPServiceDomain.isIdpLogin("band")){
			addInfoMap.put("user_key", LoginService.getLoginService().getUserId());
		}

		return addInfoMap;
	}
	
	public PaymentHeader getPaymentHeader(Purchase purchase) {
		
		// The developer payload must be Base64 (NO_WRAP) encoded JSON; this decoding runs outside
		// the try, so decode or parse errors reach the caller instead of producing null.
		Map<String, Object> payloadMap = SimpleJsonParser
				.json2Map(new String(Base64.decode(purchase
						.getDeveloperPayload().getBytes(), Base64.NO_WRAP)));

		PaymentHeader payloadHeader = new PaymentHeader();
		try {
			payloadHeader.setCode(ClientStatusCode.SUCCESS.getValue());
			payloadHeader.setCurrentTime(System.currentTimeMillis());

			payloadHeader.setEventNo(1);
			// gno, memberNo, rcv, rt, orderSeq and transactionId must parse as Long; gno is then
			// narrowed to int. A missing or wrongly typed key throws inside the try, and the
			// method returns null.
			payloadHeader.setGameNo(((Long) payloadMap.get("gno")).intValue());
			payloadHeader.setMemberNo((Long) payloadMap.get("memberNo"));
			payloadHeader.setReceiverMemberNo((Long) payloadMap.get("rcv"));
			payloadHeader.setProductId(purchase.getSku());
			
			payloadHeader.setRequestTime((Long) payloadMap.get("rt"));
			payloadHeader.setRequester((String) payloadMap.get("rqr"));
			// The status CL400, the store id and the PURCHASE api type are fixed here and do not
			// come from the payload.
			payloadHeader
					.setStatus(ClientStatus.CL400_PREPAY_PURCHASE.getValue());
			payloadHeader.setStoreId(StoreId.GOOGLE_CHECKOUT.getValue());
			payloadHeader.setTxId((Long) payloadMap.get("orderSeq"));
			payloadHeader.setClientTxNo((Long) payloadMap.get("transactionId"));
			payloadHeader.setApiType(ClientApiType.PURCHASE);
			
			Log.d(TAG, "payloadHeader : " + payloadHeader.toString());
		} catch (Exception e) {
			Log.e(TAG, "getPayloadHeader parsing exception", e);
			payloadHeader = null;
		}
		return payloadHeader;
	}

	/**
	 * Takes its values from the caller's map rather than a payload; gno must be an Integer here,
	 * not a Long. A null map or a mismatched type makes the method return null.
	 */
	public PaymentHeader getRedeemHeader(Purchase purchase, Map<String, Object> redeemInfoMap) {
		PaymentHeader payloadHeader = new PaymentHeader();
		try {
			payloadHeader.setCode(ClientStatusCode.SUCCESS.getValue());
			payloadHeader.setCurrentTime(System.currentTimeMillis());
			
			payloadHeader.setEventNo(1);
			payloadHeader.setProductId(purchase.getSku());
			payloadHeader
				.setStatus(ClientStatus.CL400_PREPAY_PURCHASE.getValue());
			payloadHeader.setStoreId(StoreId.GOOGLE_CHECKOUT.getValue());
			payloadHeader.setApiType(ClientApiType.REDEEM);
			
			payloadHeader.setGameNo((Integer) redeemInfoMap.get("gno"));
			payloadHeader.setMemberNo((Long) redeemInfoMap.get("memberNo"));
			payloadHeader.setReceiverMemberNo((Long) redeemInfoMap.get("rcv"));
			payloadHeader.setRequestTime((Long) redeemInfoMap.get("rt"));
			payloadHeader.setRequester((String) redeemInfoMap.get("rqr"));
			payloadHeader.setTxId((Long) redeemInfoMap.get("orderSeq"));
			payloadHeader.setClientTxNo((Long) redeemInfoMap.get("transactionId"));
			Log.d(TAG, "getRedeemHeader : " + payloadHeader.toString());
		} catch (Exception e) {
			Log.e(TAG, "getRedeemHeader parsing exception", e);
			payloadHeader = null;
		}
		return payloadHeader;
	}
	
	/**
	 * Logs the developer payload of a purchase; every purchase is accepted.
	 */
	private boolean verifyDeveloperPayload(Purchase p) {
		String payload = p.getDeveloperPayload();
		Log.d(TAG, "verifyDeveloperPayload payload : " + payload);

		return true;
	}

	/**
	 * Starts a new thread on each call and returns immediately; no result or error from writeLog
	 * reaches the caller.
	 */
	public void sendLogAsync(final ClientStatusData data) {
		Thread th = new Thread() {
			@Override
			public void run() {
				ServerRequestManager.writeLog(data);
			}
		};
		
		th.start();
	}

	@Override
	public synchronized StoreAction getInstance() {
		if (instance == null) {
			instance = new GooglePlayPurchase();
		}
		return instance;
	}

	public static void releaseInstance() {
		Log.d(TAG, "Destroying helper.");
		// Disposes and clears the helper and the instance, but leaves the broadcast receiver, the
		// purchase lists and the cached receipt as they are.
		if (mIabHelper != null){
			mIabHelper.dispose();
		}
		mIabHelper = null;
		instance = null;
	}

	@Override
	public boolean closePaymentService() {
		// Only unregisters the redeem receiver; the billing helper stays alive until
		// releaseInstance.
		unregistRedeemReceiver(HSPCore.getInstance().getGameActivity());
		return true;
	}

	
	public IabHelper getIabHelper() {

		// When re-initialized here, the returned helper may still be in setup, and if that setup
		// fails the field becomes null again later.
		if (mIabHelper == null) {
			Log.d(TAG, "mIabHelper is null");
			googlePlayInitialize();
		}

		return mIabHelper;
	}

	/**
	 * Google Play에 등록된 Product List 해당 항목에 대한 데이터를 쿼리한다.
	 * @param productIdList
	 * @param googleProductInfoCB Query한 데이터로 결과를 처리하기 위해 Callback을 등록
	 */
	public void getSkuDetailsAsync(final List<String> productIdList,
			final GoogleProductInfoCB googleProductInfoCB) {
		Log.d(TAG, "getSkuDetailsAsync : " + productIdList);

		// A null or empty id list calls back null right away on the caller's thread; all other
		// cases are answered later from the UI thread.
		if ((productIdList == null) || productIdList.isEmpty()) {

			Log.d(TAG, "parameter is null.");

			googleProductInfoCB.onProductInfos(null);

			return;
		}

		UiThreadUtil.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {

					if (getIabHelper() == null) {
						Log.d(TAG, "The getIabHelper's return value is null!.");

						googleProductInfoCB.onProductInfos(null);
						return;
					}

					// The first argument is true, so SKU details are queried for the listed ids
					// along with owned purchases.
					getIabHelper().queryInventoryAsync(true, productIdList,
							new IabHelper.QueryInventoryFinishedListener() {

						// Listener that's called when we finish
						// querying the items and subscriptions we own
								@Override
								public void onQueryInventoryFinished(
										IabResult result, Inventory inventory) {
									Log.d(TAG, "Query inventory finished.");

									if (result.isFailure()) {

										Log.d(TAG,
												"onQueryInventoryFinished failed.");

										googleProductInfoCB.onProductInfos(null);
									} else {

										List<SkuDetails> skuDetailResultList = new ArrayList<SkuDetails>();

										Log.d(TAG,
												"onQueryInventoryFinished success.");

										// Results keep the order of productIdList and skip ids
										// with no details; for example, ids [a, b, c] with only a
										// and c known give [a, c].
										for (String skuDetail : productIdList) {

											SkuDetails prod = inventory
													.getSkuDetails(skuDetail);
											if (prod != null) {
												skuDetailResultList.add(prod);
											}
										}

										googleProductInfoCB.onProductInfos(skuDetailResultList);
									}
								}
							});

				} catch (Exception e) {
					Log.d(TAG, "getSkuDetailsAsync Exception" + e);

					googleProductInfoCB.onProductInfos(null);
				}

			}
		});

	}
}
