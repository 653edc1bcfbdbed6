package com.ixrorio.hsp.payment;

import android.app.Activity;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.auth.login.HSPLoginService;
import com.ixrorio.hsp.core.HSPResHandler;
import com.ixrorio.hsp.core.HSPUiResHandler;
import com.ixrorio.hsp.core.MashupMessageUtil;
import com.ixrorio.hsp.payment.core.PaymentService;
import com.ixrorio.hsp.payment.core.constant.StoreId;
import com.ixrorio.hsp.payment.core.manager.CacheManager;
import com.ixrorio.hsp.payment.core.manager.ServerRequestManager;
import com.ixrorio.hsp.payment.googleplay.v3.GooglePlayPurchase;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.util.LocaleUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.PreferenceUtil;
import com.ixrorio.hsp.xdr.hsp13.request.ReqPaymentProductInfo;
import com.ixrorio.hsp.xdr.hsp13.response.AnsPaymentProductInfo;
import com.ixrorio.hsp.xdr.hsp13.response.ItemInfo;
import com.ixrorio.hsp.xdr.hsp13.response.ProductInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** 
 * <pre>
 * In-App Purchase 기능에 접근하기 위한 클래스입니다.
 *
 */
public class HSPPayment {
	private static final String TAG = "HSPPayment";

	private HSPPayment() {
	}

  /**
	 * 스토어에서 제공하는 구매 서비스를 통해 product를 구매합니다.
	 * @param context 현재 activity
	 * @param productID 구매할 product id
	 * @param callback 구매 결과를 전달받을 callback리스너
	 * @return 구매 처리 요청 여부
	 */
	public static boolean purchase(Activity context, String productID, PurchaseCB callback) {
		boolean result = false;
		if (PaymentService.isInitialized()) {
			result = PaymentService.getInstance().purchase(context, productID, callback);
		} else {
			if (callback != null) {
				callback.onPurchase(HSPResult.getResult("PAYMENTSERVICE", 524291), context);
			}
		}
		return result;
	}

	/**
	 * @param context current activity
	 * @param productID purchase product ID.
	 * @param receiver recipient member number. 
	 * @param callback callback listener of receiving purchase result. 
	 * @return flag if transmission requesting is successful.
	 */
	public static boolean purchase(Activity context, String productID, long receiver, PurchaseCB callback) {
		boolean result = false;
		if (PaymentService.isInitialized()) {
			result = PaymentService.getInstance().purchase(context, productID, receiver, callback);
		} else {
			if (callback != null) {
				callback.onPurchase(HSPResult.getResult("PAYMENTSERVICE", 524291), context);
			}
		}
		return result;
	}

	public static boolean purchase(Activity context, String productID, String paramMap, PurchaseCB callback) {
		boolean result = false;
		if (PaymentService.isInitialized()) {
			result = PaymentService.getInstance().purchase(context, productID, paramMap, callback);
		} else {
			if (callback != null) {
				callback.onPurchase(HSPResult.getResult("PAYMENTSERVICE", 524291), context);
			}
		}
		return result;
	}
	/**
	 * 결제 서비스를 종료합니다.
	 * @return 결제 서비스 종료 성공여부
	 */
	public static boolean closePaymentService() {
		boolean result = false;
		if (PaymentService.isInitialized()) {
			result = PaymentService.getInstance().closePaymentService();
		}
		return result;
	}
	
	/**
	 * HSP 서버로부터 상품 정보(복수)를 요청합니다. 반환된 상품 정보는 callback 리스너로 전달됩니다.
	 * @param callback 상품 정보를 전달받을 리스너
	 */
	public static void requestProductInfos(ProductInfosCB callback) {
		HSPResHandler resHandler = new HSPUiResHandler() {
			@Override
			public void onReceive(Object aContext, HSPResult aResult, byte[] aResData) {
				if (aResult.isSuccess()) {
					AnsPaymentProductInfo ansMsg = new AnsPaymentProductInfo();
					MashupMessageUtil.load(ansMsg, aResData);
					if (ansMsg.header.status == 0) {
						List<HSPPaymentProductInfo> productInfoList = new ArrayList<HSPPaymentProductInfo>();
						for (Object o : ansMsg.productInfoResult.productInfoList) {
							ProductInfo productInfo = (ProductInfo)o;
							
							HSPPaymentProductInfo hspPaymentProductInfo =
								new HSPPaymentProductInfo();
							hspPaymentProductInfo.mProductID = productInfo.productId;
							hspPaymentProductInfo.mProductName = productInfo.productName;
							hspPaymentProductInfo.mProductDescription = productInfo.productDescription;
							hspPaymentProductInfo.mProductInformation = productInfo.productInformation;
							hspPaymentProductInfo.mCurrency = productInfo.currency;
							hspPaymentProductInfo.mPrice = productInfo.price;
							
							hspPaymentProductInfo.mValidStartDate = new Date(productInfo.validStartDate);
							hspPaymentProductInfo.mValidEndDate = new Date(productInfo.validEndDate);
							
							hspPaymentProductInfo.mItemInfos = new ArrayList<HSPPaymentItemInfo>();
							for (Object oItemInfo : productInfo.itemInfoList) {
								ItemInfo itemInfo = (ItemInfo)oItemInfo;
								HSPPaymentItemInfo hspItemInfo = new HSPPaymentItemInfo();
								hspItemInfo.mItemID = itemInfo.itemId;
								hspItemInfo.mItemName = itemInfo.itemName;
								if ("COIN".equalsIgnoreCase(itemInfo.itemType)) {
									hspItemInfo.mItemProvideType = HSPPaymentItemInfo.HSPItemProvideType.HSP_ITEMPROVIDETYPE_COIN;
								} else {
									hspItemInfo.mItemProvideType = HSPPaymentItemInfo.HSPItemProvideType.HSP_ITEMPROVIDETYPE_ITEM;
								}
								if ("Single".equalsIgnoreCase(itemInfo.itemEverlastingType)) {
									hspItemInfo.mItemUseType = HSPPaymentItemInfo.HSPItemUseType.HSP_ITEMUSETYPE_ONCE;
								} else {
									hspItemInfo.mItemUseType = HSPPaymentItemInfo.HSPItemUseType.HSP_ITEMUSETYPE_FOREVER;
								}
								hspItemInfo.mItemDescription = itemInfo.itemDescription;
								hspItemInfo.mItemInformation = itemInfo.itemInformation;
								hspItemInfo.mItemQuantity = itemInfo.itemQuantity;
								hspPaymentProductInfo.mItemInfos.add(hspItemInfo);
							}
							productInfoList.add(hspPaymentProductInfo);
						}
						if (callback != null) {
							callback.onProductInfos(productInfoList, aResult);
						}
					} else {
						if (callback != null) {
							callback.onProductInfos(null,
									HSPResult.getResult("MASHUP", ansMsg.header.status));
						}
					}
				} else {
					if (callback != null) {
						callback.onProductInfos(null, aResult);
					}
				}
			}
		};
		ReqPaymentProductInfo reqMsg = new ReqPaymentProductInfo();
		MashupMessageUtil.makeHeader(reqMsg.header);
		reqMsg.storeId = CacheManager.getStoreId();
		reqMsg.gameNo = HSPCore.getInstance().getGameNo();
		reqMsg.language = LocaleUtil.getLanguage();
		MashupMessageUtil.request(reqMsg, resHandler);
	}
	

	/**
	 * Google Play청구에 등록한 Product Id의 List를 Parameter롤 전달하면, 해당 product Id에 대한 구매 정보를 SkuDetail List로 받아 옵니다.
	 * @param productIDs Google Play에 등록한 productIDs
	 * @param googleProductInfoCB callback으로 Google Play에 등록한 Product Id의 SkuDetail List를 전달합니다.
	 */
    public static void requestGoogleIabProductInfos(List<String> productIDs, GooglePlayPurchase.GoogleProductInfoCB googleProductInfoCB) {
		if (!StoreId.GOOGLE_CHECKOUT.getValue().equals(HSPCore.getInstance().getConfiguration().getConfigurationItem("HSP_PAYMENT_STORE_ID"))) {
			Log.w(TAG, "Unsupported service store ID : " + CacheManager.getStoreId());
			if (googleProductInfoCB != null) { 
				googleProductInfoCB.onProductInfos(null);
			}
			return;
		}
		
		try {
			((GooglePlayPurchase)PaymentService.getInstance().getStoreAction()).getSkuDetailsAsync(productIDs, googleProductInfoCB);
		} catch (Exception e) {
			e.printStackTrace();
			Log.w(TAG, "Unexpected exception : " + e.getMessage());
			if (googleProductInfoCB != null) {
				googleProductInfoCB.onProductInfos(null);
			}
		}
	}
	
	/**
	 * Google Play간편결제에에 구매한 Subscription List롤 받아 옵니다. List를 purchaseData 문자열로 반환하기 때문에, 
	 * 각 매 구매 정보에 대한 처리는 사용자가 직접 해야 합니다.
	 * @param googlePurchaseCB callback으로 Subscription List를 json형태로 된 String 를 전달합니다.
	 */
	public static void requestGoogleSubscriptInfos(GooglePlayPurchase.GooglePurchaseCB googlePurchaseCB) {
		if (!StoreId.GOOGLE_CHECKOUT.getValue().equals(HSPCore.getInstance().getConfiguration().getConfigurationItem("HSP_PAYMENT_STORE_ID"))) {
			Log.w(TAG, "Unsupported service store ID : " + CacheManager.getStoreId());
			if (googlePurchaseCB != null) { 
				googlePurchaseCB.onPurchaseInfos(null);
			}
			return;
		}
		try {
			((GooglePlayPurchase)PaymentService.getInstance().getStoreAction()).getSubscriptPurchases(googlePurchaseCB);
		} catch (Exception e) {
			e.printStackTrace();
			Log.w(TAG, "Unexpected exception : " + e.getMessage());
			if (googlePurchaseCB != null) {
				googlePurchaseCB.onPurchaseInfos(null);
			}
		}
	}


	/**
	 * StoreID가 Google Play로 등록되어 있는 경우에만, Google Play 청구에 요청한 Purchase정보를 구성할 수 있습니다.
	 * Purchase 정보는 각 매 구매 정보에 대해 JSON 형태로 구성되어 있습니다.
	 * @return Purchase 정보
	 */
	public static String getPurchaseInfo() {
		String purchaseData = "";
		if (!StoreId.GOOGLE_CHECKOUT.getValue().equals(HSPCore.getInstance().getConfiguration().getConfigurationItem("HSP_PAYMENT_STORE_ID"))) {
			Log.w(TAG, "Unsupported service store ID : " + CacheManager.getStoreId());
			return purchaseData;
		}
		
		try {
			purchaseData = ((GooglePlayPurchase)PaymentService.getInstance().getStoreAction()).getReceipt();
		} catch (Exception e) {
			e.printStackTrace();
			Log.w(TAG, "Unexpected exception : " + e.getMessage());
		}
		return purchaseData;
	}

	/**
	 * @param activity 현재 액티비티
	 */
	public static void initialize(Activity activity) {
		if (!StoreId.CHU_KONG.getValue().equals(HSPCore.getInstance().getConfiguration().getConfigurationItem("HSP_PAYMENT_STORE_ID"))) {
			Log.w(TAG, "Unsupported service store ID : " + CacheManager.getStoreId());
		}
	}

	public static void uninitialize() {
		if (!StoreId.CHU_KONG.getValue().equals(HSPCore.getInstance().getConfiguration().getConfigurationItem("HSP_PAYMENT_STORE_ID"))) {
			Log.w(TAG, "Unsupported service store ID : " + CacheManager.getStoreId());
		}
	}
	/**
	 * @param code 쿠폰 코드
	 * @param callback 쿠폰 처리 결과를 전달받을 callback 리스너
	 */
	public static void redeem(String code, HSPRedeemCB callback) {
		if (!StoreId.CHU_KONG.getValue().equals(HSPCore.getInstance().getConfiguration().getConfigurationItem("HSP_PAYMENT_STORE_ID"))) {
			if (callback != null) {
				UiThreadUtil.runOnUiThread(new Runnable() {
					public void run() {
						String resoponseMessage = "Unsupported service store ID : " + CacheManager.getStoreId();
						Log.w(TAG, resoponseMessage);
						callback.onRedeem(HSPResult.getResult("PAYMENTSERVICE", 4106, resoponseMessage));
					}
				});
			}
		}
	}

	/**
	 * @param activity 현재 액티비티
	 * @param productID 무료 상품 아이디
	 * @param callback 쿠폰 처리 결과를 전달받을 callback 리스너
	 */
	public static boolean redeem(Activity activity,  List<String> productID, HSPRedeemCB callback) {
		if (!StoreId.GOOGLE_CHECKOUT.getValue().equals(HSPCore.getInstance().getConfiguration().getConfigurationItem("HSP_PAYMENT_STORE_ID"))) {
				String resoponseMessage = "redeem return false.";
				Log.d(TAG, resoponseMessage);
				if (callback != null) {
					callback.onRedeem(HSPResult.getResult("PAYMENTSERVICE", 4106, resoponseMessage));
				}
			return false;
		}
		
		boolean result = false;
		if (PaymentService.isInitialized()) {
			Log.d(TAG, "redeem(activity)");
			result = PaymentService.getInstance().redeem(activity, productID, callback);
		} else {
			String resoponseMessage = "redeem return false";
			Log.d(TAG, resoponseMessage);
			if (callback != null) {
				callback.onRedeem(HSPResult.getResult("PAYMENTSERVICE", 524291, resoponseMessage));
			}
		}
		return result;
	}
	
	/**
	 * @return if broadcast received.
	 * 
	 */
	public static boolean isReceivedRedeemBroadcast() {
		if (!StoreId.GOOGLE_CHECKOUT.getValue().equals(HSPCore.getInstance().getConfiguration().getConfigurationItem("HSP_PAYMENT_STORE_ID"))) {
			Log.w(TAG, "Unsupported service store ID : " + CacheManager.getStoreId());
			return false;
		}
		
		boolean result = false;
		try {
			result = ((GooglePlayPurchase)PaymentService.getInstance().getStoreAction()).isReceivedRedeemBroadcast();
		} catch (Exception e) {
			e.printStackTrace();
			Log.w(TAG, "Unexpected exception : " + e.getMessage());
		}
		return result;
	}
	
	public static interface HSPRedeemCB {
		public void onRedeem(HSPResult aResult);
	}
	
	public static void requestAvailableAmount(String itemGroup, RequestAvailableAmountCB callback) {
		if (!CacheManager.isGambling()) {
			callback.onReceieveResult(-1, HSPResult.getResult("PAYMENTSERVICE", 4106, "This is not gambling game."));
			return;
		}

		ServerRequestManager.requestAvailableAmount(HSPCore.getInstance().getGameNo(), HSPLoginService.getMemberNo(), itemGroup, callback);
		
	}
	
	public static void setGambling(boolean useGambling) {
		CacheManager.setGambling(useGambling);
		PreferenceUtil.savePreference("gamblingOption", String.valueOf(useGambling));
	}

	public static boolean isGambling() {
		return CacheManager.isGambling();
	}
	
	/**
	 * 구매처리를 요청한 후 구매처리 결과를 전달받기 위한 인터페이스입니다.
	 */
	public interface PurchaseCB {
		/**
		 * 결제 처리 결과를 전달받습니다.
		 * @param result 결제 처리 상태와 오류가 있는 경우 오류정보를 포함하는 객체입니다.
		 * @param context purchase() 요청에 사용된 context정보를 반환합니다.
		 */
		public void onPurchase(HSPResult result, Object context);
	}

	/**
	 * 상품 정보 요청을 위한 인터페이스입니다.
	 */
	public static interface ProductInfosCB {
		/**
		 * HSP 서버로부터 요청한 상품정보를 전달합니다.
		 * @param infos 상품정보 (복수)
		 * @param result 처리결과 및 오류정보
		 */
		public void onProductInfos(List<HSPPaymentProductInfo> infos, HSPResult result);
	}
	
	public interface RequestVoidedPurchaseCB {
		public void onReceieveResult(HSPResult aResult);
	}
	
	/**
	 *  예치금 조회 요청을 위한 인터페이스입니다.
	 *
	 */
	public static interface RequestAvailableAmountCB {
		public void onReceieveResult(long availableAmount, HSPResult aResult);
	}
}
