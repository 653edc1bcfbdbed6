/*
 * Opens a server page in a WebView and turns the JSON text the page shows into an HSPResult for
 * the caller. showDevicePossessionWebView checks login and token state, builds the page URL with
 * the token and client id, launches the view and registers a close-view listener. After every page
 * load, onPageFinished runs a script that hands the body text to JavaScriptInterface.getHTMLBody.
 * When the page is on the configured scheme and host, that method parses the text, stores the
 * result in AppBundle under RETURN_PARAM and closes the view. The close listener then removes that
 * entry and passes it to the callback on the UI thread, or passes a failure when no result was
 * stored.
 */
package com.ixrorio.hsp.ui.view;

import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPState;
import com.ixrorio.hsp.HSPUtil;
import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.ui.AppBundle;
import com.ixrorio.hsp.ui.HSPUiFactory;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.ui.ViewEventManager;
import com.ixrorio.hsp.util.AndroidVersionUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.StringUtil;
import com.ixrorio.hspls.api.AuthDataManager;

import org.json.JSONObject;

public class DevicePossessionWebView extends HSPWebView {
	private static final String TAG = DevicePossessionWebView.class.getSimpleName();
	//자바스크립트 인터페이스명
	private static final String JS_INTERFACE_NAME = "GetJavaScriptInterface";

	//자바스크립트 메소드명
	private static final String JS_METHOD_NAME = "getHTMLBody";
	//자바스크립트에서 원하는 값을 얻기위한 훅 파라미터
	//HTML body 얻기(태그 제외)
	private static final String JS_PARAM =  "document.getElementsByTagName('body')[0].innerText";
	
	//리턴값을 넣어줄 키값
	public static final String RETURN_PARAM = "returnParam";
	
	//HTML body 키값
	public static final String HTML_BODY = "htmlbody";
	
	//현재 웹뷰에 로드된 페이지 URL
	private volatile String mCurrentPageUrl;
	
	/**
	 * mCurrentPageUrl is volatile because the page callbacks write it while getHTMLBody reads it
	 * on the thread the WebView uses for JavaScript interface calls.
	 */
	public DevicePossessionWebView(HSPUiUri uri) {
		super(uri);
		Log.d(TAG, "DevicePossessionWebView : " + uri);
		
		// Registering under JS_INTERFACE_NAME makes window.GetJavaScriptInterface.getHTMLBody
		// callable from page script; the name must match what getJavaScriptURL puts into the
		// injected script.
		mWebView.addJavascriptInterface(new JavaScriptInterface(), JS_INTERFACE_NAME);
	}

	/**
	 * Not static, so it can read the enclosing view's mCurrentPageUrl and call its closeView.
	 */
	public class JavaScriptInterface {
		@JavascriptInterface
		public void getHTMLBody(String html) {
			// Empty text, and text from a page whose scheme and host differ from the configured
			// URL, are ignored and the view stays open.
			if (html != null && html.length() > 0 && isDevicePossessionPage(mCurrentPageUrl)) {
				Log.i(TAG, "htmlBody :: " + html);
				
				JSONObject jsonObj = null;
				try {
					// The body text must be a JSON object whose "header" object holds "resultCode"
					// and "resultMessage"; if any part is missing or malformed an exception is
					// thrown, nothing is stored and the view stays open.
					jsonObj = new JSONObject(html);
					JSONObject headerJsonObj = jsonObj.getJSONObject("header");
					
					long resultCode = headerJsonObj.getLong("resultCode");
					String resultMessage = headerJsonObj.getString("resultMessage");
					
					HSPResult result;
					//정상 처리일 경우
					if (resultCode == 0) {
						result = HSPResult.getSuccessResult("SNS");
					}
					//정상 처리가 아닐 경우
					else {
						result = HSPResult.getResult("SNS", 135168, resultMessage);
					}
					
					// The result is stored before closeView so that the close listener registered
					// in showDevicePossessionWebView finds it.
					AppBundle.setBundle(RETURN_PARAM, result);
					closeView();
				} catch (Exception e) {
				}
			}
		}
	}
	
	/**
	 * With the arguments "A", "b" and "x" this returns "javascript:window.A.b(x);". The parameter
	 * is inserted unquoted, so the page evaluates it as a JavaScript expression and passes its
	 * value to the method.
	 */
	public static String getJavaScriptURL(String jsInterfaceName, String jsInterMethodName, String jsParameter) {
		String javaScriptUrl = "javascript:";
		javaScriptUrl += "window." + jsInterfaceName + "." + jsInterMethodName + "(" + jsParameter + ");";
		Log.d(TAG, "JavaScriptURL : " + javaScriptUrl);
		return javaScriptUrl;
	}

	/**
	 * Only scheme and host are compared, both ignoring case; path, port and query are ignored. A
	 * null URL or a null configured URL gives false, and so does a page URL without a host.
	 */
	private static boolean isDevicePossessionPage(String url) {
		String baseUrl = LncInfoManager.getDevicePossessionUrl();
		if (url == null || baseUrl == null) {
			return false;
		}
		Uri expected = Uri.parse(baseUrl);
		Uri actual = Uri.parse(url);
		return expected.getHost() != null
				&& expected.getHost().equalsIgnoreCase(actual.getHost())
				&& expected.getScheme() != null
				&& expected.getScheme().equalsIgnoreCase(actual.getScheme());
	}

	@Override
	protected void onPageStarted(WebView view, String url, Bitmap favicon) {
		// Recorded before super runs, so the URL check already refers to the page that is loading.
		mCurrentPageUrl = url;
		super.onPageStarted(view, url, favicon);
	}

	@Override
	protected void onPageFinished(WebView view, String url) {
		// Set again so that the check in getHTMLBody uses the URL of the page whose body is about
		// to be read.
		mCurrentPageUrl = url;
		super.onPageFinished(view, url);
		
		Log.d(TAG, "onPageFinished : " + url);
		String javaScriptURL = getJavaScriptURL(JS_INTERFACE_NAME, JS_METHOD_NAME
				, JS_PARAM);
		if (!javaScriptURL.isEmpty()) {
			// Loading a javascript: URL runs the script in the current page. This happens after
			// every finished page, and getHTMLBody filters out pages on other hosts.
			view.loadUrl(javaScriptURL);
		}
	}
	
	/**
	 * Uses the same order as getHTMLBody: store the result first, then close, so the close
	 * listener can read it.
	 */
	private void closeCurrentView(HSPResult result) {
		Log.d(TAG, "close DevicePossessionWebView : " + result);
		AppBundle.setBundle(DevicePossessionWebView.RETURN_PARAM, result);
		closeView();
	}
	
	@Override
	protected void onBackButtonPressed() {
		// Pressing back ends the flow with failure code 16389 instead of letting the view close
		// with no result.
		HSPResult resultFail = HSPResult.getResult("SNS", 16389, "User closed " + TAG + ".");
		closeCurrentView(resultFail);
	}
	

	/**
	 * Preconditions are checked in order: OS level, guest login, online state, auto-login token,
	 * client id. The first that fails reports its code to the callback at once, and nothing is
	 * launched.
	 */
	public static void showDevicePossessionWebView(final HSPUtil.HSPRegisterPhoneNumberCB callback) {
		HSPResult resultFail;
		
		Log.i(TAG, "showDevicePossessionWebView");
		
		// 고객이 설치한 OS가 API 11(OS 2.X)보다 낮을 경우 'DevicePossession' 사용불가
		if (!AndroidVersionUtil.isHoneyCombAndAbove()) {
			resultFail = HSPResult.getResult("SNS", 4106, 
					"Under API 11(OS 2.X) cannot run the webview with javascript. So the 'DevicePossession' is not usable.");
			callback.onReceive(resultFail);
			return;
		}
		
		// 게스트 로그인이면 동작하지 않도록 처리
		if(HSPCore.getInstance().isGuestLogin()) {
			resultFail = HSPResult.getResult("SNS", 4106, "It is not supported in guest login.");
			callback.onReceive(resultFail);
			return;
		}
		
		//HSP 로그인체크
		if (HSPCore.getInstance().getState() != HSPState.HSP_STATE_ONLINE) {
			resultFail = HSPResult.getResult("SNS", 4105, 
					"Not logged in HSP.");
			callback.onReceive(resultFail);
			return;
		}

		String access_token = AuthDataManager.getAutoLoginTokenWithoutObject();
		// 토큰이 없으면 실패 처리
		if(StringUtil.isEmpty(access_token)) {
			resultFail = HSPResult.getResult("SNS", 4099,
					"The auto login token is not exist.");
			callback.onReceive(resultFail);
			return;
		}
			// 토큰까지 확인되었면 진행
			access_token = StringUtil.getSafeUrlEncodedString(access_token);
			final HSPUiUri devicePossessionUri;
			
			String hspClientId = LncInfoManager.getIdpClientId();
            if(hspClientId.isEmpty()) {
                resultFail = HSPResult.getResult("SNS", 4099, "The LncInfoManager.getIdpClientId() is empty.");
                callback.onReceive(resultFail);
                return;
            }
	            
	            // The configured URL is used as is, and the two parameters are appended after a
	            // "?".
	            String devicePossessionURL = LncInfoManager.getDevicePossessionUrl() + "?access_token=" + access_token + "&client_id=" + hspClientId;
	            Log.d(TAG, "devicePossessionWebview : " + LncInfoManager.getDevicePossessionUrl());

                devicePossessionUri = HSPUiFactory.getUiUri("device.possession.view");
                // "false" makes HSPWebView.getWebUrl skip its action table and use the base
                // container's URL with the common parameters added.
                devicePossessionUri.setParameter("useHSPWebUiBase", "false");
                devicePossessionUri.setParameter("_gnbShow", "false");
                devicePossessionUri.setParameter("weburl", devicePossessionURL);
                devicePossessionUri.setParameter(HSPUiUri.HSPUiUriParameterKey.FORCE_CLOSEVIEW_EVENT, "true");

                HSPUiLauncher.getInstance().launch(devicePossessionUri);
                // The listener is static and shared with every view, so it filters events and
                // unregisters itself.
                ViewEventManager.addCloseViewEventListener(new ViewEventManager.CloseViewEventListener() {
                    @Override
                    public void onCloseView(HSPUiUri uiUri) {
                        // A null URI or this launch's exact URI object (compared by reference)
                        // counts as this view closing; events for other views leave the listener
                        // registered.
                        if (uiUri == null || uiUri == devicePossessionUri) {
                            Log.d(TAG,  "CloseViewEvent.onCloseView: " + uiUri);
                            Log.d(TAG, "HSP Status : " + HSPCore.getInstance().getState());
                            
                            // Removed first so the callback fires at most once for this launch.
                            ViewEventManager.removeCloseViewEventListener(this);
                            
                            // Reads the result left by getHTMLBody or onBackButtonPressed and
                            // removes it, so a later launch never sees an old result.
                            final Object returnObj = AppBundle.getBundle(DevicePossessionWebView.RETURN_PARAM);
                            
                            if (returnObj != null && ((HSPResult)returnObj) != null) {
                				final HSPResult result = (HSPResult)returnObj;
                				AppBundle.removeBundle(DevicePossessionWebView.RETURN_PARAM);

                                // The callback always runs on the UI thread, whatever thread
                                // delivers the close event.
                                UiThreadUtil.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Log.d(TAG,  "showDevicePossessionWebView.onCloseView().callback.onReceive() : " + result.isSuccess());
                                        
                                        if(callback == null) {
                                            Log.e(TAG, "showDevicePossessionWebView callback is null!");
                                        }
                                        else {
                                            callback.onReceive(result);
                                        }
                                    }
                                });
                            }
                            else {
                                // No stored result, for example when the view closed before a
                                // matching page answered, gives failure code 16393.
                                UiThreadUtil.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Log.d(TAG,  "showDevicePossessionWebView.onCloseView().callback.onReceive() : " + false);
                                        Log.d(TAG, "HSP Status : " + HSPCore.getInstance().getState());
                                        
                                        if(callback == null) {
                                            Log.e(TAG, "showDevicePossessionWebView callback is null!");
                                        }
                                        else {
                                            HSPResult resultFail = HSPResult.getResult("SNS", 16393, 
                                                    "DevicePossessionWebview was terminated.");
                                            
                                            callback.onReceive(resultFail);
                                        }
                                    }
                                });
                            }
                        }
                    }
                });
		}
}
