/*
 * Builds GET, POST and DELETE requests with the Apache HTTP client classes and sends each one
 * asynchronously through a shared private request method. That method runs the query on the HSP
 * thread pool and turns the outcome into an HSPResult plus a status code and body. It then hands
 * these, with the caller's context, to HandlerDelegator, so callers get their answer only through
 * the handler and never as a return value. The class holds no state and cannot be instantiated.
 */
package com.ixrorio.hsp.server;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.core.HSPHttpResHandler;
import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.core.HandlerDelegator;
import com.ixrorio.hsp.util.HttpUtil;
import com.ixrorio.hsp.util.Log;

import java.net.HttpURLConnection;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;

public final class HttpManager {

    private final static String TAG = "HttpManager";

    private HttpManager() {
    }

    static public void requestGet(final String requestUrl, final HttpUtil.ResponseType type,
            final Object userContext, final HSPHttpResHandler handler) {
        requestGetWithHeader(requestUrl, null, type, userContext, handler);
    }

    /**
     * Each name-value pair in postParam is added as a request header, not as query or body data;
     * when it is null, only the Connection: close header is sent.
     */
    static public void requestGetWithHeader(final String requestUrl, List<NameValuePair> postParam, final HttpUtil.ResponseType type,
            final Object userContext, final HSPHttpResHandler handler) {

        HttpGet httpRequest = new HttpGet(requestUrl);
        httpRequest.setHeader("Connection", "close");
        if(postParam != null) {
            for(NameValuePair pair : postParam) {
                httpRequest.addHeader(pair.getName(), pair.getValue());
            }
        }
        request(type, httpRequest, userContext, handler);
    } 
    
    static public void requestPost(final String requestUrl, final HttpUtil.ResponseType type,
            HttpEntity requestData, final Object userContext, final HSPHttpResHandler handler) {
        HttpPost httpRequest = new HttpPost(requestUrl);
        // A null entity sends the POST with no body.
        if (requestData != null) {
            httpRequest.setEntity(requestData);
        }
        request(type, httpRequest, userContext, handler);
    } 

    static public void requestDelete(final String requestUrl, final HttpUtil.ResponseType type,
            final Object userContext, final HSPHttpResHandler handler) {
        HttpDelete httpRequest = new HttpDelete(requestUrl);
        request(type, httpRequest, userContext, handler);
    } 

    static private void request(
            final HttpUtil.ResponseType type, 
            final HttpRequestBase httpRequest,
            final Object userContext,
            final HSPHttpResHandler handler) {
        
        HSPThreadPoolManager.execute(new Runnable() {
            @Override
            public void run() {
                // Stays -1 when queryRESTurl returns null, so the handler can tell a request with
                // no response apart from an HTTP error status.
                int statusCode = -1;
                Object contents = null;

                   HSPResult result = null;
                HttpUtil.HttpResult httpResult = HttpUtil.queryRESTurl(httpRequest, type);
                if (httpResult != null) {
                    statusCode = httpResult.getStatusCode();
                    // Only a 200 status counts as success and carries the body. Any other code,
                    // such as 404, yields result code 4115 with null contents.
                    if (statusCode == HttpURLConnection.HTTP_OK) {
                        contents = httpResult.getContent();
                           result = HSPResult.getSuccessResult("HTTPMANAGER");
                    } else {
                           result = HSPResult.getResult("HTTPMANAGER", 4115);
                    }
                } else {
                       // Getting no HttpResult at all maps to result code 4098, with status -1 and
                       // null contents.
                       result = HSPResult.getResult("HTTPMANAGER", 4098);
                }
                Log.d(TAG, "request: statusCode=" + statusCode);

                HandlerDelegator.delegateEventHolder(handler, userContext, result, statusCode, contents);
            }
        });
    }
}
