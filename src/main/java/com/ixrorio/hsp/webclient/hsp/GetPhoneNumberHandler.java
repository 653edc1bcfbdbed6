package com.ixrorio.hsp.webclient.hsp;

import android.net.Uri;

import com.ixrorio.hsp.HSPUtil;
import com.ixrorio.hsp.HSPWebClient;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.webclient.HSPWebClientHandler;

/**
 * hsp://getPhoneNumber: answers callback(0, 'E.164 number of this device'), or callback(code, null)
 * with HSPUtil.getMyPhoneNumber's failure code (no permission, no number).
 */
public final class GetPhoneNumberHandler implements HSPWebClientHandler {
	public void process(String url, HSPWebClient.HSPWebClientCB callback) {
		final WebClientHandlerUtil util = new WebClientHandlerUtil(Uri.parse(url));
		HSPUtil.getMyPhoneNumber((phoneNumber, result) -> {
			final String js = util.getJavascriptResult(result.getCode(), WebClientHandlerUtil.getJavaScriptParameter(phoneNumber));
			UiThreadUtil.runOnUiThread(() -> callback.onResult(js, result));
		});
	}
}
