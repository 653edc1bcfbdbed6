package com.ixrorio.hspls.api;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.ByteUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.StringUtil;

import java.util.Vector;

import org.json.JSONObject;

/**
 * LoginAuth 데이터를 계산하여, 적절한 형태로 만들어 주는 클래스
 */
public class AuthDataManager {
	private static final String TAG = "AuthDataManager";
	
	private static final String PREF_NAME = "HSPLS"; // HSPLS preference key 값
	private static final String AUTHDATA = "AuthData";// PREF_NAME 에 들어가는 값으로 , PREFERENCE_LASTLOGIN 과 PREFERENCE_AUTHDATA 를 중심으로 AUTHDATA 가 설정됨.
	private static final String PREFERENCE_LASTLOGIN  = "LAST"; // AuthData Object 의 Unique Id 에 해당함.
	private static final String PREFERENCE_AUTHDATA	 = "ADATA_";// AuthData key
	
	private static int mPrefixWithGameId;
	private static String mAutoLoginTokenWithoutObject;
	
	/** 저장된 자동 로그인 AuthData 가 Lnc 로 부터 유래되었는지 Lauching 으로 부터 유래되었는지 확인하는 용도. Preference 의 prefix 값에 쓰임. */
	public static final String OLD_TOAST_LNC_URL = "http://lnc.kakao.ixrorio.com:10080/hsp/lnc/";
	
	final private long mAutoLogInAuthDataId;
	final private Vector mAutoLogInAuthData;
	private String mAutoLoginToken;

	private AuthDataManager(long autoLogInAuthDataId, Vector autoLogInAuthData) {
		mAutoLogInAuthDataId = autoLogInAuthDataId;
		mAutoLogInAuthData = autoLogInAuthData;
	}
	
	/**
	 * The token form has no id or Vector: id is 0 and the data is null.
	 */
	private AuthDataManager(String autoLoginToken) {
		mAutoLogInAuthDataId = 0;
		mAutoLogInAuthData = null;
		mAutoLoginToken = autoLoginToken;
	}

	public long getAutoLogInAuthDataId() {
		return mAutoLogInAuthDataId;
	}

	public Vector getAutoLogInAuthData() {
		return mAutoLogInAuthData;
	}
	
	public String getAutoLoginToken() {
		return mAutoLoginToken;
	}
	
	/**
	 * AuthData 를 가지고 있는 preference 데이터 존재 여부를 리턴.
	 */
	static boolean hasLoginAuthData() {

		boolean isSuccess = false;

		try {
			int lncPrefix = getNewLoginAuthDataPrefix();
			String lncJsonString = getLoginPreference(lncPrefix);

			// The silo fallback runs only when the key is absent. A stored empty string skips it
			// and is then reported as missing.
			if (lncJsonString == null) {
				int siloPrefix = getOldLoginAuthDataPrefix();

				if (siloPrefix != -1) {
					lncJsonString = getLoginPreference(siloPrefix);
				}
			}

			if (TextUtils.isEmpty(lncJsonString)) {
				Log.d(TAG, "LoginAuthData is not exist");
				isSuccess = false;
			} else {
				Log.d(TAG, "LoginAuthData is exist");
				isSuccess = true;
			}

		} catch (Exception e) {
			Log.e(TAG, e.toString(), e);
			isSuccess = false;
		}

		return isSuccess;
	}	

	/**
	 * 로그인 정보를 Preference 에서 읽어온다. 정보가 없다면 null 을 반환하며, 파싱 작업중 발생하는 예외는 로그만 출력하고 무시한다.
	 * 현재 prefix 에 값이 없으면 silos url 별로 저장된 preference key 의 값을 뒤진다.
	 */
	static AuthDataManager loadLoginAuthData() {

		AuthDataManager result = null;

		try {

			// lnc 가 없다면 silos preference prefix 불러옴.
			int lncPrefix = getNewLoginAuthDataPrefix();
			String lncJsonString = getLoginPreference(lncPrefix);

			// jsonString 이 없다면 기존ㅣ run silos preference prefix 불러옴.
			if (lncJsonString == null) {
				int siloPrefix = getOldLoginAuthDataPrefix();

				if (siloPrefix != -1) {
					lncJsonString = getLoginPreference(siloPrefix);
				}
			}

			if (lncJsonString != null && lncJsonString.length() > 0) {
				Log.d(TAG, "json String loaded");
				JSONObject jsonobj = new JSONObject(lncJsonString);

				if (jsonobj != null && jsonobj.length() > 0) {
					// The stored JSON has "LAST" holding the id and "ADATA_<id>" holding hex
					// bytes. A missing field throws, which is caught, and null is returned.
					long autoLogInAuthDataId = jsonobj.getLong(PREFERENCE_LASTLOGIN);
					String autoLogInAuthData = jsonobj.getString(PREFERENCE_AUTHDATA + autoLogInAuthDataId);

					if (autoLogInAuthData != null && autoLogInAuthData.length() > 0) {
						Log.i(TAG, "autoLogInAuthDataId: " + autoLogInAuthDataId);
						Log.i(TAG, "autoLogInAuthData loaded");
						// Radix 16 reverses the toHexString encoding used in saveLoginAuthData.
						result = new AuthDataManager(autoLogInAuthDataId, ByteUtil.toVector(ByteUtil.toBytes(autoLogInAuthData, 16)));
					} else {
						Log.i(TAG, "autoLogInAuthData is null");
					}
				} else {
					Log.i(TAG, "JSONObject is null");
				}
			} else {
				Log.i(TAG, "Json String is null");
			}
		} catch (Exception e) {
			Log.e(TAG, e.getLocalizedMessage(), e);
		}

		return result;
	}

	/**
	 * 자동로그인 정보를 저장한다.
	 */
	static void saveLoginAuthData(long id, Vector autoLogInAuthData) {

		try {

			String autoLogInAuthDataString = ByteUtil.toHexString(ByteUtil.toByte(autoLogInAuthData));

			JSONObject jsonTotal = new JSONObject();

			jsonTotal.put(PREFERENCE_LASTLOGIN, id);
			jsonTotal.put(PREFERENCE_AUTHDATA + id, autoLogInAuthDataString);
			// The cache is set before the commit, so getAutoLoginTokenWithoutObject returns this
			// value even if the commit fails.
			mAutoLoginTokenWithoutObject = jsonTotal.toString();
			setLoginPreference(mAutoLoginTokenWithoutObject, getNewLoginAuthDataPrefix());
			
		} catch (Exception e) {
			Log.e(TAG, e.toString(), e);
		}
	}

	static boolean hasLoginAuthDataNeo() {
		boolean isSuccess = false;

		try {
			int lncPrefix = getNewLoginAuthDataPrefix();
			String lncJsonString = getLoginPreference(lncPrefix);

			if (lncJsonString == null) {
				int siloPrefix = getOldLoginAuthDataPrefix();

				if (siloPrefix != -1) {
					lncJsonString = getLoginPreference(siloPrefix);
				}
			}

			if (TextUtils.isEmpty(lncJsonString)) {
				Log.d(TAG, "LoginAuthData is not exist");
				isSuccess = false;
			} else {
				Log.d(TAG, "LoginAuthData is exist");
				isSuccess = true;
			}

		} catch (Exception e) {
			Log.e(TAG, e.toString(), e);
			isSuccess = false;
		}

		return isSuccess;
	}

	public static AuthDataManager loadLoginAuthDataNeo() {
		AuthDataManager result = null;

		try {
			int lncPrefix = getNewLoginAuthDataPrefix();
			String lncJsonString = getLoginPreference(lncPrefix);

			// Unlike loadLoginAuthData, there is no fallback to the silo prefix. The stored string
			// is used as the token as is, so an old JSON entry would be passed through unchanged.
			if (lncJsonString != null && lncJsonString.length() > 0) {
				Log.d(TAG, "token String loaded");
				result = new AuthDataManager(lncJsonString);
			} else {
				Log.i(TAG, "Json String is null");
			}
		} catch (Exception e) {
			Log.e(TAG, e.getLocalizedMessage(), e);
		}

		return result;
	}

	static void saveLoginAuthDataNeo(String autoLoginToken) {
		try {
			mAutoLoginTokenWithoutObject = autoLoginToken;
			setLoginPreference(autoLoginToken, getNewLoginAuthDataPrefix());
		} catch (Exception e) {
			Log.e(TAG, e.toString(), e);
		}
	}

	/**
	 * 저장되어 있는 자동 로그인 정보를 삭제한다.
	 */
	static void clearLoginAuthData() {
		mAutoLoginTokenWithoutObject = null;
		clearLoginPreference();
	}		

	/**
	 * 현재 접속 대상 url 에 대응된 Preference Key 값을 찾아내어 반환한다.
	 */
	private static int getNewLoginAuthDataPrefix() {

		int resultPrefix;
		SharedPreferences pref;
		String lnc_url, PREF_KEY;

		// lnc URL 을 통해 preference key 중 적당한 것을 선택해옴.
		PREF_KEY = AUTHDATA;
		pref = ResourceUtil.getContext().getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE);

		// Lookup order is gameId key, then launching URL hash, then OLD_TOAST_LNC_URL hash, then
		// the gameId key as default. Keys are the int hash followed by "AuthData", for example
		// -1234 gives "-1234AuthData".
		if (pref.contains(getPrefixWithGameId() + PREF_KEY)) {
			resultPrefix = getPrefixWithGameId();
			Log.d(TAG, "getNewLoginAuthDataPrefix: getPrefixWithGameId " + getPrefixWithGameId());
		} else {

			lnc_url = HSPCore.getInstance().getConfiguration().getAddressLaunching();

			// lnc url 를 이용한 preference Key 값이 존재하는지 여부 확인.
			if (pref.contains(lnc_url.hashCode() + PREF_KEY)) {
				resultPrefix = lnc_url.hashCode();
				Log.d(TAG, "getNewLoginAuthDataPrefix : lncUrl " + lnc_url);

			} else {
				// 기존 기본 lnc url 값 역산해서 대입함.
				if (pref.contains(OLD_TOAST_LNC_URL.hashCode() + PREF_KEY)) {
					resultPrefix = OLD_TOAST_LNC_URL.hashCode();
					Log.d(TAG, "getNewLoginAuthDataPrefix: OLD_TOAST_LNC_URL " + OLD_TOAST_LNC_URL);
				}
				// 어쩔수 없으니 gameId_activeZone 의 값을 해시로 쓴다
				else {
					resultPrefix = getPrefixWithGameId();
					Log.d(TAG, "getNewLoginAuthDataPrefix : ");
				}
			}
		}

		return resultPrefix;
	}

	public static int getPrefixWithGameId() {
		// Zero means not yet computed. The result is cached for the process, so a later change of
		// zone or game ID does not change the key.
		if (mPrefixWithGameId != 0) {
			return mPrefixWithGameId;
		}

		String activeZone = "Alpha";
		if (HSPCore.getInstance().getConfiguration().isRealLaunchingZone()) {
			activeZone = "Real";
		}

		// For game ID 123 on the real zone the key is "123_Real", and its hashCode becomes the
		// prefix.
		final String key = HSPCore.getInstance().getGameID() + "_" + activeZone;
		mPrefixWithGameId = key.hashCode();
		Log.d(TAG, "getPrefixWithGameId : " + mPrefixWithGameId);

		return mPrefixWithGameId;
	}

	private static int getOldLoginAuthDataPrefix() {

		int resultPrefix = -1;

		// Silos 서버 주소를 찾는다.
		String silosServerUrl = LncInfoManager.getSilosServerUrl();
		Log.i(TAG, "Silos server url=" + silosServerUrl);
		if (silosServerUrl == null) {
			Log.e(TAG, "SILOS Server Url is null");
		} else {

			/* URL / Port 를 구한다. */
			int index = silosServerUrl.indexOf(':');

			// 파싱한 URL 이 정상적인 경우만 수행함.
			if (index > 0 && index < silosServerUrl.length() - 1) {
				String silosIp = silosServerUrl.substring(0, index);
				resultPrefix = silosIp.hashCode();
			} else {
				Log.i(TAG, "Silos server url is empty!!");
			}
		}

		return resultPrefix;
	}

	/**
	 * 기존 방식대로 저장된 데이터를 모두 날려준다.
	 */
	private static void clearLoginPreference() {
		Log.d(TAG, "Clear login preference");
		SharedPreferences pref = ResourceUtil.getContext().getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE);
		Editor prefEditor = pref.edit();
		// This clears the whole HSPLS file, so entries under every prefix are removed, not only
		// the current one.
		prefEditor.clear();

		if (prefEditor.commit()) {
			Log.d(TAG, "Success to clear");
		} else {
			Log.e(TAG, "Fail to clear");
		}
	}

	/**
	 * 로그인 값을 설정한다.
	 * 인자값과 관계없이 gameId 기반 prefix 에 해당하는 preference key 에 로그인 값을 저장한다.
	 */
	private static void setLoginPreference(String json, int prefix) {

		Log.d(TAG, "Preference Save : " + prefix);

		String PREF_KEY;
		SharedPreferences pref;

		// preference 에 설정하는 로그인 정보일 경우
		PREF_KEY = AUTHDATA;

		pref = ResourceUtil.getContext().getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE);
		Editor prefEditor = pref.edit();
		// The prefix argument is only logged. The value is always stored under the gameId-based
		// key, so the next lookup finds it on the first branch of getNewLoginAuthDataPrefix.
		prefEditor.putString(getPrefixWithGameId() + PREF_KEY, json);

		if (prefEditor.commit()) {
			Log.d(TAG, "Success to save " + PREF_KEY);
		} else {
			Log.e(TAG, "Fail to save " + PREF_KEY);
		}
	}

	/**
	 * 로그인 값을 불러온다.
	 * 인자값으로 들어온 prefix 에 해당하는 preference key 에 로그인 값을 불러온다.
	 */
	private static String getLoginPreference(int prefix) {

		String json = null;
		String PREF_KEY;
		SharedPreferences pref;

		PREF_KEY = AUTHDATA;

		pref = ResourceUtil.getContext().getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE);

		// The key is built the same way as in setLoginPreference, prefix followed by "AuthData".
		if (pref.contains(prefix + PREF_KEY)) {
			json = pref.getString(prefix + PREF_KEY, null);
		}
		Log.d(TAG, "Preference Load : " + prefix + " : " + (json != null ? "exists" : "null"));

		return json;
	}

	public static String getAutoLoginTokenWithoutObject() {
		// An empty cached value counts as absent. Depending on which save ran last, the result is
		// either a raw token or a JSON string.
		if (!StringUtil.isEmpty(mAutoLoginTokenWithoutObject)) {
			return mAutoLoginTokenWithoutObject;
		}

		return getLoginPreference(getNewLoginAuthDataPrefix());
	}
}
