package com.ixrorio.hsp.webclient.hsp;

import android.net.Uri;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPWebClient;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.util.AppUtil;
import com.ixrorio.hsp.webclient.HSPWebClientHandler;

/**
 * hsp://launchGame?gameNo=..&urlScheme=..&bundleId=..[&trackingId=..] (hsplsp://OpenGame):
 * starts the installed game (the HSP views close); callback(0), or callback(1) if it is not installed.
 */
public final class LaunchGameHandler implements HSPWebClientHandler {
	public void process(String url, HSPWebClient.HSPWebClientCB callback) {
		final Uri uri = Uri.parse(url);
		final HSPResult result = AppUtil.launchApp(Integer.parseInt(uri.getQueryParameter("gameNo")), uri.getQueryParameter("urlScheme"),
				uri.getQueryParameter("bundleId"), uri.getQueryParameter("trackingId"))
				? HSPResult.getSuccessResult("WEBCLIENTSERVICE") : HSPResult.getResult("WEBCLIENTSERVICE", 1);
		final String js = new WebClientHandlerUtil(uri).getJavascriptResult(result.getCode(), null);
		UiThreadUtil.runOnUiThread(() -> callback.onResult(js, result));
	}
}
