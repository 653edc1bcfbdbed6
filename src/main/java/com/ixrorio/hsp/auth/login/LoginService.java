package com.ixrorio.hsp.auth.login;

import android.app.Activity;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.auth.OAuthData;
import com.ixrorio.hsp.core.HSPResHandler;

import java.util.Map;

/**
 * The login service of the service domain. The domain's service registers itself with
 * {@link #setLoginService(LoginService)} when it is initialized.
 */
public abstract class LoginService {
	private static LoginService sLoginService;

	private volatile boolean mIsLoginProcessing = false;

	public static LoginService getLoginService() {
		return sLoginService;
	}

	protected static void setLoginService(LoginService loginService) {
		sLoginService = loginService;
	}

	public abstract void appLogin(Activity activity, HSPAuthType loginType, HSPResHandler handler);

	public abstract HSPResult login(Activity activity, boolean manualLogin);

	public abstract HSPResult login(Activity activity, String oAuthProvider);

	/**
	 * Logs in with OAuth data the game got itself: auto login first, then login by the OAuth data.
	 */
	public HSPResult login(Activity activity, String oAuthProvider, OAuthData oAuthData) {
		return HSPSilosService.silosOAuthLogin(activity, oAuthProvider, oAuthData);
	}

	public abstract HSPResult logout();

	public abstract HSPResult withdrawAccount();

	public abstract String getUserId();

	/**
	 * IdP data of a service whose IdP SDK keeps the session; null when there is none.
	 */
	public IdpData getIdpData() {
		return null;
	}

	/**
	 * IdP data (profile) to send with a login; null when there is none.
	 */
	public IdpData getIdpData(String oAuthProvider, OAuthData oAuthData) {
		return null;
	}

	public HSPResult mappingToAccount() {
		throw new RuntimeException("Not Supported Method: mappingToAccount");
	}

	/**
	 * Waits for an IdP login still in progress; this service has none.
	 */
	public void waitLoginResult() {
	}

	/**
	 * True while an IdP login runs outside the login view, so closing the view does not cancel the login.
	 */
	public boolean isLoginProcessing() {
		return mIsLoginProcessing;
	}

	public void setIsLoginProcessing(boolean isLoginProcessing) {
		mIsLoginProcessing = isLoginProcessing;
	}

	public enum HSPAuthType {
	}

	/**
	 * Result of an IdP's own login: a result code (negative on failure) and its data
	 * (user_id, nickname, profile_image_url).
	 */
	public static class IdpData {
		private final int mResultCode;
		private final Map<String, String> mIdpDataMap;

		public IdpData(int resultCode, Map<String, String> idpDataMap) {
			mResultCode = resultCode;
			mIdpDataMap = idpDataMap;
		}

		public int getResultCode() {
			return mResultCode;
		}

		public Map<String, String> getIdpDataMap() {
			return mIdpDataMap;
		}
	}
}
