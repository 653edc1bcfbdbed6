package com.ixrorio.hsp.webclient;

import com.ixrorio.hsp.HSPWebClient;

/**
 * Handler of one web client URI, registered with HSPWebClientHandlerManager. Runs on the thread pool.
 */
public interface HSPWebClientHandler {
	void process(String url, HSPWebClient.HSPWebClientCB callback);
}
