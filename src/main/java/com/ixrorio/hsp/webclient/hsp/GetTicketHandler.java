package com.ixrorio.hsp.webclient.hsp;

import android.net.Uri;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPWebClient;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.webclient.HSPWebClientHandler;

/**
 * hsp://getTicket, hsplsp://GetSessionAuthData, GetSNOLoggedIn, GetUserNo:
 * answers callback(0, 'ticket', memberNo).
 */
public final class GetTicketHandler implements HSPWebClientHandler {
	public void process(String url, HSPWebClient.HSPWebClientCB callback) {
		HSPCore core = HSPCore.getInstance();
		final String js = new WebClientHandlerUtil(Uri.parse(url)).getJavascriptResult(0,
				WebClientHandlerUtil.getJavaScriptParameter(core.getTicket()) + ", " + core.getMemberNo());
		UiThreadUtil.runOnUiThread(() -> callback.onResult(js, HSPResult.getSuccessResult("WEBCLIENTSERVICE")));
	}
}
