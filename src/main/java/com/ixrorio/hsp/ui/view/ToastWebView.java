package com.ixrorio.hsp.ui.view;

import android.net.Uri;
import android.webkit.WebView;

import com.ixrorio.hsp.auth.OAuthData;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.ui.WebViewBaseContainer;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Toast login page (weburl, given the channelId parameter). The page ends by loading
 * hsptoast://login?token=..&tokenSecret=..&refreshToken=..&tokenExpireTime=..;
 * without a token the login failed and the view closes.
 */
public abstract class ToastWebView extends WebViewBaseContainer {
	private static final String TAG = "ToastWebView";
	private static final String RETURN_URL = "hsptoast://login";

	protected String mChannelId;

	protected ToastWebView(HSPUiUri uri) {
		super(uri);
		initLoginType(uri);
	}

	protected abstract void initLoginType(HSPUiUri uri);

	protected abstract void loginByOAuth(OAuthData auth);

	@Override
	protected String getWebUrl() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("channelId", mChannelId);
		return StringUtil.makeRequestURLString(super.getWebUrl(), params);
	}

	@Override
	protected boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (url == null || !url.startsWith(RETURN_URL)) {
			return super.shouldOverrideUrlLoading(view, url);
		}
		Uri uri = Uri.parse(url);
		String token = uri.getQueryParameter("token");
		Log.d(TAG, "login page returned, token: " + (token != null));
		if (token == null) {
			closeView();
		} else {
			String expireTime = uri.getQueryParameter("tokenExpireTime");
			loginByOAuth(new OAuthData(token, uri.getQueryParameter("tokenSecret"), uri.getQueryParameter("refreshToken"),
					expireTime == null ? 0 : Long.parseLong(expireTime), null));
		}
		return true;
	}
}
