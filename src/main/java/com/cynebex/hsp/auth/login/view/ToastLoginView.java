/*
 * Base container for login screens: while it is shown, login is marked as in progress,
 * screen-orientation events are locked and the IDPLogin timer runs. Its lifecycle keeps
 * HSPInternalState locked only while it is in the foreground: onResume locks it, while onPause and
 * onClose unlock it. onClose also releases the orientation lock taken in the constructor. The
 * login type decided from the URI is kept in the shared static LoginUtil.mLoginTp, which later
 * OAuth handling reads.
 */
package com.cynebex.hsp.auth.login.view;

import android.os.Build;

import com.ixrorio.hsp.auth.login.HSPLoginService;
import com.ixrorio.hsp.auth.login.LoginService;
import com.ixrorio.hsp.core.HSPInternalState;
import com.ixrorio.hsp.debug.ProfilingManager;
import com.ixrorio.hsp.ui.ContentViewContainer;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.Log;
import com.cynebex.hsp.auth.login.LoginUtil;

public class ToastLoginView extends ContentViewContainer {
	private static final String TAG = "ToastLoginView";

	public ToastLoginView(HSPUiUri uri) {
		super(uri);
		Log.d(TAG, "ToastLoginView");
		HSPLoginService.setWelcomeLogin(false);

        // set layout
        setView(ResourceUtil.getLayout("hsp_auth_toast_facebook_mapping_translucent"));

		// set isLoginProcessing
        Log.d(TAG, "isLoginProcessing :: " + LoginService.getLoginService().isLoginProcessing());
        // Set true here, while ToastLoginWebView's constructor sets it back to false.
        LoginService.getLoginService().setIsLoginProcessing(true);

        // init login type
        initLoginType(uri);

        HSPUiLauncher.getInstance().setLockScreenOrientationEvent(true);

		// on API 21+ a plain login runs from the unlocked initialized state
		if( (Build.VERSION.SDK_INT >= 21) && (LoginUtil.mLoginTp.getValue() == LoginUtil.LoginType.LOGIN.getValue()) ) {
			HSPInternalState.unlock();
			HSPInternalState.setCurrentState(HSPInternalState.HSP_STATE_INITIALIZED);
		}

		ProfilingManager.startTimeMeasure("IDPLogin");
	}

    /**
     * For example, mappingOverwriteYN=y gives OVERWRITE_MAPPING because case is ignored. N or any
     * other value gives MAPPING, and no parameter at all gives LOGIN.
     */
    private void initLoginType(HSPUiUri uri) {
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
        Log.d(TAG, "initLoginType" + " : mLoginTp : " + LoginUtil.mLoginTp);
	}

	protected void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate => " + HSPInternalState.isLock());
    }

    protected void onPause() {
        super.onPause();
        Log.d(TAG, "onPause => " + HSPInternalState.isLock());
        // Guarded so unlock is called only while locked, and onResume re-locks when the view comes
        // back to the foreground.
        if (HSPInternalState.isLock()) {
            HSPInternalState.unlock();
        }
    }

	protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume => " + HSPInternalState.isLock());
        Log.d(TAG, "isLoginProcessing :: " + LoginService.getLoginService().isLoginProcessing());
        if (!HSPInternalState.isLock()) {
            HSPInternalState.lock();
        }
    }

	protected void onClose() {
		super.onClose();
        Log.d(TAG, "onClose => " + HSPInternalState.isLock());
        if (HSPInternalState.isLock()) {
            HSPInternalState.unlock();
        }

        // onClose시 화면 전환 이벤트 잠금 상태를 초기화합니다.
        HSPUiLauncher.getInstance().setLockScreenOrientationEvent(false);
	}
}
