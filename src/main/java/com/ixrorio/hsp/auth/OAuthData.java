package com.ixrorio.hsp.auth;

import com.ixrorio.hsp.HSPOAuthData;

/**
 * OAuth credentials sent to the login server.
 */
public class OAuthData {
	public String consumerKey;
	public String consumerSecret;
	public String oauthToken;
	public String oauthTokenSecret;
	public String oauthRefreshToken;
	public long oauthTokenExpireTime;
	public String extra;

	public OAuthData(String token, String tokenSecret, String refreshToken, long tokenExpireTime, String extra) {
		oauthToken = token;
		oauthTokenSecret = tokenSecret;
		oauthRefreshToken = refreshToken;
		oauthTokenExpireTime = tokenExpireTime;
		this.extra = extra;
	}

	public static OAuthData createGlobalGameGSquareOAuthData(String consumerKey, String consumerSecret, String token,
			String tokenSecret, long tokenExpireTime, String extra) {
		OAuthData data = new OAuthData(token, tokenSecret, null, tokenExpireTime, extra);
		data.consumerKey = consumerKey;
		data.consumerSecret = consumerSecret;
		return data;
	}

	public static OAuthData convertOAuthData(HSPOAuthData data) {
		return new OAuthData(data.token, data.tokenSecret, data.refreshToken, data.tokenExpireTime, data.extra);
	}
}
