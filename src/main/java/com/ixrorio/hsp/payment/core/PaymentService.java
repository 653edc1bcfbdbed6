package com.ixrorio.hsp.payment.core;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.payment.HSPPayment;
import com.ixrorio.hsp.payment.core.command.PurchaseCommand;
import com.ixrorio.hsp.payment.core.command.RedeemCommand;
import com.ixrorio.hsp.payment.core.constant.StoreId;
import com.ixrorio.hsp.payment.core.manager.CacheManager;
import com.ixrorio.hsp.payment.core.manager.RestoreTransactionManager;
import com.ixrorio.hsp.payment.core.util.PaymentAndroidManifestValidator;
import com.ixrorio.hsp.payment.googleplay.v3.GooglePlayPurchase;
import com.ixrorio.hsp.payment.tstore.TStorePurchase;
import com.ixrorio.hsp.ui.view.payment.handler.CheckIdPwdHandler;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.PreferenceUtil;
import com.ixrorio.hsp.webclient.HSPWebClientHandlerManager;
import com.ixrorio.hsp.webclient.hsp.CloseAllViewHandler;

import java.util.List;

/**
 * 결제와 관련된 서비스를 수행한다.
 *
 * singleton instance로 동작하도록 함
 *
 */
public class PaymentService {

    private static final String TAG = "PaymentService";

    private static StoreAction mStoreAction;

    private static PaymentService instance = null;
    private static boolean isInitialized = false;

    private static boolean isCheckedXml = false;

    private static String storeId = null;

    private PaymentService() {
        String storeId = CacheManager.getStoreId();
        if (storeId == null || storeId.length() == 0) {
            throw new RuntimeException("Payment Initializer has not been called. Please check the HSP Core Initializer");
        }

        CacheManager.setStoreId(storeId);
        Log.d(TAG, "Store ID set : " + storeId);
        mStoreAction = StoreActionFactory.getStoreAction(storeId);
    }

    public static boolean isInitialized() { return isInitialized; }

    /**
     * Payment Initializer.
     * @throws Exception
     */
    public static void initialize(final Context context) throws Exception {
    	Log.d(TAG, "Payment initialize started.");
        storeId = HSPCore.getInstance().getConfiguration().getConfigurationItem("HSP_PAYMENT_STORE_ID");
        if (storeId == null) {
            Log.w(TAG, "Payment initializing fail because the store ID is empty. Default Store set(GG)");
            // storeId is not a required item, set default storeId value
            storeId = StoreId.GOOGLE_CHECKOUT.getValue();
        }
        CacheManager.setStoreId(storeId);

        String isGambling = HSPCore.getInstance().getConfiguration().getConfigurationItem("HSP_PAYMENT_GAMBLING");
        if (isGambling != null && isGambling.equalsIgnoreCase("true")) {
            CacheManager.setGambling(true);
        } else {
            CacheManager.setGambling(false);
        }

        if (isContainPreferenceGamblingOption()) {
            boolean gambleOption = getPreferenceGamblingOption();
            Log.w(TAG, "Set gambling option because gambling option exist in preference. option:(" + gambleOption + ")");
            CacheManager.setGambling(gambleOption);
        }

        String useConfirmPopup = HSPCore.getInstance().getConfiguration().getConfigurationItem("HSP_PAYMENT_USE_CONFIRM_POPUP");
        if (useConfirmPopup != null && useConfirmPopup.equalsIgnoreCase("false")) {
            CacheManager.setUseConfirmPopup(false);
        } else {
            CacheManager.setUseConfirmPopup(true);
        }

        HSPWebClientHandlerManager.setWebClientHandler("nspcsp", "billClose", new CloseAllViewHandler());
        HSPWebClientHandlerManager.setWebClientHandler("nspcsp", "billCancel", new CloseAllViewHandler());
        HSPWebClientHandlerManager.setWebClientHandler("HSPLSP", "ProcessCompletionCheckIDPPwd", new CheckIdPwdHandler());

        // 결제 관련 xml 파일 체크
        if (!isCheckedXml) {
            Log.d(TAG, "PaymentAndroidManifestValidator Check");
            if (!PaymentAndroidManifestValidator.check(context, CacheManager.getStoreId())) {
                Log.e(TAG, "Fail to check PaymentAndroidManifestValidator.\nPlease check the AndroidManifest.xml file again.");
                throw new Exception("Fail to check PaymentAndroidManifestValidator.");
            }
            isCheckedXml = true;
        }

        // googleplay, T store, Rakuten 만 초기에 enable
        if(StoreId.GOOGLE_CHECKOUT.getValue().equals(storeId)
                || StoreId.T_STORE.getValue().equals(CacheManager.getStoreId())
                || StoreId.RAKUTEN.getValue().equals(storeId)) {
            mStoreAction = StoreActionFactory.getStoreAction(storeId);
            Log.d(TAG, "mStoreaction : " + mStoreAction);
        }

        HSPCore.getInstance().addAfterLoginListener(new HSPCore.HSPAfterLoginListener() {
            @Override
            public void onAfterLogin() {
                Log.d(TAG, "Payment restoreTransaction started.");
                RestoreTransactionManager.restoreTransaction(context);
                Log.d(TAG, "Payment restoreTransaction ended.");
                isInitialized = true;
            }
        });

    	Log.d(TAG, "Payment initialize ended.");
    }

    private static boolean isContainPreferenceGamblingOption() {
        SharedPreferences pref = PreferenceUtil.getPreferences();
        return pref.contains("gamblingOption");
    }

    private static boolean getPreferenceGamblingOption() {
        SharedPreferences pref = PreferenceUtil.getPreferences();

        String option = pref.getString("gamblingOption", "false");
        return option.equalsIgnoreCase("true");
    }

    /**
     * 상품 구매를 시작한다.
     *
     * @param productId 구매 요청하는 상품 ID
     * @param callback 상품 구매 후 호출되는 콜백
     *
     * @return 상품 구매 요청 성공여부
     */
    public boolean purchase(Activity activity, String productId, HSPPayment.PurchaseCB callback){
    	return purchase(activity, productId, 0, "", callback);
    }

    /**
     * 상품 구매를 시작한다.
     *
     * @param productId 구매 요청하는 상품 ID
     * @param receiverMemberNo long
     * @param callback 상품 구매 후 호출되는 콜백
     *
     * @return 상품 구매 요청 성공여부
     */
    public boolean purchase(Activity activity, String productId, long receiverMemberNo, HSPPayment.PurchaseCB callback){
    	Log.i(TAG, "Start purchase for present. productId : " + productId);
    	return purchase(activity, productId, receiverMemberNo, "", callback);    	
    }
    
    /**
     * 상품 구매를 시작한다. (designatedCouponKey)
     *
     * @param productId The product ID to be purchased
     * @param designatedCouponKey
     * @param callback The callback of the payment process
     *
     * @return Whether the purchase request was started
     */
    public boolean purchase(Activity activity, String productId, String designatedCouponKey, HSPPayment.PurchaseCB callback){
    	return purchase(activity, productId, 0, designatedCouponKey, callback);
    }

    /**
     * 상품 구매를 시작한다.
     *
     * @param productId The product ID to be purchased
     * @param receiverMemberNo The member number of the receiver(for present)
     * @param designatedCouponKey
     * @param callback The callback of the payment process
     *
     * @return Whether the purchase request was started
     */
    public boolean purchase(Activity activity, String productId, long receiverMemberNo, String designatedCouponKey, HSPPayment.PurchaseCB callback) {
    	Log.i(TAG, "Start purchase for present. productId : " + productId);
    	boolean result = false;
        try {            
            PurchaseCommand command = new PurchaseCommand(activity, productId, receiverMemberNo, designatedCouponKey, callback);
            HSPThreadPoolManager.execute(command);
            result = true;
		} catch (Exception e) {
			
		}
        return result;
    } 
    
    /**
     * 상품리딤을 시작한다.
     *
     * @param promoProductIds 리딤 요청하는 상품 ID 목록
     * @param listener 상품 리딤 후 호출되는 콜백
     *
     * @return 상품 리딤 요청 성공여부
     */
    public boolean redeem(Activity activity, List<String> promoProductIds, HSPPayment.HSPRedeemCB listener){
    	Log.d(TAG, "Start redeem. promoProductIds : " + promoProductIds.toString());
    	boolean result = false;
    	try {
            RedeemCommand command = new RedeemCommand(activity, promoProductIds, listener);
            HSPThreadPoolManager.execute(command);
            result = true;
		} catch (Exception e) {
			
		}
    	return result;
    }

    /**
     * Payment Service 모듈을 종료한다
     *
     * @return 종료 성공 여부
     */
    public boolean closePaymentService(){

    	if(mStoreAction != null) { 
    		isInitialized = false;
    		mStoreAction.closePaymentService();
    		instance = null;
		}
    	
    	return true;
    }
    
    /**
     * singleton instance를 반환하는 메소드
     *
     * @return singleton instance
     */
    public static PaymentService getInstance() {
        if (instance == null) {
        	instance = new PaymentService();
        }

        return instance;
    }
    
	public static void unregisterPaymentService() {
		instance = null;		
		TStorePurchase.releaseInstance();
		GooglePlayPurchase.releaseInstance();
		isInitialized = false;
	}

	public StoreAction getStoreAction() {
    	return mStoreAction;
    }
}
