package com.ixrorio.hsp.webclient.hsp;

import android.net.Uri;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPWebClient;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.webclient.HSPWebClientHandler;

/**
 * hsp://closeAllView (and the payment pages' close): closes every HSP view.
 */
public final class CloseAllViewHandler implements HSPWebClientHandler {
	public void process(String url, HSPWebClient.HSPWebClientCB callback) {
		final String js = new WebClientHandlerUtil(Uri.parse(url)).getJavascriptResult(0, null);
		UiThreadUtil.runOnUiThread(() -> callback.onResult(js, HSPResult.getSuccessResult("WEBCLIENTSERVICE")));
		HSPUiLauncher.getInstance().closeAllView();
	}
}
