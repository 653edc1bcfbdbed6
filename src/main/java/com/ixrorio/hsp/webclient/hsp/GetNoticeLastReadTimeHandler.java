package com.ixrorio.hsp.webclient.hsp;

import android.net.Uri;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPWebClient;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.util.PreferenceUtil;
import com.ixrorio.hsp.webclient.HSPWebClientHandler;

/**
 * hsp://getNoticeLastReadTime: answers callback(0, 'time') with the time the notice page last
 * saved through SetNoticeLastReadTimeHandler ('' if never).
 */
public final class GetNoticeLastReadTimeHandler implements HSPWebClientHandler {
	static final String PREF_KEY = "notice.lastReadTime";

	public void process(String url, HSPWebClient.HSPWebClientCB callback) {
		final String js = new WebClientHandlerUtil(Uri.parse(url)).getJavascriptResult(0,
				WebClientHandlerUtil.getJavaScriptParameter(PreferenceUtil.getValPreferenceWithPackg(PREF_KEY)));
		UiThreadUtil.runOnUiThread(() -> callback.onResult(js, HSPResult.getSuccessResult("WEBCLIENTSERVICE")));
	}
}
