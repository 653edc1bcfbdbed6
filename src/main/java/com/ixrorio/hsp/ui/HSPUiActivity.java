/*
 * Hosts the UI run by the singleton HSPUiLauncher, forwarding each lifecycle callback to it under
 * one static lock and tracking an ActivityState. onCreate closes the activity at once when the
 * launcher has no current view. Otherwise it takes the first-run and online flags from the saved
 * Bundle or from HSPCore. A later resume while online and not held by HSPInternalState logs in
 * again behind a progress dialog and a MutexLock, and resumes the launcher only when the login
 * callback runs. requestDestroy drops the launcher reference and finishes on a pool thread.
 */
package com.ixrorio.hsp.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPState;
import com.ixrorio.hsp.core.HSPInternalState;
import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.util.AndroidVersionUtil;
import com.ixrorio.hsp.util.HSPResultUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.MutexLock;

final public class HSPUiActivity extends Activity {

	private static final String TAG = "HSPUiActivity";

	private static final String BUNDLE_KEY_FIRST_EXECUTE = "FirstExecute";
	private static final String BUNDLE_KEY_ONLINE = "Online";

	private static enum ActivityState {
		INIT, CREATED, RESUMED, PAUSED, REQUEST_DESTROY, DESTROYED
	}

	/**
	 * One static lock is shared by every instance, the login callback, the error dialog listener
	 * and the pool task, so their state changes never interleave; the login MutexLock is also
	 * created on it.
	 */
	private static final Object lock = new Object[0];
	/**
	 * Built once, when the class is first loaded, so the handler it chains to is whatever default
	 * existed at that moment; onCreate installs it as the default.
	 */
	private static final Thread.UncaughtExceptionHandler sUncaughtExceptionHandler = new UncaughtExceptionHandlerImpl();

		private HSPUiLauncher mUiLauncher;

	private ActivityState mState = ActivityState.INIT;
	private boolean mBackButtonEnabled = true;
	/**
	 * Starts true and is saved in the Bundle; a new activity resumes the launcher directly, while
	 * one restored with false goes through the re-login path.
	 */
	private boolean mIsFirstExecute;
	private boolean mIsOnline;
	/**
	 * Starts at 0, which matches neither portrait (1) nor landscape (2), so the first
	 * onConfigurationChanged always forwards its orientation to the launcher.
	 */
	private int mOrientation;

	/**
	 * Non-null only while a login started in onResume is pending; the login callback unlocks and
	 * clears it.
	 */
	private MutexLock mLoginLock;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Log.d(TAG, "onCreate()");

		overridePendingTransition(0,0);

		synchronized (lock) {
			mUiLauncher = HSPUiLauncher.getInstance();

			// With no current view the launcher has nothing to show, so the activity closes
			// itself; requestDestroy nulls mUiLauncher, so every later callback that checks it
			// does nothing.
			if (mUiLauncher.getCurrentView() == null) {
				Log.w(TAG, "Activity Process restart");
				requestDestroy();
				return;
			}

			Thread.setDefaultUncaughtExceptionHandler(sUncaughtExceptionHandler);

			if (AndroidVersionUtil.isHoneyCombAndAbove()) {
				getWindow().addFlags(0x01000000);
			}

			// A missing key falls back: first execute becomes true and online is read from the
			// current HSPCore state.
			if (savedInstanceState != null) {
				if (savedInstanceState.containsKey(BUNDLE_KEY_FIRST_EXECUTE)) {
					mIsFirstExecute = savedInstanceState.getBoolean(BUNDLE_KEY_FIRST_EXECUTE);
				} else {
					mIsFirstExecute = true;
				}
				if(savedInstanceState.containsKey(BUNDLE_KEY_ONLINE)){
					mIsOnline = savedInstanceState.getBoolean(BUNDLE_KEY_ONLINE);
				}else{
					mIsOnline = HSPCore.getInstance().getState() == HSPState.HSP_STATE_ONLINE;
				}
			} else {
				mIsFirstExecute = true;
				mIsOnline = HSPCore.getInstance().getState() == HSPState.HSP_STATE_ONLINE;
			}

			// The state becomes CREATED only after the launcher holds this activity; isShow counts
			// CREATED as showing.
			mUiLauncher.onCreateActivity(this);
			mState = ActivityState.CREATED;
		}
	}

	public void finish(){
		super.finish();
		overridePendingTransition(0,0);
	}

	@Override
	protected void onResume() {
		super.onResume();

		Log.d(TAG, "onResume()");

		synchronized (lock) {
			if (mUiLauncher == null) {
				return;
			}

			// When offline or held, the launcher resumes at once; online, the first resume
			// forwards directly and any later one logs in first.
			if (mIsOnline && !HSPInternalState.isLock()) {
				if (mIsFirstExecute) {
					mIsFirstExecute = false;
					mUiLauncher.onResumeActivity();
				} else if (mUiLauncher != null) {
					// The callback takes the lock again and rechecks mUiLauncher, because the
					// activity may have been destroyed while login ran; on failure the launcher
					// resumes only after the error dialog is clicked.
					HSPCore.HSPLoginCB loginCB = new HSPCore.HSPLoginCB() {
						@Override
						public void onLogin(HSPResult result, boolean isPlayable) {
							Log.d(TAG, "HSPLoginCB" + ": " + result);

							DialogManager.closeProgressDialog();

							synchronized (lock) {
								mLoginLock.unlock();
								mLoginLock = null;

								if (mUiLauncher == null) {
									return;
								}

								if (result.isSuccess()) {
									mUiLauncher.onResumeActivity();
									mState = ActivityState.RESUMED;
								} else {
									HSPResultUtil.showErrorAlertDialog(result, new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											synchronized (lock) {
												if (mUiLauncher != null) {
													mUiLauncher.onResumeActivity();
													mState = ActivityState.RESUMED;
												}
											}
										}
									});
								}
							}

						}
					};

					DialogManager.showProgressDialog(false);
					// The lock is created before login starts, so a requestDestroy task that runs
					// meanwhile finds it and calls lock() on it before finishing.
					mLoginLock = MutexLock.createLock(lock);
					HSPCore.getInstance().login(this, false, loginCB);
				}
			} else {
				mUiLauncher.onResumeActivity();
				mState = ActivityState.RESUMED;
			}
			
		}

	}

	@Override
	protected void onPause() {
		super.onPause();

		Log.d(TAG, "onPause()");

		synchronized (lock) {
			if(mUiLauncher != null){
				mUiLauncher.onPauseActivity();
			}

			// Auto-suspend runs only when the activity is leaving without finishing, HSPCore is
			// online and its configuration exists with auto suspend turned on.
			if (!isFinishing()) {
				if (HSPCore.getInstance().getState() == HSPState.HSP_STATE_ONLINE) {
					if (HSPCore.getInstance().getConfiguration() != null) {
						if (HSPCore.getInstance().getConfiguration().isUseAutoSuspend()) {
							Log.d(TAG, "onPause() autoSuspend: " + HSPCore.getInstance().getConfiguration().isUseAutoSuspend());
							HSPCore.getInstance().suspend(null);
						}
					}
				}
			}

			mState = ActivityState.PAUSED;

			DeviceController.hideKeyboard();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {

		Log.d(TAG, "onSaveInstanceState()");

		super.onSaveInstanceState(outState);

		// These flags go into the same Bundle as the launcher's own state and are read back in
		// onCreate.
		outState.putBoolean(BUNDLE_KEY_FIRST_EXECUTE, mIsFirstExecute);
		outState.putBoolean(BUNDLE_KEY_ONLINE, mIsOnline);

		synchronized (lock) {
			HSPUiLauncher.getInstance().onSaveInstanceState(outState);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		synchronized (lock) {
			HSPUiLauncher.getInstance().onRestoreInstanceState(savedInstanceState);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		synchronized (lock) {
			HSPUiLauncher.getInstance().onWindowFocusChanged(hasFocus);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		synchronized (lock) {

			Log.d(TAG, "onDestroy()");

			// Clearing the reference here turns every later callback that checks mUiLauncher into
			// a no-op.
			if (mUiLauncher != null) {
			mUiLauncher.onDestroyActivity();
				mUiLauncher = null;
			}
			mState = ActivityState.DESTROYED;
		}
		System.gc();
	}

	@Override
	public void onBackPressed() {
		synchronized (lock) {

			Log.d(TAG, "onBackPressed()");

			// super.onBackPressed is never called, so the back key never finishes the activity by
			// itself; it is ignored while disableBackButton is in effect.
			if (mUiLauncher != null && mBackButtonEnabled) {
				mUiLauncher.onBackButtonPressed();
			}
		}
	}

	@Override
	public void onUserInteraction() {
		synchronized (lock) {
			if (mUiLauncher != null) {
				mUiLauncher.onUserInteraction();
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		synchronized (lock) {

			Log.d(TAG, "onConfigurationChanged()");

			if (mUiLauncher != null) {
		        // Forwards only on a real change, so repeated configuration changes with the same
		        // orientation are not passed on.
		        if (mOrientation != newConfig.orientation) {
		        	mUiLauncher.updateOrientation(newConfig.orientation);
		        	mOrientation = newConfig.orientation;
		        }
			}
		}
	}

	boolean isShow() {
		synchronized (lock) {
			// PAUSED, REQUEST_DESTROY, DESTROYED and INIT all count as not showing.
			return mState == ActivityState.CREATED || mState == ActivityState.RESUMED;
		}
	}

	void requestDestroy() {
		synchronized (lock) {
			// The pool task takes the same lock, so it runs only after this method returns, and
			// the launcher is already null by then.
			mUiLauncher = null;
			mState = ActivityState.REQUEST_DESTROY;

			HSPThreadPoolManager.execute(new Runnable() {
				@Override
				public void run() {
					synchronized (lock) {
						if (mLoginLock != null) {
							mLoginLock.lock();
						}
						finish();
						ViewEventManager.notifyCloseViewEvent(null);
					}
				}
			});
		}
	}

	void enableBackButton() {
		synchronized (lock) {
			mBackButtonEnabled = true;
		}
	}

	void disableBackButton() {
		synchronized (lock) {
			mBackButtonEnabled = false;
		}
	}

	void lockOrientation(int orientation) {
		synchronized (lock) {
			// Any value other than portrait or landscape leaves the requested orientation as it
			// was.
			if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			} else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
		}
	}

	void unlockOrientation() {
		synchronized (lock) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}
	}

	private static class UncaughtExceptionHandlerImpl implements Thread.UncaughtExceptionHandler {
		private final Thread.UncaughtExceptionHandler mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();

		@Override
		public void uncaughtException(Thread thread, Throwable ex) {
			Log.e(TAG, "uncaughtException", ex);
			// Logs, then hands the exception to the previous default handler; the identity check
			// keeps it from calling itself.
			if (mDefaultHandler != null && mDefaultHandler != this) {
				mDefaultHandler.uncaughtException(thread, ex);
			}
		}

	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		synchronized (lock) {
			Log.d(TAG, "onActivityResult: " + requestCode + ", " + resultCode + ", " + data + ", " + mState);

			// When RESUMED the result goes straight to the main view container; when CREATED or
			// PAUSED it is held in a listener that delivers it on the next onShow and then removes
			// itself; in any other state it is dropped.
			if (mState == ActivityState.RESUMED) {
				if (mUiLauncher != null) {
					mUiLauncher.getMainViewContainer().notifyActivityResult(requestCode, resultCode, data);
			}
			} else if (mState == ActivityState.CREATED || mState == ActivityState.PAUSED) {
				if (mUiLauncher != null) {
					mUiLauncher.addUiEventListener(new HSPUiLauncher.HSPUiEventListener() {
						@Override
						public void onShow() {
							if (mUiLauncher != null) {
								mUiLauncher.getMainViewContainer().notifyActivityResult(requestCode, resultCode, data);
								mUiLauncher.removeUiEventListener(this);
			}
		}

						@Override
						public void onHide() {
						}

                        @Override
                        public void onClose() {}

						@Override
						public void onUserInteraction() {
						}

                        @Override
                        public void onRotate(int orientation) {
                        }
					});
				}
			}
		}
	}
}
