/*
 * Sends stability and error reports to a log collector as JSON over HTTP. getInstance keeps one
 * shared instance holding the application context. initialize runs once under lock: it picks the
 * collector address from the configuration item, then the LNC server URL, then a built-in default
 * per domain. It then derives the HTTP endpoint, starts an optional SDK found by reflection, and
 * fills the static sendDataMap with fixed project and device fields. reportNeloLog calls
 * initialize, adds per-report fields to the same map under lock, and posts a copy of it on a pool
 * thread through sendHTTPPost and makeJsonString.
 */
package com.ixrorio.hsp.nelo;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.ixrorio.hsp.HSPBip;
import com.ixrorio.hsp.HSPConfiguration;
import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPUtil;
import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.core.HSPServiceDomain;
import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.mashup.HSPMashupService;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.DeviceInfoUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.NetworkUtil;
import com.ixrorio.hsp.util.StringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service class for message sending to nelo server.
 */
public class NeloService {

	private static final String TAG = "NeloService";
	private static final String NELO_SERVER_CONFIGURATION_KEY = "HSP_NELO_SERVER_ADDRESS";
	
	/**
	 * host:port values are used only by the SDK path; the HTTP constants are where reports are
	 * posted.
	 */
	private static final String DEFAULT_NELO_SERVER = "log-collector.example:10006";
	private static final String DEFAULT_NELO_HTTP_SERVER = "http://log-collector.example/_store";

	private static final String JP_LINEGAME_NELO_SERVER = "log-collector-jp.example:10006";
	private static final String JP_LINEGAME_NELO_HTTP_SERVER = "http://log-collector-jp.example/_store";

	/**
	 * Set once by the constructor and used when reading configuration and starting the SDK.
	 */
	private static Context mContext; // Need for initialize and send exception log
	private static NeloService sInstance;   // Singleton instance

	private static String neloServer = DEFAULT_NELO_SERVER;
	private static String neloHttpServer = DEFAULT_NELO_HTTP_SERVER;
	private static boolean initialized = false;
	/**
	 * Shared across reports, so a key put by one report, such as Location or Carrier, stays in
	 * later reports that don't overwrite it.
	 */
	private static Map<String, String> sendDataMap = new HashMap<String, String>();

	private static final Object lock = new Object[0];

	private static final String UUID_KEY = "UUID";
	private static final String HSPVersion_KEY = "HSPVersion";
	private static final String TRANSACTION_ID = "TransactionId";
	private static final String DETAIL_MESSAGE = "DetailMessage";
	private static final String STABILITY_CODE_KEY = "StabilityCode";


	private NeloService(Context context) throws Exception {
		mContext = context;
	}

	/**
	 * Only the first call's context is kept; later contexts are ignored.
	 */
	public synchronized static NeloService getInstance(Context context) {
		try {
			if (sInstance == null) {
				sInstance = new NeloService(context.getApplicationContext());
			}
		} catch(Exception e) {
			Log.e(TAG, e.toString(), e);
		}

		Log.d(TAG, sInstance.toString());
		return sInstance;
	}

	/**
	 * Idempotent: the initialized flag, checked and set under lock, makes the body run once.
	 */
	public void initialize() {
		synchronized (lock) {
			if (initialized == false) {
				HSPConfiguration config = HSPConfiguration.getInstance(mContext);

				// An empty result falls through to the LNC URL, then to the built-in default for
				// the domain.
				neloServer = config.getConfigurationItem(NELO_SERVER_CONFIGURATION_KEY);

				if (TextUtils.isEmpty(neloServer)) {
					neloServer = LncInfoManager.getNeloServerUrl();

					if (TextUtils.isEmpty(neloServer)) {
						if (HSPServiceDomain.isLineGame())
							neloServer = JP_LINEGAME_NELO_SERVER;
						else
							neloServer = DEFAULT_NELO_SERVER;
					}
				}

				if (HSPServiceDomain.isLineGame())
					neloHttpServer = JP_LINEGAME_NELO_HTTP_SERVER;
				else
					neloHttpServer = DEFAULT_NELO_HTTP_SERVER;
				if (!neloServer.equals(DEFAULT_NELO_SERVER) && !neloServer.equals(JP_LINEGAME_NELO_SERVER))
					neloHttpServer = "http://" + neloServer + "/_store"; // the collector the setting or the LNC reply names

			    // For example, game id abc, number 12 in the real zone gives appId abc_12_Real.
			    String realServiceZone = (config.isRealLaunchingZone() == true) ? "Real" : "Alpha";
			    String appId = HSPCore.getInstance().getGameID() + "_" + HSPCore.getInstance().getGameNo() + "_" + realServiceZone;
			    String appVersion = HSPCore.getInstance().getGameVersion();

			    Log.d(TAG, "appId: " + appId + ", appVersion: " + appVersion);
			    Log.d(TAG, "Nelo Server: " + neloServer + ", Nelo Http Server: " + neloHttpServer);

			    // The SDK path needs exactly one colon; any other count skips SDK setup, but HTTP
			    // reporting still works.
			    String[] neloAddressInfo = neloServer.split(":");

				if (neloAddressInfo.length == 2) {
					String reportServerIp = neloAddressInfo[0];
					int reportServerPort = Integer.parseInt(neloAddressInfo[1]);

					// Loaded by reflection so the SDK is optional at run time; init(Context,
					// String, int, String, String) returns a Boolean.
					if (isExistNeloSDK() == true) {
						Log.i(TAG, "NeloSDK is exist.");

						try {
							Class neloLogClazz = Class.forName("com.nhncorp.nelo2.android.NeloLog");

							Object neloLogClazzInstance = neloLogClazz.newInstance();
							Class parameterTypes[] = new Class[5];
							parameterTypes[0] = Context.class;
							parameterTypes[1] = String.class;
							parameterTypes[2] = int.class;
							parameterTypes[3] = String.class;
							parameterTypes[4] = String.class;
							Method initMethod = neloLogClazz.getDeclaredMethod("init",parameterTypes);
							Log.d(TAG, "method = " + initMethod.toString());

							this.initialized = (Boolean)initMethod.invoke(neloLogClazzInstance, mContext, reportServerIp, reportServerPort, appId, appVersion);
							Log.d(TAG, "initialized success!!");

						} catch (Exception e) {
							Log.w(TAG, "initialized failed!!");
							e.printStackTrace();
						}
					} 
				} else
				    Log.e(TAG, "Invalid Nelo Server Info: " + neloAddressInfo);

				// The fields below don't change per report, so they are set once here.
				TelephonyManager telephonyManager = (TelephonyManager)ResourceUtil.getContext().getSystemService(Context.TELEPHONY_SERVICE);

				// 게임ID_게임번호_존(Real/Alpha)
				this.sendDataMap.put("projectName",appId);
				// 사용하는 게임 버젼("3.0.0")
				this.sendDataMap.put("projectVersion",appVersion);
				this.sendDataMap.put("logSource","nelo2-android-http");
				this.sendDataMap.put("logType","nelo2-log");
				// 플렛폼 + 버젼 ("2.3.2")
				this.sendDataMap.put("Platform","Android "+Build.VERSION.RELEASE);
				// 기종 Ex:) "SHW-M250L"
				this.sendDataMap.put("DeviceModel",Build.MODEL);
				// 나라 코드
				this.sendDataMap.put("CountryCode", telephonyManager.getNetworkCountryIso());

				// Set whatever the SDK step returned, so HTTP reporting is enabled once this block
				// finishes.
				initialized = true;
			}
		}
	}

	/**
	 * Fields are added to the shared map under lock and a copy is sent asynchronously; nothing is
	 * sent if initialization did not complete.
	 */
	public void reportNeloLog(HSPBip.HSPNeloLogLevel neloLogLevel, String stabilityCode, String message, String errorCode, String location) {
		Log.d(TAG, "reportNeloLog , stabilityCode:"+ stabilityCode +", message:" + message +", errorCode:" + errorCode + ", location:" + location);

		initialize();

		if(this.initialized) {
			synchronized (lock) {
				Log.v(TAG, "reportNeloLog: " + neloLogLevel + " : " + stabilityCode + " : " +
						message + " : " + errorCode + " : " + location);

				// A member number of -1 is not sent, but a UserId left in the map by an earlier
				// report still is.
				String userId = Long.toString(HSPCore.getInstance().getMemberNo());
				Log.d(TAG, "setUerId: " + userId);

				if (TextUtils.isEmpty(userId) == false && !"-1".equals(userId)) {
					this.sendDataMap.put("UserId",userId);	
				}

				TelephonyManager telephonyManager = (TelephonyManager)ResourceUtil.getContext().getSystemService(Context.TELEPHONY_SERVICE);

				this.sendDataMap.put("host",NetworkUtil.getLocalIpAddress());

				if (!TextUtils.isEmpty(telephonyManager.getNetworkOperatorName()))
					this.sendDataMap.put("Carrier", telephonyManager.getNetworkOperatorName());

				this.sendDataMap.put("NetworkType", NetworkUtil.getCurrentNetwork());
				this.sendDataMap.put("body", stabilityCode);
				this.sendDataMap.put(STABILITY_CODE_KEY, stabilityCode);
				this.sendDataMap.put(HSPVersion_KEY, HSPUtil.getHSPVersion());
				this.sendDataMap.put(UUID_KEY, getUdid());
				this.sendDataMap.put(DETAIL_MESSAGE, message);
				this.sendDataMap.put(TRANSACTION_ID, String.valueOf(HSPMashupService.getCurTransactionId()));	

				if (TextUtils.isEmpty(location) == false) {
					this.sendDataMap.put("Location",location);	
				}

				// 상세 에러 정보 코드와 에러 로그 레벨
				switch(neloLogLevel) {
				// Each listed level puts its own name as logLevel, plus errorCode; a level not
				// listed keeps the previous report's values.
				case HSP_NELOLOGLEVEL_DEBUG:
				{
					Log.d(TAG, "DEBUG");

					this.sendDataMap.put("logLevel","DEBUG");
					this.sendDataMap.put("errorCode",errorCode);
				}
				break;
				case HSP_NELOLOGLEVEL_INFO:
				{
					Log.d(TAG, "INFO");

					this.sendDataMap.put("logLevel","INFO");
					this.sendDataMap.put("errorCode",errorCode);
				}
				break;
				case HSP_NELOLOGLEVEL_WARN:
				{
					Log.d(TAG, "WARN");

					this.sendDataMap.put("logLevel","WARN");
					this.sendDataMap.put("errorCode",errorCode);
				}
				break;
				case HSP_NELOLOGLEVEL_ERROR:
				{
					Log.d(TAG, "ERROR");

					this.sendDataMap.put("logLevel","ERROR");
					this.sendDataMap.put("errorCode",errorCode);
				}
				break;
				case HSP_NELOLOGLEVEL_FATAL:
				{
					Log.d(TAG, "FATAL");

					this.sendDataMap.put("logLevel","FATAL");
					this.sendDataMap.put("errorCode",errorCode);
				}
				break;
				}

				// Copied under lock so later reports changing the map cannot alter a send already
				// queued.
				final Map<String, String> sendDataSnapshot = new HashMap<String, String>(NeloService.sendDataMap);
				HSPThreadPoolManager.execute(new Runnable() {
					@Override
					public void run() {
						sendHTTPPost(NeloService.neloHttpServer, sendDataSnapshot);
					}
				});
			}
		} else {
			Log.e(TAG, "reportNeloLog: Nelo is not intialized");
		}
	}
	
    private String getUdid() {
        boolean needHash = true;
        return DeviceInfoUtil.getUdid(ResourceUtil.getContext(), needHash);
    }

	/**
	 * Returns without a request if makeJsonString gives null or empty. Only a 200 reply has its
	 * body read and logged, other codes are only logged, and streams and the connection are closed
	 * in finally whatever happens.
	 */
	private static void sendHTTPPost(String serverURL, Map<String, String> messageItems) {
		Log.i(TAG, "sendHTTPPost: url=" + serverURL);
		
		HttpURLConnection conn = null;
		OutputStream oStrm = null;
		InputStream iStrm = null;
		
		try {
			
			String jsonData = NeloService.makeJsonString(messageItems);
			
			if (TextUtils.isEmpty(jsonData)) {
				Log.w(TAG, "json data is null");
				return;
			}
			
			Log.i(TAG, "sendHTTPPost: data=" + jsonData);
			
			URL requestURL 					= new URL(serverURL);
			conn 							= (HttpURLConnection) requestURL.openConnection();
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=\"utf-8\"");
			conn.setDoOutput(true);
			
			oStrm = conn.getOutputStream();
			oStrm.write(jsonData.getBytes());
			oStrm.flush();
			
			int resCode = conn.getResponseCode();
			if (resCode == 200) {
				iStrm = conn.getInputStream();
				String result = StringUtil.toString(iStrm);
				Log.i(TAG, "sendHTTPPost result => " + result);
				iStrm.close();
				conn.disconnect();
			} else {
				Log.e(TAG, "sendHTTPPost error => " + resCode);
			}
		} catch (IOException e) {
			Log.e(TAG, e.toString(), e);
		} catch (Exception e) {
			Log.e(TAG, e.toString(), e);
		} finally {
			if (oStrm != null) {
				try {
					oStrm.close();
				} catch (IOException e) {
					// just debug log
					e.printStackTrace();
				}
			}
			
			if ( iStrm != null) {
				try {
					iStrm.close();
				} catch (IOException e) {
					// just debug log
					e.printStackTrace();
				}
			}

			if (conn != null) {
				conn.disconnect();
			}
		}
	}
	
	/**
	 * Each map entry becomes one string property; an empty map gives {}, and any exception gives
	 * null.
	 */
	private static String makeJsonString(Map<String, String> paramMap) {
		String returnValue = null;
		try {
			JSONObject mapJsonObj = new JSONObject();

			Iterator<Map.Entry<String, String>> it = paramMap.entrySet().iterator();

			while(it.hasNext()) {
				Map.Entry<String, String> pairs = it.next();
				mapJsonObj.put(pairs.getKey(), pairs.getValue());
			}

			returnValue = mapJsonObj.toString();

		} catch(JSONException e) {
			// ignored, null is returned
		} catch(Exception e) {
			// ignored, null is returned
		}
		return returnValue;
	}

	/**
	 * True when the SDK class can be loaded by name.
	 */
	private static boolean isExistNeloSDK() {
		boolean blnExist = true;
		try {
			Class.forName("com.nhncorp.nelo2.android.NeloLog");
		} catch(Exception e) {
			Log.d(TAG, "NeloSDK is none");
			blnExist = false;
		}
		return blnExist;
	};
	
}
