package com.ixrorio.hsp;

/**
 * OAuth credentials a game got from an IdP itself, given to {@link HSPCore#login(android.app.Activity, HSPOAuthProvider, HSPOAuthData, HSPCore.HSPLoginCB)}.
 */
public class HSPOAuthData {
	public final String token;
	public final String tokenSecret;
	public final String refreshToken;
	public final long tokenExpireTime;
	public final String extra;

	public HSPOAuthData(String token, String tokenSecret, String refreshToken, long tokenExpireTime, String extra) {
		this.token = token;
		this.tokenSecret = tokenSecret;
		this.refreshToken = refreshToken;
		this.tokenExpireTime = tokenExpireTime;
		this.extra = extra;
	}
}
