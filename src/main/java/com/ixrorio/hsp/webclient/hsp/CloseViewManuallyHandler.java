/*
 * Ignores the URI and, on the UI thread, passes the callback a success result for the
 * WEBCLIENTSERVICE service with an empty string payload.
 */
package com.ixrorio.hsp.webclient.hsp;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPWebClient;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.webclient.HSPWebClientHandler;

public class CloseViewManuallyHandler implements HSPWebClientHandler {
    public void process(String uri, final HSPWebClient.HSPWebClientCB callback) {
        final HSPResult result = HSPResult.getSuccessResult("WEBCLIENTSERVICE");
        // The callback runs on the UI thread instead of the calling thread.
        UiThreadUtil.runOnUiThread(new Runnable() {
            public void run() {
                callback.onResult("", result);
            }
        });
    }
}
