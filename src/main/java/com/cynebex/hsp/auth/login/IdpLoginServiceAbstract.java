/*
 * Supplies the default login behaviour for identity providers, and subclasses must implement
 * initialize. login goes straight to onlyManualLogin, which always calls the silos
 * toast-and-auto-login API with false. autoAndManualLogin instead picks the API by comparing the
 * requested provider with the one saved from the last login. withdrawAccount only returns logout's
 * success result, and getUserId reads the member ID from the HSPCore singleton.
 */
package com.cynebex.hsp.auth.login;

import android.app.Activity;
import android.content.Context;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.auth.OAuthData;
import com.ixrorio.hsp.auth.login.HSPSilosService;
import com.ixrorio.hsp.auth.login.LoginService;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.PreferenceUtil;

public abstract class IdpLoginServiceAbstract {
	private static final String TAG = "IdpLoginServiceAbstract";
	
    abstract protected void initialize(Context context);
    
	public HSPResult logout(){
		Log.d(TAG, "logout");
		return HSPResult.getSuccessResult("LOGINSERVICE");
	}
	
	public HSPResult login(Activity activity, String oAuthProvider){
		Log.d(TAG, "login : oAuthProvider : " + oAuthProvider);
		return onlyManualLogin(activity, oAuthProvider);
	}
	
	public HSPResult withdrawAccount(){
		Log.d(TAG, "withdrawAccount");
		return logout();
	}
	public HSPResult autoAndManualLogin(Activity activity, String oAuthProvider) {
		Log.d(TAG, "login : oAuthProvider : " + oAuthProvider);
		String lastLoginOAuthProvider = PreferenceUtil.getValPreferenceWithPackg("last.login.oauthprovider");
		Log.d(TAG, "lastLoginOAuthProvider : " + lastLoginOAuthProvider);

		// A provider that differs from the saved one, including a missing saved value, goes to the
		// toast-and-auto-login API; a match needs only the toast login API. A null oAuthProvider
		// would throw here.
		if(!oAuthProvider.equalsIgnoreCase(lastLoginOAuthProvider)) {
			return HSPSilosService.silosToastAndAutoLoginAPI(activity, oAuthProvider, false);
		}else {
			return HSPSilosService.silosToastLoginAPI(activity, oAuthProvider);
		}
	}

	public HSPResult onlyManualLogin(Activity activity, String oAuthProvider) {
		return HSPSilosService.silosToastAndAutoLoginAPI(activity, oAuthProvider, false);
	}

	/**
	 * Not abstract, so subclasses that supply provider data must override it; this version always
	 * returns null.
	 */
	public LoginService.IdpData getIdpData(String oAuthProvider, OAuthData oAuthData) {
		LoginService.IdpData idpData = null;
		return idpData;
	}

	public String getUserId() {
		Log.d(TAG, "getUserId");
		
		String userId = "";
		userId = HSPCore.getInstance().getMemberID();
		
		return userId;
	}
}
