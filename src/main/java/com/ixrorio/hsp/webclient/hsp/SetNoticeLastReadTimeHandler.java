package com.ixrorio.hsp.webclient.hsp;

import android.net.Uri;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPWebClient;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.util.PreferenceUtil;
import com.ixrorio.hsp.webclient.HSPWebClientHandler;

/**
 * hsp://setNoticeLastReadTime?time=..: saves the time the notices were last read; callback(0),
 * or callback(1) without a time.
 */
public final class SetNoticeLastReadTimeHandler implements HSPWebClientHandler {
	public void process(String url, HSPWebClient.HSPWebClientCB callback) {
		final Uri uri = Uri.parse(url);
		final String time = uri.getQueryParameter("time");
		final HSPResult result;
		if (time == null) {
			result = HSPResult.getResult("WEBCLIENTSERVICE", 1);
		} else {
			PreferenceUtil.savePreferenceWithPackg(GetNoticeLastReadTimeHandler.PREF_KEY, time);
			result = HSPResult.getSuccessResult("WEBCLIENTSERVICE");
		}
		final String js = new WebClientHandlerUtil(uri).getJavascriptResult(result.getCode(), null);
		UiThreadUtil.runOnUiThread(() -> callback.onResult(js, result));
	}
}
