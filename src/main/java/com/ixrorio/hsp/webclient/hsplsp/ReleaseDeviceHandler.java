package com.ixrorio.hsp.webclient.hsplsp;

import android.net.Uri;

import com.ixrorio.hsp.HSPWebClient;
import com.ixrorio.hsp.auth.login.HSPLoginService;
import com.ixrorio.hsp.core.HSPUiResHandler;
import com.ixrorio.hsp.webclient.HSPWebClientHandler;
import com.ixrorio.hsp.webclient.hsp.WebClientHandlerUtil;

/**
 * hsplsp://ProcessCompletionForReleaseDevice: releases this device from its account (on success
 * the welcome view opens) and answers callback(result code).
 */
public final class ReleaseDeviceHandler implements HSPWebClientHandler {
	public void process(String url, HSPWebClient.HSPWebClientCB callback) {
		final WebClientHandlerUtil util = new WebClientHandlerUtil(Uri.parse(url));
		HSPLoginService.releaseDevice((HSPUiResHandler) (context, result, data) ->
				callback.onResult(util.getJavascriptResult(result.getCode(), null), result));
	}
}
