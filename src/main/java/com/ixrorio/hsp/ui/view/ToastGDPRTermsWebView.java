package com.ixrorio.hsp.ui.view;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPUtil;
import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.ui.HSPUiFactory;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.ui.ViewEventManager;
import com.ixrorio.hsp.util.Log;

/**
 * GDPR terms page ("gdpr.terms.of.use.view") at the launching info's GDPR terms URL.
 */
public class ToastGDPRTermsWebView extends HSPWebView {
	private static final String TAG = "ToastGDPRTermsWebView";

	public ToastGDPRTermsWebView(HSPUiUri uri) {
		super(uri);
	}

	/**
	 * Shows the GDPR terms; the callback gets success when the view closes.
	 */
	public static void showGDPRWebView(final HSPUtil.HSPGDPRWebViewCB callback) {
		final HSPUiUri uri = HSPUiFactory.getUiUri("gdpr.terms.of.use.view");
		uri.setParameter("useHSPWebUiBase", "false");
		uri.setParameter("weburl", LncInfoManager.getGDPRTermsUrl());
		uri.setParameter(HSPUiUri.HSPUiUriParameterKey.FORCE_CLOSEVIEW_EVENT, "true");

		ViewEventManager.addCloseViewEventListener(new ViewEventManager.CloseViewEventListener() {
			@Override
			public void onCloseView(HSPUiUri uiUri) {
				if (uiUri == null || uiUri == uri) {
					Log.d(TAG, "onCloseView: " + uiUri);
					ViewEventManager.removeCloseViewEventListener(this);
					UiThreadUtil.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							callback.onReceive(HSPResult.getSuccessResult("LAUNCHINGSERVICE"));
						}
					});
				}
			}
		});
		HSPUiLauncher.getInstance().launch(uri);
	}
}
