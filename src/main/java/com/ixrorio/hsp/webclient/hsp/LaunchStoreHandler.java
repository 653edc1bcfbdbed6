package com.ixrorio.hsp.webclient.hsp;

import android.net.Uri;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPWebClient;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.ui.WebViewBaseContainer;
import com.ixrorio.hsp.util.AppUtil;
import com.ixrorio.hsp.webclient.HSPWebClientHandler;

/**
 * hsp://launchStore?gameNo=..&bundleId=..[&redirectionUrl=..&trackingId=..] (hsplsp://DownloadGame):
 * opens the game's store page (else its redirection page); callback(0), or callback(1).
 */
public final class LaunchStoreHandler implements HSPWebClientHandler {
	public void process(String url, HSPWebClient.HSPWebClientCB callback) {
		final Uri uri = Uri.parse(url);
		final HSPResult result = AppUtil.launchStore(Integer.parseInt(uri.getQueryParameter("gameNo")),
				WebViewBaseContainer.GOOGLE_PLAY_STORE_PREFIX + uri.getQueryParameter("bundleId"),
				uri.getQueryParameter("redirectionUrl"), uri.getQueryParameter("trackingId"))
				? HSPResult.getSuccessResult("WEBCLIENTSERVICE") : HSPResult.getResult("WEBCLIENTSERVICE", 1);
		final String js = new WebClientHandlerUtil(uri).getJavascriptResult(result.getCode(), null);
		UiThreadUtil.runOnUiThread(() -> callback.onResult(js, result));
	}
}
