/*
 * Watches incoming SMS so an authentication code can be sent back to the web page as a JavaScript
 * result. process saves the URL, activity and callback in static fields and registers one SMS
 * receiver, which is built with this handler. A UI close event unregisters the receiver.
 * sendResultToWeb reads the URL and callback that process saved, so process must run before it.
 */
package com.ixrorio.hsp.webclient.hsp;

import android.app.Activity;
import android.content.IntentFilter;
import android.net.Uri;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPWebClient;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.HSPSmsReceiver;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.webclient.HSPWebClientHandler;

public final class GetPaycoSmsAuthInfoHandler implements HSPWebClientHandler {
    private static final String TAG = "GetPaycoSmsAuthInfoHandler";

    private static boolean mIsRegisted = false;
    private static Activity mActivity = null;
    private static HSPSmsReceiver smsReceiver = null;
    /**
     * These are static, so a later process call on any instance replaces the URL and callback that
     * sendResultToWeb will use.
     */
    private static HSPWebClient.HSPWebClientCB mCallback;
    private static String mUrl = null;


    public void process(String url, HSPWebClient.HSPWebClientCB callback) {
        mUrl = url;
        mActivity = ResourceUtil.getActivity();
        mCallback = callback;
        // Registration happens only while no receiver exists; repeated calls only refresh the
        // stored URL, activity and callback.
        if (smsReceiver == null) {
            smsReceiver = new HSPSmsReceiver(mActivity, this);
            Log.i(TAG, "registerReceiver : HSPSmsReceiver.");
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.provider.Telephony.SMS_RECEIVED");
            mActivity.registerReceiver(smsReceiver, filter);
            mIsRegisted = true;
            HSPUiLauncher.getInstance().addUiEventListener(new HSPUiLauncher.HSPUiEventListener() {

                @Override
                public void onShow() {
                }

                @Override
                public void onRotate(int orientation) {
                }

                @Override
                public void onHide() {
                }

                @Override
                public void onClose() {
                    mActivity.unregisterReceiver(smsReceiver);
                    Log.i(TAG, "unregisterReceiver : HSPSmsReceiver");
                    // Clearing the receiver lets the next process call register a new one.
                    smsReceiver = null;
                    mIsRegisted = false;
                    // The listener removes itself, so each registration is cleaned up once.
                    HSPUiLauncher.getInstance().removeUiEventListener(this);

                }

                @Override
                public void onUserInteraction() {
                }
            });
        }

    }
    
    public void sendResultToWeb(String authcode) {
        final Uri uri = Uri.parse(mUrl);
        final WebClientHandlerUtil util = new WebClientHandlerUtil(uri);
        // Builds the script from the stored request URI with status 0 and the auth code wrapped by
        // getJavaScriptParameter.
        String javaScriptParameter = util.getJavascriptResult(0, WebClientHandlerUtil.getJavaScriptParameter(authcode));
        final HSPResult r = HSPResult.getSuccessResult("WEBCLIENTSERVICE");
        mCallback.onResult(javaScriptParameter, r);
    }
}
