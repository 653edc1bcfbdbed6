/*
 * Records that the agreement was accepted in the package's shared preferences, then branches on
 * the Joga setting: when it is on, it opens the welcome screen and reports success through the
 * callback; when it is off, it closes the current view.
 */
package com.ixrorio.hsp.webclient.hsplsp;

import android.content.SharedPreferences;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPWebClient;
import com.ixrorio.hsp.auth.login.HSPSilosService;
import com.ixrorio.hsp.ui.HSPUiFactory;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.PreferenceUtil;
import com.ixrorio.hsp.webclient.HSPWebClientHandler;

public final class LaunchWelcomeViewHandler implements HSPWebClientHandler {
	
	private static final String	TAG					= "LaunchWelcomeViewHandler";

	@Override
	public void process(String request, final HSPWebClient.HSPWebClientCB callback) {
		Log.d(TAG,	"process");
		
		SharedPreferences pref = PreferenceUtil.getPreferencesWithPackageNm(HSPCore.getInstance().getGameActivity());
		SharedPreferences.Editor editor = pref.edit();
		
		if(editor != null) {
			editor.putBoolean("auth.agreement",	true);
			// commit() writes synchronously, so the read-back in the log below already sees true.
			editor.commit();
			
			Log.d(TAG, "agreement accept!!" + pref.getBoolean("auth.agreement", false));
		}
		
		if (HSPCore.getInstance().getConfiguration().isUseJoga()) {
			HSPUiUri uiURL = HSPUiFactory
					.getUiUri("auth.welcome");

			// Called with uiURL before it is handed to the launcher below.
			HSPSilosService.getIxrorioJapanWelcomeURI(uiURL);

			// auth.welcome.url 경로로 화면이동.
			HSPUiLauncher.getInstance().launch(uiURL);

			// The success result is posted to the UI thread after the launch request is made.
			UiThreadUtil.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					callback.onResult(null,
							HSPResult.getSuccessResult("LOGINSERVICE"));
				}
			});
		} else {
			// The callback is not called in this branch.
			HSPUiLauncher.getInstance().closeCurrentView();
		}

	}

}
