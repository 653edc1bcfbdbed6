/*
 * Registers this device with the push SDK and reads or writes the user's ad-push and night-ad-push
 * agreement. getToastCloudPushAppKey stores the app key in the static TCPUSH_APP_KEY, and every
 * register or query call passes that field to PushSdk; only requestSubscription loads it, so the
 * other entry points use whatever an earlier call stored. setPushOption fills the shared option
 * map that register calls send. The boolean results only say whether PushSdk accepted the request
 * at once; the outcome arrives later through the SDK callbacks. The two agreement flags are kept
 * in package preferences under the HSPMessage keys and act as a local cache of the server state.
 */
package com.ixrorio.hsp.push;

import android.widget.Toast;

import com.ixrorio.hsp.HSPConfiguration;
import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPMessage;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPUtil;
import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.push.util.TCNotificationUtil;
import com.ixrorio.hsp.tlog.HSPInternalReport;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.ui.view.TermsOfUseView;
import com.ixrorio.hsp.util.LocaleUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.PreferenceUtil;
import com.ixrorio.hsp.util.StringUtil;
import com.pridalio.android.pushsdk.PushAnalytics;
import com.pridalio.android.pushsdk.PushSdk;

import java.util.HashMap;
import java.util.Map;

/**
 * GCM 단말 등록 클래스. ToastCloud Push service 를 이용.
 * 
 */
public class TCPushGCMRegister {
	private static final String TAG = TCPushGCMRegister.class.getSimpleName();
	// ToastCloud Push Server URL
	private static final String TCPUSH_SERVER_URL = "http://alpha-api-push.cloud.pridalio.com";
	// ToastCloud 에서 발급받은 Push App Key
	private static String TCPUSH_APP_KEY = null;

	/**
	 * Copies the key from LncInfoManager into TCPUSH_APP_KEY; a null or empty key leaves the field
	 * as it was and skips analytics setup. PushAnalytics is initialized only when ResourceUtil has
	 * a context, using the configuration item TCPUSH_ANALYTICS_URL.
	 */
	public static void getToastCloudPushAppKey() {
		String pushAppKey = LncInfoManager.getToastCloudPushAppKey();
		Log.d(TAG, "getToastCloudPushAppKey=" + pushAppKey);
		if (!StringUtil.isEmpty(pushAppKey)) {
			TCPUSH_APP_KEY = pushAppKey;

            if (ResourceUtil.getContext() != null) {
                String analyticsUrl = HSPConfiguration.getInstance(ResourceUtil.getContext()).getConfigurationItem("TCPUSH_ANALYTICS_URL");
                Log.d(TAG, "PushAnalytics.initialize(" + analyticsUrl + ", " + TCPUSH_APP_KEY);
                PushAnalytics.initialize(ResourceUtil.getContext(), analyticsUrl,
                        TCPUSH_APP_KEY);
            }
		}
	}

	/**
	 * TCPUSH ToastCloud option Data Map에서 record를 가져옴
	 */
	private static boolean containsValidStringInMap(Map<String, Object> option, final String key) {
		// True only when the key maps to a non-empty String. A non-String value fails the cast and
		// is caught, so it counts as false; for example {"senderId": ""} gives false, as does a
		// null map or one without the key.
		if ((null != option) && (option.size() >= 1) && option.containsKey(key)) {
			try {
				String value = (String) option.get(key);
				if (null != value && !value.isEmpty()) {
					return true;
				}
			} catch (Exception e) {
				return false;
			}
		}

		return false;
	}

	/**
	 * The order matters: the notification channel is set up first, then the key is loaded, then
	 * the options are built. True means only that PushSdk.register returned 0; success or failure
	 * is reported later from the callback.
	 */
	public static boolean requestSubscription() {
		Log.d(TAG, "requestSubscription");
		TCNotificationUtil.initializeNotificationChannel(ResourceUtil.getContext());
		getToastCloudPushAppKey();

		// This check must come after getToastCloudPushAppKey, since that call is the only place
		// the field is assigned.
		if ( StringUtil.isEmpty(TCPUSH_APP_KEY) ) {
			Log.i(TAG, "Register push client failed. The toast cloud appkey is null.");
			HSPInternalReport.reportIndex(HSPInternalReport.INDEX.PUSH_REGISTER_FAILED, null,
					HSPResult.getResult("PUSH", 4099, "register push client failed. toast cloud appkey is null"));
			return false;
		}

		// The stored agreement flags are sent again, so subscribing does not reset the user's ad
		// choices on the server.
		boolean adPushYn = PreferenceUtil.getBooleanValPreferenceWithPackg(HSPMessage.AD_PUSH_KEY);
		boolean adPushNightYn = PreferenceUtil.getBooleanValPreferenceWithPackg(HSPMessage.AD_NIGHT_PUSH_KEY);

		// [주의] Map 타입만 option 에 할당되어야 한다.
		HashMap<String, Object> options = new HashMap<String, Object>();
		setPushOption(adPushYn, adPushNightYn, options);
		
		//is necessary senderId fields.
		if (!containsValidStringInMap(options, "senderId")) {
			// senderId comes from getGcmProjectNum in setPushOption; when it is missing or empty,
			// no registration is attempted and the failure is reported at once.
			HSPInternalReport.reportIndex(HSPInternalReport.INDEX.PUSH_REGISTER_FAILED, null,
					HSPResult.getResult("PUSH", 4099,
							"GCM_PROJECT_NUM is not defined in the HSPConfiguration.xml"));
			return false;
		}

		// The options text is taken before the async call, so the report in the callback describes
		// the exact options that were sent.
		final String pushOptions = options.toString();
		int result = PushSdk.register(TCPUSH_APP_KEY, String.valueOf(HSPCore.getInstance().getMemberNo()),
				new PushSdk.OnRegister() {
					@Override
					public void fire(final int errorNo) {
						// The success or failure report runs on HSPThreadPoolManager rather than
						// on the thread that invokes fire.
						HSPThreadPoolManager.execute(new Runnable() {
							@Override
							public void run() {
								Map<String, String> sendDataMap = new HashMap<String, String>();
								sendDataMap.put("TCPushAppKey", TCPUSH_APP_KEY);
								sendDataMap.put("txtTCPushOptions", "" + pushOptions);

								if (0 != errorNo) {
									HSPInternalReport.reportIndex(HSPInternalReport.INDEX.PUSH_REGISTER_FAILED, sendDataMap,
											HSPResult.getResult("PUSH", errorNo,"Register push token is failed. errorNo(" + errorNo + "), errorMsg(" + getErrorMsg(errorNo) + ")"));
								} else {
									Log.i(TAG, "register push client success.");
									HSPInternalReport.reportIndex(HSPInternalReport.INDEX.PUSH_REGISTER_SUCCESS, sendDataMap,null);
								}
							}
						});
					}
				}, options);

		// A nonzero code means PushSdk rejected the request before sending it; getErrorMsg turns
		// it into a name for the log.
		if (0 != result) {
			Log.i(TAG, "Register push client failed. : " + getErrorMsg(result));
			return false;
		}
		return true;
	}

	/**
	 * A night-ad agreement without an ad agreement is not allowed: (false, true) becomes (false,
	 * false) and is flagged, so the callback gets code 4099 even when the server accepts.
	 * Preferences are written only on success; on failure the callback gets the values already
	 * stored. The method always returns true, and an immediate rejection is reported through the
	 * callback with code 61440.
	 */
	public static boolean setAdPushAgreement(final boolean adPushYn, boolean adPushNightYn,
			final boolean useResultUI, final HSPMessage.HSPAlertAdPushAgreementCB callback) {
		Log.d(TAG, "setAdPushAgreement");

		boolean userClickError = false;
		if(!adPushYn && adPushNightYn) {
			adPushNightYn = false;
			userClickError = true;
		}
		// callback 파라미터 변경을 막기 위한 final 변수
		final boolean adPushNightYnResult = adPushNightYn;
		final boolean userClickErrorResult = userClickError;

		HashMap<String, Object> options = new HashMap<String, Object>();
		setPushOption(adPushYn, adPushNightYn, options);
		
		int result = PushSdk.register(TCPUSH_APP_KEY, String.valueOf(HSPCore.getInstance().getMemberNo()),
				new PushSdk.OnRegister() {
					@Override
					public void fire(int errorNo) {
						if (0 != errorNo) {
							boolean adPushYnFromLocal = PreferenceUtil.getBooleanValPreferenceWithPackg(HSPMessage.AD_PUSH_KEY);
							boolean adPushNightYnFromLocal = PreferenceUtil.getBooleanValPreferenceWithPackg(HSPMessage.AD_NIGHT_PUSH_KEY);
							callback.onCheckResult(adPushYnFromLocal, adPushNightYnFromLocal,
									HSPResult.getResult("PUSH",
											errorNo, getErrorMsg(errorNo)));
						} else {
							Log.d(TAG, "setAdPushAgreement success : adPushYn : " + adPushYn + " nightPushYn : " +adPushNightYnResult);
							PreferenceUtil.savePreferenceWithPackg(HSPMessage.AD_PUSH_KEY, adPushYn);
							PreferenceUtil.savePreferenceWithPackg(HSPMessage.AD_NIGHT_PUSH_KEY, adPushNightYnResult);

							// Both branches pass the same result codes; useResultUI only adds a
							// toast on the game activity before the callback.
							if (useResultUI == false) {
								if(userClickErrorResult) {
									callback.onCheckResult(adPushYn, adPushNightYnResult,
											HSPResult.getResult("PUSH", 4099));
								} else {
									callback.onCheckResult(adPushYn, adPushNightYnResult,
											HSPResult.getSuccessResult("PUSH"));
								}
							} else {
									HSPUtil.showToastMessage(HSPCore.getInstance()
											.getGameActivity(), TermsOfUseView.getLastAlertMsg(adPushYn, adPushNightYnResult),
															Toast.LENGTH_SHORT);
								if(userClickErrorResult) {
									callback.onCheckResult(adPushYn, adPushNightYnResult,
											HSPResult.getResult("PUSH", 4099));
								} else {
									callback.onCheckResult(adPushYn, adPushNightYnResult,
											HSPResult.getSuccessResult("PUSH"));
								}
							}
						}
					}
				}, options);

		// An immediate rejection leaves preferences as they were and reports those stored values.
		if (0 != result) {
			boolean adPushYnFromLocal = PreferenceUtil.getBooleanValPreferenceWithPackg(HSPMessage.AD_PUSH_KEY);
			boolean adPushNightYnFromLocal = PreferenceUtil.getBooleanValPreferenceWithPackg(HSPMessage.AD_NIGHT_PUSH_KEY);
			callback.onCheckResult(adPushYnFromLocal, adPushNightYnFromLocal,
					HSPResult.getResult("PUSH", 61440, result,
							getErrorMsg(result)));
		}
		return true;
	}

	/**
	 * When both flags are already in preferences, the callback gets them at once and the server is
	 * not asked. Otherwise the server is queried, and a successful answer is saved, so later calls
	 * are served from the cache. Returns true when answered from the cache or when the query was
	 * accepted.
	 */
	public static boolean getAdPushAgreement(final HSPMessage.HSPAlertAdPushAgreementCB callback) {
		Log.d(TAG, "getAdPushAgreement");
		boolean isAdAgreement = false;
		if(PreferenceUtil.containsValPreferenceWithPackg(HSPMessage.AD_PUSH_KEY) && PreferenceUtil.containsValPreferenceWithPackg(HSPMessage.AD_NIGHT_PUSH_KEY)) {
			boolean adPushYn = PreferenceUtil.getBooleanValPreferenceWithPackg(HSPMessage.AD_PUSH_KEY);
			boolean adPushNightYn = PreferenceUtil.getBooleanValPreferenceWithPackg(HSPMessage.AD_NIGHT_PUSH_KEY);
			callback.onCheckResult(adPushYn, adPushNightYn, HSPResult.getSuccessResult("PUSH"));

			isAdAgreement = true;
		} else {
			// These options are built here instead of through setPushOption, so they carry no
			// agreement flags, channel, push type or locale fields.
			HashMap<String, Object> options = new HashMap<String, Object>();
			options.put("activity", HSPCore.getInstance().getGameActivity());
			options.put("senderId", HSPConfiguration.getInstance(ResourceUtil.getContext()).getGcmProjectNum());
			options.put("serverUrl", HSPConfiguration.getInstance(ResourceUtil.getContext()).getConfigurationItem("TCPUSH_SERVER_URL"));
			int result = PushSdk.query(TCPUSH_APP_KEY,
					String.valueOf(HSPCore.getInstance().getMemberNo()), new PushSdk.OnQuery() {
						@Override
						public void fire(int errorNo, Map data) {
							if (0 != errorNo) {
								callback.onCheckResult(false, false, HSPResult.getResult("PUSH",
										errorNo, getErrorMsg(errorNo)));
							} else {
								// Unboxing needs the query result to hold Boolean values under
								// both keys.
								boolean adPushYnFromSever = (Boolean) data.get("isAdAgreement");
								boolean adPushNightYnFromSever = (Boolean) data.get("isNightAdAgreement");
								Log.d(TAG, "getAdPushAgreement success : adPushYn : " + adPushYnFromSever + " nightPushYn : " +adPushNightYnFromSever);
								PreferenceUtil.savePreferenceWithPackg(HSPMessage.AD_PUSH_KEY, adPushYnFromSever);
								PreferenceUtil.savePreferenceWithPackg(HSPMessage.AD_NIGHT_PUSH_KEY, adPushNightYnFromSever);

								callback.onCheckResult(adPushYnFromSever, adPushNightYnFromSever, HSPResult.getSuccessResult("PUSH"));
							}
						}
					}, options);

			// A rejected query reports false for both flags and leaves preferences unchanged.
			if (0 != result) {
				callback.onCheckResult(false, false,
						HSPResult.getResult("PUSH", 61440, result, getErrorMsg(result)));
				isAdAgreement = false;
			} else {
				isAdAgreement = true;
			}
		}

		return isAdAgreement;
	}

	/**
	 * Writes into the caller's map, which then goes straight to PushSdk. isNotificationAgreement
	 * is always true here; requestUnsubscription overwrites it afterwards.
	 */
	public static void setPushOption(boolean adPushYn, boolean adPushNightYn,
			HashMap<String, Object> options) {
		Log.d(TAG, "setPushOption : " + adPushYn + " : adPushNightYn : " + adPushNightYn);
		options.put("activity", HSPCore.getInstance().getGameActivity());
		options.put("isAdAgreement", adPushYn);
		options.put("isNightAdAgreement", adPushNightYn);
		options.put("senderId", HSPConfiguration.getInstance(ResourceUtil.getContext()).getGcmProjectNum());
		options.put("serverUrl", HSPConfiguration.getInstance(ResourceUtil.getContext()).getConfigurationItem("TCPUSH_SERVER_URL"));
		options.put("channel", "default-channel");
		options.put("pushType", "GCM");

		// APP 푸시 노티피케이션 수신동의 여부
		options.put("isNotificationAgreement", true);
		options.put("country", LocaleUtil.getCountry());
		options.put("language", LocaleUtil.getLanguage());
	}

	/**
	 * Maps PushSdk codes 1 to 5 to names; for example 2 gives "ERROR_NETWORK_FAIL", and 0 or 7
	 * give "ERROR_UNKOWN". Each call also writes the name to the debug log, which is why some
	 * callers call it only for that.
	 */
	public static String getErrorMsg(int no) {
		String errorMsg;
		if (4 == no) {
			errorMsg = "ERROR_ALREADY_IN_PROGRESS";
		} else if (5 == no) {
			errorMsg = "ERROR_INVALID_PARAMETERS";
		} else if (2 == no) {
			errorMsg = "ERROR_NETWORK_FAIL";
		} else if (3 == no) {
			errorMsg = "ERROR_SERVER_FAIL";
		} else if (1 == no) {
			errorMsg = "ERROR_SYSTEM_FAIL";
		} else {
			errorMsg = "ERROR_UNKOWN";
		}

		Log.d(TAG, "register push client error : " + errorMsg);
		return errorMsg;
	}

	/**
	 * Unsubscribes by registering again with isNotificationAgreement set to false, keeping the
	 * stored ad flags. The put must come after setPushOption, which sets the flag to true. A
	 * failure in the callback is only logged.
	 */
	public static boolean requestUnsubscription() {
		Log.d(TAG, "requestUnsubscription");
		
		boolean adPushYn = PreferenceUtil.getBooleanValPreferenceWithPackg(HSPMessage.AD_PUSH_KEY);
		boolean adPushNightYn = PreferenceUtil.getBooleanValPreferenceWithPackg(HSPMessage.AD_NIGHT_PUSH_KEY);
		HashMap<String, Object> options = new HashMap<String, Object>();
		setPushOption(adPushYn, adPushNightYn, options);
		options.put("isNotificationAgreement", false);

		int result = PushSdk.register(TCPUSH_APP_KEY, String.valueOf(HSPCore.getInstance().getMemberNo()),
				new PushSdk.OnRegister() {
					@Override
					public void fire(int errorNo) {						
						if (0 != errorNo) {
							// failure is only logged
							getErrorMsg(errorNo);
						} else {
							Log.i(TAG, "unregister push client success.");
						}
					}
				}, options);

		if (0 != result) {
			Log.i(TAG, "Unsubscription push client failed. : " + getErrorMsg(result));
			return false;
		}
		return true;
	}	
}
