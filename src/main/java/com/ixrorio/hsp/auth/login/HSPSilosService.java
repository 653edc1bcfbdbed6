/*
 * Routes the SDK's account login, mapping and session calls to one SilosConnectorApi
 * implementation chosen by service domain, and turns each server HandleResponse into an HSPResult.
 * initialize must run first: it loads the connector class by name into mSilosConnectorApi, and
 * every method that calls checkSilosConnector answers with code 4101 while that field is null.
 * Flows that open a web auth view share a static lock and result slot. initLoginResult resets them
 * and the caller blocks on the lock. setLoginResult, called by the server-call methods here or by
 * OnCloseListener, stores the first result and releases the lock; getLoginResult then hands it
 * back and clears both. The alert helpers block the calling thread the same way until a dialog
 * button is pressed.
 */
package com.ixrorio.hsp.auth.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ixrorio.hsp.HSPCallback;
import com.ixrorio.hsp.HSPConfiguration;
import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPMappingType;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPUtil;
import com.ixrorio.hsp.auth.AuthPageUrlUtil;
import com.ixrorio.hsp.auth.OAuthData;
import com.ixrorio.hsp.auth.OAuthInfo;
import com.ixrorio.hsp.auth.lnc.LncIdpInfo;
import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.core.HSPInternalState;
import com.ixrorio.hsp.core.HSPServiceDomain;
import com.ixrorio.hsp.debug.ProfilingManager;
import com.ixrorio.hsp.mashup.HSPMashupService;
import com.ixrorio.hsp.ui.AppBundle;
import com.ixrorio.hsp.ui.HSPUiFactory;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.ui.ViewEventManager;
import com.ixrorio.hsp.util.AppUtil;
import com.ixrorio.hsp.util.GoogleAd;
import com.ixrorio.hsp.util.HSPLocaleUtil;
import com.ixrorio.hsp.util.HSPResultUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.MutexLock;
import com.ixrorio.hsp.util.PreferenceUtil;
import com.ixrorio.hsp.util.StringUtil;
import com.ixrorio.hspls.HandleResponse;
import com.ixrorio.hspls.api.SilosConnectorApi;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.simple.JSONValue;

public final class HSPSilosService {
	private static final String TAG = "HSPSilosService";
	/**
	 * Key under which getAdId reads the advertising id from the GoogleAd result map and saves it
	 * in the package preferences.
	 */
	public static final String ADID_KEY = "EXTERNAL_DEVICEID";
	/**
	 * Only static members are used, so no instance is created.
	 */
	private HSPSilosService() {
	}

	/**
	 * Fully qualified connector class names. initialize loads them by reflection through
	 * createInstance, so these classes only need to be present at run time.
	 */
	private static final String IXRORIO_CLASS_NM = "com.ixrorio.hspls.api.IxrorioKRSilosConnectorApi";
	private static final String NEO_CLASS_NM = "com.ixrorio.hspls.api.NeoSilosConnectorApi";
	private static final String TOAST_CLASS_NM = "com.ixrorio.hspls.api.ToastSilosConnectorApi";
	/**
	 * Connector used by every delegating method. It points at one of the three cached instances
	 * below, or is null if initialize has not run or the chosen class could not be loaded.
	 */
	private static SilosConnectorApi mSilosConnectorApi;
	/**
	 * One cached instance per connector class, created the first time it is selected and reused
	 * when initialize switches back to it.
	 */
	private static SilosConnectorApi mIxrorioSilosConnectorApi;
	private static SilosConnectorApi mNeoSilosConnectorApi;
	private static SilosConnectorApi mToastSilosConnectorApi;


	/**
	 * Enumeration of auth ui view
	 */
	private enum AuthViewType {
		/**
		 * View types accepted by launchAuthView, launchAuthViewWithOverwrite, launchAuthView2 and
		 * lastLaunchAuthViewIxrorioJp; each of them answers with code 4105 for a type it does not
		 * handle.
		 */
		WELCOME, LOGIN, MAPPING, MAPPING_EMAIL, MAPPING_FACEBOOK
	}

	/**
	 * It instantiates an (ApiConnector)SilosConnector class.
	 */
	static void initialize() {
		Log.d(TAG, "initialize");
		// On the Ixrorio domain, the last provider saved under login.oauthprovider decides between
		// the two non-Toast connectors; a stored "naver" selects the Neo connector.
		String lastOAuthProvider = PreferenceUtil.getPreferences().getString("login.oauthprovider", null);
		if (HSPServiceDomain.isIxrorio()) {
			String serviceDomain = HSPServiceDomain.getServiceDomain();
			// On the Ixrorio domain, the service domain strings "ixrorio", "hangamejp" and
			// "hangamejp_email", in any case, select the Toast connector. An empty service domain
			// falls through to the provider and locale check.
			if (TextUtils.isEmpty(serviceDomain) == false && (serviceDomain.equalsIgnoreCase("ixrorio") || serviceDomain.equalsIgnoreCase("hangamejp") || serviceDomain.equalsIgnoreCase("hangamejp_email"))) {
				Log.i(TAG, "mSilosConnectorApi : mToastSilosConnectorApi");
				if (mToastSilosConnectorApi == null) {
					mToastSilosConnectorApi = HSPSilosService.createInstance(TOAST_CLASS_NM);
				}
				mSilosConnectorApi = mToastSilosConnectorApi;
			} else {
				// A Japan locale also selects the Neo connector; otherwise the Ixrorio Korea
				// connector is used.
				if ("naver".equals(lastOAuthProvider) || HSPLocaleUtil.isJapan()) {
					if (mNeoSilosConnectorApi == null) {
						mNeoSilosConnectorApi = HSPSilosService.createInstance(NEO_CLASS_NM);
					}
					mSilosConnectorApi = mNeoSilosConnectorApi;
				} else {
					if (mIxrorioSilosConnectorApi == null) {
						mIxrorioSilosConnectorApi = HSPSilosService.createInstance(IXRORIO_CLASS_NM);
					}
					mSilosConnectorApi = mIxrorioSilosConnectorApi;
				}
			}
		} else if (HSPServiceDomain.isObdaNo() || HSPServiceDomain.isNeGame()) {
			// The ObdaNo and NeGame domains share the Toast connector.
			Log.i(TAG, "mSilosConnectorApi : mToastSilosConnectorApi");
			if (mToastSilosConnectorApi == null) {
				mToastSilosConnectorApi = HSPSilosService.createInstance(TOAST_CLASS_NM);
			}
			mSilosConnectorApi = mToastSilosConnectorApi;
		} else {
			// Every remaining domain gets the Neo connector.
			if (mNeoSilosConnectorApi == null) {
				mNeoSilosConnectorApi = HSPSilosService.createInstance(NEO_CLASS_NM);
			}
			mSilosConnectorApi = mNeoSilosConnectorApi;
		}
		Log.d(TAG, "initialize end");
	}
	
	/**
	 * Loads the named class and calls its no-argument constructor. Any failure, such as a missing
	 * class or a class that is not a SilosConnectorApi, is logged and yields null. A null result
	 * leaves the caller's field null, so later calls return the not-initialized result.
	 */
	public static SilosConnectorApi createInstance(String classNm){
		Log.d(TAG,"createInstance : "+classNm);
		SilosConnectorApi api = null;
    	try{
			Class<?> clazz = Class.forName(classNm);
			api = (SilosConnectorApi) clazz.newInstance();
		}catch(Exception e){
			Log.e(TAG, "there is no class : "+classNm);
		}
		return api;
	}

	/**
	 * Delegates to the connector. Without one, the callback is still invoked with the 4101 result
	 * and an empty key, so the caller always gets an answer.
	 */
	public static void getTransferkey(HSPCore.HSPTransferkeyCB callback) {
		if (checkSilosConnector()) {
			mSilosConnectorApi.getTransferkey(callback);
		} else {
			HSPResult result = getNotInitializedResult();
			callback.onTransferkeyResult(result, "");
		}
	}

	/**
	 * Uses the same fallback as getTransferkey, except that the given transferKey is echoed back
	 * in the callback.
	 */
	public static void transferAccount(HSPCore.HSPTransferkeyCB callback, String transferKey) {
		if (checkSilosConnector()) {
			mSilosConnectorApi.transferAccount(callback, transferKey);
		} else {
			HSPResult result = getNotInitializedResult();
			callback.onTransferkeyResult(result, transferKey);
		}
	}

	/**
	 * Advertising id map cached by the GoogleAd callback. On failure it becomes an empty map, so
	 * it is non-null once the callback has run.
	 */
	private static HashMap<String, Object> mAdIdMap = null;
	/**
	 * Once the map is cached, each call returns it and pushes it to the connector's BI data again.
	 * Otherwise the map is requested from GoogleAd, and the method returns whatever mAdIdMap holds
	 * when GoogleAd.getAdId returns; that is the new map only if the callback has already run.
	 */
	public static HashMap<String, Object> getAdId() {
		if(mAdIdMap != null){
			Log.i(TAG,"getAdId: "+mAdIdMap);
			mSilosConnectorApi.setAdIdToBiData(mAdIdMap);
			return mAdIdMap;
		}

		GoogleAd.getAdId(new HSPCallback.HSPResultWithMapCB() {
			@Override
			public void onResult(HSPResult result, HashMap<String, Object> map) {
				mAdIdMap = map;
				if(result.isSuccess()){
					// The preference copy of the id is rewritten only when it differs, ignoring
					// case, from the fresh value.
					String prefAdId = PreferenceUtil.getValPreferenceWithPackg(HSPSilosService.ADID_KEY);
					Log.i(TAG,"map : "+map+"prefAdId : "+prefAdId );
					if(prefAdId.equalsIgnoreCase((String) map.get(HSPSilosService.ADID_KEY)) == false){
						PreferenceUtil.savePreferenceWithPackg(HSPSilosService.ADID_KEY,(String) map.get(HSPSilosService.ADID_KEY));
					}
				}else{
					mAdIdMap = new HashMap<String, Object>();
					Log.i(TAG, "there is problem with Google library for getting adid");
					// A failed lookup clears the stored id to an empty string and caches an empty
					// map.
					PreferenceUtil.savePreferenceWithPackg(HSPSilosService.ADID_KEY, "");
				}
				// The callback may run before initialize has set a connector, so the connector is
				// checked before use.
				if(mSilosConnectorApi != null){
					mSilosConnectorApi.setAdIdToBiData(mAdIdMap);
				}
			}
		});
		return mAdIdMap;
	}

	public static HSPResult setOnline() {
		 return mSilosConnectorApi.setOnline();
	}

	/**
	 * Shared guard for the delegating methods: it returns false and logs a warning while
	 * mSilosConnectorApi is null.
	 */
	private static boolean checkSilosConnector() {
		boolean result = true;
		if (mSilosConnectorApi == null) {
			Log.w(TAG, "Silos Connector is not initialized");
			result = false;
		}
		return result;
	}

	/**
	 * Returns the connector's member info, or null without a connector. The accessors below that
	 * read member fields fall back to null, or to -1 for the number, when this is null.
	 */
	public static LoginMemberInfo getMemberInfo() {
		LoginMemberInfo info = null;
		if (checkSilosConnector()) {
			info = mSilosConnectorApi.getLoginMemberInfo();
		}
		return info;
	}

	public static String getMemberOAuthProvider() {
		String provider = null;
		LoginMemberInfo info = getMemberInfo();
		if (info != null) {
			provider = info.oAuthProvider;
		}
		return provider;
	}

	public static String getMemberIDType() {
		String idType = null;
		LoginMemberInfo info = getMemberInfo();
		if (info != null) {
			idType = info.idType;
		}
		return idType;
	}

	public static String getMemberDisplayName() {
		String displayname = null;
		LoginMemberInfo info = getMemberInfo();
		if (info != null) {
			displayname = info.displayName;
		}
		return displayname;
	}

	/**
	 * -1 marks that no member info was available, either because the connector is missing or
	 * because it returned null.
	 */
	public static long getMemberNo() {
		long memberNo = -1;
		LoginMemberInfo info = getMemberInfo();
		if (info != null) {
			memberNo = info.memberNo;
		}
		return memberNo;
	}

	public static int getMemberAge() {
		int age = -1;
		getMemberInfo();
		return age;
	}


	public static String getMemberIDPUserID() {
		String idpUserID = null;
		LoginMemberInfo info = getMemberInfo();
		if (info != null) {
			idpUserID = info.oAuthUserID;
		}
		return idpUserID;
	}

	public static String getMemberNickname() {
		String idpUserNickname = null;
		LoginMemberInfo info = getMemberInfo();
		if (info != null) {
			idpUserNickname = info.oAuthUserNickName;
		}
		return idpUserNickname;
	}

	/**
	 * Builds a new OAuthInfo from the member's provider user id and provider on each call; returns
	 * null without member info.
	 */
	public static OAuthInfo getOAuthInfo() {
		OAuthInfo oAuthInfo = null;
		LoginMemberInfo memberInfo = getMemberInfo();
		if (memberInfo != null) {
			oAuthInfo = new OAuthInfo(memberInfo.oAuthUserID, memberInfo.oAuthProvider);
		}
		return oAuthInfo;
	}

	public static String getLastLoginId() {
		String lastLoginId = null;
		if (checkSilosConnector()) {
			lastLoginId = mSilosConnectorApi.getLastLoginId();
		}
		return lastLoginId;
	}

	public static String getSessionAuthData() {
		// Starts as an empty string rather than null, so callers get "" when there is no
		// connector.
		String sessionAuthData = "";
		if (checkSilosConnector()) {
			sessionAuthData = mSilosConnectorApi.getSessionAuthData();
		}
		return sessionAuthData;
	}

	public static String getDefaultNickname() {
		String defaultNickname = null;
		if (checkSilosConnector()) {
			defaultNickname = mSilosConnectorApi.getDefaultNickname();
		}
		return defaultNickname;
	}

	public static String getExtraData() {
		String extraData = null;
		if (checkSilosConnector()) {
			extraData = mSilosConnectorApi.getExtraData();
		}
		return extraData;
	}

	/**
	 * On the ObdaNo domain, the token is read from preferences saved per login id type: two types
	 * use the default preferences and two use the package-named preferences. On the GlobalGame SG
	 * domain with a facebook id type, the connector returns JSON and only its
	 * facebook_access_token field is used; a parse error or a missing field is logged and leaves
	 * null. Every other case asks the connector directly.
	 */
	public static String getOAuthAccessToken() {

		String oauthToken = null;
		// Each condition calls getMemberIDType again, so on ObdaNo the connector can be asked up
		// to five times before a branch is chosen.
		if (HSPServiceDomain.isObdaNo() && "facebook".equals(getMemberIDType())) {
			oauthToken = PreferenceUtil.getPreferences().getString("silos.login.facebook.accesstoken", null);
		} else if (HSPServiceDomain.isObdaNo() && "google".equals(getMemberIDType())) {
			oauthToken = PreferenceUtil.getPreferences().getString("silos.login.google.accesstoken", null);
		} else if (HSPServiceDomain.isObdaNo() && "naver".equals(getMemberIDType())) {
			oauthToken = PreferenceUtil.getPreferencesWithPackageNm(ResourceUtil.getContext()).getString("silos.login.naver.accesstoken", null);
		} else if (HSPServiceDomain.isObdaNo() && "linegame".equals(getMemberIDType())) {
			oauthToken = PreferenceUtil.getPreferencesWithPackageNm(ResourceUtil.getContext()).getString("silos.login.line.accesstoken", null);
		} else if (HSPServiceDomain.isGlobalGameSG() && "facebook".equals(getMemberIDType())) {
			String jsonToken = mSilosConnectorApi.getOAuthAccessToken();
			if (!StringUtil.isEmpty(jsonToken)) {
				JSONObject obj;
				try {
					obj = new JSONObject(jsonToken);
					oauthToken = obj.getString("facebook_access_token");
				} catch (JSONException e) {
					Log.e(TAG, "json error", e);
				}
			}
		} else {
			if (checkSilosConnector()) {
				oauthToken = mSilosConnectorApi.getOAuthAccessToken();
			}
		}
		return oauthToken;
	}

	/**
	 * It gets the login type of current login user account.
	 * 
	 * @return  Login type of HSPLoginType
	 */
	public static HSPCore.HSPLoginType getLoginType() {
		return mSilosConnectorApi.getLoginType();
	}

	/**
	 * It executes the device login.
	 * 
	 * @return  Result of HSPResult
	 */
	static HSPResult deviceLogin() {
		Log.d(TAG, "deviceLogin");
		HSPResult result;
		if (checkSilosConnector()) {
			HandleResponse response = mSilosConnectorApi.deviceLogin();
			result = getHSPResult(response);
		} else {
			result = getNotInitializedResult();
		}
		// Publishing here releases any caller blocked on mManualLoginlock. Only the first result
		// since initLoginResult is kept.
		setLoginResult(result);
		return result;
	}

	/**
	 * It executes the guest login.
	 * 
	 * @return  Result of HSPResult
	 */
	public static HSPResult guestLogin() {
		Log.d(TAG, "guestLogin");
		HSPResult result;
		if (checkSilosConnector()) {
			HandleResponse response = mSilosConnectorApi.guestLogin();
			result = getHSPResult(response);
		} else {
			result = getNotInitializedResult();
		}
		setLoginResult(result);
		return result;
	}

	/**
	 * It releases the current device with current login user account.
	 * This method is not used in the HSPSilosService layer.
	 * 
	 * @return  Result of HSPResult
	 */
	static HSPResult releaseDevice() {
		Log.d(TAG, "releaseDevice");
		HSPResult result;
		if (checkSilosConnector()) {
			HandleResponse response = mSilosConnectorApi.releaseDevice();
			result = getHSPResult(response);
			if(result.isSuccess()) {
				// the welcome view delivers the login result itself
				HSPResult launchResult;
				// launchAuthView2 returns null for WELCOME, so the success result is published
				// here only when the view could not be launched.
				launchResult = HSPSilosService.launchAuthView2(AuthViewType.WELCOME);
				if(launchResult != null) {
					setLoginResult(result);
				}
			} else {
				setLoginResult(result);
			}
		} else {
			result = getNotInitializedResult();
			setLoginResult(result);
		}
		return result;
	}

	/**
	 * It executes login by an account associated with OAuth information.
	 * 
	 * @param oAuthProvider  OAuth Provider
	 * @param oAuthData OAuth data with user's authorized information
	 * 
	 * @return  Result of HSPResult
	 */
	public static HSPResult loginByOAuth(String oAuthProvider, OAuthData oAuthData) {
		Log.d(TAG, "loginByOAuth: "+oAuthProvider);
		HSPResult result;
		if (checkSilosConnector()) {
			LoginService.IdpData idpData;
			// For these domain and IdP combinations, getIdpData is called without arguments;
			// elsewhere the provider and oAuthData are passed in.
			if (HSPServiceDomain.isKakaoGame()|| HSPServiceDomain.isGreeGame() || (HSPServiceDomain.isNeGame() && HSPServiceDomain.isIdpLogin("band") )
					|| (HSPServiceDomain.isGlobalGameCN() && HSPServiceDomain.isIdpLogin("facebook")) || (HSPServiceDomain.isGlobalGameCN() && HSPServiceDomain.isIdpLogin("91"))) { 
				idpData = LoginService.getLoginService().getIdpData();
			} else {
				idpData = LoginService.getLoginService().getIdpData(oAuthProvider, oAuthData);
			}
			// Missing IdP data still leads to a server login, only without an extra data map.
			if (idpData == null) {
				HandleResponse response = mSilosConnectorApi.loginByOAuth(oAuthProvider, oAuthData, null);
				result = getHSPResult(response);
			} else {
				
				Log.d(TAG, "loginByOAuth resultCode: "+ idpData.getResultCode());
				// A negative IdP result code stops the flow: the server is not called, and that
				// same code is returned in the LOGINSERVICE group.
				if (idpData.getResultCode() >= 0) {
					HandleResponse response = mSilosConnectorApi.loginByOAuth(oAuthProvider, oAuthData, idpData.getIdpDataMap());
					result = getHSPResult(response);
				} else {
					result = HSPResult.getResult("LOGINSERVICE", idpData.getResultCode());
				}
			}
		} else {
			result = getNotInitializedResult();
		}
		setLoginResult(result);
		return result;
	}

	/**
	 * It maps a connected OAuth account to current guest login user account.
	 * This method is not used in the HSPSilosService layer.
	 * 
	 * @param oAuthProvider  OAuth Provider
	 * @param oAuthData OAuth data with user's authorized information
	 * 
	 * @return  Result of HSPResult
	 */
	public static HSPResult mappingDeviceToIdp(String oAuthProvider, OAuthData oAuthData) {
		Log.d(TAG, "mappingDeviceToIdp() : " + oAuthProvider);
		HSPResult result;
		if (checkSilosConnector()) {
			HandleResponse response = mSilosConnectorApi.mappingDeviceToIdp(oAuthProvider, oAuthData);
			result = getHSPResult(response);
		} else {
			result = getNotInitializedResult();
		}
		setLoginResult(result);
		return result;
	}

	/**
	 * It maps a OAuth account to the current user account opened through OAuth authorization.
	 * This method is not used in the HSPSilosService layer.
	 * 
	 * @param oAuthProvider  OAuth Provider
	 * @param oAuthData OAuth data with user's authorized information
	 * 
	 * @return  Result of HSPResult
	 */
	public static HSPResult mapByOAuth(String oAuthProvider, OAuthData oAuthData) {
		Log.d(TAG, "mapByOAuth() : " + oAuthProvider);
		HSPResult result = null;
		if (checkSilosConnector()) {
			HandleResponse response = mSilosConnectorApi.mapByOAuth(oAuthProvider, oAuthData);
			result = getHSPResult(response);
		} else {
			result = getNotInitializedResult();
		}
		
		if( (HSPServiceDomain.isGlobalGameSG() || (HSPServiceDomain.isGlobalGameCN()&&HSPServiceDomain.isIdpLogin("facebook")))
				&& (result.getCode() == -2130706323 || result.getCode() == 1310829)){
			// these error codes are not delivered as the login result
			Log.d(TAG,"setLoginResult is ignore");
		} else if(HSPServiceDomain.isIxrorio() && HSPLocaleUtil.isJapan() == false) {
			// only a successful result is delivered
			if(result.isSuccess() == true) {
				setLoginResult(result);
			}
		}else {
			setLoginResult(result);
		}
		
		// The caller gets the result even when it was not published to the shared slot.
		return result;
	}

	/**
	 * It maps a OAuth account to the current user account opened through OAuth authorization.
	 * This method is not used in the HSPSilosService layer.
	 * 
	 * @param oAuthProvider  OAuth Provider
	 * @param oAuthData OAuth data with user's authorized information
	 * @param overwriteYN flag indicating overwrite or not.
	 * 
	 * @return  Result of HSPResult
	 */
	public static HSPResult mapByOAuth(String oAuthProvider, OAuthData oAuthData, String overwriteYN) {
		Log.d(TAG, "mapByOAuth() : " + oAuthProvider + " overwriteYN : " + overwriteYN);
		HSPResult result = null;
		if (checkSilosConnector()) {
			// Behaves like the two-argument form, except that overwriteYN is forwarded to the
			// connector; the same three delivery rules follow.
			HandleResponse response = mSilosConnectorApi.mapByOAuth(oAuthProvider, oAuthData, overwriteYN);
			result = getHSPResult(response);
		} else {
			result = getNotInitializedResult();
		}
		
		if( (HSPServiceDomain.isGlobalGameSG() || (HSPServiceDomain.isGlobalGameCN()&&HSPServiceDomain.isIdpLogin("facebook")))
				&& (result.getCode() == -2130706323 || result.getCode() == 1310829)){
			// these error codes are not delivered as the login result
			Log.d(TAG,"setLoginResult is ignore");
		} else if(HSPServiceDomain.isIxrorio() && HSPLocaleUtil.isJapan() == false) {
			// only a successful result is delivered
			if(result.isSuccess() == true) {
				setLoginResult(result);
			}
		}else {
			setLoginResult(result);
		}
		return result;
	}

	/**
	 * It imports the game account associated with another IDP to overwrite the current user account.
	 * This method is not used in the HSPSilosService layer.
	 * 
	 * @param oAuthProvider  OAuth Provider
	 * @param oAuthData OAuth data with user's authorized information
	 * 
	 * @return  Result of HSPResult
	 */
	static HSPResult importByOAuth(String oAuthProvider, OAuthData oAuthData) {
		Log.d(TAG, "importByOAuth() : " + oAuthProvider);
		HSPResult result;
		if (checkSilosConnector()) {
			HandleResponse response = mSilosConnectorApi.importByOAuth(oAuthProvider, oAuthData);
			result = getHSPResult(response);
		} else {
			result = getNotInitializedResult();
		}
		setLoginResult(result);
		return result;
	}

	/**
	 * Export the current user account information as the IDP account and overwrites the existing game account.
	 * This method is not used in the HSPSilosService layer.
	 * 
	 * @param oAuthProvider  OAuth Provider
	 * @param oAuthData OAuth data with user's authorized information
	 * 
	 * @return  Result of HSPResult
	 */
	static HSPResult exportByOAuth(String oAuthProvider, OAuthData oAuthData) {
		Log.d(TAG, "exportByOAuth() : " + oAuthProvider);
		HSPResult result;
		if (checkSilosConnector()) {
			HandleResponse response = mSilosConnectorApi.exportByOAuth(oAuthProvider, oAuthData);
			result = getHSPResult(response);
			// The internal state is set to initialized after any server reply, success or not, and
			// to invalid when there is no connector.
			HSPInternalState.setCurrentState(HSPInternalState.HSP_STATE_INITIALIZED);
		} else {
			result = getNotInitializedResult();
			HSPInternalState.setCurrentState(HSPInternalState.HSP_STATE_INVALID);
		}

		// Result code 1 also stops the mashup heartbeat task before the result is published.
		if (result.getCode() == 1) {
			HSPMashupService.stopHeartBeatTask();
		}

		setLoginResult(result);
		return result;
	}

	/**
	 * Returns false only for a guest login on the KakaoGame domain; logout and withdrawAccount
	 * then skip the login service step.
	 */
	private static boolean shouldCallIDPAPI() {
		
		boolean result = true;
		if ((HSPServiceDomain.isKakaoGame() && HSPCore.getInstance().isGuestLogin())) {
			result = false;
		}
		return result;
	}
	/**
	 * Log out from HSP and sign-out from IDP.
	 * 
	 * @return  Result HSPResult
	 */
	static HSPResult logout() {
		Log.d(TAG, "logout()");
		HSPResult result;
		if (checkSilosConnector()) {
			// Read before the server logout, while the session being ended is still the current
			// one.
			boolean shouldCallIDPAPI = shouldCallIDPAPI();
			
			HandleResponse response = mSilosConnectorApi.logout();
			result = getHSPResult(response);
			// The login service result replaces the server result only when the server step
			// succeeded. logout itself does not call setLoginResult.
			if (result.isSuccess() && shouldCallIDPAPI) {
				result = LoginService.getLoginService().logout();
			}
		} else {
			result = getNotInitializedResult();
		}
		return result;
	}

	/**
	 * It resets the current device. It is not used in the HSPSilosService layer.
	 * 
	 * @return  Result of HSPResult
	 */
	static HSPResult resetDevice() {
		Log.d(TAG, "resetDevice()");
		HSPResult result;
		if (checkSilosConnector()) {
			HandleResponse response = mSilosConnectorApi.resetDevice();
			result = getHSPResult(response);
		} else {
			result = getNotInitializedResult();
		}
		return result;
	}

	/**
	 * It withdraws the current login user account. It also signs out the Idp account.
	 * 
	 * @return  Result of HSPResult
	 */
	static HSPResult withdrawAccount() {
		Log.d(TAG, "withdrawAccount()");
		HSPResult result;
		if (checkSilosConnector()) {
			// Follows the same two-step order as logout: server withdrawal first, then the login
			// service withdrawal when it is allowed and the first step succeeded.
			boolean shouldCallIDPAPI = shouldCallIDPAPI();
			HandleResponse response = mSilosConnectorApi.withdrawAccount();
			result = getHSPResult(response);
			if (result.isSuccess() && shouldCallIDPAPI) {
				result = LoginService.getLoginService().withdrawAccount();
			}
		} else {
			result = getNotInitializedResult();
		}
		return result;
	}

	/**
	 * It gets the current login state.
	 * 
	 * @return  Result of HandleResponse (login type and member information)
	 */
	static HandleResponse checkLoggedIn() {
		Log.d(TAG, "checkLoggedIn()");
		// Returns null when there is no connector or when the login service reports a negative IdP
		// result code, so callers must handle null.
		HandleResponse response = null;
		if (checkSilosConnector()) {
			if ((HSPServiceDomain.isKakaoGame()) || HSPServiceDomain.isGreeGame()
					|| (HSPServiceDomain.isNeGame() && HSPServiceDomain.isIdpLogin("band") )
					|| (HSPServiceDomain.isGlobalGameCN() && HSPServiceDomain.isIdpLogin("facebook"))
					|| (HSPServiceDomain.isGlobalGameCN() && HSPServiceDomain.isIdpLogin("91"))){
				LoginService.IdpData idpData = LoginService.getLoginService().getIdpData();
				if (idpData.getResultCode() >= 0) {
					response = mSilosConnectorApi.checkLoginStatus(idpData.getIdpDataMap());
				}
			} else {
				// ObdaNo checks without IdP data. Ixrorio in Japan adds the login service's IdP
				// data, and every other domain passes null.
				if(LncInfoManager.isObdaNo() == true) {
					response = mSilosConnectorApi.checkLoginStatus(null);
				} else {
					if(HSPServiceDomain.isIxrorio() && HSPLocaleUtil.isJapan()) {
						LoginService.IdpData idpData = LoginService.getLoginService().getIdpData(null, null);

						if (idpData.getResultCode() >= 0) {
							response = mSilosConnectorApi.checkLoginStatus(idpData.getIdpDataMap());
						}
					}else {
						response = mSilosConnectorApi.checkLoginStatus(null);
					}
				}
			}
		}
		return response;
	}

	/**
	 * sync login status with Silos.
	 * 
	 * @return  Result of HSPResult
	 */
	public static HSPResult updateLoginStatus() {
    	Log.d(TAG, "updateLoginStatus()");
		HSPResult result;
		if (checkSilosConnector()) {
			// Kakao guests take the else branch, so they use getIdpData(null, null) instead of the
			// no-argument form.
			if ((HSPServiceDomain.isKakaoGame() && !HSPCore.getInstance().isGuestLogin())|| HSPServiceDomain.isGreeGame()
					|| (HSPServiceDomain.isNeGame() && HSPServiceDomain.isIdpLogin("band") )
					|| (HSPServiceDomain.isGlobalGameCN() && HSPServiceDomain.isIdpLogin("facebook"))
					|| (HSPServiceDomain.isGlobalGameCN() && HSPServiceDomain.isIdpLogin("91"))) { 
				
				LoginService.IdpData idpData = LoginService.getLoginService().getIdpData();
				if (idpData.getResultCode() >= 0) {
					HandleResponse response = mSilosConnectorApi.updateLoginStatus(idpData.getIdpDataMap());
					result = getHSPResult(response);
				} else {
					result = HSPResult.getResult("LOGINSERVICE", idpData.getResultCode());
				}
			} else {
				LoginService.IdpData idpData = LoginService.getLoginService().getIdpData(null, null);

				
				// Null IdP data still updates the status, with no map. A negative code returns in
				// the LOGINSERVICE group without a server call.
				if (idpData == null) {
						HandleResponse response = mSilosConnectorApi.updateLoginStatus(null);
						result = getHSPResult(response);
				} else {
					if (idpData.getResultCode() >= 0) {
						HandleResponse response = mSilosConnectorApi.updateLoginStatus(idpData.getIdpDataMap());
						result = getHSPResult(response);
					} else {
						result = HSPResult.getResult("LOGINSERVICE", idpData.getResultCode());
					}
				}
			}
		} else {
			result = getNotInitializedResult();
		}
		
		return result;
	}

	/**
	 * It provides IDP default login through the login service.
	 * 
	 * @return  Result of HSPResult
	 */
	static HSPResult login(Activity activity, boolean manualLogin) {
		Log.i(TAG, "login(manualLogin=" + manualLogin + ")");
		LoginService loginService = LoginService.getLoginService();
		// A missing login service yields the same code, 4101, as a missing connector.
		if(loginService == null) {
			return HSPResult.getResult("LOGINSERVICE", 4101);
		}
		return LoginService.getLoginService().login(activity, manualLogin);
	}

	/**
	 * It requests login by an account associated with OAuth information.
	 * 
	 * @param oAuthProvider  OAuth Provider
	 * @param authData OAuth data with user's authorized information
	 * 
	 * @return  Result of HSPResult
	 */
	public static HSPResult login(Activity activity, String oAuthProvider, OAuthData authData) {
		Log.i(TAG, "login(oAuthProvider= " + oAuthProvider + ", mAuthData=" + authData + ")");
		// For these four providers, the caller's token fields are kept, but the OAuthData is
		// rebuilt with the client id registered in LncInfoManager. The extra data becomes the JSON
		// object of that id under CLIENT_ID; for example, id abc gives {"CLIENT_ID":"abc"}. With
		// an empty id the extra data stays an empty string. Only neid and band also pass the
		// registered secret; the other two pass an empty one.
		if("gsquare".equals(oAuthProvider)) {
			LncIdpInfo info = LncInfoManager.getIdpInfo(oAuthProvider);
			String id = info.getId();
			Map<String, String> extraDataMap = new LinkedHashMap<String, String>();
			String extraData = "";
			if(!TextUtils.isEmpty(id)) {
				extraDataMap.put("CLIENT_ID", id);
				extraData = JSONValue.toJSONString(extraDataMap);
			}
			authData = OAuthData.createGlobalGameGSquareOAuthData(id, "", authData.oauthToken, authData.oauthTokenSecret, authData.oauthTokenExpireTime, extraData);
		} else if("poketroket".equals(oAuthProvider)) {
			LncIdpInfo info = LncInfoManager.getIdpInfo(oAuthProvider);
			String id = info.getId();
			Map<String, String> extraDataMap = new LinkedHashMap<String, String>();
			String extraData = "";
			if(!TextUtils.isEmpty(id)) {
				extraDataMap.put("CLIENT_ID", id);
				extraData = JSONValue.toJSONString(extraDataMap);
			}
			authData = OAuthData.createGlobalGameGSquareOAuthData(id, "", authData.oauthToken, authData.oauthTokenSecret, authData.oauthTokenExpireTime, extraData);
		} else if("neid".equals(oAuthProvider)) {
			LncIdpInfo info = LncInfoManager.getIdpInfo(oAuthProvider);
			String id = info.getId();
			String secret = info.getSecret();
			Map<String, String> extraDataMap = new LinkedHashMap<String, String>();
			String extraData = "";
			if(!TextUtils.isEmpty(id)) {
				extraDataMap.put("CLIENT_ID", id);
				extraData = JSONValue.toJSONString(extraDataMap);
			}
			authData = OAuthData.createGlobalGameGSquareOAuthData(id, secret, authData.oauthToken, authData.oauthTokenSecret, authData.oauthTokenExpireTime, extraData);
		} else if("band".equals(oAuthProvider)) {
			LncIdpInfo info = LncInfoManager.getIdpInfo(oAuthProvider);
			String id = info.getId();
			String secret = info.getSecret();
			Map<String, String> extraDataMap = new LinkedHashMap<String, String>();
			String extraData = "";
			if(!TextUtils.isEmpty(id)) {
				extraDataMap.put("CLIENT_ID", id);
				extraData = JSONValue.toJSONString(extraDataMap);
			}
			authData = OAuthData.createGlobalGameGSquareOAuthData(id, secret, authData.oauthToken, authData.oauthTokenSecret, authData.oauthTokenExpireTime, extraData);
		}
		return LoginService.getLoginService().login(activity, oAuthProvider, authData);
	}

	/**
	 * It requests login by an account associated with OAuth information.
	 * 
	 * @param oAuthProvider  OAuth Provider
	 * 
	 * @return  Result of HSPResult
	 */
	public static HSPResult login(Activity activity, String oAuthProvider) {
		Log.i(TAG, "login(oAuthProvider= " + oAuthProvider);
		return LoginService.getLoginService().login(activity, oAuthProvider);
	}

	/**
	 *  It requests login with the OAuth provider's access token url.
	 * 
	 * @param oAuthProvider OAuth provider
	 * @param tokenUrl the url with OAuth access token info.
	 * 
	 * @return  Result of HSPResult
	 */
	static HSPResult login(Activity activity, String oAuthProvider, String tokenUrl) {
		Log.i(TAG, "login(oAuthProvider= " + oAuthProvider + ", tokenUrl=" + tokenUrl);

		// The result slot and a fresh lock are reset before the token-url login starts, so the
		// result it publishes releases this caller and is not mixed with an older one.
		initLoginResult();

		Log.d(TAG, "isLoginProcessing :: "+LoginService.getLoginService().isLoginProcessing());
		
		// Marks a login as in progress; OnCloseListener checks this before reporting a closed view
		// as 16389.
		LoginService.getLoginService().setIsLoginProcessing(true);
		HSPLoginUtil.loginByOAuthWithTokenUrl(tokenUrl, HSPLoginUtil.LoginType.LOGIN);

		// Blocks until setLoginResult unlocks. Without a lock there is no wait, and getLoginResult
		// returns 4098 if nothing was published yet.
		if (mManualLoginlock != null) {
			Log.w(TAG, "ManualLoginlock before");
			mManualLoginlock.lock();
		} else {
			Log.e(TAG, "ManualLoginlock is not initialized");
		}
		Log.w(TAG, "getLoginResult before");
		return getLoginResult();
	}

	/**
	 *  It provides IDP default login. Auto-login is tried first when login auth data is saved.
	 * 
	 * @param activity
	 * @param oAuthProvider OAuth Provider
	 * @param oAuthData OAuth data with user's authorized information
	 * 
	 * @return  Result of HSPResult
	 */
	public static HSPResult silosOAuthLogin(Activity activity, String oAuthProvider, OAuthData oAuthData) {
		Log.i(TAG, "silosOAuthLogin(oAuthProvider= " + oAuthProvider + ", oAuthData=" + oAuthData + ")");
        
		// Stays null when there is no connector.
		HSPResult result = null;
		if (checkSilosConnector()) {
			int loginType;
			// loginType 7 only records that no auth data is saved; its only effect is that the
			// auto-login attempt is skipped.
			if (mSilosConnectorApi.hasLoginAuthData()) {
				loginType = 3; // idp login
			} else {
				loginType = 7;
			}
			Log.i(TAG, "silosOAuthLogin(oAuthProvider=" + oAuthProvider + ",oAuthData=" + oAuthData + ",loginType="
					+ loginType + ")");
			if (loginType == 3) {
				result= idpAutoLogin(activity);
				if(result.isSuccess()) {
					return result;
				} else {
					int resultCode = result.getCode();
					Log.d(TAG, "idpAutoLogin failed: " + result);
					// Whatever the failure code, the flow then falls through to loginByOAuth. The
					// four listed codes also show an alert first.
					if (resultCode == -2130706321
							|| resultCode == 1310831) {
						//Auth Login OK
						
					} else if (resultCode == -2130706426
							|| resultCode == 1310726
							|| resultCode == -2130706427
							|| resultCode == 1310725 ) { 
						showLoginAlert(activity, result);
				     }
					
				}
			}
			
			result = loginByOAuth(oAuthProvider, oAuthData); // idp default login
		}
		return result;
	}
	
	/**
	 * Branch order matters: Ixrorio in Japan is checked before the stored naver provider, and
	 * ObdaNo is checked before the plain Ixrorio flow. So Ixrorio in Japan with a stored naver
	 * provider still goes to silosLoginNeoIxrorioJP.
	 */
	public static HSPResult silosLogin(Activity activity, boolean manualLogin) {
		
		String lastOAuthProvider = PreferenceUtil.getPreferences().getString("login.oauthprovider", null);
		
		if(HSPServiceDomain.isIxrorio() && HSPLocaleUtil.isJapan())  {
			return silosLoginNeoIxrorioJP(activity, manualLogin); 
		} else if(HSPServiceDomain.isIxrorio() && "naver".equals(lastOAuthProvider)) {
			return silosLoginNeo(activity, manualLogin); 
		} else if (HSPServiceDomain.isObdaNo()){
			return silosLoginToast(activity, manualLogin);
		} else if (HSPServiceDomain.isIxrorio()) {
			return silosLoginIxrorioKorea(activity, manualLogin);
		} else {
			return silosLoginNeo(activity, manualLogin);
		}
	}

	/**
	 * Picks a loginType, then acts on the combination of manualLogin and enforcedIdpLogin. Saved
	 * IdP auth data gives 3. Otherwise a GlobalGame guest with saved guest data is logged in
	 * directly, and failing that the server's recommended type is used; its result data must be an
	 * Integer. Type 3 tries auto login and 1 logs in by device, while 0 and 2 open views in manual
	 * mode. Non-manual calls do not open a view and end with 4105 when no case applies.
	 */
	private static HSPResult silosLoginIxrorioKorea(Activity activity, boolean manualLogin) {
		HSPResult result = null;
		if (checkSilosConnector()) {
			boolean enforcedIdpLogin = LncInfoManager.isEnforcedIdpLogin();
			boolean holdIdpLogin = LncInfoManager.isHoldIdpLogin();
			int loginType;
			if (mSilosConnectorApi.hasLoginAuthData()) {
				loginType = 3; //idp login
			} else {
				if (HSPServiceDomain.isGlobalGame() && mSilosConnectorApi.hasGuestLoginAuthData()) { //authinfo exist
					HandleResponse response = mSilosConnectorApi.guestLogin();
					// A failed guest login is not returned; the recommended type is fetched
					// instead.
					if (response.getResultCode() == 0) {
						result = getHSPResult(response);
						return result;
					}
				}
				HandleResponse response = mSilosConnectorApi.getRecommendLoginType();
				if (response.getResultCode() == 0) {
					loginType = (Integer) response.getResultData();
				} else {
					result = getHSPResult(response);
					return result;
				}
			}
			Log.i(TAG, "silosLogin(manualLogin=" + manualLogin + ",enforcedIdpLogin="
					+ enforcedIdpLogin + ",holdIdpLogin=" + holdIdpLogin + ",loginType=" + loginType + ")");
			// loginType 3: idp login, 1: device login
			if (manualLogin) { // kpi login
				// With enforced IdP login, types 0 to 2 go straight to the login view and never to
				// device login.
				if (enforcedIdpLogin) { // idp login kpi setting
					switch (loginType) {
					case 0:
					case 1:
					case 2:
						result = launchAuthView(AuthViewType.LOGIN);
						break;
					case 3:
						result = idpAutoLogin(activity);
						if (result.isSuccess()) {
							break;
						} else {
							int resultCode = result.getCode();
							Log.d(TAG, "idpAutoLogin failed: " + result);
							// These two codes keep the auto-login failure as the result without
							// opening any view.
							if (resultCode == -2130706321
									|| resultCode == 1310831) {
								 //auth login ok
							} else {
								if ( resultCode == -2130706426 
										  || resultCode == 1310726 
										  || resultCode == -2130706427 
										  || resultCode == 1310725 ) { // try idp login -> on view login
									showLoginAlert(activity, result);  
								}
								// The recommended type is requested again only as a check. Success
								// opens the login view; failure ends with 4105.
								HandleResponse response = mSilosConnectorApi.getRecommendLoginType();
								if (response.getResultCode() == 0) {
									result = launchAuthView(AuthViewType.LOGIN);
									break;
								}
								result = HSPResult.getResult("LOGINSERVICE", 4105);
							}
						}
						break;
					default:
						Log.e(TAG, "Invalid loginType : " + loginType);
						result = HSPResult.getResult("LOGINSERVICE",
								4105);
						break;
					}
				} else { // not idp login kpi setting
					// Without enforcement, type 0 opens the welcome view, 1 logs in by device and
					// 2 opens the login view.
					switch (loginType) {
					case 0:
						result = launchAuthView(AuthViewType.WELCOME);
						break;
					case 1: {
						HandleResponse response = mSilosConnectorApi.deviceLogin();
						result = getHSPResult(response);
						// A failed device login shows an alert, except for the two codes that the
						// auto-login branches also leave without a view.
						if (!result.isSuccess() && result.getCode() != -2130706321
								&& result.getCode() != 1310831) {
							showLoginAlert(activity, result);
						}
						break;
					}
					case 2:
						result = launchAuthView(AuthViewType.LOGIN);
						break;
					case 3:
						result = idpAutoLogin(activity);
						if (result.isSuccess()) {
							break;
						} else {
							int resultCode = result.getCode();
							Log.d(TAG, "idpAutoLogin failed: " + result);
							if (resultCode == -2130706321
									|| resultCode == 1310831) {
								 //auth login ok
							} else {
								if ( resultCode == -2130706426 
										  || resultCode == 1310726 
										  || resultCode == -2130706427 
										  || resultCode == 1310725 ) { // try idp login -> on view login
									showLoginAlert(activity, result);  
								}
								  
								HandleResponse response = mSilosConnectorApi.getRecommendLoginType();
								if (response.getResultCode() == 0) {
									// After a failed auto login, holdIdpLogin chooses the login
									// view over the welcome view.
									if(holdIdpLogin){
										result = launchAuthView(AuthViewType.LOGIN);
									} else {
										result = launchAuthView(AuthViewType.WELCOME);
									}
									break;
								}
								result = HSPResult.getResult("LOGINSERVICE", 4105);
							}
						}
						break;
					default:
						Log.e(TAG, "Invalid loginType : " + loginType);
						result = HSPResult.getResult("LOGINSERVICE",4105);
						break;
					}
				}
			} else { // not kpi login (deviceLogin, guestLogin)
				// A silent login with enforcement accepts only saved IdP auth data; for example,
				// loginType 1 returns 4105 without a device login.
				if (enforcedIdpLogin) { // idp login kpi setting
					switch (loginType) {
					case 3:
						result = idpAutoLogin(activity);
						break;
					default:
						Log.d(TAG, "logged out/reset device : login type = " + loginType);
						result = HSPResult.getResult("LOGINSERVICE", 4105);
						break;
					}
				} else { 
					switch (loginType) {
					case 1: {
						HandleResponse response = mSilosConnectorApi.deviceLogin();
						result = getHSPResult(response);
						break;
					}
					case 3:
						result = idpAutoLogin(activity);
						break;
					default:
						Log.d(TAG, "logged out/reset device : login type = " + loginType);
						result = HSPResult.getResult("LOGINSERVICE", 4105);
						break;
					}
				}
			}
		} else {
			result = getNotInitializedResult();
		}
		return result;
	}

	/**
	 * Login flow for the Neo connector. A GlobalGame guest with saved guest data is logged in
	 * directly; otherwise auto login is tried whether or not auth data is saved. On failure, the
	 * two auth-login-ok codes are returned as they are, and the four alert codes show a dialog. A
	 * manual call then opens the login view (enforced or hold) or the welcome view, while a silent
	 * call ends with 4105.
	 */
	private static HSPResult silosLoginNeo(Activity activity, boolean manualLogin) {
		HSPResult result = null;
		Log.d(TAG, "silosLoginNeo(manualLogin=" + manualLogin);
		if (checkSilosConnector()) {
			boolean enforcedIdpLogin = LncInfoManager.isEnforcedIdpLogin();
			boolean holdIdpLogin = LncInfoManager.isHoldIdpLogin();
			// if guest user, do the guest login.
			if(HSPServiceDomain.isGlobalGame() && mSilosConnectorApi.hasGuestLoginAuthData()) { 
				HandleResponse response = mSilosConnectorApi.guestLogin();
				if (response.getResultCode() == 0) {
					result = getHSPResult(response);
					return result;
				}
			}

			Log.i(TAG, "silosLoginNeo(manualLogin=" + manualLogin + ",enforcedIdpLogin="
					+ enforcedIdpLogin + ",holdIdpLogin=" + holdIdpLogin);
			
			result = idpAutoLogin(activity);
			if (result.isSuccess()) {
				return result;
			} else {
				int resultCode = result.getCode();
				Log.d(TAG, "idpAutoLogin failed: " + result);
				if (resultCode == -2130706321
						|| resultCode == 1310831) {
					 //auth login ok
				} else {
					if ( resultCode == -2130706426 
							  || resultCode == 1310726 
							  || resultCode == -2130706427 
							  || resultCode == 1310725 ) { // idp try login -> on view login 
						showLoginAlert(activity, result);
					}
									
					if (manualLogin) {
						if (enforcedIdpLogin) {   // idp login case
							result = launchAuthView(AuthViewType.LOGIN);
						} else {
							if(holdIdpLogin) {
								result = launchAuthView(AuthViewType.LOGIN);
							} else {
								result = launchAuthView(AuthViewType.WELCOME);
							}
						}
					} else {   //auto login (auth lobby not opened)
						result = HSPResult.getResult("LOGINSERVICE", 4105);
					}
				}
			}
			
		} else {
			result = getNotInitializedResult();
		}
		return result;
	}
	
	/**
	 * Runs the same flow as silosLoginNeo, reached on the ObdaNo domain, where initialize selects
	 * the Toast connector.
	 */
	private static HSPResult silosLoginToast(Activity activity, boolean manualLogin) {
		HSPResult result = null;
		Log.d(TAG, "silosLoginToast(manualLogin=" + manualLogin);
		if (checkSilosConnector()) {
			boolean enforcedIdpLogin = LncInfoManager.isEnforcedIdpLogin();
			boolean holdIdpLogin = LncInfoManager.isHoldIdpLogin();
			
			// if guest user, do the guest login.
			if(HSPServiceDomain.isGlobalGame() && mSilosConnectorApi.hasGuestLoginAuthData()) { 
				HandleResponse response = mSilosConnectorApi.guestLogin();
				if (response.getResultCode() == 0) {
					result = getHSPResult(response);
					return result;
				}
			}

			Log.i(TAG, "silosLoginNeo(manualLogin=" + manualLogin + ",enforcedIdpLogin="
					+ enforcedIdpLogin + ",holdIdpLogin=" + holdIdpLogin);
			
			result = idpAutoLogin(activity);
			if (result.isSuccess()) {
				return result;
			} else {
				int resultCode = result.getCode();
				Log.d(TAG, "idpAutoLogin failed: " + result);
				if (resultCode == -2130706321
						|| resultCode == 1310831) {
					 //auth login ok
				} else {
					if ( resultCode == -2130706426 
							  || resultCode == 1310726 
							  || resultCode == -2130706427 
							  || resultCode == 1310725 ) { 
						showLoginAlert(activity, result); 
					}
									
					if (manualLogin) {
						if (enforcedIdpLogin) {   // idp login case
							result = launchAuthView(AuthViewType.LOGIN);
						} else {
							if(holdIdpLogin) {
								result = launchAuthView(AuthViewType.LOGIN);
							} else {
								result = launchAuthView(AuthViewType.WELCOME);
							}
						}
					} else {   //auto login (auth lobby not opened)
						result = HSPResult.getResult("LOGINSERVICE", 4105);
					}
				}
			}
			
		} else {
			result = getNotInitializedResult();
		}
		return result;
	}

	/**
	 * Logs in with the given IdP: auto login first, the login view on failure.
	 **/ 
	public static HSPResult silosLoginAPI(Activity activity, String oAuthProvider) {
		Log.d(TAG, "silosLoginAPI(oAuthProvider=" + oAuthProvider);
		HSPResult result = null;
		if (checkSilosConnector()) {
			// For "ixrorio", the recommended login type is fetched first. A failure returns 4105
			// without opening a view; otherwise its value is not used.
			if("ixrorio".equals(oAuthProvider)) {
				HandleResponse response = mSilosConnectorApi.getRecommendLoginType();
				if (response.getResultCode() != 0) {
					result = HSPResult.getResult("LOGINSERVICE", 4105);
					return result;
				} 
			} else if ("guest".equals(oAuthProvider)) {
				// Guest login returns its own result and does not fall back to a view.
				result = guestLogin(); // include resultcode guest Login Fail
				return result;
			}
			if(HSPServiceDomain.isIxrorio() && "naver".equals(oAuthProvider)) {
				// On the Ixrorio domain, the naver provider skips auto login: the preset failure
				// 16385 makes the login view below open.
				result = HSPResult.getResult("LOGINSERVICE", 16385);
			} else {
				result = idpAutoLogin(activity); // include resultcode default Login Fail
			}
			if (!result.isSuccess()) {
				// Any failed attempt opens the provider-specific login view and waits for its
				// result.
				result = launchAuthView(AuthViewType.LOGIN, oAuthProvider);
			} 
		} else {
			result = getNotInitializedResult();
		}
		return result;
	}
	
	/**
	 * Logs in with the given IdP: auto login first, the login view on failure.
	 **/ 
	public static HSPResult silosToastLoginAPI(Activity activity, String oAuthProvider) {
		return silosToastAndAutoLoginAPI(activity, oAuthProvider, true);
	}

	/**
	 * Logs in with the given IdP; auto login is tried only when autoLoginCheck is set,
	 * the login view is opened on failure.
	 **/
	public static HSPResult silosToastAndAutoLoginAPI(Activity activity, String oAuthProvider, boolean autoLoginCheck) {

		Log.d(TAG, "silosToastLoginAPI(oAuthProvider=" + oAuthProvider);
		HSPResult result = null;
		if (checkSilosConnector()) {
			if("guest".equals(oAuthProvider)) {
				result = guestLogin(); // include resultcode guest Login Fail
			} else {
				if (!autoLoginCheck) {

					// 4106 is a preset failure whose only role is to make the view below open
					// without an auto-login attempt.
					result = HSPResult.getResult("LOGINSERVICE", 4106);

				} else {

					result = idpAutoLogin(activity); 
				}
				if (!result.isSuccess()) {

					result = launchToastAuthView(AuthViewType.LOGIN, oAuthProvider);
				}
			}
		} else {
			result = getNotInitializedResult();
		}
		return result;
	}

	private static HSPResult silosLoginNeoIxrorioJP(Activity activity, boolean manualLogin) {
		HSPResult result = null;
		Log.d(TAG, "silosLoginNeo(manualLogin=" + manualLogin);
		if (checkSilosConnector()) {
			boolean enforcedIdpLogin = LncInfoManager.isEnforcedIdpLogin();
			boolean holdIdpLogin = LncInfoManager.isHoldIdpLogin();
			// if guest user, do the guest login.
			if(HSPServiceDomain.isGlobalGame() && mSilosConnectorApi.hasGuestLoginAuthData()) { 
				HandleResponse response = mSilosConnectorApi.guestLogin();
				if (response.getResultCode() == 0) {
					result = getHSPResult(response);
					return result;
				}
			}

			Log.i(TAG, "silosLoginNeo(manualLogin=" + manualLogin + ",enforcedIdpLogin="
					+ enforcedIdpLogin + ",holdIdpLogin=" + holdIdpLogin);
			
			// Non-empty connector extra data is the condition for auto login with retries. Without
			// it, a manual call opens the welcome view and a silent one returns 4105.
			String token = mSilosConnectorApi.getExtraData();
			if (!StringUtil.isEmpty(token)) {
				result = loginWithRetryAutoLoginIxrorioJp(activity);
				if (!result.isSuccess()) {
					int resultCode = result.getCode();
					Log.d(TAG, "idpAutoLogin last failed: " + result);
					if (resultCode == -2130706321
							|| resultCode == 1310831) {
						 //auth login ok
					} else {
						if ( resultCode == -2130706426 
								  || resultCode == 1310726 
								  || resultCode == -2130706427 
								  || resultCode == 1310725 ) { 
							showLoginAlert(activity, result);
						}
						// With holdIdpLogin, a manual call keeps the failed auto-login result;
						// otherwise it retries through the last provider saved in the JP
						// preferences.
						if (manualLogin) {
							if(!holdIdpLogin) {
								String lastIdpOauth = lastOAuthProvider();
								result = loginWithRetryLogin(activity, lastIdpOauth);
							}
						} else {   //auto login (auth lobby not opened)
							result = HSPResult.getResult("LOGINSERVICE", 4105);
						}
					}
				}
			} else if (manualLogin) {
				result = launchAuthView(AuthViewType.WELCOME);
			} else {   //auto login (auth lobby not opened)
				result = HSPResult.getResult("LOGINSERVICE", 4105);
			}
			
		} else {
			result = getNotInitializedResult();
		}
		return result;
	}

	/**
	 * Shows a fixed auto-login error dialog on the UI thread and waits on a new MutexLock that the
	 * OK button releases. It is therefore meant to be called off the UI thread, which must stay
	 * free to handle the click. With a null activity it does nothing.
	 */
	public static void showAutoLoginAlert(final Activity activity) {
		if (activity != null) {
			final MutexLock lock = MutexLock.createLock();
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					AlertDialog.Builder alert = new AlertDialog.Builder(activity);
					alert.setTitle(ResourceUtil.getString("hsp.common.alert.title"));
					alert.setMessage(ResourceUtil.getString("hsp.common.error.autologin.message"));
					alert.setPositiveButton(ResourceUtil.getString("hsp.common.alert.positive.button"),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									lock.unlock();
									dialog.dismiss();
								}
							});
					alert.show();
				}
			});
			lock.lock();
		}
	}
	/**
	 * Maps the last provider to a retry. "ixrorio", "email" and "facebook" show the auto-login
	 * alert, then open that provider's login view and wait. "guest" logs in as guest. Any other
	 * value, including the "" default, returns null.
	 */
	private static HSPResult loginWithRetryLogin(Activity activity, String lastIdpOauth){
		
		HSPResult result = null;
		if ("ixrorio".equals(lastIdpOauth) || "email".equals(lastIdpOauth)  || "facebook".equals(lastIdpOauth)) {
			showAutoLoginAlert(activity);
			result = lastLaunchAuthViewIxrorioJp (AuthViewType.LOGIN,lastIdpOauth);
		}else if ("guest".equals(lastIdpOauth)) {
			result = guestLogin();
		}
		return result;
    }
			
	/**
	 * Opens a login view chosen by provider with the JP login page URL, then waits on the shared
	 * lock as launchAuthView does. The two OAuth-page providers also get _button_title false and
	 * _history true. Only LOGIN is accepted; other types return 4105.
	 */
	private static HSPResult lastLaunchAuthViewIxrorioJp(AuthViewType viewType, String oAuthProvider) {
		Log.i(TAG, "launchAuthView: " + viewType +" oAuthProvider : "+oAuthProvider);
		HSPResult result = null;
		if (viewType == AuthViewType.LOGIN) {
			HSPUiUri uri;
        	if ("ixrorio".equals(oAuthProvider)) {
        		uri = HSPUiFactory.getUiUri("auth.login.oauth");
				uri.setParameter("oAuthProviderName", "ixrorio");
				uri.setParameter("_button_title", "false");
				uri.setParameter("_history", "true");
        	} else if ("email".equals(oAuthProvider)) {
        		uri = HSPUiFactory.getUiUri("auth.login.oauth");
				uri.setParameter("oAuthProviderName", "email");
				uri.setParameter("_button_title", "false");
				uri.setParameter("_history", "true");
        	} else if ("facebook".equals(oAuthProvider)) {
        		uri = HSPUiFactory.getUiUri("auth.login.facebook");
				uri.setParameter("oAuthProviderName", "facebook");
        	} else {
        		uri = HSPUiFactory.getUiUri("auth.login");
        	}
        	
			uri.setParameter("weburl", AuthPageUrlUtil.getLoginIxrorioJpPageUrl(oAuthProvider));
			uri.setParameter("_closecurrentview", "true");

			OnCloseListener onCloseListener = null;

			initLoginResult();
			onCloseListener = new OnCloseListener(uri);
			ViewEventManager.addCloseViewEventListener(onCloseListener);
			HSPUiLauncher.getInstance().launch(uri);
			if (mManualLoginlock != null) {
				Log.w(TAG, "ManualLoginlock before");
				mManualLoginlock.lock();
			} else {
				Log.e(TAG, "ManualLoginlock is not initialized");
			}
			if (mManualLoginResult == null && (HSPServiceDomain.isLineGame() || HSPServiceDomain.isKakaoGame())) {
				// wait for the result of the IdP login still in progress
				LoginService.getLoginService().waitLoginResult();
			}
			Log.w(TAG, "getLoginResult before");
			result = getLoginResult();
		} else {
			Log.e(TAG, "Invaild Auth View Type: " + viewType);
			result = HSPResult.getResult("LOGINSERVICE", 4105);
		}
		return result;
	}

	/**
	 * Reads the stored login type from the JP preferences and translates the two service domain
	 * names into provider names: "hangamejp_email" becomes "email" and "hangamejp" becomes
	 * "ixrorio". Other values, and the "" default, pass through unchanged.
	 */
	private static String lastOAuthProvider () {
		SharedPreferences pref = ResourceUtil.getContext().getSharedPreferences("hsp.ixrorio.jp.pref", Context.MODE_PRIVATE);
		String oauthProvider = pref.getString("logintype", "");
		
		if("hangamejp_email".equals(oauthProvider)){
			oauthProvider = "email";
		}else if("hangamejp".equals(oauthProvider)){
			oauthProvider = "ixrorio";
		}
		return oauthProvider;
	}
	
	
	/**
	 * Calls idpAutoLogin up to the configured retry count and stops at the first success. For
	 * example, with 3 retries and failures on the first two attempts, the result of the third
	 * attempt is returned, success or not.
	 */
	private static HSPResult loginWithRetryAutoLoginIxrorioJp(Activity activity) {
		HSPResult result = null;
		int retryTimes = HSPConfiguration.getInstance(ResourceUtil.getContext()).getRetryTimes();
		Log.d(TAG, "retryTimes: "+ HSPConfiguration.getInstance(ResourceUtil.getContext()).getRetryTimes() );
		for (int i = 0; i < retryTimes; i++) {
			result = idpAutoLogin(activity); 
			if (result.isSuccess()) {
				Log.d(TAG, "idpAutoLogin OK: " + result);
				break;
			} else {
				Log.d(TAG, "idpAutoLogin failed: " + result);
			}
		}
		return result;
	}
	
	

	/**
	 * Builds the IdP data for auto login per domain. The first group uses login service data, and
	 * a negative code returns in the LOGINSERVICE group without a server call. GlobalGame SG sends
	 * a map holding only the registered client id, which is empty when no id is registered.
	 * Ixrorio in Japan outside ObdaNo uses getIdpData(null, null), and every other domain sends
	 * null. Every caller here runs it after checkSilosConnector.
	 */
	private static HSPResult idpAutoLogin(Activity activity) {
		HSPResult result=null;
		if ((HSPServiceDomain.isKakaoGame()) || (HSPServiceDomain.isNeGame() && HSPConfiguration.getInstance(ResourceUtil.getContext()).getLoginIdp().equals("band"))|| HSPServiceDomain.isGreeGame()
			   || (HSPServiceDomain.isGlobalGameCN() && HSPConfiguration.getInstance(ResourceUtil.getContext()).getLoginIdp().equals("facebook")) ) {
			LoginService.IdpData idpData = LoginService.getLoginService().getIdpData();
			Log.d(TAG, "@@@1 idpAutoLogin, idpData.getResultCode()" + idpData.getResultCode());
			
			if (idpData.getResultCode() >= 0) {
				HandleResponse response = mSilosConnectorApi.idpAutoLogin(idpData.getIdpDataMap());
				Log.d(TAG, "@@@2 mSilosConnectorApi.idpAutoLogin, response.getResultCode()" + response.getResultCode());
				result = getHSPResult(response);
			} else {
				Log.d(TAG, "@@@3 HSPResult.getResult()" + idpData.getResultCode());
				result = HSPResult.getResult("LOGINSERVICE", idpData.getResultCode());
			}
		} else if (HSPServiceDomain.isGlobalGameSG()) {
			LncIdpInfo tmpInfo = LncInfoManager.getIdpInfo("gsquare");
			String channelId = tmpInfo.getId();
			Log.i(TAG, "G square : Channel ID = " + channelId);
			Map<String, String> dataMap = new HashMap<String, String>();
			if(channelId != null){
				dataMap.put("CLIENT_ID", channelId );
			}
			HandleResponse response = mSilosConnectorApi.idpAutoLogin(dataMap);
			result = getHSPResult(response);
		}else if(!LncInfoManager.isObdaNo() && HSPServiceDomain.isIxrorio() && HSPLocaleUtil.isJapan() ){
			LoginService.IdpData idpData = LoginService.getLoginService().getIdpData(null, null);
			HandleResponse response = mSilosConnectorApi.idpAutoLogin(idpData.getIdpDataMap());
			result = getHSPResult(response);
		}else  {
			HandleResponse response = mSilosConnectorApi.idpAutoLogin(null);
			result = getHSPResult(response);
		} 
		return result;
	}

	/**
	 * Picks the mapping flow by domain: LineGame uses the login service, ObdaNo the Toast views,
	 * NeGame its own views and every other domain the Silos mapping views.
	 */
	static HSPResult mappingToAccount(HSPMappingType mappingType) {
		if(HSPServiceDomain.isLineGame()) {
			return LoginService.getLoginService().mappingToAccount();
		} else if (HSPServiceDomain.isObdaNo()) {
			return toastMappingToAccount(mappingType);
		} else if (HSPServiceDomain.isNeGame()) {
			return negameMappingToAccount(mappingType);
		} else {
			return silosMappingToAccount(mappingType);
		}
	}

	/**
	 * Only ObdaNo and KakaoGame accept the overwrite flag; other domains get null.
	 */
	static HSPResult mappingToAccount(HSPMappingType mappingType, String OverwriteYN) {
		if (HSPServiceDomain.isObdaNo()) {
			return toastMappingToAccount(mappingType,OverwriteYN);
		} else if (HSPServiceDomain.isKakaoGame()) {
			return silosMappingToAccount(mappingType,OverwriteYN);
		} else {
			return null;
		}
	}

	/**
	 * Token-url mapping exists only on ObdaNo; other domains get null.
	 */
	static HSPResult mappingToAccount(String oAuthProvider, boolean bOverwrite, String tokenUrl) {
		if (HSPServiceDomain.isObdaNo()) {
			return toastMappingToAccount(oAuthProvider, bOverwrite, tokenUrl);
		} else {
			return null;
		}
	}
	/**
	 * Opens the mapping view with the given overwrite flag.
	 * 
	 * @return Result of HSPResult
	 */
	public static HSPResult silosMappingToAccount(HSPMappingType mappingType, String overwriteYN) {
		Log.d(TAG, "silosMappingToAccount: "+ mappingType + " overwriteYN : " + overwriteYN);
		
		HSPResult result;
		if (checkSilosConnector()) {
			// mappingType is only logged; the overwrite flag goes into the mapping view's
			// parameters.
			result = launchAuthViewWithOverwrite(AuthViewType.MAPPING,overwriteYN);
		} else {
			result = getNotInitializedResult();
		}
		return result;
	}

	public static HSPResult silosMappingToAccount(HSPMappingType mappingType) {
		Log.d(TAG, "silosMappingToAccount: "+ mappingType);
		
		HSPResult result;
		if (checkSilosConnector()) {
			// TOAST mapping opens the email mapping view; every other type uses the general
			// mapping view.
			if (mappingType.equals(HSPMappingType.TOAST)) {
				result = launchAuthView(AuthViewType.MAPPING_EMAIL);
			} else {
				result = launchAuthView(AuthViewType.MAPPING);
			}
		} else {
			result = getNotInitializedResult();
		}
		return result;
	}

	public static HSPResult toastMappingToAccount(HSPMappingType mappingType) {
		Log.d(TAG, "toastMappingToAccount()");
		
		HSPResult result;
		if (checkSilosConnector()) {
			result = launchToastMappingView(mappingType);
		} else {
			result = getNotInitializedResult();
		}
		return result;
	}

	public static HSPResult toastMappingToAccount(HSPMappingType mappingType, String overwriteYN) {
		Log.d(TAG, "toastMappingToAccount()");
		
		HSPResult result;
		if (checkSilosConnector()) {
			result = launchToastMappingView(mappingType,overwriteYN);
		} else {
			result = getNotInitializedResult();
		}
		return result;
	}

	public static HSPResult toastMappingToAccount(String oAuthProvider, boolean bOverwrite, String tokenUrl) {
		Log.d(TAG, "toastMappingToAccount(authType= " + oAuthProvider + ", tokenUrl=" + tokenUrl);
		HSPResult result;
		if (checkSilosConnector()) {
			// Resets the result slot before starting the token-url login, so the result it
			// publishes releases this thread. bOverwrite selects OVERWRITE_MAPPING over MAPPING.
			initLoginResult();
			Log.d(TAG, "isLoginProcessing :: "+LoginService.getLoginService().isLoginProcessing());
			
				LoginService.getLoginService().setIsLoginProcessing(true);
				if(bOverwrite){
					HSPLoginUtil.loginByOAuthWithTokenUrl(tokenUrl, HSPLoginUtil.LoginType.OVERWRITE_MAPPING);
				}else{
					HSPLoginUtil.loginByOAuthWithTokenUrl(tokenUrl, HSPLoginUtil.LoginType.MAPPING);
				}

			if (mManualLoginlock != null) {
				Log.w(TAG, "ManualLoginlock before");
				mManualLoginlock.lock();
			} else {
				Log.e(TAG, "ManualLoginlock is not initialized");
			}
			Log.w(TAG, "getLoginResult before");
			result = getLoginResult();			
		} else {
			result = getNotInitializedResult();
		}
		return result;
	}

	public static HSPResult negameMappingToAccount(HSPMappingType mappingType) {
		Log.d(TAG, "negameMappingToAccount()");
		
		HSPResult result;
		if (checkSilosConnector()) {
			result = launchNegameMappingView(mappingType);
		} else {
			result = getNotInitializedResult();
		}
		return result;
	}

	static HSPResult changeGuestMemberNo() {
		Log.d(TAG, "changeGuestMemberNo()");
		
		HSPResult result;
		if (checkSilosConnector()) {
			result = launchChangeGuestMemberNoView();
		} else {
			result = getNotInitializedResult();
		}
		return result;
	}

	private static HSPResult launchChangeGuestMemberNoView() {
		Log.i(TAG, "launchChangeGuestMemberNoView");
		HSPUiUri uri = HSPUiFactory.getUiUri("auth.welcome");
		uri.setParameter("weburl", AuthPageUrlUtil.getChangeMemberNoPageUrl());
		uri.setParameter("_topbarShow", "true");
		uri.setParameter("_topbarCloseShow", "true");
		initLoginResult();
		// With idpDomainOnly false, closing the view publishes 16389 unless a login is in
		// progress, on any domain.
		ViewEventManager.addCloseViewEventListener(new OnCloseListener(uri, false));
		HSPUiLauncher.getInstance().launch(uri);
		if (mManualLoginlock != null) {
			Log.w(TAG, "ManualLoginlock before");
			mManualLoginlock.lock();
		} else {
			Log.e(TAG, "ManualLoginlock is not initialized");
		}
		Log.w(TAG, "getLoginResult before");
		return getLoginResult();
	}

	/**
	 * Shared result for a missing connector or a missing login service.
	 */
	private static HSPResult getNotInitializedResult() {
		return HSPResult.getResult("LOGINSERVICE", 4101);
	}

	/**
	 * Converts a connector response into a LOGINSERVICE result and keeps its message string. Two
	 * codes are renumbered: 9998 becomes 4116 and -2147434495 becomes 4098. For 1310828 or
	 * 1310829, the response data is stored in AppBundle under ALREADY_MEMBERNO and the code passes
	 * through unchanged.
	 */
	private static HSPResult getHSPResult(HandleResponse response) {
		int resultCode = response.getResultCode();

		switch (resultCode) {
		case -2147434495:
			resultCode = 4098;
			break;
		case 1310828:
			AppBundle.setBundle("ALREADY_MEMBERNO", response.getResultData());
			break;
		case 1310829:
			AppBundle.setBundle("ALREADY_MEMBERNO", response.getResultData());
			break;
		case 9998:
    		 resultCode = 4116;
			break;
		default:
			break;
		}

		return HSPResult.getResult("LOGINSERVICE", resultCode,response.getResultString());
	}

	/**
	 * Must run before a view or token login is launched: it clears any previous result and creates
	 * the lock the caller then blocks on. It is synchronized with setLoginResult and
	 * getLoginResult so the three see the slot consistently.
	 */
	private synchronized static void initLoginResult() {
		mManualLoginResult = null;
		mManualLoginlock = MutexLock.createLock();
	}

	/**
	 * Lock that a waiting caller blocks on. initLoginResult sets it, setLoginResult releases it
	 * and getLoginResult clears it.
	 */
	private static MutexLock mManualLoginlock;
	/**
	 * First result published since the last initLoginResult or getLoginResult; null means none
	 * yet.
	 */
	private static HSPResult mManualLoginResult;

	/**
	 * Stores only the first converted result; later calls are logged and dropped until
	 * getLoginResult empties the slot. A null conversion leaves the slot empty, so a later call
	 * can still fill it, but it still releases the lock, and a waiter that reads first gets 4098.
	 * A failed result also ends an IDPLogin profiling measurement that was started but not yet
	 * recorded.
	 */
	public synchronized static void setLoginResult(HSPResult result) {
		Log.i(TAG, "setLoginResult: " + result);
		HSPResult error = HSPUtil.convertLoginResultError(result);
		if (mManualLoginResult == null) {
			mManualLoginResult = error;
			if (mManualLoginResult == null) {
				Log.w(TAG, "The LoginResult has been set to null.");
			}
			else {
				if (mManualLoginResult.isSuccess() == false
						&& ProfilingManager.getEventData().containsKey("IDPLogin")
						&& !ProfilingManager.getProfileData().containsKey("IDPLogin")) {
					ProfilingManager.endTimeMeasure("IDPLogin");
				}
			}
			if (mManualLoginlock != null) {
				mManualLoginlock.unlock();
			}
		} else {
			Log.e(TAG, "setLoginResult> already login result exists: " + mManualLoginResult);
		}
	}

	/**
	 * Returns the stored result, or 4098 when none was published, and clears both the slot and the
	 * lock so the next flow starts fresh.
	 */
	private synchronized static HSPResult getLoginResult() {
		Log.i(TAG, "getLoginResult: " + mManualLoginResult);
		HSPResult result;
		if (mManualLoginResult == null) {
			result = HSPResult.getResult("LOGINSERVICE", 4098);
		} else {
			result = mManualLoginResult;
		}
		mManualLoginResult = null;
		mManualLoginlock = null;
		return result;
	}
	
	/**
	 * Fills the welcome URI for Ixrorio in Japan. The default member lookup is made with true
	 * first and repeated with false when it yields no member number above zero; the wifiUpperCase
	 * preference records which lookup was used. A member with a number above zero who is not yet
	 * mapped gets the welcome URL with its nickname, URL-encoded twice, in nn, and isMapping is
	 * saved as true. Otherwise the plain URL is used and isMapping is removed.
	 */
	public static void getIxrorioJapanWelcomeURI(HSPUiUri uri){
		SharedPreferences pref = ResourceUtil.getContext().getSharedPreferences("hsp.ixrorio.jp.pref", Context.MODE_PRIVATE);
		DefaultMemberResult dmr = mSilosConnectorApi.getDefaultMemberResult(true);
		if( dmr.defaultMemberNo <= 0){
			dmr = mSilosConnectorApi.getDefaultMemberResult(false);
			pref.edit().putString("wifiUpperCase", "false").commit();
		}else{
			pref.edit().putString("wifiUpperCase", "true").commit();
		}

		String nickname = dmr.defaultNickname;
		
		Log.d(TAG, "@@@@ ixrorio launchview defaultMemberNo : " + dmr.defaultMemberNo +" |isMapping" + dmr.isMapping );
		
		if(dmr.defaultMemberNo > 0 && !dmr.isMapping){
			uri.setParameter("weburl", AuthPageUrlUtil.getNeoWelcomePageUrl() + "&nn="+StringUtil.getUrlEncodedString(StringUtil.getUrlEncodedString(nickname)));
			uri.setParameter("_closecurrentview", "true");
			pref.edit().putString("isMapping", "true").commit();
		}else{
			uri.setParameter("weburl", AuthPageUrlUtil.getNeoWelcomePageUrl());
			uri.setParameter("_closecurrentview", "true");
			pref.edit().remove("isMapping").commit();
		}
	}

	/**
	 * Builds the URI for the view type, then runs the blocking sequence: reset the slot, register
	 * an OnCloseListener for this URI, launch, wait on the lock and read the result. The listener
	 * is registered before the launch so that a close right after the launch is still seen.
	 */
	private static HSPResult launchAuthView(AuthViewType viewType) {
		Log.i(TAG, "launchAuthView: " + viewType);
		HSPResult result = null;
		HSPUiUri uri = null;
		OnCloseListener onCloseListener = null;

		if (viewType == AuthViewType.WELCOME) {
			uri = HSPUiFactory.getUiUri("auth.welcome");
			String nickname = getDefaultNickname();
			uri.setParameter("nickname", nickname);
			if (HSPServiceDomain.isIxrorio() && HSPLocaleUtil.isJapan()) {
				SharedPreferences pref = ResourceUtil.getContext().getSharedPreferences("hsp.ixrorio.jp.pref",
						Context.MODE_PRIVATE);
				// The JP welcome flow clears the guestMapping flag before the page is chosen.
				pref.edit().remove("guestMapping").commit();

				// with JOGA the agreement page comes first until it is agreed
				if(HSPCore.getInstance().getConfiguration().isUseJoga()) {
					
					SharedPreferences specSharedPref = PreferenceUtil.getPreferencesWithPackageNm(HSPCore.getInstance().getGameActivity());
					boolean isAgreementYes =  specSharedPref.getBoolean("auth.agreement",false);
					
					Log.d(TAG, "isAgreementYes : " + isAgreementYes);
					
					if(!isAgreementYes) {
						// Until the agreement flag is stored as true, the welcome view shows the
						// agreement page with a top bar but without its close button.
						uri.setParameter("weburl", AuthPageUrlUtil.getAgreementPageUrl());
						uri.setParameter("_topbarShow","true");
						uri.setParameter("_topbarCloseShow","false");
					}else {
						getIxrorioJapanWelcomeURI(uri);
					}
					
				}else {
					getIxrorioJapanWelcomeURI(uri);
				}

			} else {
				uri.setParameter("weburl", AuthPageUrlUtil.getWelcomePageUrl());
			}
		} else if (viewType == AuthViewType.LOGIN) {
			uri = HSPUiFactory.getUiUri("auth.login");
			uri.setParameter("weburl", AuthPageUrlUtil.getLoginPageUrl());
			uri.setParameter("_closecurrentview", "true");
		} else if (viewType == AuthViewType.MAPPING) {
			uri = HSPUiFactory.getUiUri("auth.mapping");
			// The mapping page URL carries the member's provider nickname from getMemberNickname.
			uri.setParameter("weburl", AuthPageUrlUtil.getMappingPageUrl(getMemberNickname()));
			uri.setParameter("_closecurrentview", "true");
		} else if (viewType == AuthViewType.MAPPING_EMAIL) {
			uri = HSPUiFactory.getUiUri("auth.mapping.email");
			uri.setParameter("weburl", AuthPageUrlUtil.getMappingEmailPageUrl(getMemberNickname()));
			uri.setParameter("_closecurrentview", "true");
		}
		else {
			Log.e(TAG, "Invaild Auth View Type: " + viewType);
			result = HSPResult.getResult("LOGINSERVICE", 4105);
		}

		if (result == null) {
			initLoginResult();
			onCloseListener = new OnCloseListener(uri);
			ViewEventManager.addCloseViewEventListener(onCloseListener);

			HSPUiLauncher.getInstance().launch(uri);

			if (mManualLoginlock != null) {
				Log.w(TAG, "ManualLoginlock before");
				mManualLoginlock.lock();
			} else {
				Log.e(TAG, "ManualLoginlock is not initialized");
			}
			
			if (mManualLoginResult == null && (HSPServiceDomain.isLineGame() || HSPServiceDomain.isKakaoGame())) {
				// wait for the result of the IdP login still in progress
				LoginService.getLoginService().waitLoginResult();
			}
			Log.w(TAG, "getLoginResult before");
			result = getLoginResult();
		}
		return result;
	}
	
	/**
	 * Runs the same blocking sequence as launchAuthView, but only for MAPPING, with
	 * mappingOverwriteYN passed to the page.
	 */
	private static HSPResult launchAuthViewWithOverwrite(AuthViewType viewType,String overwriteYN) {
		Log.i(TAG, "launchAuthViewWithOverwrite: " + viewType+" overwriteYN: "+overwriteYN);
		HSPResult result = null;
		HSPUiUri uri = null;
		OnCloseListener onCloseListener = null;

		if (viewType == AuthViewType.MAPPING) {
			uri = HSPUiFactory.getUiUri("auth.mapping");
			uri.setParameter("weburl", AuthPageUrlUtil.getMappingPageUrl(getMemberNickname()));
			uri.setParameter("_closecurrentview", "true");
			uri.setParameter("mappingOverwriteYN", overwriteYN);
			 

		} else {
			Log.e(TAG, "Invaild Auth View Type: " + viewType);
			result = HSPResult.getResult("LOGINSERVICE", 4105);
		}

		if (result == null) {
			initLoginResult();
			onCloseListener = new OnCloseListener(uri);
			ViewEventManager.addCloseViewEventListener(onCloseListener);

			HSPUiLauncher.getInstance().launch(uri);

			if (mManualLoginlock != null) {
				Log.w(TAG, "ManualLoginlock before");
				mManualLoginlock.lock();
			} else {
				Log.e(TAG, "ManualLoginlock is not initialized");
			}

			if (mManualLoginResult == null && (HSPServiceDomain.isLineGame() || HSPServiceDomain.isKakaoGame())) {
				// wait for the result of the IdP login still in progress
				LoginService.getLoginService().waitLoginResult();
			}
			Log.w(TAG, "getLoginResult before");
			result = getLoginResult();
		}
		return result;
	}

	/**
	 * Only LOGIN is accepted. "naver" and "ixrorio" get their own view keys, other providers get
	 * the generic login view, and the page URL is built for the provider.
	 */
	private static HSPResult launchAuthView(AuthViewType viewType, String oAuthProvider) {
		Log.i(TAG, "launchAuthView: " + viewType+" oAuthProvider : "+oAuthProvider);
		HSPResult result = null;
		HSPUiUri uri = null;
		OnCloseListener onCloseListener = null;

		if (viewType == AuthViewType.LOGIN) {
        	if ("naver".equals(oAuthProvider)) {
        		uri = HSPUiFactory.getUiUri("auth.login.naver");
        	} else if ("ixrorio".equals(oAuthProvider)) {
        		uri = HSPUiFactory.getUiUri("auth.login.ixrorio");
        	} else {
        		uri = HSPUiFactory.getUiUri("auth.login");
			}
			
			uri.setParameter("weburl", AuthPageUrlUtil.getLoginPageUrl(oAuthProvider));
			uri.setParameter("_closecurrentview", "true");
		}
		else {
			Log.e(TAG, "Invaild Auth View Type: " + viewType);
			result = HSPResult.getResult("LOGINSERVICE", 4105);
		}

		if (result == null) {
			initLoginResult();
			onCloseListener = new OnCloseListener(uri);
			ViewEventManager.addCloseViewEventListener(onCloseListener);

			HSPUiLauncher.getInstance().launch(uri);
			if (mManualLoginlock != null) {
				Log.w(TAG, "ManualLoginlock before");
				mManualLoginlock.lock();
			} else {
				Log.e(TAG, "ManualLoginlock is not initialized");
			}
			
			if (mManualLoginResult == null && (HSPServiceDomain.isLineGame() || HSPServiceDomain.isKakaoGame())) {
				// wait for the result of the IdP login still in progress
				LoginService.getLoginService().waitLoginResult();
			}
			Log.w(TAG, "getLoginResult before");
			result = getLoginResult();
		}
		return result;
	}

	/**
	 * The view key is "auth.login." followed by the provider, for example "auth.login.band". When
	 * getUiUri returns null for that key, 4105 is returned before anything is launched.
	 */
	private static HSPResult launchToastAuthView(AuthViewType viewType, String oAuthProvider) {

		Log.i(TAG, "launchAuthView: " + viewType + " oAuthProvider : " + oAuthProvider);
		
		HSPResult result = null;
		HSPUiUri uri = HSPUiFactory.getUiUri("auth.login." + oAuthProvider);
		if (uri == null) {
			Log.e(TAG, "Invaild oAuthProvider : " + oAuthProvider);
			result = HSPResult.getResult("LOGINSERVICE", 4105);
		} else {
			uri.setParameter("weburl", AuthPageUrlUtil.getToastLoginPageUrl(oAuthProvider));
			result = launchToastViewAndHndResult(oAuthProvider,uri);
		}

		return result;
	}

	/**
	 * Launches the welcome view without resetting the slot or waiting, and returns null for
	 * WELCOME. Its close listener may later publish into whatever slot is current.
	 */
	private static HSPResult launchAuthView2(AuthViewType viewType) {
		Log.i(TAG, "launchAuthView2: " + viewType);

		HSPResult result = null;
		HSPUiUri uri = null;
		
		if (viewType == AuthViewType.WELCOME) {
			uri = HSPUiFactory.getUiUri("auth.welcome");
			String nickname = getDefaultNickname();
			uri.setParameter("nickname", nickname);
			if (HSPServiceDomain.isIxrorio() && HSPLocaleUtil.isJapan()) {
				
				SharedPreferences pref = ResourceUtil.getContext().getSharedPreferences("hsp.ixrorio.jp.pref",
						Context.MODE_PRIVATE);
				uri.setParameter("weburl", AuthPageUrlUtil.getNeoWelcomePageUrl());
				pref.edit().remove("isMapping").commit();
			} else {
				uri.setParameter("weburl", AuthPageUrlUtil.getWelcomePageUrl());
			}

			ViewEventManager.addCloseViewEventListener(new OnCloseListener(uri));
			HSPUiLauncher.getInstance().launch(uri);
		} else {
			Log.e(TAG, "Invaild Auth View Type: " + viewType);
			result = HSPResult.getResult("LOGINSERVICE", 4105);
		}


		return result;
	}
	
	/**
	 * Maps the mapping type to a provider and page. ID and IXRORIO use "ixrorio", TOAST uses
	 * "neid", BAND uses "band", and FACEBOOK uses the facebook login view without overwrite; any
	 * other type returns 4105. The listener is created with idpDomainOnly false.
	 */
	private static HSPResult launchToastMappingView(HSPMappingType mappingType) {
		Log.i(TAG, "launchToastMappingView: " + mappingType);
		
		HSPResult result = null;
		HSPUiUri uri = null;

		if ((mappingType == HSPMappingType.ID) || (mappingType == HSPMappingType.IXRORIO)) {
			uri = HSPUiFactory.getUiUri("auth.mapping");
			uri.setParameter("weburl", AuthPageUrlUtil.getToastLoginPageUrl("ixrorio"));
			uri.setParameter("oAuthProviderName", "ixrorio");
			uri.setParameter("_closecurrentview", "true");
		} else if (mappingType == HSPMappingType.TOAST) {
			uri = HSPUiFactory.getUiUri("auth.mapping");
			uri.setParameter("weburl", AuthPageUrlUtil.getToastLoginPageUrl("neid"));
			uri.setParameter("oAuthProviderName", "neid");
			uri.setParameter("_closecurrentview", "true");
		} else if (mappingType == HSPMappingType.BAND) {
			uri = HSPUiFactory.getUiUri("auth.mapping.band");
			uri.setParameter("weburl", AuthPageUrlUtil.getToastLoginPageUrl("band"));
			uri.setParameter("oAuthProviderName", "band");
			uri.setParameter("_closecurrentview", "true");
		} else if (mappingType == HSPMappingType.FACEBOOK) {
        	uri = getFacebookMappingUri("N");			
		} else {
			Log.e(TAG, "Invaild mapping Type : " + mappingType);
			result = HSPResult.getResult("LOGINSERVICE", 4105);
		}

		if (result == null) {
			initLoginResult();
			ViewEventManager.addCloseViewEventListener(new OnCloseListener(uri, false));
			HSPUiLauncher.getInstance().launch(uri);

			if (mManualLoginlock != null) {
				Log.w(TAG, "ManualLoginlock before");
				mManualLoginlock.lock();
			} else {
				Log.e(TAG, "ManualLoginlock is not initialized");
			}
			Log.w(TAG, "getLoginResult before");
			result = getLoginResult();
		}

		return result;
	}

	private static HSPUiUri getFacebookMappingUri(String mappingOverwriteYN) {
		HSPUiUri uri = HSPUiFactory.getUiUri("auth.login.facebook");
		uri.setParameter("oAuthProviderName", "facebook");
		uri.setParameter("mappingOverwriteYN", mappingOverwriteYN);
		uri.setParameter("_closecurrentview", "true");
		
		// When the native app package is installed, the top bar is hidden.
		if(AppUtil.isPackageInstalled("com.facebook.katana")){
			uri.setParameter("_topbarShow", "false");
		}
		
		return uri;
	}

	private static HSPResult launchToastMappingView(HSPMappingType mappingType, String mappingOverwriteYN) {
		Log.i(TAG, "launchToastMappingView: " + mappingType + " overwriteYN : "+mappingOverwriteYN);
		
		HSPResult result = null;
		HSPUiUri uri = null;

		// The view key comes from the mapping type's name, so only types with a matching
		// auth.login view are accepted.
		uri = HSPUiFactory.getUiUri("auth.login." + mappingType.getName());
		if (uri == null) {
			Log.e(TAG, "Invaild mapping Type : " + mappingType);
			result = HSPResult.getResult("LOGINSERVICE", 4105);
		} else {
			uri.setParameter("mappingOverwriteYN", mappingOverwriteYN);
			result = launchToastViewAndHndResult(mappingType.getName(),uri);
		}

		return result;
	}

	/**
	 * Shared tail of the Toast flows: sets the provider and the close flag, resets the slot,
	 * registers a listener with idpDomainOnly false, launches the view and blocks until a result
	 * is published.
	 */
	private static HSPResult launchToastViewAndHndResult(String OAuthProvider, HSPUiUri uri){
		uri.setParameter("oAuthProviderName", OAuthProvider);
		uri.setParameter("_closecurrentview", "true");
		initLoginResult();
		ViewEventManager.addCloseViewEventListener(new OnCloseListener(uri, false));
		HSPUiLauncher.getInstance().launch(uri);

		if (mManualLoginlock != null) {
			Log.w(TAG, "ManualLoginlock before");
			mManualLoginlock.lock();
		} else {
			Log.e(TAG, "ManualLoginlock is not initialized");
		}
		Log.w(TAG, "getLoginResult before");
		return getLoginResult();
	}

	/**
	 * Works like launchToastMappingView, except that only the ID and IXRORIO view gets a page URL,
	 * the mapping page with the member nickname. The TOAST and BAND views open without one, and
	 * any other type returns 4105.
	 */
	private static HSPResult launchNegameMappingView(HSPMappingType mappingType) {
		Log.i(TAG, "launchNegameMappingView: " + mappingType);
		
		HSPResult result = null;
		HSPUiUri uri = null;

		if ((mappingType == HSPMappingType.ID) || (mappingType == HSPMappingType.IXRORIO)) {
			uri = HSPUiFactory.getUiUri("auth.mapping");
			uri.setParameter("weburl", AuthPageUrlUtil.getMappingPageUrl(getMemberNickname()));
			uri.setParameter("_closecurrentview", "true");
		} else if (mappingType == HSPMappingType.TOAST) {
			uri = HSPUiFactory.getUiUri("auth.mapping.email");
			uri.setParameter("_closecurrentview", "true");
		} else if (mappingType == HSPMappingType.BAND) {
			uri = HSPUiFactory.getUiUri("auth.mapping.band");
			uri.setParameter("_closecurrentview", "true");
		} else {
			Log.e(TAG, "Invaild mapping Type : " + mappingType);
			result = HSPResult.getResult("LOGINSERVICE", 4105);
		}

		if (result == null) {
			initLoginResult();
			ViewEventManager.addCloseViewEventListener(new OnCloseListener(uri, false));
			HSPUiLauncher.getInstance().launch(uri);

			if (mManualLoginlock != null) {
				Log.w(TAG, "ManualLoginlock before");
				mManualLoginlock.lock();
			} else {
				Log.e(TAG, "ManualLoginlock is not initialized");
			}
			Log.w(TAG, "getLoginResult before");
			result = getLoginResult();
		}
		return result;
	}

	/**
	 * Publishes a result when its own view closes, so a caller blocked in one of the launch
	 * methods wakes up even if the page never reported a result.
	 */
	private static class OnCloseListener implements ViewEventManager.CloseViewEventListener {
		private HSPUiUri uri;
		// true: a login in progress is waited for only on Line and Kakao games
		private boolean idpDomainOnly;
		public OnCloseListener(HSPUiUri uri) {
			this(uri, true);
		}

		public OnCloseListener(HSPUiUri uri, boolean idpDomainOnly) {
			this.uri = uri;
			this.idpDomainOnly = idpDomainOnly;
		}

		public void onCloseView(HSPUiUri uri) {
			// A null URI counts as the close of any view. Object identity, not equality, decides a
			// match.
			if (uri == null || uri == this.uri) {
				Log.d(TAG, "CloseViewEvent.onCloseView: " + uri);
				// Removes itself on the first match, so it acts only once.
				ViewEventManager.removeCloseViewEventListener(this);
				// Publishes only while HSPInternalState.isLock() is true.
				if (HSPInternalState.isLock() == true) {
					HSPResult result = null;
					if((!idpDomainOnly || HSPServiceDomain.isLineGame() || HSPServiceDomain.isKakaoGame()) && LoginService.getLoginService().isLoginProcessing()){
						// pass the case whether the other view launch or login IDP.
						// 3rd party IDP can launch the activity and do the login action.
						// in the login response, check if result is null and then do next action such as login when there is an returned params from 3rd party IDP
					}else{
						result = HSPResult.getResult("LOGINSERVICE", 16389);
					}
					// Called even with null so that the waiting lock is released; what null
					// converts to depends on HSPUtil.convertLoginResultError.
					setLoginResult(result);
				}
			}
		}
	}

	/**
	 * Shows the error message of the given result and waits for the button to be clicked.
	 *
	 * @param activity
	 * @param result
	 */
	public static void showLoginAlert(Activity activity, final HSPResult result) {
		Log.d(TAG, "showLoginAlert : " + result);
		// The message is resolved from the result before switching threads. With a null activity
		// nothing is shown and nothing waits.
		final String message = HSPResultUtil.getErrorMessage(result);
		if (activity != null) {
			final MutexLock lock = MutexLock.createLock();
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					AlertDialog.Builder alert = new AlertDialog.Builder(activity);
					alert.setTitle(ResourceUtil.getString("hsp.common.alert.title"));
					alert.setMessage(message);
					alert.setPositiveButton(ResourceUtil.getString("hsp.common.alert.positive.button"),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									lock.unlock();
									dialog.dismiss();
								}
							});
					alert.show();
				}
			});
			lock.lock(); // wait for clicking button
		}
	}
	
	
	/**
	 * Shows a punishment dialog and blocks the caller until it is finished. Close releases the
	 * lock at once; Detail opens the punishment reason page and releases the lock only when that
	 * view closes.
	 */
	public static void showPunishAlert(Activity activity) {
		Log.d(TAG, "showPunishAlert");
		if (activity != null) {
			final MutexLock lock = MutexLock.createLock();
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					AlertDialog.Builder alert = new AlertDialog.Builder(activity);
					// Not cancelable, so the dialog can end only through a button, and each button
					// leads to the unlock.
					alert.setCancelable(false);
					String message = ResourceUtil.getString("hsp.auth.punished.member.alert");
					alert.setMessage(message);
					alert.setPositiveButton(ResourceUtil.getString("hsp.common.close"),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									lock.unlock();
									dialog.dismiss();
								}
							});
					alert.setNegativeButton(ResourceUtil.getString("hsp.common.detail"),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									Map<String, String> paramMap = new LinkedHashMap<String, String>();
									// The page URL carries the member number as sno and the game
									// number as gameNo, appended to the reason URL from
									// LncInfoManager.
									paramMap.put("sno", Long.toString(HSPCore.getInstance().getMemberNo()));
									paramMap.put("gameNo", Integer.toString(HSPCore.getInstance().getGameNo()));
									String url = StringUtil.makeRequestURLString(LncInfoManager.getPunishReasonUrl(), paramMap);
									HSPUiUri uri = HSPUiFactory.getUiUri("webview");
									uri.setParameter("weburl", url);
									uri.setParameter("_gnbShow", "false");
							
									// the lock is released when the detail view closes
									HSPUiLauncher.getInstance().addUiEventListener(new HSPUiLauncher.HSPUiEventListener() {	
										@Override
										public void onShow() { //Empty Method
										}
										
										@Override
										public void onHide() { //Empty Method
										}
										
										@Override
										public void onClose() {
											
											lock.unlock();
										}
										
										@Override
										public void onUserInteraction() { //Empty Method
										}
										
										@Override
										public void onRotate(int degree) { //Empty Method
										}
									});									
									
									dialog.dismiss();
									HSPUiLauncher.getInstance().launch(uri);
								}
							});
					
					alert.show();
				}
			});
			lock.lock(); // wait for clicking button
		}
	}
	

}
