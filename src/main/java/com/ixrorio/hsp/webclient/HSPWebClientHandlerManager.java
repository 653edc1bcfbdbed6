/*
 * Routes custom-scheme URIs that come from a web view to native handlers. initialize fills a
 * static table whose keys are the scheme and action joined by :// and upper-cased, and one handler
 * instance may sit under several scheme/action pairs. isSupportedURI answers from that table.
 * process parses the URI and then takes one of two paths. For the HSPUI scheme it launches a UI
 * screen on the UI thread; for any other scheme it hands the URI to the matching handler on the
 * thread pool. Parse failures and unknown actions go to the callback on the UI thread, all with
 * one shared error code.
 */
package com.ixrorio.hsp.webclient;

import android.content.Context;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPWebClient;
import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.ui.HSPUiFactory;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.UriData;
import com.ixrorio.hsp.webclient.hsp.CheckGameInstalledHandler;
import com.ixrorio.hsp.webclient.hsp.CloseAllViewHandler;
import com.ixrorio.hsp.webclient.hsp.CloseViewHandler;
import com.ixrorio.hsp.webclient.hsp.CloseViewManuallyHandler;
import com.ixrorio.hsp.webclient.hsp.CloseWithQueryViewHandler;
import com.ixrorio.hsp.webclient.hsp.GetMemberIdHandler;
import com.ixrorio.hsp.webclient.hsp.GetMemberNoHandler;
import com.ixrorio.hsp.webclient.hsp.GetNoticeLastReadTimeHandler;
import com.ixrorio.hsp.webclient.hsp.GetPaycoSmsAuthInfoHandler;
import com.ixrorio.hsp.webclient.hsp.GetPhoneNumberHandler;
import com.ixrorio.hsp.webclient.hsp.GetTicketHandler;
import com.ixrorio.hsp.webclient.hsp.LaunchGameHandler;
import com.ixrorio.hsp.webclient.hsp.LaunchStoreHandler;
import com.ixrorio.hsp.webclient.hsp.LogHandler;
import com.ixrorio.hsp.webclient.hsp.OpenBrowserHandler;
import com.ixrorio.hsp.webclient.hsp.SetNoticeLastReadTimeHandler;
import com.ixrorio.hsp.webclient.hsp.SetOrientationHandler;
import com.ixrorio.hsp.webclient.hsplsp.DeviceLoginHandler;
import com.ixrorio.hsp.webclient.hsplsp.GuestLoginHandler;
import com.ixrorio.hsp.webclient.hsplsp.IDPLoginHandler;
import com.ixrorio.hsp.webclient.hsplsp.LaunchWelcomeViewHandler;
import com.ixrorio.hsp.webclient.hsplsp.MappingDeviceToIDPIDHandler;
import com.ixrorio.hsp.webclient.hsplsp.ReleaseDeviceHandler;
import com.ixrorio.hsp.webclient.hsplsp.ShowUserProfileHandler;

import java.util.HashMap;
import java.util.Map;

public final class HSPWebClientHandlerManager {
    private static final String TAG = "HSPWebClientHandlerManager";
    
    private static final Map<String, HSPWebClientHandler> sHandlerList = new HashMap<String, HSPWebClientHandler>();

    private static final String SCHEME_DELEMETER = "://";
    
    /**
     * HSPUI URIs are never looked up in the table; process resolves them through HSPUiFactory
     * instead.
     */
    private static final String SCHEME_HSPUI = "HSPUI";
    private static final String SCHEME_HSP = "HSP";
    private static final String SCHEME_HSPLSP = "HSPLSP";
    
    /**
     * Must run before isSupportedURI or process, because until then the table is empty and every
     * URI that is not HSPUI counts as unsupported. Calling it again puts the same keys again and
     * replaces the earlier handler instances with new ones.
     */
    public static void initialize(Context context) {

        /*
         * HSPLSP Scheme.
         */

        final String SCHEME_HSPLSP = "HSPLSP";

        // Registers the HSPLSP completion actions, each with its own handler instance.
        setWebClientHandler(SCHEME_HSPLSP, "ShowUserProfile", new ShowUserProfileHandler());
        setWebClientHandler(SCHEME_HSPLSP, "ProcessCompletionForIDPLogin", new IDPLoginHandler());
        setWebClientHandler(SCHEME_HSPLSP, "ProcessCompletionForMappingDeviceToIDPID", new MappingDeviceToIDPIDHandler());
        setWebClientHandler(SCHEME_HSPLSP, "ProcessCompletionForDeviceLogin", new DeviceLoginHandler());
        setWebClientHandler(SCHEME_HSPLSP, "ProcessCompletionForGuestLogin", new GuestLoginHandler());
        setWebClientHandler(SCHEME_HSPLSP, "ProcessCompletionForAgree", new LaunchWelcomeViewHandler());
        setWebClientHandler(SCHEME_HSPLSP, "ProcessCompletionForReleaseDevice", new ReleaseDeviceHandler());

        /*
         * HSP Scheme.
         */

        final String SCHEME_HSP = "HSP";

        // From here on, one handler instance is often bound to several keys across both schemes,
        // so those actions share whatever state that handler keeps.
        HSPWebClientHandler getMemberNoHandler = new GetMemberNoHandler();
        setWebClientHandler(SCHEME_HSP, "getMemeberNo", getMemberNoHandler);
        // same handler also registered under the correctly spelled action
        setWebClientHandler(SCHEME_HSP, "getMemberNo", getMemberNoHandler);

        HSPWebClientHandler getMemeberIdHandler = new GetMemberIdHandler();
        setWebClientHandler(SCHEME_HSP, "getMemeberId", getMemeberIdHandler);
        // same handler also registered under the correctly spelled action
        setWebClientHandler(SCHEME_HSP, "getMemberId", getMemeberIdHandler);
        // This key differs from the HSP keys by scheme and action, so it becomes a separate entry
        // that points at the same handler object.
        setWebClientHandler(SCHEME_HSPLSP, "GetUserHID", getMemeberIdHandler);

        HSPWebClientHandler getNoticeLastReadTimeHandler = new GetNoticeLastReadTimeHandler();
        setWebClientHandler(SCHEME_HSP, "getNoticeLastReadTime", getNoticeLastReadTimeHandler);
        setWebClientHandler(SCHEME_HSPLSP, "GetNoticeLastReadTime", getNoticeLastReadTimeHandler);

        HSPWebClientHandler setNoticeLastReadTimeHandler = new SetNoticeLastReadTimeHandler();
        setWebClientHandler(SCHEME_HSP, "setNoticeLastReadTime", setNoticeLastReadTimeHandler);
        setWebClientHandler(SCHEME_HSPLSP, "SetNoticeLastReadTime", setNoticeLastReadTimeHandler);

        HSPWebClientHandler launchGameHander = new LaunchGameHandler();
        setWebClientHandler(SCHEME_HSP, "launchGame", launchGameHander);
        setWebClientHandler(SCHEME_HSPLSP, "OpenGame", launchGameHander);

        HSPWebClientHandler launchStoreHander = new LaunchStoreHandler();
        setWebClientHandler(SCHEME_HSP, "launchStore", launchStoreHander);
        setWebClientHandler(SCHEME_HSPLSP, "DownloadGame", launchStoreHander);

        HSPWebClientHandler checkGameInstalledHander = new CheckGameInstalledHandler();
        setWebClientHandler(SCHEME_HSP, "checkGameInstalled", checkGameInstalledHander);
        setWebClientHandler(SCHEME_HSPLSP, "CanOpenURLScheme", checkGameInstalledHander);
        // Two HSPLSP actions map to the installed-game check, which gives this one handler three
        // keys in all.
        setWebClientHandler(SCHEME_HSPLSP, "URLScheme", checkGameInstalledHander);

        setWebClientHandler(SCHEME_HSP, "setOrientation", new SetOrientationHandler());
        setWebClientHandler(SCHEME_HSP, "openBrowser", new OpenBrowserHandler());

        HSPWebClientHandler closeViewHandler = new CloseViewHandler();
        setWebClientHandler(SCHEME_HSP, "closeView", closeViewHandler);
        setWebClientHandler(SCHEME_HSPLSP, "close", closeViewHandler);

        setWebClientHandler(SCHEME_HSP, "closeAllView", new CloseAllViewHandler());
        setWebClientHandler(SCHEME_HSP, "closeWithQueryView", new CloseWithQueryViewHandler());
        setWebClientHandler(SCHEME_HSP, "closeManually", new CloseViewManuallyHandler());

        // Four keys reach this handler in total: one under HSP and three under HSPLSP.
        HSPWebClientHandler getTicket = new GetTicketHandler();
        setWebClientHandler(SCHEME_HSP, "getTicket", getTicket);
        setWebClientHandler(SCHEME_HSPLSP, "GetSessionAuthData", getTicket);
        setWebClientHandler(SCHEME_HSPLSP, "GetSNOLoggedIn", getTicket);
        setWebClientHandler(SCHEME_HSPLSP, "GetUserNo", getTicket);

        setWebClientHandler(SCHEME_HSP, "log", new LogHandler());

        setWebClientHandler(SCHEME_HSP, "getPhoneNumber", new GetPhoneNumberHandler());

        setWebClientHandler(SCHEME_HSP, "getPaycoSmsAuthInfo", new GetPaycoSmsAuthInfoHandler());

    }
    
    /**
     * Only reports whether a route exists and runs nothing. Any URI whose scheme is HSPUI, in any
     * letter case, returns true even when HSPUiFactory knows no such action; process then reports
     * it as unregistered.
     */
    public static boolean isSupportedURI(String uri) {
        final UriData uriData = UriData.createUriData(uri);
        if (uriData == null) {
            Log.w(TAG, "uri parsing is failed: " + uri);
            return false;
        }
        
        if (SCHEME_HSPUI.equalsIgnoreCase(uriData.getScheme())) {
            return true;
        }

        final String baseUri = uriData.getScheme().toUpperCase() + SCHEME_DELEMETER + uriData.getAction().toUpperCase();
        return sHandlerList.containsKey(baseUri);
    }
    
    /**
     * Returns nothing directly; every outcome reaches the callback, and every path built here
     * passes null as its first argument. UI launches and failure reports are posted to the UI
     * thread. Table handlers run on the pool and must call the callback themselves.
     */
    public static void process(final String url, final HSPWebClient.HSPWebClientCB callback) {
        final UriData uriData = UriData.createUriData(url);
        if (uriData == null) {
            Log.w(TAG, "uri parsing is failed: " + url);
            // The parse failure is posted to the UI thread like the other failure reports here, so
            // the callback does not run on the caller's thread.
            UiThreadUtil.runOnUiThread(new Runnable() {
                public void run() {
                    HSPResult result = HSPResult.getResult("WEBCLIENTSERVICE", -2130657280, "Invalid Uri: " + url);
                    callback.onResult(null, result);
                }
            });
            return;
        }
        
        Runnable runnable = null;
        if (SCHEME_HSPUI.equalsIgnoreCase(uriData.getScheme())) {
            final HSPUiUri uiUri = HSPUiFactory.getUiUri(uriData.getAction());
            if (uiUri != null) {
                // The parameters are set on the UI URI before the launch is queued, so the
                // launcher already sees them when the runnable runs.
                uiUri.setParameter(uriData.getParameter());

                runnable = new Runnable() {
                    public void run() {
                        HSPResult result = HSPUiLauncher.getInstance().launch(uiUri);
                        callback.onResult(null, result);
                    }
                };
            } else {
                runnable = new Runnable() {
                    public void run() {
                        HSPResult result = HSPResult.getResult("WEBCLIENTSERVICE", -2130657280, "Unregisted UI Uri: " + url);
                        callback.onResult(null, result);
                    }
                };
            }
            
            // Both branches end up here, so the launch and its not-found report alike run on the
            // UI thread.
            UiThreadUtil.runOnUiThread(runnable);
        } else {
            final String baseUri = uriData.getScheme().toUpperCase() + SCHEME_DELEMETER + uriData.getAction().toUpperCase();
            final HSPWebClientHandler handler = sHandlerList.get(baseUri);
            if (handler != null) {
                // The handler runs on the shared pool, not on the UI thread. The callback is
                // passed through unchanged, so it is called from whatever thread the handler uses.
                HSPThreadPoolManager.execute(new Runnable() {
                    public void run() {
                        handler.process(url, callback);
                    }
                });
            } else {
                // An unknown key gets the unregistered web client URI message, which differs from
                // the message used for an unregistered UI URI on the HSPUI path.
                UiThreadUtil.runOnUiThread(new Runnable() {
                    public void run() {
                        HSPResult result = HSPResult.getResult("WEBCLIENTSERVICE", -2130657280, "Unregisted Web Client Uri: " + url);
                        callback.onResult(null, result);
                    }
                });
            }
        }
    }
    
    /**
     * A null argument throws before the table changes. A later call with the same scheme and
     * action, in any letter case, replaces the earlier handler, because the map keeps one value
     * per key.
     */
    public static void setWebClientHandler(String scheme, String action, HSPWebClientHandler handler) {
        if (scheme == null) {
            throw new IllegalArgumentException("scheme is null");
        }
        
        if (action == null) {
            throw new IllegalArgumentException("action is null");
        }
        
        if (handler == null) {
            throw new IllegalArgumentException("handler is null");
        }
        
        String baseUri = scheme.toUpperCase() + SCHEME_DELEMETER + action.toUpperCase();
        
        Log.v(TAG, "setHandler(" + baseUri + ")");
        sHandlerList.put(baseUri, handler);
    }
    
    /**
     * Removes only this one key; other aliases bound to the same handler instance stay registered.
     * Removing a key that is not there changes nothing but is still logged.
     */
    public static void removeWebClientHandler(String scheme, String action) {
        if (scheme == null) {
            throw new IllegalArgumentException("scheme is null");
        }
        
        if (action == null) {
            throw new IllegalArgumentException("action is null");
        }

        String baseUri = scheme.toUpperCase() + SCHEME_DELEMETER + action.toUpperCase();

        Log.v(TAG, "removeHandler(" + baseUri + ")");
        sHandlerList.remove(baseUri);
    }
}
