package com.ixrorio.hsp;

import com.ixrorio.hsp.webclient.HSPWebClientHandlerManager;

/**
 * Processes the hsp://, hsplsp:// and hspui:// URIs that web pages (or the game) send to the SDK.
 */
public final class HSPWebClient {

	/**
	 * Result of {@link HSPWebClient#process}.
	 */
	public interface HSPWebClientCB {
		/**
		 * @param javascript "javascript:..." URL to load in the web page, or null
		 * @param result the result
		 */
		void onResult(String javascript, HSPResult result);
	}

	private HSPWebClient() {
	}

	/**
	 * @param uri scheme://action
	 * @return true if a handler is registered for the URI (every hspui:// URI is)
	 */
	public static boolean isSupportedURI(String uri) {
		return HSPWebClientHandlerManager.isSupportedURI(uri);
	}

	public static void process(String uri, HSPWebClientCB callback) {
		HSPWebClientHandlerManager.process(uri, callback);
	}
}
