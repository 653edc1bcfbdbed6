package com.cynebex.hsp.auth.login;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.auth.OAuthData;
import com.ixrorio.hsp.auth.login.HSPLoginUtil;
import com.ixrorio.hsp.auth.login.LoginService;
import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.ui.HSPUiLauncher;

/**
 * Ends a Toast login view's login: logs in or maps, as the view's login type says, then closes the views.
 * The result goes to HSPSilosService.setLoginResult.
 */
public class LoginUtil {

	public enum LoginType {
		LOGIN(0), MAPPING(1), OVERWRITE_MAPPING(2);

		private final int mValue;

		LoginType(int value) {
			mValue = value;
		}

		public int getValue() {
			return mValue;
		}
	}

	/** Login type of the Toast login view now open. */
	public static LoginType mLoginTp = LoginType.LOGIN;

	/** Result of the last login here; a sign-in activity adds its detail to it. */
	public static HSPResult mResultObj = HSPResult.getResult("LOGINSERVICE", 16385);

	/**
	 * Logs in with the Toast OAuth data the login page gave.
	 */
	public static void loginByOAuth(final OAuthData auth, final LoginType loginTp) {
		LoginService.getLoginService().setIsLoginProcessing(true);
		HSPThreadPoolManager.execute(new Runnable() {
			@Override
			public void run() {
				mResultObj = HSPLoginUtil.loginByOAuth(auth, toHSPLoginType(loginTp));
				HSPUiLauncher.getInstance().closeAllView();
			}
		});
	}

	/**
	 * Logs in with an IdP token through the Toast token login URL.
	 */
	public static void loginByOAuthWithTokenUrl(final String tokenUrl, final LoginUtilCB callback) {
		LoginService.getLoginService().setIsLoginProcessing(true);
		HSPThreadPoolManager.execute(new Runnable() {
			@Override
			public void run() {
				mResultObj = HSPLoginUtil.loginWithTokenUrl(tokenUrl, toHSPLoginType(mLoginTp));
				if (!mResultObj.isSuccess()) {
					callback.onIdpLogout();
				}
				callback.onOAuthLoginListener(mResultObj);
				HSPUiLauncher.getInstance().closeAllView();
			}
		});
	}

	private static HSPLoginUtil.LoginType toHSPLoginType(LoginType loginTp) {
		return HSPLoginUtil.LoginType.valueOf(loginTp.name());
	}
}
