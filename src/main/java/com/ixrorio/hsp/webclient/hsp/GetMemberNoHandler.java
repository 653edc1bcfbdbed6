package com.ixrorio.hsp.webclient.hsp;

import android.net.Uri;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPWebClient;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.webclient.HSPWebClientHandler;

/**
 * hsp://getMemberNo: answers callback(0, memberNo).
 */
public final class GetMemberNoHandler implements HSPWebClientHandler {
	public void process(String url, HSPWebClient.HSPWebClientCB callback) {
		final String js = new WebClientHandlerUtil(Uri.parse(url)).getJavascriptResult(0, Long.toString(HSPCore.getInstance().getMemberNo()));
		UiThreadUtil.runOnUiThread(() -> callback.onResult(js, HSPResult.getSuccessResult("WEBCLIENTSERVICE")));
	}
}
