package com.milevo.hsp.example;

import android.webkit.WebView;

import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

/**
 * The web view as a device has it: a javascript: URL runs in the page that is shown, so the view's URL stays the
 * page's (Robolectric's own shadow would take the script for the URL).
 */
@Implements(WebView.class)
public class DeviceWebView extends ShadowWebView {

	@Implementation
	@Override
	protected void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
		String page = getUrl();
		super.loadUrl(url, additionalHttpHeaders);
		if (url.startsWith("javascript:")) {
			ReflectionHelpers.setField(ShadowWebView.class, this, "originalUrl", page);
		}
	}
}
