/*
 * Opens the URL taken from the url query parameter with the device's default viewer and reports
 * success or failure to the callback on the calling thread.
 */
package com.ixrorio.hsp.webclient.hsp;

import android.net.Uri;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPWebClient;
import com.ixrorio.hsp.util.AppUtil;
import com.ixrorio.hsp.webclient.HSPWebClientHandler;

public final class OpenBrowserHandler implements HSPWebClientHandler {
    private static final String SCHEME_DELEMETER = "://";
    private static final String SCHEME_ENCODE_DELEMETER = "%3A%2F%2F";
    private static final String HTTP_SCHEME = "http";
    
    public void process(String url, HSPWebClient.HSPWebClientCB callback) {
        
        final Uri uri = Uri.parse(url);
        
        String queryUrl = uri.getQueryParameter("url");
        final Uri webUri;
        
        if (queryUrl.startsWith(HTTP_SCHEME + SCHEME_DELEMETER) || queryUrl.startsWith(HTTP_SCHEME + SCHEME_ENCODE_DELEMETER)
                || queryUrl.startsWith(HTTP_SCHEME + "s" + SCHEME_DELEMETER) || queryUrl.startsWith(HTTP_SCHEME + "s" + SCHEME_ENCODE_DELEMETER)) {
            webUri = Uri.parse(queryUrl);
        } else {
            webUri = Uri.parse(HTTP_SCHEME + SCHEME_DELEMETER + queryUrl);
        }

        HSPResult result;
        // A false return gives result code 1 instead of success.
        if (AppUtil.launchDefaultViewer(webUri)) {
            result = HSPResult.getSuccessResult("WEBCLIENTSERVICE");
        } else {
            result = HSPResult.getResult("WEBCLIENTSERVICE", 1);
        }
        callback.onResult(null, result);
    }
}
