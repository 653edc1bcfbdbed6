package com.ixrorio.hsp.util;

import android.content.Context;

import com.ixrorio.hsp.HSPCallback;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.auth.login.HSPSilosService;
import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.tlog.HSPInternalReport;
import com.ixrorio.hsp.ui.ResourceUtil;

import java.util.HashMap;

/**
 * Google 광고 id. Play services의 AdvertisingIdClient를 reflection으로 찾으며, 없으면 실패 결과를 전달한다.
 */
public final class GoogleAd {
	private static final String TAG = "GoogleAd";
	private static final String AD_ID_CLIENT = "com.google.android.gms.ads.identifier.AdvertisingIdClient";

	private GoogleAd() {
	}

	/**
	 * pool thread에서 광고 id를 구해 {@link HSPSilosService#ADID_KEY} 키로 전달한다.
	 */
	public static void getAdId(final HSPCallback.HSPResultWithMapCB callback) {
		HSPThreadPoolManager.execute(new Runnable() {
			@Override
			public void run() {
				HSPResult result;
				HashMap<String, Object> map = new HashMap<String, Object>();
				try {
					Object info = Class.forName(AD_ID_CLIENT).getMethod("getAdvertisingIdInfo", Context.class)
							.invoke(null, ResourceUtil.getContext());
					map.put(HSPSilosService.ADID_KEY, info.getClass().getMethod("getId").invoke(info));
					result = HSPResult.getSuccessResult("GOOGLEAD");
				} catch (Exception e) {
					Log.w(TAG, "getAdId: " + e);
					result = HSPResult.getResult("GOOGLEAD", 61440, e.toString());
				}
				HSPInternalReport.reportIndex(HSPInternalReport.INDEX.GET_ADID, null, result);
				callback.onResult(result, map);
			}
		});
	}
}
