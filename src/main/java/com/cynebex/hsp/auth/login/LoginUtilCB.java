package com.cynebex.hsp.auth.login;

import com.ixrorio.hsp.HSPResult;

/**
 * Callback of {@link LoginUtil#loginByOAuthWithTokenUrl(String, LoginUtilCB)} for an IdP sign-in activity.
 */
public abstract class LoginUtilCB {

	/**
	 * Called with the result of the login with the IdP token.
	 */
	protected abstract void onOAuthLoginListener(HSPResult result);

	/**
	 * Called before onOAuthLoginListener when that login failed, to sign out of the IdP.
	 */
	protected abstract void onIdpLogout();
}
