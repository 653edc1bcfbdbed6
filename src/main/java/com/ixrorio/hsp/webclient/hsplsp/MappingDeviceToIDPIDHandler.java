package com.ixrorio.hsp.webclient.hsplsp;

import android.net.Uri;

import com.ixrorio.hsp.HSPWebClient;
import com.ixrorio.hsp.auth.login.HSPLoginService;
import com.ixrorio.hsp.core.HSPUiResHandler;
import com.ixrorio.hsp.webclient.HSPWebClientHandler;
import com.ixrorio.hsp.webclient.hsp.WebClientHandlerUtil;

/**
 * hsplsp://ProcessCompletionForMappingDeviceToIDPID, with the OAuth parameters of
 * IDPLoginHandler: maps this device's account to the IdP account the page signed in to
 * (the result also ends the waiting login) and answers callback(result code).
 */
public final class MappingDeviceToIDPIDHandler implements HSPWebClientHandler {
	public void process(String url, HSPWebClient.HSPWebClientCB callback) {
		final Uri uri = Uri.parse(url);
		final WebClientHandlerUtil util = new WebClientHandlerUtil(uri);
		HSPLoginService.mappingDeviceToIdp(uri.getQueryParameter("oAuthProvider"), IDPLoginHandler.getOAuthData(uri),
				(HSPUiResHandler) (context, result, data) -> callback.onResult(util.getJavascriptResult(result.getCode(), null), result));
	}
}
