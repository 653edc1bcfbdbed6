package com.ixrorio.hsp.webclient.hsplsp;

import android.net.Uri;

import com.ixrorio.hsp.HSPWebClient;
import com.ixrorio.hsp.auth.login.HSPLoginService;
import com.ixrorio.hsp.core.HSPUiResHandler;
import com.ixrorio.hsp.webclient.HSPWebClientHandler;
import com.ixrorio.hsp.webclient.hsp.WebClientHandlerUtil;

/**
 * hsplsp://ProcessCompletionForDeviceLogin: the login page chose device login. Logs in with this
 * device (the result also ends the waiting login) and answers callback(result code).
 */
public final class DeviceLoginHandler implements HSPWebClientHandler {
	public void process(String url, HSPWebClient.HSPWebClientCB callback) {
		final WebClientHandlerUtil util = new WebClientHandlerUtil(Uri.parse(url));
		HSPLoginService.deviceLogin((HSPUiResHandler) (context, result, data) ->
				callback.onResult(util.getJavascriptResult(result.getCode(), null), result));
	}
}
