/*
 * Runs an OAuth login page for a social identity provider and captures what the provider hands
 * back. The constructor clears all cookies so no earlier session cookies are sent, and it
 * registers a JavaScript bridge. Each page start is checked against the redirect URL. For the
 * HSP_IDP_FACEBOOK code it pulls the access token out of the URL. For the HSP_IDP_TWITTER code it
 * takes the OAuth verifier, or a PIN read from the page's first code element through the bridge.
 * The captured value is stored on the UI URI as a parameter, the previous view is flagged, and the
 * view closes.
 */
package com.ixrorio.hsp.sns.view;

import android.graphics.Bitmap;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.ixrorio.hsp.HSPDetailedProfile;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.ui.view.HSPWebView;
import com.ixrorio.hsp.util.Log;

public class HSPSnsOAuthWebview extends HSPWebView {

    private static final String TAG = "HSPSnsOAuthWebview";

    private static final String JS_INTERFACE_NAME_SNS = "sns";
    private String mIdpCode = null;
    private String mRedirectUrl = null;
    
    public HSPSnsOAuthWebview(HSPUiUri uri) {
        super(uri);
        Log.v(TAG,"WebPageView: title=" + mWebView.getTitle());
        mIdpCode = uri.getParameter("idpCode");
        mRedirectUrl = uri.getParameter("redirectUrl");
        // An empty redirect URL makes url.startsWith("") true, so every page start for a matching
        // IDP code is treated as the redirect.
        if(mRedirectUrl == null){
            mRedirectUrl = "";
        }
        // The CookieSyncManager instance is created first; removeAllCookie then clears stored
        // cookies.
        CookieSyncManager.createInstance(ResourceUtil.getContext());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();

        // The bridge is exposed to page scripts as window.sns, the name the script injected in
        // onPageFinished calls.
        mWebView.addJavascriptInterface(new GetPincodeJavaScriptInterface(),JS_INTERFACE_NAME_SNS);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        Log.d(TAG,"onPageStarted : " + url);
        // On the redirect page the token is cut from after "access_token=" up to the character
        // before the last "expires_in=", or else up to the first '&' or the end of the URL.
        if (mIdpCode.equals(HSPDetailedProfile.HSPIDPCode.HSP_IDP_FACEBOOK.getName()) && url.startsWith(mRedirectUrl)){
            setPreviousViewShow();
		    String SUB_STRING_ACCESS_TOKEN = "access_token=";
		    String SUB_STRING_EXPIRES_IN = "expires_in=";
		
		    String temp = url;
		    int idx=temp.indexOf(SUB_STRING_ACCESS_TOKEN);
		    if(idx >= 0){
                temp = temp.substring(idx + SUB_STRING_ACCESS_TOKEN.length());
                // With temp "abc&expires_in=3600", lastIndexOf gives 4, minus 1 is 3, and the
                // token is "abc". With no "expires_in=", the result is -2, so the fallback below
                // is used.
                int endIdx = temp.lastIndexOf(SUB_STRING_EXPIRES_IN) - 1;
                if (endIdx < 0) {
                    endIdx = temp.indexOf('&') >= 0 ? temp.indexOf('&') : temp.length();
                }
                String accessToken=temp.substring(0, endIdx);
                getUiUri().setParameter("accessToken", accessToken);
                closeView();
		    }else{
                closeView();
            }
        }else if (mIdpCode.equals(HSPDetailedProfile.HSPIDPCode.HSP_IDP_TWITTER.getName()) && url.startsWith(mRedirectUrl)){
            String SUB_STRING_VERIFIER = "oauth_verifier=";
            String temp = url;
            int verifierIdx=temp.indexOf(SUB_STRING_VERIFIER);
            if(verifierIdx >= 0){
                verifierIdx=temp.indexOf(SUB_STRING_VERIFIER);
                // The verifier is everything after "oauth_verifier=" up to the end of the URL,
                // including any parameters that follow it.
                String verifier=temp.substring(verifierIdx + SUB_STRING_VERIFIER.length());
                getUiUri().setParameter("accessVerifier", verifier);
                setPreviousViewShow();
                closeView();
            }
        }
    }

   @Override
   protected void onPageFinished(WebView view, String url) {
      super.onPageFinished(view, url);
      Log.d(TAG,"onPageFinished : " + url);

      if(mIdpCode.equals(HSPDetailedProfile.HSPIDPCode.HSP_IDP_TWITTER.getName())) {
          // Runs after every finished page for the Twitter code. If the page has no code element,
          // the script fails inside the page and getPinCode is not called.
          view.loadUrl("javascript:window." + JS_INTERFACE_NAME_SNS + ".getPinCode(document.getElementsByTagName('code')[0].innerHTML);");
      }
   }

    private void setPreviousViewShow(){
        if(getPreviousView() != null){
            getPreviousView().setParameter("_history","true");
        }
    }
    
    @Override
    protected void onBackButtonPressed() {
        super.onBackButtonPressed();
        closeView();
    }

    public class GetPincodeJavaScriptInterface {
        @JavascriptInterface
        public void getPinCode(String pin) {
            setPreviousViewShow();
            // An empty PIN is only logged, and the view stays open.
            if (pin.length() > 0) {
                Log.i(TAG, "PIN :: received, length=" + pin.length());
                getUiUri().setParameter("pinCode", pin);
                closeView();
            } else {
                Log.i(TAG, "AccessToken :: get Pin Failed....");
            }
        }
    }
}
