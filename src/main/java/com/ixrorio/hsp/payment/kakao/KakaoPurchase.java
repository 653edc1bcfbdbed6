/*
 * Implements the Kakao store action. The constructor registers KakaoIAPView under the
 * payment.kakao.purchase UI URI with the top bar and navigation bar hidden. purchase shows a
 * progress dialog on the UI thread and queues KakaoPrepareCommand on the thread pool.
 * getStoreAddInfo builds a JSON store-info string that carries the user id only for the domains
 * and login type it checks.
 */
package com.ixrorio.hsp.payment.kakao;

import android.app.Activity;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.auth.login.LoginService;
import com.ixrorio.hsp.core.HSPServiceDomain;
import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.payment.core.StoreAction;
import com.ixrorio.hsp.payment.core.constant.ClientStatus;
import com.ixrorio.hsp.payment.core.constant.ClientStatusCode;
import com.ixrorio.hsp.payment.core.manager.PaymentStateManager;
import com.ixrorio.hsp.payment.core.model.ClientStatusData;
import com.ixrorio.hsp.payment.core.model.PaymentHeader;
import com.ixrorio.hsp.payment.core.util.PaymentUtil;
import com.ixrorio.hsp.payment.kakao.command.KakaoPrepareCommand;
import com.ixrorio.hsp.ui.HSPUiFactory;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.Log;

import java.util.HashMap;
import java.util.Map;

public class KakaoPurchase extends StoreAction {
	private static final String TAG = "KakaoPurchase";

	/**
	 * Singleton instance
	 */
	private static KakaoPurchase sInstance = null; 

	public KakaoPurchase() {
		HSPUiFactory.registerUiUri("payment.kakao.purchase", "com.ixrorio.hsp.payment.kakao.KakaoIAPView",
                "_topbarShow=false&_gnbShow=false");
	}

	/**
	 * This instance method lazily creates the shared static instance under the receiver's lock.
	 * After releaseInstance clears it, the next call builds a new instance, which registers the UI
	 * URI again.
	 */
	@Override
	public synchronized StoreAction getInstance() {
		if (sInstance == null) 
			sInstance = new KakaoPurchase(); 
		return sInstance; 
	}

	public static void releaseInstance() {
		sInstance = null;
	}
    @Override
    public boolean purchase(final Activity activity) {
    	if ( activity == null ) {
    		return false;
    	}
    	
    	activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				final PaymentHeader header = PaymentStateManager.getCurrentPaymentHeader();
		        //Show Loading view.
		        PaymentUtil.showProgressDialog(activity, ResourceUtil.getString("hsp.payment.msg.processing"));
		        //start Kakao Payment procedure.
                try {
                    Log.d(TAG, "KakaoPrepareCommand start.");
                    // Only constructing or queueing the command is caught here; failures inside
                    // KakaoPrepareCommand occur on its own thread.
                    Runnable command = new KakaoPrepareCommand(activity);
                    HSPThreadPoolManager.execute(command);
                } catch (Exception e) {
                    final ClientStatusData data = new ClientStatusData(header);
                    data.setDetailMessage("Fail to start Kakao Gameshop View.");

                    PaymentUtil.runPurchaseCallback(data, header.getProductId(), ClientStatus.CL200_PREPARE_PURCHASE, ClientStatusCode.LIBRARY_EXCEPTION, 528387, data.getDetailMessage(), ResourceUtil.getString("hsp.payment.err.msg.exception"), e);

                }
			}
		});
    	
        return true;
    }
    
	@Override
	public boolean closePaymentService() {
		// Always returns false; there is nothing for this store to close.
		return false;
	}

	public String getStoreAddInfo() {
		Map<String, Object> dataMap = new HashMap<String, Object>(); 

		
        // service_user_id is added for Kakao game domains. When HSPServiceDomain.isObdaNo() holds,
        // it is added only with the HSP_LOGIN_TYPE_KAKAO2 login type. In all other cases the JSON
        // object is empty.
        if ( HSPServiceDomain.isKakaoGame()) {
            dataMap.put("service_user_id", LoginService.getLoginService().getUserId());
        } else if (HSPServiceDomain.isObdaNo()) {
            if (HSPCore.getInstance().loginType() == HSPCore.HSPLoginType.HSP_LOGIN_TYPE_KAKAO2 ) {
                dataMap.put("service_user_id", LoginService.getLoginService().getUserId());
            }
        }
        String storeAddInfo = PaymentUtil.makeJSONString(dataMap);

		return storeAddInfo;
	}
}
