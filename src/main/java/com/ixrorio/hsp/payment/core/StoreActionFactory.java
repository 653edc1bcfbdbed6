/*
 * Maps a store id to a store-specific purchase class, loads that class by reflection and caches
 * the StoreAction its getInstance() returns as one process-wide object. getStoreAction returns the
 * cache if it is set; otherwise it picks a class name by case-insensitive comparison against
 * StoreId values and passes it to createInstance, which builds only while the cache is still
 * empty. Once the cache is set, every call returns it whatever store id is passed. Failures are
 * only logged, so callers receive null.
 */
package com.ixrorio.hsp.payment.core;

import com.ixrorio.hsp.payment.core.constant.StoreId;
import com.ixrorio.hsp.util.Log;

/**
 * Create store concrete object. </br>
 * 
 * </br>
 * CURRENT FLOW</br>
 * mStoreActionInstance is a singleton and it is only created once.</br> Because mStoreActionInstance is already created, it just returns mStoreActionInstance. (Not create instance twice)</br>
 * 
 * 
 */
public class StoreActionFactory {
	/**
	 * Tag passed to every Log call in this class.
	 */
	private static final String TAG = "StoreActionFactory";
	/**
	 * Shared cache, assigned only in createInstance and only while null; nothing shown here resets
	 * it.
	 */
	private static StoreAction mStoreActionInstance = null;
	
	/**
	 * Get store action object for each store
	 * 
	 * @param storeId
	 * @return StoreAction instance
	 */
	public static StoreAction getStoreAction(String storeId) {
		// This check runs outside any lock, and it means the first store that succeeds wins: a
		// later call with a different id still gets that first instance.
		if(mStoreActionInstance != null) {
			return mStoreActionInstance;
		}
		
		try {
			// Stays null when no branch matches; createInstance then does nothing and null is
			// returned.
			String classNm = null;

			// A null storeId throws NullPointerException here, which the catch below logs before
			// null is returned.
			if (storeId.equalsIgnoreCase(StoreId.GOOGLE_CHECKOUT.getValue()))
				classNm = "com.ixrorio.hsp.payment.googleplay.v3.GooglePlayPurchase";
			else if (storeId.equalsIgnoreCase(StoreId.T_STORE.getValue()))
				classNm = "com.ixrorio.hsp.payment.tstore.TStorePurchase";
			else if (storeId.equalsIgnoreCase(StoreId.KAKAO_GAMESHOP.getValue()))
				classNm = "com.ixrorio.hsp.payment.kakao.KakaoPurchase";
			else if (storeId.equalsIgnoreCase(StoreId.RAKUTEN.getValue()))
				classNm = "com.ixrorio.hsp.payment.rakuten.RakutenPurchase";
			else if (storeId.equalsIgnoreCase(StoreId.AMAZON.getValue()))
				classNm = "com.ixrorio.hsp.payment.amazon.AmazonPurchase";
			else if (storeId.equalsIgnoreCase(StoreId.TEST_STORE.getValue()))
				classNm = "com.ixrorio.hsp.payment.teststore.TestStorePurchase";
			else if (storeId.equalsIgnoreCase(StoreId.CN_MI.getValue()))
				classNm = "com.ixrorio.hsp.payment.mi.MIPurchase";
            else if (storeId.equalsIgnoreCase(StoreId.CN_BAIDU.getValue()))
                classNm = "com.ixrorio.hsp.payment.baidu.BaiduPurchase";
            else if (storeId.equalsIgnoreCase(StoreId.CN_360.getValue()))
                classNm = "com.ixrorio.hsp.payment.toast360.Toast360Purchase";
            else if (storeId.equalsIgnoreCase(StoreId.CN_37.getValue()))
                classNm = "com.ixrorio.hsp.payment._37._37Purchase";
            else if (storeId.equalsIgnoreCase(StoreId.CN_UC.getValue()))
                classNm = "com.ixrorio.hsp.payment.uc.UCPurchase";
            else if (storeId.equalsIgnoreCase(StoreId.CN_BILIBILI.getValue()))
                classNm = "com.ixrorio.hsp.payment.bilibili.BiliBiliPurchase";
            else if (storeId.equalsIgnoreCase(StoreId.CN_FLYME.getValue()))
                classNm = "com.ixrorio.hsp.payment.flyme.FlymePurchase";
            else if (storeId.equalsIgnoreCase(StoreId.CN_HUAWEI.getValue()))
                classNm = "com.ixrorio.hsp.payment.huawei.HuaweiPurchase";
            else if (storeId.equalsIgnoreCase(StoreId.CN_OPPO.getValue()))
                classNm = "com.ixrorio.hsp.payment.oppo.OppoPurchase";
            else if (storeId.equalsIgnoreCase(StoreId.CN_LENOVO.getValue()))
                classNm = "com.ixrorio.hsp.payment.lenovo.LenovoPurchase";
            else if (storeId.equalsIgnoreCase(StoreId.CN_ANZHI.getValue()))
                classNm = "com.ixrorio.hsp.payment.anzhi.AnzhiPurchase";
            else if (storeId.equalsIgnoreCase(StoreId.CN_WANDOU.getValue()))
                classNm = "com.ixrorio.hsp.payment.wandou.WandouPurchase";
            else if (storeId.equalsIgnoreCase(StoreId.CN_OTAKU.getValue()))
                classNm = "com.ixrorio.hsp.payment.otaku.OtakuPurchase";
            else if (storeId.equalsIgnoreCase(StoreId.CN_OTACKU_CHANNEL.getValue()))
                classNm = "com.ixrorio.hsp.payment.otakuchannel.OtakuChannelPurchase";
            else if (storeId.equalsIgnoreCase(StoreId.CN_XINDONG.getValue()))
                classNm = "com.ixrorio.hsp.payment.xindong.XindongPurchase";
            else if (storeId.equalsIgnoreCase(StoreId.CN_VIVO.getValue()))
                classNm = "com.ixrorio.hsp.payment.vivo.VivoPurchase";
            else if (storeId.equalsIgnoreCase(StoreId.CN_ACFUN.getValue()))
                classNm = "com.ixrorio.hsp.payment.acfun.AcFunPurchase";

			// Runs even when classNm is null, because createInstance does its own null check.
			createInstance(classNm);
		} catch (Exception e) {
			// Reached only by exceptions thrown while matching ids, since createInstance handles
			// its own failures.
			Log.e(TAG, "Cannot get the Store Action class.", e);
		}
		// Read after createInstance, so it holds either the new instance or null.
		return mStoreActionInstance;
	}

	/**
	 * Common method who create HSP payment instance (Called in StoreActionFactory.getStoreAction() method)
	 *  
	 * @param classNm StoreAction class name.
	 */
	public static synchronized void createInstance(String classNm) {
		// Logs on every call, including a null class name or an already filled cache.
		Log.d(TAG, "Payment initailized!!! " + classNm);
		// Checked again under the class lock because two threads can both pass the unlocked check
		// in getStoreAction; the second one then finds the cache set and skips creation.
		if(classNm != null && mStoreActionInstance == null) {
			try {
				@SuppressWarnings("unchecked")
				Class<StoreAction> clazz = (Class<StoreAction>) Class.forName(classNm);
				// The loaded class needs a no-argument constructor it can reach. What gets cached
				// is the object returned by its getInstance(), not the newly built object itself.
				mStoreActionInstance = clazz.newInstance().getInstance();
			} catch (Exception e) {
				// Any failure to load, construct or cast leaves the cache null, so the next
				// getStoreAction call tries again.
				Log.i(TAG, "there is no class : " + classNm);
			}		
		}
	}
}
