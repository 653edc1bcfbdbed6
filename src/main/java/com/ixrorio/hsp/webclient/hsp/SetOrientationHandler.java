package com.ixrorio.hsp.webclient.hsp;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.net.Uri;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPWebClient;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.webclient.HSPWebClientHandler;

/**
 * hsp://setOrientation?orientation=portrait|landscape|both: locks (or, with both, unlocks) the
 * orientation of the HSP screen and keeps it as the current view's _orientation; callback(0),
 * or callback(1) when no HSP view is shown.
 */
public final class SetOrientationHandler implements HSPWebClientHandler {
	public void process(String url, HSPWebClient.HSPWebClientCB callback) {
		final Uri uri = Uri.parse(url);
		final String orientation = uri.getQueryParameter("orientation");
		final HSPUiUri currentView = HSPUiLauncher.getInstance().getCurrentView();
		final Activity activity = ResourceUtil.getActivity();
		final HSPResult result;
		if (currentView == null || activity == null) {
			result = HSPResult.getResult("WEBCLIENTSERVICE", 1);
		} else {
			currentView.setParameter(HSPUiUri.HSPUiUriParameterKey.ORIENTATION, orientation);
			result = HSPResult.getSuccessResult("WEBCLIENTSERVICE");
		}
		final String js = new WebClientHandlerUtil(uri).getJavascriptResult(result.getCode(), null);
		UiThreadUtil.runOnUiThread(() -> {
			if (result.isSuccess()) {
				if (HSPUiUri.HSPUiUriParameterValue.ORIENTATION_LANDSCAPE.equalsIgnoreCase(orientation)) {
					activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				} else if (HSPUiUri.HSPUiUriParameterValue.ORIENTATION_PORTRAIT.equalsIgnoreCase(orientation)) {
					activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				} else {
					activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
				}
			}
			callback.onResult(js, result);
		});
	}
}
