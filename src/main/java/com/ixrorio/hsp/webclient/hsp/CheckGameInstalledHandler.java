package com.ixrorio.hsp.webclient.hsp;

import android.net.Uri;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPWebClient;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.util.AppUtil;
import com.ixrorio.hsp.webclient.HSPWebClientHandler;

/**
 * hsp://checkGameInstalled?urlScheme=..&bundleId=.. (hsplsp://CanOpenURLScheme, URLScheme):
 * answers callback(0, true|false).
 */
public final class CheckGameInstalledHandler implements HSPWebClientHandler {
	public void process(String url, HSPWebClient.HSPWebClientCB callback) {
		final Uri uri = Uri.parse(url);
		boolean installed = AppUtil.isExistApp(uri.getQueryParameter("urlScheme"), uri.getQueryParameter("bundleId"));
		final String js = new WebClientHandlerUtil(uri).getJavascriptResult(0, Boolean.toString(installed));
		UiThreadUtil.runOnUiThread(() -> callback.onResult(js, HSPResult.getSuccessResult("WEBCLIENTSERVICE")));
	}
}
