package com.obdano.hsp.auth.twitterlogin;

import android.content.Context;

import com.cynebex.hsp.auth.login.IdpLoginServiceAbstract;
import com.cynebex.hsp.auth.login.ToastLoginService;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.ui.HSPUiFactory;
import com.ixrorio.hsp.util.Log;
import com.obdano.hsp.auth.twitterlogin.view.TwitterLoginView;

/**
 * Twitter for Toast games (ToastLoginService creates it by name): registers the Twitter login view, which logs in or
 * maps through HSPTwitter, and forgets the kept Twitter token on logout.
 */
public class TwitterLoginService extends IdpLoginServiceAbstract {
	private static final String TAG = "TwitterLoginService";

	@Override
	protected void initialize(Context context) {
		Log.d(TAG, "initialize");
		HSPUiFactory.registerUiUri("auth.login.twitter", TwitterLoginView.class.getName(),
				"_gnbShow=false&_history=false&_topbarShow=false");
		ToastLoginService.mIdpLoginMap.put("twitter", this);
	}

	@Override
	public HSPResult logout() {
		HSPTwitter.twitterLogout();
		return super.logout();
	}
}
