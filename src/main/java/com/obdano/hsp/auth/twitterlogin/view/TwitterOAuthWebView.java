/*
 * Shows the Twitter OAuth page in a web view, first clearing all stored cookies and registering a
 * JavaScript bridge named "sns". After each page loads, injected script hands the first code
 * element's HTML to getPinCode. A non-empty value is stored as the pinCode URI parameter and the
 * view closes.
 */
package com.obdano.hsp.auth.twitterlogin.view;

import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.ui.view.HSPWebView;
import com.ixrorio.hsp.util.Log;

public class TwitterOAuthWebView extends HSPWebView {
	private static final String TAG = TwitterOAuthWebView.class.getSimpleName();
	private static final String JS_INTERFACE_NAME_SNS = "sns";
	
	public TwitterOAuthWebView(HSPUiUri uri) {
		super(uri);
		Log.v(TAG, "WebPageView: title=" + mWebView.getTitle());
				
		//이전부터 남아있던 쿠키를 지운다.
		CookieSyncManager syncManager = CookieSyncManager.createInstance(ResourceUtil.getContext());
		syncManager.sync();
		
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeAllCookie();
		
		// 자바스크립트 호출을 위한 인터페이스
		mWebView.addJavascriptInterface(new GetPincodeJavaScriptInterface(), JS_INTERFACE_NAME_SNS);
		
	}
	
	@Override
	protected void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		
		Log.d(TAG, "onPageFinished : " + url);
		
		// This runs after every page. A page with no code element makes the script fail before the
		// bridge is called, so the view stays open.
		view.loadUrl("javascript:window.sns.getPinCode(document.getElementsByTagName('code')[0].innerHTML);");
	}
	
	public class GetPincodeJavaScriptInterface {
		@JavascriptInterface
		public void getPinCode(String pincode) {
			// An empty string means no PIN was found; it is only logged and the view stays open.
			if (pincode.length() > 0) {
				Log.i(TAG, "PIN received.");

				getUiUri().setParameter("pinCode", pincode);

				closeView();
			} else {
				Log.i(TAG, "AccessToken :: get Pin Failed....");
			}
		}
	}
	
	
	@Override
	protected void onBackButtonPressed() {
		super.onBackButtonPressed();

		closeView();
	}
}
