package com.ixrorio.hsp.auth.login;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.auth.OAuthData;
import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.StringUtil;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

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
			JSONObject json = (JSONObject) JSONValue.parse(requestGet(tokenUrl));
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

	private static String requestGet(String url) throws IOException {
		int timeout = (int) HSPCore.getInstance().getConfiguration().getTimeoutHTTP() * 1000;
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(timeout);
		conn.setReadTimeout(timeout);
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode());
			}
			return StringUtil.toString(conn.getInputStream());
		} finally {
			conn.disconnect();
		}
	}
}
