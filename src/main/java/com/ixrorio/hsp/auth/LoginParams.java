package com.ixrorio.hsp.auth;

/**
 * Keys of the login data map of HSPCore.login(activity, authType, data, callback): an IdP access token,
 * or a Google server auth code. HSPCore checks each key against these values by reflection.
 */
public class LoginParams {
	public static final String AccessToken = "accessToken";
	public static final String Code = "code";
}
