package com.ixrorio.hsp.webclient.hsp;

import android.net.Uri;

/**
 * Makes the javascript a handler returns: the function named by the URI's "callback" parameter,
 * called with the result code and the parameter, e.g. "javascript:fn(0, 'value');".
 */
public final class WebClientHandlerUtil {

	private final String mCallback;

	public WebClientHandlerUtil(Uri uri) {
		mCallback = uri.getQueryParameter("callback");
	}

	/**
	 * @param parameter javascript expression (see {@link #getJavaScriptParameter}), or null for none
	 * @return the javascript URL, or null if the URI has no callback
	 */
	public String getJavascriptResult(int resultCode, String parameter) {
		if (mCallback == null) {
			return null;
		}
		return "javascript:" + mCallback + "(" + resultCode + (parameter == null ? "" : ", " + parameter) + ");";
	}

	/**
	 * @return value as a javascript string literal ("null" for null)
	 */
	public static String getJavaScriptParameter(String value) {
		if (value == null) {
			return "null";
		}
		return "'" + value.replace("\\", "\\\\").replace("'", "\\'") + "'";
	}
}
