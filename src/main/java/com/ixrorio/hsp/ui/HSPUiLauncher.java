/*
 * Keeps one process-wide launcher that turns HSPUiUri requests into screens shown inside a single
 * HSPUiActivity. launch() checks the request and pushes it onto ViewHistoryManager. If no activity
 * exists, it starts one, and the first onResumeActivity() shows the history top; otherwise
 * MainViewContainer shows the view on the UI thread. The activity forwards its lifecycle callbacks
 * to the package-private on*Activity methods, which update the shared activity and container
 * fields under the static lock and pass show, hide, close, rotate and interaction events to
 * registered listeners. closeAllView() tears down on the UI thread and then releases the MutexLock
 * that a concurrent launchView() may be waiting on.
 */
package com.ixrorio.hsp.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.debug.DebugManager;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.MutexLock;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Pad SDK UI 런처
 * 
 */

public final class HSPUiLauncher {

	private static final String TAG = "HSPUiLauncher";
	/**
	 * The one monitor guarding the activity, container and view history; getLock() hands it to
	 * other classes in the package so they can use the same monitor.
	 */
	private static final Object lock = new Object[0];
	/**
	 * Created eagerly when the class loads, so getInstance() never returns null.
	 */
	private static HSPUiLauncher mInstance = new HSPUiLauncher();
	
	/**
	 * Holds back a launchView() call that arrives while a closeAllView() teardown is pending;
	 * launchView resets and locks it, and closeAllView's UI-thread task unlocks it.
	 */
	private MutexLock mProcesslock = MutexLock.createLock();
	/**
	 * Volatile because it is set on the caller's thread, cleared on the UI thread and read by
	 * launchView.
	 */
	private volatile boolean mIsRunningCloseAllView = false;
	/**
	 * While true, updateOrientation drops rotations entirely: neither the container nor the
	 * listeners hear of them.
	 */
	private boolean mIsLockScreenOrientationEvent = false;

	// 액티비티
	private HSPUiActivity mHSPUiActivity;

	// 메인 컨테이너 
	private MainViewContainer mMainViewContainer;

	/**
	 * Set on each activity creation so that the first resume shows the current history entry
	 * instead of doing a plain container resume.
	 */
	private boolean isFirstContentView;

	/**
	 * Pad UI 생명주기 이벤트 리스너
	 *
	 */
	public interface HSPUiEventListener {
		/**
		 * Pad UI가 포그라운드로 진입
		 */
		public void onShow();
		/**
		 * Pad UI가 백그라운드로 진입
		 */
		public void onHide();
		/**
		 * Pad UI가 종료됨
		 */
		public void onClose();
		/**
		 * Pad UI가 방향전환 됨
		 * 
		 * @param orientation 방향전환 된 방향
		 */
		public void onRotate(int orientation);
		/**
		 * Pad UI에서 유저 액션이 일어남
		 */
		public void onUserInteraction();
	}
	
	private static enum UiEvent {
		SHOW, HIDE, CLOSE, ROTATE, ON_USER_INTERACTION
	}
	
	/**
	 * Insertion-ordered, so listeners are called in registration order, and a listener added twice
	 * is stored once; guarded by its own monitor, not by lock.
	 */
	private final Set<HSPUiEventListener> mUiEventListenerSet = new LinkedHashSet<HSPUiEventListener>();

	/**
	 * 자신의 인스턴스를 반환한다. 하나의 어플리케이션에서는 유일하다.
	 */
	public static HSPUiLauncher getInstance() {
		return mInstance;
	}

	/**
	 * 기본 생성자
	 * 어플리케이션 당 하나의 인스턴스만 사용하게 하기 위해 private 선언
	 */
	private HSPUiLauncher() {
	}

	/**
	 * 요청된 경로와 매개변수에 따라 화면노출을 실행한다.
	 * 
	 * @param uri 화면노출 할 경로와 매개변수
	 * @return How the launcher was properly processed or not
	 */
	public HSPResult launch(HSPUiUri uri) {
		
		Log.w(TAG, "launch() " + uri + " from " + DebugManager.getCallerTrace());
		
		// Both rejections return code 1 under "UILAUNCHER"; nothing is pushed to history in either
		// case.
		if (uri == null) {
			final String errmsg = "HSPUiUri is null";
			Log.e(TAG, errmsg);
			return HSPResult.getResult("UILAUNCHER", 1, errmsg);
		}

		if(HSPCore.getInstance() == null) {
			final String errmsg = "HSPCore is not initialized";
			Log.e(TAG, errmsg);
			return HSPResult.getResult("UILAUNCHER", 1, errmsg);
		}

		// 화면 노출
		launchView(uri);
		
		// Success only means the request was accepted: the view appears later, either on the UI
		// thread or when the new activity resumes.
		return HSPResult.getSuccessResult("UILAUNCHER");
	}

	/**
	 * 화면 노출을 실행한다.
	 * 
	 * @param uri 화면노출 할 경로와 매개변수
	 */
	private void launchView(final HSPUiUri uri) {
		Log.d(TAG, "mIsRunningCloseAllView : before : " + mIsRunningCloseAllView);
		// The flag is checked and the mutex reset under lock, but the wait happens outside it,
		// because closeAllView's UI task must take lock before it can unlock the mutex; blocking
		// inside the synchronized block would never be released.
		boolean waitForClose = false;
		synchronized (lock) {
			if(mIsRunningCloseAllView){
				mProcesslock.resetLock();
				waitForClose = true;
			}
		}
		if(waitForClose){
			mProcesslock.lock();
		}
		Log.d(TAG, "mIsRunningCloseAllView : after : " + mIsRunningCloseAllView);
		
		synchronized (lock) {
			Log.d(TAG, "launch() : " + uri);
			// With no activity the history restarts with this uri alone; the activity starts
			// asynchronously, and onCreateActivity followed by onResumeActivity shows it.
			if (mHSPUiActivity == null) {
				ViewHistoryManager.clearHistory();
				ViewHistoryManager.push(uri);
				launchActivity();
			}
			//ui_activity must be set before call showContentView method.
			else if (mHSPUiActivity != null)	{
				// Pushed before posting, so the history top matches the view being shown; if
				// showContentView fails, every view is closed.
				ViewHistoryManager.push(uri);
				
				UiThreadUtil.runOnUiThread(new Runnable() {
					
					public void run() {
						synchronized (lock) {
							if(mMainViewContainer.showContentView(uri) == true){
								Log.d(TAG, "View is launched: " + uri);
							}
							else {
								// error of showContentView();
								closeAllView();
							}
						}
					}
					
				});
			} 
			else {
				Log.e(TAG, "HSPUiActivity is not created");
			}
		}
	}

	private void launchActivity() {
		Log.d(TAG, "launchActivity()");
		Context context = ResourceUtil.getContext();
		Intent intent = new Intent(context, HSPUiActivity.class);
		// NEW_TASK lets the activity start from a non-activity context, and SINGLE_TOP with
		// CLEAR_TOP reuse an existing HSPUiActivity instead of stacking another one.
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);  
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}

	/**
	 * 현재 화면을 반환한다.
	 * 
	 * @return 현재 화면
	 */
	public HSPUiUri getCurrentView() {
		synchronized (lock) {
			return ViewHistoryManager.getCurrentView();
		}
	}

	/**
	 * 현재 화면을 닫는다.
	 * 하나 전 화면이 있다면 다시 화면을 노출하기 때문에 호출 직후 동기식으로 화면이 닫히지 않을 수 있다.
	 */
	public void closeCurrentView() {
		synchronized (lock) {

			Log.d(TAG, "closeCurrentView() from " + DebugManager.getCallerTrace());

			if(mMainViewContainer == null) {
				return;
			}
			
			// The closing screen's result is read before any pop so it can be handed to the screen
			// that reappears.
			Map<String,String> contentViewResult = mMainViewContainer.getContentView().getResult();
			// Entries whose HISTORY value is "false" (any case) are discarded. Example: with
			// history [A, B(history=false), C], closing C pops C, then B, skips B, pops A and
			// relaunches A with C's result and returnView set to C's action. If only such entries
			// remain, everything closes.
			HSPUiUri returnView = ViewHistoryManager.pop(); 
			if (ViewHistoryManager.isEmpty() == false) {
				HSPUiUri preView = ViewHistoryManager.pop();
				while(HSPUiUri.HSPUiUriParameterValue.FALSE.equalsIgnoreCase(preView.getParameter(HSPUiUri.HSPUiUriParameterKey.HISTORY))) {
					
					if (ViewHistoryManager.isEmpty() == true) {
						closeAllView();
						ViewEventManager.notifyCloseViewEvent(returnView);
						return;
					}
					else {
						preView  = ViewHistoryManager.pop();
					}
				}
				preView.setParameter(contentViewResult);
				preView.setParameter("returnView", returnView.getAction());
				// launch() pushes preView again, so it becomes the history top; lock is reentrant,
				// so the nested synchronized block in launchView does not block this thread.
				launch(preView);
			} else {
				closeAllView();
			}
			ViewEventManager.notifyCloseViewEvent(returnView);
		}
	}

	/**
	 * 모든 화면을 닫는다.
	 */
	public void closeAllView() {

		Log.d(TAG, "closeAllView() from " + DebugManager.getCallerTrace());
		
		// Raised only when an activity exists, because the posted task clears the flag and unlocks
		// the mutex only in that case.
		if (mHSPUiActivity != null) {
			mIsRunningCloseAllView = true;
		}
		
		UiThreadUtil.runOnUiThread(new Runnable() {
			public void run() {
				synchronized (lock) {
					if (mHSPUiActivity != null) {
						Log.d(TAG, "closeAllView(): finish activity");
						
						mHSPUiActivity.requestDestroy();
						
						// Runs right after requestDestroy, so the fields are nulled and CLOSE is
						// sent without waiting for the activity's own onDestroy.
						handleDestroy();
						ViewHistoryManager.clearHistory();
						
						mIsRunningCloseAllView = false;
						Log.d(TAG, "mProcesslock : before : " + mProcesslock.isLock());
						// Releases a launchView() that has been waiting for this teardown.
						if(mProcesslock.isLock()){
							mProcesslock.unlock();
						}
						Log.d(TAG, "mProcesslock : after : " + mProcesslock.isLock());
					}
				}
			}
		});
	}

	/**
	 * 화면 노출 상태를 리턴한다.
	 */
	public boolean isShow() {
		synchronized (lock) {
			if (mHSPUiActivity == null) {
				return false;
			}
			return mHSPUiActivity.isShow();
		}
	}
	
	/**
	 * 화면 종료 상태를 리턴한다.
	 */
	boolean isFinishing() {
		synchronized (lock) {
			// Having no activity at all counts as finishing.
			if (mHSPUiActivity == null) {
				return true;
			}
			return mHSPUiActivity.isFinishing();
		}
	}

	/**
	 * HSP SDK UI Event Listener 를 등록한다.
	 * 
	 * @param listener 등록할 {@link HSPUiEventListener} 의 인스턴스
	 */
	public void addUiEventListener(HSPUiEventListener listener) {
		synchronized (mUiEventListenerSet) {
			// Null listeners are ignored in both add and remove.
			if(listener != null) {
				Log.d(TAG,"addUiEventListener(): ");
				mUiEventListenerSet.add(listener);
			}
		}
	}
	
	/**
	 * 등록한 HSPUiEventListener 를 삭제한다.
	 * 
	 * @param listener 등록했던 {@link HSPUiEventListener} 의 인스턴스 
	 */
	public void removeUiEventListener(HSPUiEventListener listener) {
		synchronized (mUiEventListenerSet) {
			if(listener != null) {
				Log.d(TAG,"removeUiEventListener(): ");
				mUiEventListenerSet.remove(listener);
			}
		}
	}

	private void notifyUiEvent(final UiEvent state, final int configuration) {
		synchronized (mUiEventListenerSet) {
			Log.v(TAG,"notifyUiEvent(): " + state);
			
			// Listeners run on a copy, so a callback that adds or removes a listener on the same
			// thread (the monitor is reentrant) does not disturb the iteration.
			Set<HSPUiEventListener> uiEventListenerSet = new LinkedHashSet<HSPUiEventListener>();
			uiEventListenerSet.addAll(mUiEventListenerSet);
			
			switch (state) {
				case SHOW : {
					for (HSPUiEventListener listener : uiEventListenerSet) {
						// Each listener's Throwable is caught and logged, so one failing listener
						// does not stop the others.
						try {
							listener.onShow();
						} catch (Throwable tr) {
							Log.v(TAG, "HSPUiEventListener.onShow()", tr);
						}
					}
				}
				break;
				case HIDE : {
					for (HSPUiEventListener listener : uiEventListenerSet) {
						try {
							listener.onHide();
						} catch (Throwable tr) {
							Log.v(TAG, "HSPUiEventListener.onHide()", tr);
						}
					}
				}
				break;
				case CLOSE : {
					for (HSPUiEventListener listener : uiEventListenerSet) {
						try {
							listener.onClose();
						} catch (Throwable tr) {
							Log.v(TAG, "HSPUiEventListener.onClose()", tr);
						}
					}
				}
				break;
				case ROTATE : {
					for (HSPUiEventListener listener : uiEventListenerSet) {
						try {
							// Only ROTATE uses the configuration argument; the other events are
							// passed 0.
							listener.onRotate(configuration);
						} catch (Throwable tr) {
							Log.v(TAG, "HSPUiEventListener.onRotate()", tr);
						}
					}
				}
				break;
				case ON_USER_INTERACTION : {
					for (HSPUiEventListener listener : uiEventListenerSet) {
						try {
							listener.onUserInteraction();
						} catch (Throwable tr) {
							Log.v(TAG, "HSPUiEventListener.onUserInteraction()", tr);
						}
					}
				}
				break;
			}
		}
	}

	void onCreateActivity(HSPUiActivity activity) {
		synchronized (lock) {
			Log.d(TAG, "onCreateActivity():");

			// 필요 변수 초기화
			mHSPUiActivity = activity;
			isFirstContentView = true;

			// 컨텍스트 설정
			ResourceUtil.setActivity(activity);
			// 디바이스 정보 설정
			DeviceController.setActivity(activity);

			// Each activity instance gets a fresh container; handleDestroy drops it again.
			mMainViewContainer = new MainViewContainer(activity);
			mMainViewContainer.onCreate();
		}
	}

	void onResumeActivity() {
		synchronized (lock) {
			Log.d(TAG, "onResumeActivity()");
			if (mMainViewContainer != null) {
				// The first resume after creation shows the history top that launchView pushed;
				// later resumes only resume the container.
				if (isFirstContentView) {
					isFirstContentView = false;
					boolean success = mMainViewContainer.showContentView(getCurrentView());
					if (success == false) {
						closeAllView();
					}
				} else {
					mMainViewContainer.onResume();
				}
			}
		}
		// Listeners are notified after the lock is released.
		notifyUiEvent(UiEvent.SHOW, 0);
	}

	void onPauseActivity() {
		synchronized (lock) {
			Log.d(TAG, "onPauseActivity()");
			if (mMainViewContainer != null) {
				mMainViewContainer.onPause();
			}
		}
		notifyUiEvent(UiEvent.HIDE, 0);
	}

	void onDestroyActivity() {
		synchronized (lock) {
			Log.d(TAG, "onDestroyActivity()");
			handleDestroy();
		}
	}

	void onSaveInstanceState(Bundle outState) {
		synchronized (lock) {
			if (mMainViewContainer != null) {
				mMainViewContainer.onSaveInstanceState(outState);
			}
		}
	}

	void onRestoreInstanceState(Bundle savedInstanceState) {
		synchronized (lock) {
			if (mMainViewContainer != null) {
				mMainViewContainer.onRestoreInstanceState(savedInstanceState);
			}
		}
	}

	void onWindowFocusChanged(boolean hasFocus) {
		synchronized (lock) {
			if (mMainViewContainer != null) {
				mMainViewContainer.onWindowFocusChanged(hasFocus);
			}
		}
	}

	/**
	 * Callers hold lock: onDestroyActivity and closeAllView's UI task. Nulling both fields means
	 * the next launch clears the history and starts a new activity.
	 */
	private void handleDestroy() {
		Log.d(TAG, "handleDestroy()");

		if (mMainViewContainer != null) {
			mMainViewContainer.onClose();
		}
		ResourceUtil.removeActivity();
		DeviceController.removeActivity();

		mHSPUiActivity = null;
		mMainViewContainer = null;
		System.gc();
		
		notifyUiEvent(UiEvent.CLOSE, 0);
	}

	void onBackButtonPressed() {
		synchronized (lock) {
			Log.d(TAG, "onBackButtonPressed()");
			
			if( mMainViewContainer != null ) {
				ContentViewContainer currentView = mMainViewContainer.getContentView();
				if( currentView != null ) {
					currentView.onBackButtonPressed();
				}
			}
		}
	}

	void onUserInteraction() {
		synchronized (lock) {
			Log.d(TAG, "onUserInteraction()");
			notifyUiEvent(UiEvent.ON_USER_INTERACTION, 0);
		}
	}

	void updateOrientation(int configuration) {
		Log.d(TAG, "updateOrientation(): " + configuration);
		Log.d(TAG, "isLockScreenOrientationEvent(): " + mIsLockScreenOrientationEvent);
		
		// Rotations are dropped completely while setLockScreenOrientationEvent(true) is in force.
		if(mIsLockScreenOrientationEvent == false) {
			synchronized (lock) {
				if (mMainViewContainer != null) {
					mMainViewContainer.onRotate(configuration);
				}
			}
			notifyUiEvent(UiEvent.ROTATE, configuration);
		}
	}
	
	/** 
	 * HSPUiActivity 로부터 새로운 Activity를 실행하기 위한 메소드
	 * 
	 * @param intent intent object that has to be called for starting the Activity
	 * @param requestCode requestCode that has to be returned to the Activity itself
	 */
	void startActivityForResult(Intent intent,int requestCode) {
		// Silently ignored when no activity exists.
		synchronized (lock) {
			if(mHSPUiActivity != null) {
				mHSPUiActivity.startActivityForResult(intent, requestCode);
			}
		}
	}

	MainViewContainer getMainViewContainer() {
		synchronized (lock) {
			return mMainViewContainer;
		}
	}
	
	static Object getLock() {
		return lock;
	}
	
	public boolean isLockScreenOrientationEvent() {
		return mIsLockScreenOrientationEvent;
	}

	public void setLockScreenOrientationEvent(boolean mIsLockScreenOrientationEvent) {
		this.mIsLockScreenOrientationEvent = mIsLockScreenOrientationEvent;
	}
}
