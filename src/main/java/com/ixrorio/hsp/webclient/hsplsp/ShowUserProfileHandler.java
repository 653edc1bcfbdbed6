package com.ixrorio.hsp.webclient.hsplsp;

import android.net.Uri;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPWebClient;
import com.ixrorio.hsp.ui.HSPUiFactory;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.webclient.HSPWebClientHandler;
import com.ixrorio.hsp.webclient.hsp.WebClientHandlerUtil;

/**
 * hsplsp://ShowUserProfile?memberNo=..: opens that member's profile view (profile.userprofile)
 * and answers callback(launch result code); fails when no profile view is registered.
 */
public final class ShowUserProfileHandler implements HSPWebClientHandler {
	public void process(String url, HSPWebClient.HSPWebClientCB callback) {
		final Uri uri = Uri.parse(url);
		HSPUiUri uiUri = HSPUiFactory.getUiUri(HSPUiUri.HSPUiUriAction.PROFILE_USERPROFILE);
		if (uiUri != null) {
			uiUri.setParameter(HSPUiUri.HSPUiUriParameterKey.MEMBER_NO, uri.getQueryParameter("memberNo"));
		}
		final HSPResult result = HSPUiLauncher.getInstance().launch(uiUri);
		final String js = new WebClientHandlerUtil(uri).getJavascriptResult(result.getCode(), null);
		UiThreadUtil.runOnUiThread(() -> callback.onResult(js, result));
	}
}
