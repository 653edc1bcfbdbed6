package com.ixrorio.hsp.webclient.hsp;

import android.net.Uri;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPWebClient;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.webclient.HSPWebClientHandler;

/**
 * hsp://log?message=..: writes the page's message to the SDK log; callback(0).
 */
public final class LogHandler implements HSPWebClientHandler {
	private static final String TAG = "WebLog";

	public void process(String url, HSPWebClient.HSPWebClientCB callback) {
		final Uri uri = Uri.parse(url);
		Log.i(TAG, uri.getQueryParameter("message"));
		final String js = new WebClientHandlerUtil(uri).getJavascriptResult(0, null);
		UiThreadUtil.runOnUiThread(() -> callback.onResult(js, HSPResult.getSuccessResult("WEBCLIENTSERVICE")));
	}
}
