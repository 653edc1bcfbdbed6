package com.ixrorio.hsp.webclient.hsp;

import android.net.Uri;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPWebClient;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.webclient.HSPWebClientHandler;

/**
 * hsp://closeView, hsplsp://close: closes the current view (the previous one in the history comes back).
 */
public final class CloseViewHandler implements HSPWebClientHandler {
	public void process(String url, HSPWebClient.HSPWebClientCB callback) {
		final String js = new WebClientHandlerUtil(Uri.parse(url)).getJavascriptResult(0, null);
		UiThreadUtil.runOnUiThread(() -> callback.onResult(js, HSPResult.getSuccessResult("WEBCLIENTSERVICE")));
		HSPUiLauncher.getInstance().closeCurrentView();
	}
}
