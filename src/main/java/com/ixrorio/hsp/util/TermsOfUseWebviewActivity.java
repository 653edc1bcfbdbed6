/*
 * Shows a URL in a WebView under a title bar with back and close buttons, and collects a
 * terms-of-use agreement result. When a page titled "Login Result" finishes loading, the client
 * injects a javascript: URL that passes the inner HTML of the element with id "result" to the Java
 * bridge. The bridge parses that text as JSON, stores agreement and ad push choices, shows a toast
 * and finishes the activity. The result sits in static fields and reaches the callback from
 * setCallback once, in onDestroy, so setCallback must be called before the activity ends.
 */
package com.ixrorio.hsp.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrorio.hsp.HSPConfiguration;
import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPMessage;
import com.ixrorio.hsp.HSPUtil;
import com.ixrorio.hsp.ui.AppBundle;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.ui.view.TermsOfUseView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Terms Of Use Webview
 *
 */
public class TermsOfUseWebviewActivity extends Activity {
	private static final String TAG = TermsOfUseWebviewActivity.class
			.getSimpleName();
	public static final String INTENT_KEY_URL = "url";
	public static final String INTENT_KEY_USING_BACK_BUTTON = "usingBackButton";
	private static final String JSON_KEY_ERROR_TYPE_PARAM = "errorType";
	// interface name, we will use it in Web Sites(JavaScript).
	private static final String JS_INTERFACE_NAME = "GetJavaScriptInterface";
	private static final String JS_METHOD_NAME = "getOAuthResult";
	private static final String JS_PARAM = "document.getElementById('result').innerHTML";
	private static final String RESULT_PAGE_TITLE = "Login Result";

	// Receives the agreement result when this activity is destroyed
	private static HSPUtil.HSPTermsOfUseWebviewCB mCallback = null;

	/**
	 * Static so onDestroy can report it; reset to false in onCreate and set true only by a SUCCESS
	 * result, while mResultJson is not reset and keeps the last parsed JSON.
	 */
	private static boolean mAgreeResult = false;
	private static JSONObject mResultJson = null;

	private WebView mWebView;
	private Button mBackButton;
	private RelativeLayout mCloseButton;
	private TextView mTitleView;
	private boolean mUsingBackButton;

	public static void setCallback(HSPUtil.HSPTermsOfUseWebviewCB callback) {
		mCallback = callback;
	}

	/**
	 * Fires at most once per setCallback: the callback is cleared after use, so a later destroy
	 * with no new callback reports nothing.
	 */
	private static void enableCallback() {
		if (mCallback != null) {
			mCallback.onCheckResult(mAgreeResult, mResultJson);
			mCallback = null;
		}
	}

	/**
	 * With the constants below this yields
	 * "javascript:window.GetJavaScriptInterface.getOAuthResult(document.getElementById('result').innerHTML);",
	 * which runs the bridge method with the page's result text.
	 */
	private static String getJavaScriptURL(String jsInterfaceName,
			String jsInterMethodName, String jsParameter) {

		return "javascript:" + "window." + jsInterfaceName + "."
				+ jsInterMethodName + "(" + jsParameter + ");";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.v(TAG, "onCreate()");
		super.onCreate(savedInstanceState);

		// Cleared so an agreement from an earlier run does not carry into this one.
		mAgreeResult = false;
		// Marks the terms WebView as open until onDestroy removes the key.
		AppBundle.setBundle(HSPUtil.APPBUNDLE_KEY_IS_OPENED_TERMS_WEBVIEW, true);

		View termsOfUseView = ResourceUtil.getLayout("hsp_webview_terms_of_use");
		setContentView(termsOfUseView);

		final Intent intent = new Intent(getIntent());
		final String url = intent.getStringExtra(INTENT_KEY_URL);
		// Defaults to true, so the back button is allowed unless the caller passes false.
		mUsingBackButton = intent.getBooleanExtra(INTENT_KEY_USING_BACK_BUTTON, true);
		Log.v(TAG, "url: " + url);
		Log.v(TAG, "usingBackButton: " + mUsingBackButton);

		String topbarColorStr = HSPConfiguration.getInstance(
				ResourceUtil.getContext()).getTopbarColor();

		if (topbarColorStr != null) {
			Log.v(TAG, "titleLayout.setBackgroundColor( " + topbarColorStr
					+ " )");
			// Accepts colors with or without "#", e.g. "FF8800" becomes "#FF8800"; if parseColor
			// throws, the exception is logged and the layout keeps its default background.
			if (!topbarColorStr.startsWith("#")) {
				topbarColorStr = "#" + topbarColorStr;
			}
			View titleLayout = termsOfUseView.findViewWithTag("title_layout");
			try {
				int topbarColorInt = Color.parseColor(topbarColorStr);
				titleLayout.setBackgroundColor(topbarColorInt);
			} catch (Exception e) {
				e.printStackTrace();
				Log.w(TAG, "Exception from Color.parseColor( "
						+ topbarColorStr + " ) : " + e.getMessage());
			}
		}

		mTitleView = (TextView) termsOfUseView.findViewWithTag("title_view");

		mBackButton = (Button) termsOfUseView.findViewWithTag("back_button");
		mBackButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		mCloseButton = (RelativeLayout) termsOfUseView
				.findViewWithTag("close_button");
		mCloseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishes at once whatever the history, so the callback gets false unless a
				// SUCCESS result already arrived.
				finish();
			}
		});

		mWebView = (WebView) termsOfUseView.findViewWithTag("webview");
		setUpWebView(mWebView);

		mWebView.loadUrl(url);

		// The name must match the window.<name> used by getJavaScriptURL, or the injected script
		// has nothing to call.
		mWebView.addJavascriptInterface(new JavaScriptInterface(),
				JS_INTERFACE_NAME);
	}

	protected void setUpWebView(WebView webView) {
		Log.v(TAG, "setUpWebView()");
		webView.setWebViewClient(new BrowserWebViewClient());
		webView.setWebChromeClient(new BrowserWebChromeClient());

		// JavaScript activation
		WebSettings websettings = webView.getSettings();
		websettings.setJavaScriptEnabled(true);
	}

	protected void updateBackButton() {
		Log.v(TAG, "updateBackButton()");
		// Shown only when the intent allows it and there is history; onPageFinished refreshes it
		// after every load.
		if (mUsingBackButton && mWebView.canGoBack()) {
			mBackButton.setVisibility(View.VISIBLE);
		} else {
			mBackButton.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onBackPressed() {
		Log.v(TAG, "onBackPressed()");
		// Back walks WebView history first; only with no history does the activity close, leading
		// to onDestroy and the callback.
		if (mWebView.canGoBack()) {
			// Stop current page loading
			mWebView.stopLoading();
			// back
			mWebView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onDestroy() {
		Log.v(TAG, "onDestroy()");
		// Drops the open flag before reporting, so the flag is already cleared when the callback
		// runs.
		AppBundle.removeBundle(HSPUtil.APPBUNDLE_KEY_IS_OPENED_TERMS_WEBVIEW);
		enableCallback();
		super.onDestroy();
	}

	// Call WebChromeClient
	protected class BrowserWebChromeClient extends WebChromeClient {
		private final String TAG = BrowserWebChromeClient.class
				.getSimpleName();

		@Override
		public void onReceivedTitle(WebView view, String title) {
			Log.d(TAG, "onReceivedTitle(" + title + ")");
			super.onReceivedTitle(view, title);

			// Set the title of the Webview.
			mTitleView.setText(title);
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			Log.d(TAG, "onProgressChanged(" + newProgress + ")");
		}
	}

	// Call WebViewClient
	protected class BrowserWebViewClient extends WebViewClient {
		private final String TAG = BrowserWebViewClient.class
				.getSimpleName();

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.d(TAG, "shouldOverrideUrlLoading(" + url + ")");
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			Log.d(TAG, "onPageStarted(" + url + ")");
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// Update back button state
			Log.d(TAG, "onPageFinished(" + url + ")");
			updateBackButton();
			super.onPageFinished(view, url);

			// The result page is recognized only by its document title.
			if (RESULT_PAGE_TITLE.equals(view.getTitle())) {
				String getJS = getJavaScriptURL(JS_INTERFACE_NAME,
						JS_METHOD_NAME, JS_PARAM);

				if (!getJS.isEmpty()) {
					view.loadUrl(getJS);
				}
			}
		}

		@Override
		public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
			Log.d(TAG, "onReceivedError(" + error + ")");
			super.onReceivedError(view, request, error);
		}
	}

	/**
	 * If you use JavaScript interface, WebView will call a method of this
	 * class.
	 *
	 */
	public class JavaScriptInterface {
		@JavascriptInterface
		public void getOAuthResult(String responseJson) {
			Log.d(TAG, "getOAuthToken : " + responseJson);
			try {
				// A missing errorType counts as success, e.g. {"adPushAgree":true} gains errorType
				// SUCCESS and sets mAgreeResult; text that is not JSON is logged and leaves the
				// result false.
				mResultJson = new JSONObject(responseJson);
				if (!mResultJson.has(JSON_KEY_ERROR_TYPE_PARAM)) {
					mResultJson.put(JSON_KEY_ERROR_TYPE_PARAM, "SUCCESS");
				}
				if (mResultJson.getString(JSON_KEY_ERROR_TYPE_PARAM)
						.equalsIgnoreCase("SUCCESS")) {
					mAgreeResult = true;

					try {
						boolean adPushAgree = false;
						boolean adNightPushAgree = false;

						// If getBoolean throws, each value is re-read as a string and only a
						// case-insensitive "true" counts; a missing key throws again into the
						// outer catch, skipping the save and toast.
						try {
							adPushAgree = mResultJson.getBoolean("adPushAgree");
							adNightPushAgree = mResultJson
									.getBoolean("adNightPushAgree");
						} catch (JSONException e) {
							if (mResultJson.getString("adPushAgree")
									.equalsIgnoreCase("true")) {
								adPushAgree = true;
							}
							if (mResultJson.getString("adNightPushAgree")
									.equalsIgnoreCase("true")) {
								adNightPushAgree = true;
							}
						}

						PreferenceUtil
								.savePreferenceWithPackg(
										HSPMessage.AD_PUSH_KEY,
										adPushAgree);
						PreferenceUtil
						.savePreferenceWithPackg(
								HSPMessage.AD_NIGHT_PUSH_KEY,
								adNightPushAgree);

						HSPUtil.showToastMessage(
								HSPCore.getInstance().getGameActivity(),
								TermsOfUseView.getLastAlertMsg(adPushAgree,
										adNightPushAgree), Toast.LENGTH_SHORT);
					} catch (Exception e) {
						Log.w(TAG, "Failed to get push settings : " + e.getMessage());
					}
				}
			} catch (JSONException e) {
				Log.w(TAG, "Exception : " + e.getMessage());
			}

			// Runs on every path, including parse failures, so the page always closes once it
			// reports a result.
			TermsOfUseWebviewActivity.this.finish();
		}
	}
}
