package com.ixrorio.hsp.ui.view;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPUtil;
import com.ixrorio.hsp.ui.HSPUiFactory;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.ui.ViewEventManager;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.StringUtil;
import com.ixrorio.hsp.webclient.hsp.CloseWithQueryViewHandler;

import java.util.Map;

/**
 * Toast re-authentication page ("webview.with.query"). The page closes itself with
 * hsp://closeWithQueryView?&lt;query&gt;; the query is the token given to the callback.
 */
public class ToastUserAuthValidWebView extends HSPWebView {
	private static final String TAG = "ToastUserAuthValidWebView";

	public ToastUserAuthValidWebView(HSPUiUri uri) {
		super(uri);
	}

	/**
	 * @param reauthType re-authentication page type (null: "reauth")
	 * @param parameters parameters added to the page URL
	 */
	public static void requestToken(String reauthType, Map<String, String> parameters, final HSPUtil.HSPToastUserAuthValidWebViewCB callback) {
		String url = HSPUtil.toastUserAuthValidUrl(reauthType);
		if (url == null) {
			callback.onCheckResult(HSPResult.getResult("HSPSERVICE", 4114, "The re-authentication URL can't be made."), null);
			return;
		}

		final HSPUiUri uri = HSPUiFactory.getUiUri("webview.with.query");
		uri.setParameter("useHSPWebUiBase", "false");
		uri.setParameter("weburl", StringUtil.makeRequestURLString(url, parameters));
		uri.setParameter(HSPUiUri.HSPUiUriParameterKey.FORCE_CLOSEVIEW_EVENT, "true");

		ViewEventManager.addCloseViewEventListener(new ViewEventManager.CloseViewEventListener() {
			@Override
			public void onCloseView(HSPUiUri uiUri) {
				if (uiUri == null || uiUri == uri) {
					ViewEventManager.removeCloseViewEventListener(this);
					final String token = CloseWithQueryViewHandler.getQueryOnlyValidOnce();
					Log.d(TAG, "onCloseView: token received: " + (token != null));
					UiThreadUtil.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (token != null) {
								callback.onCheckResult(HSPResult.getSuccessResult("HSPSERVICE"), token);
							} else {
								callback.onCheckResult(HSPResult.getResult("HSPSERVICE", 16389, "User closed " + TAG + "."), null);
							}
						}
					});
				}
			}
		});
		HSPUiLauncher.getInstance().launch(uri);
	}
}
