/*
 * Fetches launching information from a launching server and caches it as a static read-only map,
 * with entry points to show launch notices and check launch state. loadLaunchingInfo runs a forced
 * fetch on a pool thread and reports success, or result code 4098, through the handler. The
 * synchronized getLaunchingInfoMap(boolean) decides whether a server call is due, builds the
 * request parameters and hands them to the private overload, which tries candidate server URLs in
 * order until one answers with status 200. The cached map, last-update time and last request URL
 * are static state written under the class lock.
 */
package com.ixrorio.hsp.auth.lnc;

import android.app.Activity;
import android.os.Build;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.core.HSPInitializer;
import com.ixrorio.hsp.core.HSPResHandler;
import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.core.HSPVersion;
import com.ixrorio.hsp.core.HandlerDelegator;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.DeviceInfoUtil;
import com.ixrorio.hsp.util.HttpUtil;
import com.ixrorio.hsp.util.LocaleUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.NetworkUtil;
import com.ixrorio.hsp.util.SimpleJsonParser;
import com.ixrorio.hsp.util.StringUtil;
import com.ixrorio.hsp.util.TimestampUtil;
import com.pridalio.android.optimaldomain.DomainOptimizer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class HSPLaunchingService {
	private static final String TAG = "HSPLaunchingService";

	/**
	 * Makes HSPInitializer.lncInitialize run once, after the first successful fetch.
	 */
	private static boolean lncInitialized = false;
	/**
	 * Milliseconds of the last successful fetch; 0 until then.
	 */
	private static long lncLastUpdated = 0;

	/**
	 * Request URL of the latest attempt, which may be a failed one.
	 */
	private static String mLncRequestUrl;
	/**
	 * Null until a fetch succeeds, and reset to null whenever a fetch fails.
	 */
	private static Map<String, Object> mLaunchingInfoMap = null;

	private HSPLaunchingService() {
	}

	public static void loadLaunchingInfo(final HSPResHandler result) {
		HSPThreadPoolManager.execute(new Runnable() {

			@Override
			public void run() {
				// Forced, so the server is contacted whenever a launching address is configured.
				boolean isSuccess = getLaunchingInfoMap(true);
				HSPResult hspResult;
				if (isSuccess) {
					hspResult = HSPResult.getSuccessResult("LAUNCHINGSERVICE");
				} else {
					hspResult = HSPResult.getResult("LAUNCHINGSERVICE", 4098);
				}
				HandlerDelegator.delegateEventHolder(result, null, hspResult);

			}
		});
	}

	/**
	 * Returns the cache without fetching; null if nothing is loaded or the last fetch failed.
	 */
	public static synchronized Map<String, Object> getLaunchingInfoMap() {
		return mLaunchingInfoMap;
	}

	/**
	 * 设置 launching 的 Map
	 */
	public static synchronized boolean getLaunchingInfoMap(boolean forceUpdate) {
		/*
		 * Null 검사. launchingServerUrls 의 설정값이 없는 경우에는 플러그인이 비 작동
		 */
		String launchingServerUrl = HSPCore.getInstance().getConfiguration().getAddressLaunching();
		// With no address configured, nothing is fetched and the cached map is left as it is.
		if (StringUtil.isEmpty(launchingServerUrl)) {
			Log.e(TAG, "launchingServerUrls is empty");
			return false;
		}

		// server call condition check
		long lncRefreshTimeInterval = HSPCore.getInstance().getConfiguration().getLncRefreshTimeInterval() * 1000L;
		long currentTime = System.currentTimeMillis();
		// Example: interval 300 s gives 300000 ms; last update at 1000, now 200000, elapsed 199000
		// is not greater, so the cache is reused unless it is null or forced. Interval 0 or below
		// always calls.
		boolean lncInvokeServer =
		               ((mLaunchingInfoMap == null) || forceUpdate
		                               || (lncRefreshTimeInterval <= 0) || ((currentTime - lncLastUpdated) > lncRefreshTimeInterval));

		if (lncInvokeServer) {
			Map<String, String> paramMap = new LinkedHashMap<String, String>();
			// set request parameters
			paramMap.put("gameNo", String.valueOf(HSPCore.getInstance().getGameNo()));
			paramMap.put("gameClientVersion", HSPCore.getInstance().getGameVersion());
			paramMap.put("platformSdkVersion", HSPVersion.getHSPPlatformVersion());
			paramMap.put("osType", Integer.toString(2));
			paramMap.put("osVersion", Build.VERSION.RELEASE);
			paramMap.put("udid", DeviceInfoUtil.getUdid(ResourceUtil.getContext(), true));

			paramMap.put("deviceModel", Build.MODEL);
			paramMap.put("market", HSPCore.getInstance().getConfiguration().getMarketCode());
			// Sends the saved notice timestamp, which is refreshed below after each success.
			paramMap.put("lcnt", TimestampUtil.loadLncNoticeTimestamp());
			paramMap.put("language", LocaleUtil.getLanguage());

			paramMap.put("locale", HSPCore.getInstance().getConfiguration().getLocale());
			// 단말의 국가 코드를 추가
			paramMap.put("country", LocaleUtil.getCountry());
			paramMap.put("mobileCountry", NetworkUtil.getNetworkMobileCountry());

			// Assigned even on failure, so a failed refresh drops the previous map and the method
			// returns false.
			mLaunchingInfoMap = getLaunchingInfoMap(paramMap);

			if (mLaunchingInfoMap != null) {
				if (!lncInitialized) {
					HSPInitializer.lncInitialize();
					lncInitialized = true;
				}
				lncLastUpdated = currentTime;
				// Saved only when positive, so the next request's lcnt keeps the last valid value.
				long timestamp = LncInfoManager.getCurrentTime();
				if (timestamp > 0)
					TimestampUtil.saveLncNoticeTimestamp(timestamp);
			}
		} else {
			Log.i(TAG, "Return alreay loaded launching info: " + mLaunchingInfoMap);
		}

		return (mLaunchingInfoMap != null);
	}

	// 실제 Lnc server 호출
	private static Map<String, Object> getLaunchingInfoMap(Map<String, String> paramMap) {
		Map<String, Object> launchingIntfoMap = null;
		try {
			List<NameValuePair> headers = new ArrayList<NameValuePair>();
			headers.add(new BasicNameValuePair("Accept-Encoding", "gzip, compress"));

			List<String> icnOptimalLaunchingServerUrls = DomainOptimizer.getInstance().getOptimizedDomain("LNC", 
					HSPCore.getInstance().getConfiguration().getLaunchingZone());
			// Each attempt overwrites the configured launching address, so it ends as the
			// successful URL or the last one tried. An empty list yields null.
			for (String launchingServerUrl : icnOptimalLaunchingServerUrls) {
				mLncRequestUrl = StringUtil.makeRequestURLString(launchingServerUrl + "getLaunchingInfos.json", paramMap);
				
				HSPCore.getInstance().getConfiguration().setAddressLaunching(launchingServerUrl);

				Log.i(TAG, "HTTP request url = " + mLncRequestUrl);

				HttpUtil.HttpResult httpResult = null;
				httpResult = HttpUtil.queryRESTUrlWithGET(mLncRequestUrl, headers, HttpUtil.ResponseType.STRING);

				// A null result or any status other than 200 moves on to the next candidate.
				if (httpResult == null || httpResult.getStatusCode() != 200) {
					Log.w(TAG, "LNC failed : " + launchingServerUrl);
					if (httpResult == null) {
						Log.w(TAG, "result == null");
					} else {
						Log.w(TAG, "StatusCode : " + httpResult.getStatusCode());
						Object obj = httpResult.getContent();
						if (obj != null && (String) obj != null) {
							Log.w(TAG, "Content : " + (String) obj);
						}
					}
					continue;
				}

				// To Map
				String responseJson = (String) httpResult.getContent();
				
				Log.w(TAG, responseJson);
				
				// Wrapped read-only so callers cannot alter the shared cache; the first success
				// stops the loop.
				launchingIntfoMap = Collections.unmodifiableMap(SimpleJsonParser.json2Map(responseJson));
				Log.i(TAG, "Lnc: " + launchingIntfoMap);

				break;
			}

		} catch (Exception e) {
			// Any exception, including one from parsing, ends the loop, so the remaining
			// candidates are not tried.
			Log.w(TAG, "Fail to get launching server data", e);
		}
		return launchingIntfoMap;
	}

	/**
	 * Not synchronized, so it may read the URL while a fetch is still in progress.
	 */
	static String getLncRequestUrl() {
		return mLncRequestUrl;
	}

	/**
	 * 런칭 공지사항 다이얼로그를 표시한다.
	 */
	public static void showLaunchingNotice(Activity activity) {
		// Creates a new manager on each call.
		LncNoticeManager lncNoticeManager = new LncNoticeManager();
		lncNoticeManager.showLncNoticeDialog(activity);
	}

	/**
	 * 게임의 로그인 전에 플러그인의 게임 구동 여부를 체크한다.
	 * 
	 * @return 게임 구동 가능하면 true, 아니면 false
	 */
	public static boolean checkLanuchingState(Activity activity) {
		// True means the game may start; a new state manager is created on each check.
		LncStateManager lncStateManager = new LncStateManager();
		return lncStateManager.checkLncState(activity);
	}
}
