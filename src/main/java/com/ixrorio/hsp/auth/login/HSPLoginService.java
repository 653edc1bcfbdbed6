package com.ixrorio.hsp.auth.login;

import android.app.Activity;

import com.ixrorio.hsp.HSPMappingType;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.auth.OAuthData;
import com.ixrorio.hsp.auth.OAuthInfo;
import com.ixrorio.hsp.core.HSPInternalState;
import com.ixrorio.hsp.core.HSPResHandler;
import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.core.HandlerDelegator;
import com.ixrorio.hsp.mashup.HSPMashupService;
import com.ixrorio.hsp.util.Log;

import java.util.Map;

/**
 * 행게임의 로그인 상태를 관리하는 서비스 클래스이다.
 * 
 */
public final class HSPLoginService {
	private static final String TAG = "HSPLoginService";
    protected static boolean mIsWelcomeLogin = false;
	
    private HSPLoginService() {
    }
    
    /**
     * 로그인을 진행하며, ResHandler콜백을 통해서 로그인 결과값을 확인 할 수 있다. <br>
     * 이미 다른 작업이 진행 중(lock 상태)이면 실패 결과를 콜백으로 전달한다.<br>
     * @param activity 로그인_UI_팝업을_표시할_Activity
     * @param manualLogin 수동 로그인 여부 
     * @param handler (HSPResHandler) 로그인 결과에 대한 콜백 처리 핸들러
     */
    public static synchronized void login(final Activity activity, final boolean manualLogin, final HSPResHandler handler ) {
    	Log.d(TAG, "login: " + HSPInternalState.getCurrentState()  + " in " + activity);
		
    	if (HSPInternalState.isLock()) {
        	HSPResult res = HSPResult.getResult("LOGINSERVICE", 61442);
            HandlerDelegator.delegateEventHolder(handler, null, res);
            return;
        }
    	
		// lock
		HSPInternalState.lock();
		
    	// thread pool에서 로그인을 실행한다.
		HSPThreadPoolManager.execute(new LoginExecutor(activity, manualLogin, handler));
	}
    
    /**
     * 지정한 OAuth Provider로 로그인을 진행하며, ResHandler콜백을 통해서 로그인 결과값을 확인 할 수 있다. <br>
     * 이미 다른 작업이 진행 중(lock 상태)이면 실패 결과를 콜백으로 전달한다.<br>
     * @param activity 로그인_UI_팝업을_표시할_Activity
     * @param oAuthProvider OAuth Provider
     * @param handler (HSPResHandler) 로그인 결과에 대한 콜백 처리 핸들러
     */
    public static synchronized void login(final Activity activity, String oAuthProvider, final HSPResHandler handler ) {
    	Log.d(TAG, "login: " + HSPInternalState.getCurrentState()  + " in " + activity);
		
    	if (HSPInternalState.isLock()) {
        	HSPResult res = HSPResult.getResult("LOGINSERVICE", 61442);
            HandlerDelegator.delegateEventHolder(handler, null, res);
            return;
        }
    	
		// lock
		HSPInternalState.lock();
		
    	// thread pool에서 로그인을 실행한다.
		HSPThreadPoolManager.execute(new LoginExecutor(activity, oAuthProvider, handler));
	}
    
    /**
     * 지정한 OAuth Provider와 OAuth 인증 정보로 로그인을 진행하며, ResHandler콜백을 통해서 로그인 결과값을 확인 할 수 있다. <br>
     * 이미 다른 작업이 진행 중(lock 상태)이면 실패 결과를 콜백으로 전달한다.<br>
     * @param activity 로그인_UI_팝업을_표시할_Activity
     * @param oAuthProvider OAuth Provider
     * @param oAuthData OAuth 인증 정보
     * @param handler 로그인 결과에 대한 콜백 처리 핸들러
     */
    public static synchronized void login(final Activity activity, String oAuthProvider, OAuthData oAuthData, final HSPResHandler handler ) {
    	Log.d(TAG, "login: " + HSPInternalState.getCurrentState()  + " in " + activity);
		
    	if (HSPInternalState.isLock()) {
        	HSPResult res = HSPResult.getResult("LOGINSERVICE", 61442);
            HandlerDelegator.delegateEventHolder(handler, null, res);
            return;
        }
    	
		// lock
		HSPInternalState.lock();
		
    	// thread pool에서 로그인을 실행한다.
		HSPThreadPoolManager.execute(new LoginExecutor(activity, oAuthProvider, oAuthData, handler));
	}
    
    /**
     * 인증 타입과 인증 데이터로 로그인을 진행하며, ResHandler콜백을 통해서 로그인 결과값을 확인 할 수 있다. <br>
     * 이미 다른 작업이 진행 중(lock 상태)이면 실패 결과를 콜백으로 전달한다.<br>
     * @param activity 로그인_UI_팝업을_표시할_Activity
     * @param authType 인증 타입
     * @param data 인증 데이터
     * @param handler 로그인 결과에 대한 콜백 처리 핸들러
     */
    public static synchronized void login(final Activity activity, String authType, Map<String, String> data, final HSPResHandler handler ) {
    	Log.d(TAG, "login: " + HSPInternalState.getCurrentState()  + " in " + activity);
		
    	if (HSPInternalState.isLock()) {
        	HSPResult res = HSPResult.getResult("LOGINSERVICE", 61442);
            HandlerDelegator.delegateEventHolder(handler, null, res);
            return;
        }
    	
		// lock
		HSPInternalState.lock();
		
    	// thread pool에서 로그인을 실행한다.
		HSPThreadPoolManager.execute(new LoginExecutor(activity, authType, data, handler));
	}
	
    /**
* 행게임회원 가입 <br>
* 전달된 HSPMappingType에 따라서 수행할 동작이 결정된다.
* <br>
* 
* @param mappingType 회원 가입 타입
* 
* @param handler 콜백 Handler를 전달받는다. <br>
* 진행 중인 작업이 있거나 온라인 상태가 아니면 실패 결과를 전달한다.
* <br>
* @see HSPMappingType
*/
	
	public static synchronized void mappingToAccount(final HSPMappingType mappingType, final HSPResHandler handler) {
		Log.d(TAG, "mappingToAccount: " + HSPInternalState.getCurrentState());
		
		if (HSPInternalState.isLock() || !HSPInternalState.isOnline()) {
			HSPResult res = HSPResult.getResult("LOGINSERVICE", 61442);
            HandlerDelegator.delegateEventHolder(handler, null, res);
			return;
		}
		else {
			HSPInternalState.lock();
		}
		
    	// thread pool에서 실행한다.
		HSPThreadPoolManager.execute(new Runnable() {

			@Override
			public void run() {
				HSPResult result = null;
				result = HSPSilosService.mappingToAccount(mappingType);

				HSPInternalState.unlock();
				HandlerDelegator.delegateEventHolder(handler, null, result);
			}
			
		});
		
	}
	
    /**
* 행게임회원 가입 <br>
* 전달된 HSPMappingType에 따라서 수행할 동작이 결정된다.
* <br>
* 
* @param mappingType 회원 가입 타입
* 
* @param overwriteYN 덮어쓰기 여부
* 
* @param handler 콜백 Handler를 전달받는다. <br>
* 진행 중인 작업이 있거나 온라인 상태가 아니면 실패 결과를 전달한다.
* <br>
* @see HSPMappingType
*/
	public static synchronized void mappingToAccount(final HSPMappingType mappingType, final String overwriteYN, final HSPResHandler handler) {
		Log.d(TAG, "mappingToAccount: type[" + mappingType + "] state[" + HSPInternalState.getCurrentState() + "]");
		
		if (HSPInternalState.isLock() || !HSPInternalState.isOnline()) {
			HSPResult res = HSPResult.getResult("LOGINSERVICE", 61442);
            HandlerDelegator.delegateEventHolder(handler, null, res);
			return;
		}
		else {
			HSPInternalState.lock();
		}
		
    	// thread pool에서 실행한다.
		HSPThreadPoolManager.execute(new Runnable() {

			@Override
			public void run() {
				HSPResult result = null;
				result = HSPSilosService.mappingToAccount(mappingType, overwriteYN);
				HSPInternalState.unlock();
				HandlerDelegator.delegateEventHolder(handler, null, result);
			}
			
		});
		
	}
	
	public static synchronized void mappingToAccount(final String authType, final boolean canOverwrite, final String tokenUrl, final HSPResHandler handler) {
		Log.d(TAG, "mappingToAccount: type[" + authType + "] state[" + HSPInternalState.getCurrentState() + "]");
		
		if (HSPInternalState.isLock() || !HSPInternalState.isOnline()) {
			HSPResult res = HSPResult.getResult("LOGINSERVICE", 61442);
            HandlerDelegator.delegateEventHolder(handler, null, res);
			return;
		}
		else {
			HSPInternalState.lock();
		}
		
    	// thread pool에서 실행한다.
		HSPThreadPoolManager.execute(new Runnable() {

			@Override
			public void run() {
				HSPResult result = null;
				result = HSPSilosService.mappingToAccount(authType, canOverwrite, tokenUrl);
				HSPInternalState.unlock();
				HandlerDelegator.delegateEventHolder(handler, null, result);
			}
			
		});
		
	}
	
    /**
     * Guest상태의 회원번호를 변경한다.<br>
     * 진행 중인 작업이 있거나 온라인 상태가 아니면 실패 결과를 콜백으로 전달한다.
     * @param handler 결과에 대한 콜백 처리 핸들러
     */
    public static synchronized void changeGuestMemberNo( final HSPResHandler handler ) {
		Log.d(TAG, "changeGuestMemberNo: " + HSPInternalState.getCurrentState());
		
		if (HSPInternalState.isLock() || !HSPInternalState.isOnline()) {
			HSPResult res = HSPResult.getResult("LOGINSERVICE", 61442);
            HandlerDelegator.delegateEventHolder(handler, null, res);
			return;
		}
		else {
			HSPInternalState.lock();
		}
		
    	// thread pool에서 실행한다.
		HSPThreadPoolManager.execute(new Runnable() {

			@Override
			public void run() {
				HSPResult result = null;
				result = HSPSilosService.changeGuestMemberNo();
				HSPInternalState.unlock();
				HandlerDelegator.delegateEventHolder(handler, null, result);
			}
			
		});
		
	}
    
    public static synchronized void requestSuspend(HSPResHandler handler) {
    	Log.d(TAG, "suspend: " + HSPInternalState.getCurrentState());
    	HSPResult res = null;
    	
    	if (HSPInternalState.isLock() || !HSPInternalState.isOnline()) {
    		res = HSPResult.getResult("LOGINSERVICE", 61442);
		}
    	else {
    		SuspendManager.startTimer();
    		res = HSPResult.getSuccessResult("LOGINSERVICE");
    	}
    	
    	HandlerDelegator.delegateEventHolder(handler, Boolean.FALSE, res);
    }
    
    public static synchronized void cancelSuspend() {
    	SuspendManager.cancelAllTimers();
    }
    
    public static synchronized void enableSuspend() {
    	SuspendManager.enableSuspend();
    }
    
    public static synchronized void disableSuspend() {
    	SuspendManager.disableSuspend();
    }
	
    /**
     * SDK가 suspend된 상태인지 boolean값으로 리턴한다.<br>
     * @return boolean - suspended가 되었다면 True를 리턴한다.
     */
	public static boolean isSuspended() {
		return HSPInternalState.isSuspended();
	}
	
	public static synchronized void suspend() {
    	Log.d(TAG, "suspend: " + HSPInternalState.getCurrentState());
		
    	if (HSPInternalState.isLock() || !HSPInternalState.isOnline()) {
    		HSPResult res = HSPResult.getResult("LOGINSERVICE", 61442);
    		Log.d(TAG, "suspend() : " + res);
    		return;
		}
		
		// lock is released by the pool thread
		HSPInternalState.lock();
		
		HSPThreadPoolManager.execute(new Runnable() {
			@Override
			public void run() {
				// mashup part
				HSPResult res = HSPMashupService.suspend();
				
				if (res.isSuccess()) {
					HSPInternalState.setCurrentStateWithUnlock(HSPInternalState.HSP_STATE_MASHUP_OFFLINE);
				}
				else {
					HSPInternalState.setCurrentStateWithUnlock(HSPInternalState.HSP_STATE_INVALID);
				}
				
				Log.d(TAG, "suspend() : " + res);
			}
		});
	}
    
	/**
	 * 행게임 계정을 로그아웃 시킨다.
	 * 
	 * 성공하면 SDK State : Initialized<br>
	 * 실패하면 SDK State : Invalid<br>
	 * @param handler - 로그아웃 결과를 전달받을 ResHandler
	 */
	public static synchronized void logout(final HSPResHandler handler) {
    	Log.d(TAG, "logout: " + HSPInternalState.getCurrentState());
		
    	if (HSPInternalState.isLock() || !HSPInternalState.isOnline()) {
    		HSPResult res = HSPResult.getResult("LOGINSERVICE", 61442);
            HandlerDelegator.delegateEventHolder(handler, null, res);
			return;
		}
		
		// lock is released by the pool thread
		HSPInternalState.lock();
		
		HSPThreadPoolManager.execute(new Runnable() {
			@Override
			public void run() {
				// auth part
				HSPResult res1 = HSPSilosService.logout();
				
				if (res1.isSuccess()) {
				    HSPMashupService.stopHeartBeatTask();
					HSPInternalState.setCurrentStateWithUnlock(HSPInternalState.HSP_STATE_INITIALIZED);
				}
				else {
					HSPInternalState.setCurrentStateWithUnlock(HSPInternalState.HSP_STATE_INVALID);
				}
				
				HandlerDelegator.delegateEventHolder(handler, null, res1);
			}
		});
    }
	
	/** 
	* 행게임회원 Account 초기화 <br>
	* 성공하면 SDK State : Initialized, 실패하면 SDK State : Invalid<br>
	* @param handler 콜백 Handler를 전달받는다. <br>
	* 초기화 성공,실패 결과를 콜백으로 리턴
	*/
	public static synchronized void resetAccount(final HSPResHandler handler) {
    	Log.d(TAG, "resetAccount: " + HSPInternalState.getCurrentState());
		
    	if (HSPInternalState.isLock() || !HSPInternalState.isOnline()) {
    		HSPResult res = HSPResult.getResult("LOGINSERVICE", 61442);
            HandlerDelegator.delegateEventHolder(handler, Boolean.FALSE, res);
			return;
		}
		
		// lock is released by the pool thread
		HSPInternalState.lock();
		
		HSPThreadPoolManager.execute(new Runnable() {
			@Override
			public void run() {
				// auth part
				HSPResult res1 = HSPSilosService.resetDevice();
				
				if (res1.isSuccess()) {
				    HSPMashupService.stopHeartBeatTask();
					HSPInternalState.setCurrentStateWithUnlock(HSPInternalState.HSP_STATE_INITIALIZED);
				}
				else {
					HSPInternalState.setCurrentStateWithUnlock(HSPInternalState.HSP_STATE_INVALID);
				}
				
				HandlerDelegator.delegateEventHolder(handler, null, res1);
			}
		});
    }
	
	/**
	 * 행게임 회원을 탈퇴한다.
	 * 
	 * 성공하면 SDK State : Initialized, 실패하면 상태는 그대로 두고 lock만 해제한다.
	 * 
	 * @param handler - 탈퇴 결과를 전달받을 ResHandler
	 */
	public static synchronized void withdrawAccount(final HSPResHandler handler) {
		Log.d(TAG, "withdrawAccount: " + HSPInternalState.getCurrentState());
		
		if (HSPInternalState.isLock() || !HSPInternalState.isOnline()) {
			HSPResult res = HSPResult.getResult("LOGINSERVICE", 61442);
            HandlerDelegator.delegateEventHolder(handler, Boolean.FALSE, res);
			return;
		}
		// lock is released by the pool thread
		HSPInternalState.lock();
		HSPThreadPoolManager.execute(new Runnable() {

			@Override
			public void run() {
				HSPResult retResult= null;

				HSPResult res1 = HSPSilosService.withdrawAccount();
				if (res1.isSuccess()) {
					HSPMashupService.stopHeartBeatTask();
					HSPInternalState.setCurrentStateWithUnlock(HSPInternalState.HSP_STATE_INITIALIZED);
					retResult = res1;
				} else {
					HSPInternalState.unlock();
					retResult = res1;
				}
				
				HandlerDelegator.delegateEventHolder(handler, null, retResult);
			}
		});
	}
	
	/**
	 * 기기로그인을 진행하고 결과를 콜백으로 전달한다.
	 */
	public static synchronized void deviceLogin(final HSPResHandler handler) {
		Log.d(TAG, "deviceLogin");
		
		// thread pool에서 실행한다.
		HSPThreadPoolManager.execute(new Runnable() {

			@Override
			public void run() {
				HSPResult res = HSPSilosService.deviceLogin();
				HandlerDelegator.delegateEventHolder(handler, null, res, null);
			}
			
		});
	}
	/**
	 * 게스트 로그인을 진행하고 결과를 콜백으로 전달한다.
	 * 
	 * @param handler - 게스트로그인 결과를 전달받을 ResHandler
	 */
	public static synchronized void guestLogin(final HSPResHandler handler) {
		Log.d(TAG, "guestLogin");
		
		// thread pool에서 실행한다.
		HSPThreadPoolManager.execute(new Runnable() {

			@Override
			public void run() {
				HSPResult res = HSPSilosService.guestLogin();
				HandlerDelegator.delegateEventHolder(handler, null, res, null);
			}

		});
	}
	
	/**
     * OAuth 인증 정보로 로그인을 진행하고 결과를 콜백으로 전달한다.
     * @param oAuthProvider OAuth Provider
     * @param oAuthData OAuth 인증 정보
     * @param handler 결과에 대한 콜백 처리 핸들러
     */
	public static synchronized void loginByOAuth(final String oAuthProvider, final OAuthData oAuthData,
            final HSPResHandler handler) {
	    Log.d(TAG, "loginByOAuth() : " + oAuthProvider);
	    
	    HSPThreadPoolManager.execute(new Runnable() {

            @Override
            public void run() {
                HSPResult res = HSPSilosService.loginByOAuth(oAuthProvider, oAuthData);
                HandlerDelegator.delegateEventHolder(handler, null, res, null);
            }
            
        });
	}



	public static synchronized void mappingDeviceToIdp(final String oAuthProvider, final OAuthData oAuthData,
			final HSPResHandler handler) {
		Log.d(TAG, "mappingDeviceToIdp: " + HSPInternalState.getCurrentState());
		HSPThreadPoolManager.execute(new Runnable() {

			@Override
			public void run() {
				HSPResult result = null;
				result = HSPSilosService.mappingDeviceToIdp(oAuthProvider, oAuthData);
				HSPInternalState.unlock();
				HandlerDelegator.delegateEventHolder(handler, null, result);
			}
			
		});

	}

	public static synchronized void mapByOAuth(final String oAuthProvider, final OAuthData oAuthData,
			final HSPResHandler handler) {
		Log.d(TAG, "mapByOAuth: " + HSPInternalState.getCurrentState());

		if (!HSPInternalState.isOnline()) {
			HSPResult res = HSPResult.getResult("LOGINSERVICE", 61442);
            HandlerDelegator.delegateEventHolder(handler, null, res);
			return;
		}
		
    	// thread pool에서 실행한다.
		HSPThreadPoolManager.execute(new Runnable() {

			@Override
			public void run() {
				HSPResult result = null;
				result = HSPSilosService.mapByOAuth(oAuthProvider, oAuthData);
				HSPInternalState.unlock();
				HandlerDelegator.delegateEventHolder(handler, null, result);
			}
			
		});

	}

	public static synchronized void mapByOAuth(final String oAuthProvider, final OAuthData oAuthData,
                                               final String overwriteYN, final HSPResHandler handler) {
		Log.d(TAG, "mapByOAuth: " + HSPInternalState.getCurrentState());

		if (!HSPInternalState.isOnline()) {
			HSPResult res = HSPResult.getResult("LOGINSERVICE", 61442);
            HandlerDelegator.delegateEventHolder(handler, null, res);
			return;
		}

    	// thread pool에서 실행한다.
		HSPThreadPoolManager.execute(new Runnable() {

			@Override
			public void run() {
				HSPResult result = null;
				result = HSPSilosService.mapByOAuth(oAuthProvider, oAuthData, overwriteYN);
				HSPInternalState.unlock();
				HandlerDelegator.delegateEventHolder(handler, null, result);
			}

		});

	}


	public static synchronized void importByOAuth(final String oAuthProvider, final OAuthData oAuthData,
            final HSPResHandler handler) {
        Log.d(TAG, "importByOAuth() : " + oAuthProvider);

        HSPThreadPoolManager.execute(new Runnable() {

            @Override
            public void run() {
                HSPResult res = HSPSilosService.importByOAuth(oAuthProvider, oAuthData);
                HandlerDelegator.delegateEventHolder(handler, null, res, null);
            }

        });
    }

	public static synchronized void exportByOAuth(final String oAuthProvider, final OAuthData oAuthData,
            final HSPResHandler handler) {
        Log.d(TAG, "exportByOAuth: " + HSPInternalState.getCurrentState());

        if (!HSPInternalState.isOnline()) {
            HSPResult res = HSPResult.getResult("LOGINSERVICE", 61442);
            HandlerDelegator.delegateEventHolder(handler, null, res);
            return;
        }

        HSPThreadPoolManager.execute(new Runnable() {

            @Override
            public void run() {
                HSPResult res = HSPSilosService.exportByOAuth(oAuthProvider, oAuthData);
                HSPInternalState.unlock();
                HandlerDelegator.delegateEventHolder(handler, null, res);
            }

        });
    }
	
	/**
	 * 기기 해제를 요청하고 결과를 콜백으로 전달한다.
	 */
	public static synchronized void releaseDevice(final HSPResHandler handler) {
		Log.d(TAG, "releaseDevice");
		
		// thread pool에서 실행한다.
		HSPThreadPoolManager.execute(new Runnable() {

			@Override
			public void run() {
				HSPResult res = HSPSilosService.releaseDevice();
				HandlerDelegator.delegateEventHolder(handler, null, res, null);
			}
			
		});
		
	}
	
	/**
     * 환영메세지 출력 여부를 리턴한다. (기본값은 false)
	 */
	public static boolean isWelcomeLogin() {
		return mIsWelcomeLogin;
	}
	
	/**
     * 환영메세지 출력 여부를 설정한다. <br>
	 * 
     * @param isWelcomeLogin
     * 		true : 환영 메시지를 보여줌
	 */
	public static void setWelcomeLogin(boolean isWelcomeLogin) {
		Log.d(TAG, "setWelcomeLogin: " + isWelcomeLogin);

		mIsWelcomeLogin = isWelcomeLogin;
	}
	public static long getMemberNo() {
		return HSPSilosService.getMemberNo();
	}

	public static int getMemberAge() {
		return HSPSilosService.getMemberAge();
	}

	public static String getMemberIDPUserID() {
		return HSPSilosService.getMemberIDPUserID();
	}

	public static String getMemberNickname() {
		return HSPSilosService.getMemberNickname();
	}

	public static String getLastLoginId() {
		return HSPSilosService.getLastLoginId();
	}

	public static String getSessionAuthData() {
		return HSPSilosService.getSessionAuthData();
	}

	public static String getOAuthAccessToken() {
		return HSPSilosService.getOAuthAccessToken();
	}

	public static String getDefaultNickname() {
		return HSPSilosService.getDefaultNickname();
	}

	public static OAuthInfo getOAuthInfo() {
		return HSPSilosService.getOAuthInfo();
	}
}
