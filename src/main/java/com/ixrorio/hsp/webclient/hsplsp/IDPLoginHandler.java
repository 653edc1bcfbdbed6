package com.ixrorio.hsp.webclient.hsplsp;

import android.net.Uri;

import com.ixrorio.hsp.HSPWebClient;
import com.ixrorio.hsp.auth.OAuthData;
import com.ixrorio.hsp.auth.login.HSPLoginService;
import com.ixrorio.hsp.core.HSPUiResHandler;
import com.ixrorio.hsp.webclient.HSPWebClientHandler;
import com.ixrorio.hsp.webclient.hsp.WebClientHandlerUtil;

/**
 * hsplsp://ProcessCompletionForIDPLogin?oAuthProvider=..&token=..[&tokenSecret=..&refreshToken=..&tokenExpireTime=..]:
 * the login page signed in to the IdP. Logs in with that OAuth data (the result also ends the
 * waiting login) and answers callback(result code).
 */
public final class IDPLoginHandler implements HSPWebClientHandler {
	public void process(String url, HSPWebClient.HSPWebClientCB callback) {
		final Uri uri = Uri.parse(url);
		final WebClientHandlerUtil util = new WebClientHandlerUtil(uri);
		HSPLoginService.loginByOAuth(uri.getQueryParameter("oAuthProvider"), getOAuthData(uri), (HSPUiResHandler) (context, result, data) ->
				callback.onResult(util.getJavascriptResult(result.getCode(), null), result));
	}

	/** The OAuth data the page passes: token, tokenSecret, refreshToken, tokenExpireTime. */
	static OAuthData getOAuthData(Uri uri) {
		String expireTime = uri.getQueryParameter("tokenExpireTime");
		return new OAuthData(uri.getQueryParameter("token"), uri.getQueryParameter("tokenSecret"),
				uri.getQueryParameter("refreshToken"), expireTime == null ? 0 : Long.parseLong(expireTime), null);
	}
}
