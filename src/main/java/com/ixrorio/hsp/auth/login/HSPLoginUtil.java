package com.ixrorio.hsp.auth.login;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.auth.OAuthData;
import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.util.HttpUtil;
import com.ixrorio.hsp.util.Log;

import java.io.IOException;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

/**
 * Login with the Toast token login URL (see StringUtil.getToastLoginUrl). The URL answers JSON:
 * {"resultCode":0, "resultMessage":"", "token":"", "tokenSecret":"", "refreshToken":"", "tokenExpireTime":0}.
 */
public final class HSPLoginUtil {
	private static final String TAG = "HSPLoginUtil";

	public enum LoginType {
		LOGIN, MAPPING, OVERWRITE_MAPPING
	}

	private HSPLoginUtil() {
	}

	/**
	 * Runs {@link #loginWithTokenUrl(String, LoginType)} on the thread pool; the result goes to HSPSilosService.setLoginResult.
	 */
	public static void loginByOAuthWithTokenUrl(final String tokenUrl, final LoginType loginType) {
		HSPThreadPoolManager.execute(new Runnable() {
			@Override
			public void run() {
				loginWithTokenUrl(tokenUrl, loginType);
			}
		});
	}

	/**
	 * Requests the token URL and logs in (or maps) with the Toast OAuth data it answers.
	 * The result is also set as the login result.
	 */
	public static HSPResult loginWithTokenUrl(String tokenUrl, LoginType loginType) {
		Log.d(TAG, "loginWithTokenUrl: " + loginType);
		HSPResult result;
		try {
			HttpUtil.HttpResult response = HttpUtil.queryRESTUrlWithGET(tokenUrl, null, HttpUtil.ResponseType.STRING);
			if (response == null || response.getStatusCode() != 200) {
				throw new IOException("HTTP " + (response == null ? "no answer" : response.getStatusCode()));
			}
			JSONObject json = (JSONObject) JSONValue.parse((String) response.getContent());
			int resultCode = ((Number) json.get("resultCode")).intValue();
			if (resultCode == 0) {
				OAuthData oAuthData = new OAuthData((String) json.get("token"), (String) json.get("tokenSecret"),
						(String) json.get("refreshToken"), ((Number) json.get("tokenExpireTime")).longValue(), null);
				return loginByOAuth(oAuthData, loginType);
			}
			result = HSPResult.getResult("LOGINSERVICE", 16385, resultCode, (String) json.get("resultMessage"));
		} catch (Exception e) {
			Log.e(TAG, e.toString(), e);
			result = HSPResult.getResult("LOGINSERVICE", 4098, e.toString());
		}
		HSPSilosService.setLoginResult(result);
		return result;
	}

	/**
	 * Logs in, maps or maps with overwrite, as loginType says, with Toast OAuth data.
	 */
	public static HSPResult loginByOAuth(OAuthData oAuthData, LoginType loginType) {
		switch (loginType) {
		case MAPPING:
			return HSPSilosService.mapByOAuth("toast", oAuthData);
		case OVERWRITE_MAPPING:
			return HSPSilosService.mapByOAuth("toast", oAuthData, "Y");
		default:
			return HSPSilosService.loginByOAuth("toast", oAuthData);
		}
	}
}
