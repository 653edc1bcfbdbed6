/*
 * Web login screen for the "toast" IdP: it resets the login-in-progress flag and points the
 * inherited mChannelId at that IdP's id. It also times the login from construction until an OAuth
 * result arrives.
 */
package com.cynebex.hsp.auth.login.view;

import android.util.Log;

import com.ixrorio.hsp.auth.OAuthData;
import com.ixrorio.hsp.auth.lnc.LncIdpInfo;
import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.auth.login.LoginService;
import com.ixrorio.hsp.debug.ProfilingManager;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.ui.view.ToastWebView;
import com.cynebex.hsp.auth.login.LoginUtil;

public class ToastLoginWebView extends ToastWebView {
	private static final String TAG = "ToastLoginWebView";

	public ToastLoginWebView(HSPUiUri uri) {
		super(uri);

		// init states
		LoginService.getLoginService().setIsLoginProcessing(false);

		// idpInfo is registered to mChannelId.
		LncIdpInfo idpInfo = LncInfoManager.getIdpInfo("toast");
		mChannelId = idpInfo.getId();

		ProfilingManager.startTimeMeasure("IDPLogin");
	}

	@Override
	protected void loginByOAuth(OAuthData auth) {
		Log.d(TAG, "loginByOAuth");
		ProfilingManager.endTimeMeasure("IDPLogin");
		// The flow type is not held by this view: it uses the static mLoginTp as last set by
		// whichever initLoginType ran.
		LoginUtil.loginByOAuth(auth, LoginUtil.mLoginTp);
	}

    /**
     * Uses the same mapping as ToastLoginView.initLoginType: "Y" in any case gives
     * OVERWRITE_MAPPING, any other value gives MAPPING, and no parameter gives LOGIN.
     */
    protected void initLoginType(HSPUiUri uri) {
    	Log.d(TAG, "initLoginType");
        String mappingOverwriteYN = uri.getParameter("mappingOverwriteYN");
        if(mappingOverwriteYN != null) {
    		if (mappingOverwriteYN.equalsIgnoreCase("Y")) {
    			LoginUtil.mLoginTp = LoginUtil.LoginType.OVERWRITE_MAPPING;
            } else {
            	LoginUtil.mLoginTp = LoginUtil.LoginType.MAPPING;
            }
        } else {
        	LoginUtil.mLoginTp = LoginUtil.LoginType.LOGIN;
        }
	}
}
