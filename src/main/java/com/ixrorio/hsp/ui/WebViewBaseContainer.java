/*
 * Builds a screen container around a single WebView and routes the page's navigation and browser
 * callbacks through overridable hooks. The constructor reads options from the screen's HSPUiUri,
 * configures the WebView and installs two nested clients that forward every callback to protected
 * methods of this class. The first onResume after onCreate loads the URL in the "weburl" parameter
 * and records its host, and onPause writes the current URL back to that parameter. Each link the
 * page follows is first offered to HSPWebClient as an app command, then checked against mail,
 * phone, map, intent, kakaolink and market prefixes, and otherwise loaded in the same WebView.
 * File chooser requests launch a system picker whose result comes back through onActivityResult.
 */
package com.ixrorio.hsp.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.GeolocationPermissions;
import android.webkit.HttpAuthHandler;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.ixrorio.hsp.HSPConfiguration;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPWebClient;
import com.ixrorio.hsp.util.AppUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.UriData;

/**
 * WebViewをコンテンツとしたContentViewContainerの基本クラス
 *
 */
public abstract class WebViewBaseContainer extends ContentViewContainer {
    private static final String TAG = "WebViewBaseContainer";
    /**
     * Request codes that tell onActivityResult which pending callback to answer: this one pairs
     * with the single-Uri callback of openFileChooser, the next with the Uri array of
     * onShowFileChooser.
     */
    private static final int FILECHOOSER_REQ_CODE = 0x01;
    private static final int SHOW_FILECHOOSER_REQ_CODE	= 0x02;
    public final static String GOOGLE_PLAY_STORE_PREFIX = "market://details?id=";
    public final static String INTENT_PROTOCOL_START = "intent:";
    public final static String INTENT_PROTOCOL_INTENT = "#Intent;";
    public final static String INTENT_PROTOCOL_END = ";end;";
    private static final String MARKET_SCHEME = "market";
    private static final String SCHEME_DELEMETER = "://";

    /**
     * HSPWebClientでURLを処理するか
     */
    protected final boolean mUseWebClient;
    /**
     * True when the screen's URI carries a _title parameter; the title then stays fixed and page
     * titles passed to onReceivedTitle are ignored.
     */
    protected final boolean mUseUserTitle;

    protected final WebView mWebView;
    protected final WebSettings mWebSettings;

    /**
     * Both clients keep a reference to this container and forward to its protected hooks, so
     * subclasses change behaviour by overriding those hooks rather than the clients.
     */
    private final WebViewClientImpl mWebViewClient;
    private final WebChromeClientImpl mWebChromeClient;
    /**
     * Gates the initial load in onResume so that later resumes do not reload the page; onCreate
     * sets it back to true.
     */
    private boolean misFirstLoad = true;
    /**
     * Pending file chooser callbacks, held between the picker launch and onActivityResult and
     * cleared once answered, so each is answered at most once.
     */
    private ValueCallback<Uri> mUploadMessage = null;
	private ValueCallback<Uri[]> mUploadMessage_list = null;
    /**
     * Set when a kakaolink URL is opened directly, so that the next market URL reaching
     * handleCustomScheme is swallowed once instead of opened.
     */
    private boolean mIsOpenKakaoLink = false;
    /** host of the page that this view opened: only its pages run app commands */
    private String mWebHost;
    protected WebViewBaseContainer(HSPUiUri uiUri) {
        super(uiUri);

        // Any value other than "false" in any letter case, and also an absent parameter, enables
        // command handling; for example _usewebclient=FALSE turns it off.
        mUseWebClient = !"false".equalsIgnoreCase(uiUri.getParameter("_usewebclient"));
        mUseUserTitle = uiUri.containsParameter("_title");
        if(mUseUserTitle) {
            String title = uiUri.getParameter("_title");
            setTitle(title);
        }

        mWebView = new WebView(ResourceUtil.getActivity());
        mWebSettings = mWebView.getSettings();
        // JavaScript stays on because pages drive app commands through URLs caught by
        // handleWebClient and receive the answers as script passed to loadUrl.
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setBuiltInZoomControls(false);
        // Overview mode together with a wide viewport fits pages laid out wider than the screen to
        // its width.
        mWebSettings.setLoadWithOverviewMode(true);
        mWebSettings.setUseWideViewPort(true);
        // ページに埋め込まれている画像を自動ロードさせるか
        mWebSettings.setLoadsImagesAutomatically(true);
        mWebSettings.setCacheMode(0);
        // パスワードを保存しない
        mWebSettings.setSavePassword(false);
        mWebSettings.setDomStorageEnabled(true);
        mWebSettings.setAllowFileAccess(true);

        // Both clients are created after the settings and installed before any URL is loaded,
        // which first happens in onResume.
        mWebViewClient = new WebViewClientImpl(this);
        mWebChromeClient = new WebChromeClientImpl(this);

        mWebView.setWebViewClient(mWebViewClient);
        mWebView.setWebChromeClient(mWebChromeClient);

        // 設定でハードウェアアクセラレーションが無効な場合はソフトウェアレイヤーを使う
        if(Build.VERSION.SDK_INT >= 11) {
            if(HSPConfiguration.getInstance(ResourceUtil.getContext()).isWebviewHardwareAccelerate() == false) {
                mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
        }
        mWebView.setVerticalScrollbarOverlay(true);

        // API Level 21以上では混在コンテンツを互換モードで扱う
        if(Build.VERSION.SDK_INT >= 21) {
            // setMixedContentMode exists only from API level 21, so older versions keep the
            // WebView's own behaviour.
            mWebView.getSettings().setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // The WebView sits in a FrameLayout with the common background colour, and that layout,
        // not the WebView itself, becomes the container's view.
        final ViewGroup mainView = new FrameLayout(ResourceUtil.getContext());
        mainView.setBackgroundColor(ResourceUtil.getColor("hsp.common.background"));
        mainView.addView(mWebView);

        mWebView.requestFocus();

        setView(mainView);
    }

    /**
     * Resets the first-load flag so that a newly created screen loads its URL at the next
     * onResume.
     */
    @Override protected void onCreate() {
        misFirstLoad = true;
    }

    @Override protected void onResume() {
        // The host of the starting URL is stored before anything loads, so handleWebClient can
        // refuse app commands from pages of other hosts. A starting URL in one of the custom
        // schemes is handed to another app and the screen closes; a null URL loads nothing but
        // still clears the flag.
        if(misFirstLoad) {
            String webUrl = getWebUrl();
            Log.d(TAG, "Web URL: " + webUrl);
            if (webUrl != null) {
                mWebHost = Uri.parse(webUrl).getHost();
                if(handleCustomScheme(webUrl)) {
                    closeView();
                } else {
                    mWebView.loadUrl(webUrl);
                }
            }
            misFirstLoad = false;
        }
    }

    /**
     * Storing the page on display in "weburl" makes getWebUrl return the page last shown rather
     * than the starting one; it only matters for a load after onCreate runs again, since onResume
     * loads on first load alone.
     */
    @Override protected void onPause() {
        // 現在表示中のURLを保存しておく
        getUiUri().setParameter("weburl", mWebView.getUrl());
    }

    @Override
    protected void onBackButtonPressed() {
        Log.d(TAG, "onBackButtonPressed");
        // Goes back within the WebView's own history, stopping any load in progress first; only
        // when there is no earlier page does the container's default back handling run.
        if (mWebView.canGoBack()) {
            mWebView.stopLoading();
            mWebView.goBack();
        } else {
            super.onBackButtonPressed();
        }
    }
    
    @Override
    protected void onTopBarPressed() {
        // Scrolls the page to its top; the true argument makes pageUp jump all the way instead of
        // by half a page.
        mWebView.pageUp(true);
    }

    /**
     * Subclasses may override this to supply a URL from elsewhere; the base reads the "weburl"
     * parameter, which onPause also overwrites.
     */
    protected String getWebUrl() {
        return getUiUri().getParameter("weburl");
    }

    /**
     * Returns true when the URL was consumed here and must not be loaded in the WebView, false
     * when it should load normally. Checks are prefix matches taken in order: mailto:, tel: and
     * geo:0,0?q= URLs go to the default viewer through AppUtil, and a URL starting with "market"
     * is reached only when no earlier prefix matched.
     */
    private boolean handleCustomScheme(String weburl){
        Log.d(TAG, "handleCustomScheme : " + weburl);
        if ( weburl.startsWith("mailto:") || weburl.startsWith("tel:")|| weburl.startsWith("geo:0,0?q=")) {
            Uri uri = Uri.parse(weburl);
            AppUtil.launchDefaultViewer(uri);
            return true;
        } else if(weburl.startsWith("intent:")) { // intent: 形式のURL。kakaolinkの場合のみ開く
            // The part between the "intent:" prefix and "#Intent;" is extracted; for
            // intent:abc#Intent;... the start index is 7 and the result is "abc". Any such URL is
            // consumed, but only one whose extracted part contains kakaolink is opened; without a
            // "#Intent;" marker the URL falls through and returns false.
            int customUrlStartIndex = INTENT_PROTOCOL_START.length();
            int customUrlEndIndex = weburl.indexOf(INTENT_PROTOCOL_INTENT);

            if ( customUrlEndIndex >= 0) {
                String customUrl = weburl.substring(customUrlStartIndex, customUrlEndIndex);
                Log.d(TAG, "customUrl :: " + customUrl);
                if(!customUrl.contains("kakaolink")){
                    return true;
                } else {
                    openKakaolink(customUrl);
                    return true;
                }
            }
        } else if(weburl.startsWith("kakaolink")){
            // Only this direct branch sets the flag; kakaolink reached through an intent: URL
            // leaves it unset, so a market link following that one is still opened.
            mIsOpenKakaoLink = true;
            openKakaolink(weburl);
            return true;
        } else if(weburl.startsWith("market")){
            // kakaolinkを開いた直後のmarketリンクは無視する
            if (mIsOpenKakaoLink) {
                mIsOpenKakaoLink = false;
            } else {
                Uri uri = Uri.parse(weburl);
                AppUtil.launchDefaultViewer(uri);
            }
            // Market URLs are consumed in both cases, so the WebView never tries to load them
            // itself.
            return true;
        }

        return false;
    }

    /**
     * Starts a viewing activity for the URL with FLAG_ACTIVITY_NEW_TASK, which Android requires
     * when the starting context is not an Activity. If no app handles the URL, a store page for a
     * fixed package is opened instead.
     */
    private void openKakaolink(String weburl){
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(weburl));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ResourceUtil.getContext().startActivity(intent);
        } catch (ActivityNotFoundException e){
            Log.d(TAG, "ActivityNotFoundException :: " + e.getMessage() );
            Intent marketIntent = new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=com.kakao.talk"));
            marketIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ResourceUtil.getContext().startActivity(marketIntent);
        }
    }

    /**
     * CookieSyncManager.createInstance must run before getInstance, which otherwise throws;
     * pending cookies are synced before every cookie held by the CookieManager is removed.
     */
    protected final void removeAllCookies() {
        CookieSyncManager.createInstance(ResourceUtil.getContext());
        CookieSyncManager.getInstance().sync();
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
    }

    /**
     * Empty hooks for subclasses; each is reached through WebViewClientImpl with the same
     * arguments the WebView passed.
     */
    protected void doUpdateVisitedHistory(WebView view, String url,
                                          boolean isReload) {
    }

    protected void onFormResubmission(WebView view, Message dontResend,
                                      Message resend) {
    }

    protected void onLoadResource(WebView view, String url) {
    }

    protected void onPageFinished(WebView view, String url) {
    }

    protected void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    protected void onReceivedError(WebView view, int errorCode,
                                   String description, String failingUrl) {
    }

    protected void onReceivedHttpAuthRequest(WebView view,
                                             HttpAuthHandler handler, String host, String realm) {
    }

    protected void onScaleChanged(WebView view, float oldScale,
                                  float newScale) {
    }

    protected void onUnhandledKeyEvent(WebView view,
                                       android.view.KeyEvent event) {
    }

    /**
     * Returning false lets the WebView handle the key itself.
     */
    protected boolean shouldOverrideKeyEvent(WebView view,
                                             android.view.KeyEvent event) {
        return false;
    }

    private boolean handleWebClient(final WebView view, String url) {
        boolean handled = false;
        Log.d(TAG, "handleWebClient: " + url);
        if (mUseWebClient) {
            final UriData uriData = UriData.createUriData(url);
            if (uriData == null) {
                Log.e(TAG, "Illegal URL: " + url);
            } else if (HSPWebClient.isSupportedURI(uriData.getScheme() + "://" + uriData.getAction())) {
                String page = view.getUrl();
                if (!TextUtils.equals(mWebHost, page == null ? null : Uri.parse(page).getHost())) {
                    Log.e(TAG, "App command from a page of another site: " + page);
                    return true;
                }
                final UriData webUri = uriData;
                // WebView methods must run on the UI thread, so the script and the result hook are
                // posted there; when the callback gives no script, handleWebClientHandlerResult is
                // not called at all.
                HSPWebClient.process(url, new HSPWebClient.HSPWebClientCB() {
                    @Override
                    public void onResult(final String javascript, final HSPResult result) {
                        if (javascript != null) {
                            UiThreadUtil.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Log.v(TAG, "call javascript: " + javascript);
                                    view.loadUrl(javascript);
                                    handleWebClientHandlerResult(webUri, result);
                                }
                            });
                        }
                    }
                });
                return true;
            }
        }
        return handled;
    }

    /**
     * Default handling for URLs that handleWebClient left alone: custom schemes go to
     * handleCustomScheme and anything else is loaded into the same view with loadUrl. It always
     * returns true, so the WebView never loads a link on its own; a null view or URL is swallowed
     * without loading.
     */
    protected boolean shouldOverrideUrlLoading(WebView view, String weburl) {
        if (view != null && weburl != null) {
            if (!handleCustomScheme(weburl)) {
                view.loadUrl(weburl);
            }
        }
        return true;
    }

    /**
     * HSPWebClient経由のカスタムスキーム処理完了時に呼ばれる
     * @param uiUri
     * @param result
     */
    protected void handleWebClientHandlerResult(UriData uiUri, HSPResult result) {
        // don't have to implement
    }

    /**
     * These three pass through to WebChromeClient's own implementations, giving subclasses the
     * platform defaults from outside the chrome client.
     */
    protected final Bitmap getDefaultVideoPoster() {
        return mWebChromeClient.getDefaultVideoPoster();
    }

    protected final View getVideoLoadingProgressView() {
        return mWebChromeClient.getVideoLoadingProgressView();
    }

    protected final void getVisitedHistory(final ValueCallback<String[]> callback) {
        mWebChromeClient.getVisitedHistory(callback);
    }

    /**
     * Empty hooks reached through WebChromeClientImpl; onCreateWindow returning false declines a
     * new window, and the onJs methods returning false let the WebView show its default dialogs.
     */
    protected void onCloseWindow(WebView window) {
    }

    protected void onConsoleMessage(String message, int lineNumber,
                                    String sourceID) {
    }

    protected boolean onCreateWindow(WebView view, boolean isDialog,
                                     boolean isUserGesture, Message resultMsg) {
        return false;
    }

    protected void onExceededDatabaseQuota(String url,
                                           String databaseIdentifier, long currentQuota, long estimatedSize,
                                           long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
    }

    protected void onGeolocationPermissionsHidePrompt() {
    }

    protected void onGeolocationPermissionsShowPrompt(String origin,
                                                      GeolocationPermissions.Callback callback) {
    }

    protected void onHideCustomView() {
    }

    protected boolean onJsAlert(WebView view, String url, String message,
                                JsResult result) {
        return false;
    }

    protected boolean onJsBeforeUnload(WebView view, String url,
                                       String message, JsResult result) {
        return false;
    }

    protected boolean onJsConfirm(WebView view, String url, String message,
                                  JsResult result) {
        return false;
    }

    protected boolean onJsPrompt(WebView view, String url, String message,
                                 String defaultValue, JsPromptResult result) {
        return false;
    }

    protected boolean onJsTimeout() {
        return false;
    }

    protected void onProgressChanged(WebView view, int newProgress) {
    }

    protected void onReachedMaxAppCacheSize(long spaceNeeded,
                                            long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
    }

    protected void onReceivedIcon(WebView view, Bitmap icon) {
    }

    /**
     * Page titles replace the screen title only when no _title parameter fixed it in the
     * constructor.
     */
    protected void onReceivedTitle(WebView view, String title) {
        Log.d(TAG, "onReceivedTitle: " + title);
        if(!mUseUserTitle) {
            setTitle(title);
        }
    }

    protected void onReceivedTouchIconUrl(WebView view, String url,
                                          boolean precomposed) {
    }

    protected void onRequestFocus(WebView view) {
    }

    protected void onShowCustomView(View view,
                                    android.webkit.WebChromeClient.CustomViewCallback callback) {
    }

    /**
     * Serves the array-based file chooser: stores the callback and opens a system chooser over an
     * ACTION_GET_CONTENT intent for openable content of any type. Returning true tells the WebView
     * the callback will be answered, which happens in onActivityResult under
     * SHOW_FILECHOOSER_REQ_CODE.
     */
    protected boolean onShowFileChooser(ValueCallback<Uri[]> uploadMsg) {
        Log.d(TAG, "openFileChooser");
        mUploadMessage_list = uploadMsg;
        Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
        galleryIntent.addCategory(Intent.CATEGORY_OPENABLE);
        galleryIntent.setType("*/*") ;
        startActivityForResult(Intent.createChooser(galleryIntent, "File Chooser"), SHOW_FILECHOOSER_REQ_CODE);
        return true;
    }
    
    /**
     * Same picker for the single-Uri callback, answered under FILECHOOSER_REQ_CODE. A second
     * request before the first is answered replaces the stored callback.
     */
    protected void openFileChooser(ValueCallback<Uri> uploadMsg) {
        Log.d(TAG, "openFileChooser");
        mUploadMessage = uploadMsg;
        Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
        galleryIntent.addCategory(Intent.CATEGORY_OPENABLE);
        galleryIntent.setType("*/*") ;
        startActivityForResult(Intent.createChooser(galleryIntent, "File Chooser"), FILECHOOSER_REQ_CODE);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult: " + requestCode + " : " + resultCode);
        // A callback receives null when the picker was cancelled or returned no data; it is then
        // cleared so it is never answered twice.
        if (requestCode == FILECHOOSER_REQ_CODE && mUploadMessage != null) {
            Uri result = null;
            if (data != null && resultCode == Activity.RESULT_OK) {
                result = data.getData();
            }
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        }
        if (requestCode == SHOW_FILECHOOSER_REQ_CODE && mUploadMessage_list != null) {
            Uri[] result = null;
            if (data != null && resultCode == Activity.RESULT_OK) {
                // The picked item is passed as a one-element array built from the intent's data
                // string.
                result = new Uri[]{Uri.parse(data.getDataString())};
            }
            mUploadMessage_list.onReceiveValue(result);
            mUploadMessage_list = null;
        }
    }
    
    /**
     * Static nested class holding an explicit reference to the container, through which every
     * WebViewClient callback reaches the matching protected hook.
     */
    private static class WebViewClientImpl extends WebViewClient {
        private final WebViewBaseContainer mInstance;

        private WebViewClientImpl(WebViewBaseContainer instance) {
            mInstance = instance;
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url,
                                           boolean isReload) {
            mInstance.doUpdateVisitedHistory(view, url, isReload);
        }

        @Override
        public void onFormResubmission(WebView view, Message dontResend,
                                       Message resend) {
            mInstance.onFormResubmission(view, dontResend, resend);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            mInstance.onLoadResource(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            mInstance.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            mInstance.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            mInstance.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedHttpAuthRequest(WebView view,
                                              HttpAuthHandler handler, String host, String realm) {
            mInstance.onReceivedHttpAuthRequest(view, handler, host, realm);
        }

        @Override
        public void onScaleChanged(WebView view, float oldScale, float newScale) {
            mInstance.onScaleChanged(view, oldScale, newScale);
        }

        @Override
        public void onUnhandledKeyEvent(WebView view,
                                        android.view.KeyEvent event) {
            mInstance.onUnhandledKeyEvent(view, event);
        }

        @Override
        public boolean shouldOverrideKeyEvent(WebView view,
                                              android.view.KeyEvent event) {
            return mInstance.shouldOverrideKeyEvent(view, event);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.d(TAG, "url :: " + url);
            boolean isWebClient = mInstance.handleWebClient(view, url);
            // App commands take priority: only when handleWebClient did not consume the URL does
            // the container's shouldOverrideUrlLoading decide, and its result is returned to the
            // WebView.
            return  isWebClient == true ? true : mInstance.shouldOverrideUrlLoading(view, url);
        }
    }

    /**
     * Forwards every WebChromeClient callback it overrides to the container's hook of the same
     * name, in the same way as WebViewClientImpl.
     */
    private static class WebChromeClientImpl extends WebChromeClient {
        private final WebViewBaseContainer mInstance;

        private WebChromeClientImpl(WebViewBaseContainer instance) {
            mInstance = instance;
        }

        @Override
        public void onCloseWindow(WebView window) {
            mInstance.onCloseWindow(window);
        }

        @Override
        public void onConsoleMessage(String message, int lineNumber,
                                     String sourceID) {
            mInstance.onConsoleMessage(message, lineNumber, sourceID);
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog,
                                      boolean isUserGesture, Message resultMsg) {
            return mInstance.onCreateWindow(view, isDialog, isUserGesture,
                    resultMsg);
        }

        @Override
        public void onExceededDatabaseQuota(String url,
                                            String databaseIdentifier, long currentQuota, long estimatedSize,
                                            long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
            mInstance.onExceededDatabaseQuota(url, databaseIdentifier,
                    currentQuota, estimatedSize, totalUsedQuota, quotaUpdater);
        }

        @Override
        public void onGeolocationPermissionsHidePrompt() {
            mInstance.onGeolocationPermissionsHidePrompt();
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin,
                                                       GeolocationPermissions.Callback callback) {
            mInstance.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        @Override
        public void onHideCustomView() {
            mInstance.onHideCustomView();
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                                 JsResult result) {
            return mInstance.onJsAlert(view, url, message, result);
        }

        @Override
        public boolean onJsBeforeUnload(WebView view, String url,
                                        String message, JsResult result) {
            return mInstance.onJsBeforeUnload(view, url, message,
                    result);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message,
                                   JsResult result) {
            return mInstance.onJsConfirm(view, url, message,
                    result);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message,
                                  String defaultValue, JsPromptResult result) {
            return mInstance.onJsPrompt(view, url, message, defaultValue,
                    result);
        }

        @Override
        public boolean onJsTimeout() {
            return mInstance.onJsTimeout();
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            mInstance.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReachedMaxAppCacheSize(long spaceNeeded,
                                             long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
            mInstance.onReachedMaxAppCacheSize(spaceNeeded, totalUsedQuota,
                    quotaUpdater);
        }

        @Override
        public void onReceivedIcon(WebView view, Bitmap icon) {
            mInstance.onReceivedIcon(view, icon);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            mInstance.onReceivedTitle(view, title);
        }

        @Override
        public void onReceivedTouchIconUrl(WebView view, String url,
                                           boolean precomposed) {
            mInstance.onReceivedTouchIconUrl(view, url, precomposed);
        }

        @Override
        public void onRequestFocus(WebView view) {
            mInstance.onRequestFocus(view);
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            mInstance.onShowCustomView(view, callback);
        }
        
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            mInstance.openFileChooser(uploadMsg);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            mInstance.openFileChooser(uploadMsg);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            mInstance.openFileChooser(uploadMsg);
        }

        /**
         * The file chooser parameters, such as accepted types, are ignored; the picker always asks
         * for content of any type.
         */
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            return mInstance.onShowFileChooser(filePathCallback);
        }
    }
}
