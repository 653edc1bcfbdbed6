/*
 * Base for content screens shown inside the main view container owned by HSPUiLauncher. The
 * constructor captures the screen's URI, the previous view from ViewHistoryManager and a one-shot
 * "returnView" action. The package-level handle methods move the lifecycle state toward INIT,
 * CREATED, RESUMED, PAUSED or CLOSED and call the matching subclass hook once per transition. The
 * protected helpers forward top bar, GNB, title and activity requests to the launcher's main
 * container, mostly only while the screen is not closed. Every state-touching method synchronizes
 * on the inherited lock, so lifecycle changes and helper calls from different threads are
 * serialized.
 */
package com.ixrorio.hsp.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ScrollView;

import com.ixrorio.hsp.HSPConfiguration;
import com.ixrorio.hsp.auth.login.HSPLoginService;
import com.ixrorio.hsp.core.HSPServiceDomain;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.ViewRecycleUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * HSP Content View<br/>
 */
public abstract class ContentViewContainer extends BaseViewContainer {

	private static final String TAG = "ContentViewContainer";

	private final HSPUiUri mUiUri;
	private final HSPUiUri mPreviousView;
	private final Map<String, String> mResult = new HashMap<String, String>();
	private final String mReturnViewAction;

	/**
	 * @hide
	 * @param uri
	 *            HSPUiUri
	 */
	protected ContentViewContainer(HSPUiUri uri) {
		mUiUri = uri;
		// Captured once here, so later history changes don't alter what getPreviousView returns.
		mPreviousView = ViewHistoryManager.getPreviousView();
		mReturnViewAction = mUiUri
				.getParameter("returnView");
		// The action is overwritten with null on the shared URI after being read, so it is
		// consumed by this instance only.
		mUiUri.setParameter("returnView", null);
		setTopBarColor(HSPConfiguration.getInstance(ResourceUtil.getContext())
				.getTopbarColor());
	}

	/**
	 * Set view<br/>
	 * 
	 * @param view
	 */
	@Override
	protected final void setView(View view) {
		synchronized (lock) {
			Log.v(TAG, "setView()");

			// A closed view ignores new content.
			if (mState == ViewState.CLOSED) {
				return;
			}

			view.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

			// Replacing an existing view also makes the main container update its displayed
			// content; the first assignment only stores the view.
			if (getView() != null) {
				super.setView(view);
				HSPUiLauncher.getInstance().getMainViewContainer()
						.updateContentView();
			} else {
				super.setView(view);
			}

		}
	}

	protected final void refreshContentView() {
		synchronized (lock) {
			Log.v(TAG, "refreshContentView()");

			// Does nothing until a view has been set.
			if (getView() == null) {
				return;
			}
			HSPUiLauncher.getInstance().getMainViewContainer()
					.refreshContentView();

		}
	}

	/**
	 * Getter for UiUri<br/>
	 * 
	 * @return HSPUiUri
	 */
	protected final HSPUiUri getUiUri() {
		return mUiUri;
	}

	/**
	 * Add result<br/>
	 * 
	 * @param key
	 * @param value
	 */
	protected final void addResult(String key, String value) {
		synchronized (lock) {
			Log.v(TAG, "addResult()");

			// Results added after the view is closed are dropped.
			if (isClosed()) {
				return;
			}

			mResult.put(key, value);
		}
	}

	/**
	 * Returns the live map rather than a copy, so the caller sees later additions; the lock covers
	 * only fetching the reference.
	 */
	final Map<String, String> getResult() {
		synchronized (lock) {
			return mResult;
		}
	}

	/**
	 * Close this view<br/>
	 */
	protected final void closeView() {
		synchronized (lock) {
			Log.v(TAG, "closeView()");

			// Only a running view is marked REQUEST_CLOSE before the launcher is asked to close
			// the current view; otherwise the call is a no-op.
			if (isRunning()) {
				setState(ViewState.REQUEST_CLOSE);
				HSPUiLauncher.getInstance().closeCurrentView();
			}

		}
	}

	protected final void closeAllView() {
		synchronized (lock) {
			Log.v(TAG, "closeAllView()");

			// Unlike closeView, this proceeds from any state that is not closed.
			if (isClosed()) {
				return;
			}

			setState(ViewState.REQUEST_CLOSE);
			HSPUiLauncher.getInstance().closeAllView();

		}
	}

	final void handleInitView() {
		synchronized (lock) {
			Log.v(TAG, "handleInitView()");

			// Only the first call from NOT_INIT changes state; any later call returns here.
			if (mState != ViewState.NOT_INIT) {
				return;
			}

			setState(ViewState.INIT);
		}
	}

	final void handleCreateView() {
		synchronized (lock) {
			Log.v(TAG, "handleCreateView()");

			if (mState == ViewState.CREATED) {
				return;
			}

			if (isClosed()) {
				return;
			}

			// State is set before onCreate runs, so a nested handleCreateView call from inside
			// onCreate returns at the CREATED check.
			setState(ViewState.CREATED);
			onCreate();

		}
	}

	final void handleResumeView() {
		synchronized (lock) {
			Log.v(TAG, "handleResumeView()");

			if (mState == ViewState.RESUMED) {
				return;
			}

			if (isClosed()) {
				return;
			}

			// Same ordering as creation: RESUMED is recorded first, then the hook runs once.
			setState(ViewState.RESUMED);
			onResume();

		}
	}

	final void handlePauseView() {
		synchronized (lock) {
			Log.v(TAG, "handlePauseView()");

			if (mState == ViewState.PAUSED) {
				return;
			}

			if (isClosed()) {
				return;
			}

			setState(ViewState.PAUSED);
			onPause();

		}
	}

	final void handleCloseView() {
		synchronized (lock) {
			Log.v(TAG, "handleCloseView()");

			// Once closed, repeated close calls do nothing.
			if (mState == ViewState.CLOSED) {
				return;
			}

			// Pausing first means onPause runs before onClose unless the view was already paused.
			handlePauseView();

			// When the launcher is not showing, history entries whose FORCE_CLOSEVIEW_EVENT
			// parameter parses as "true" (case-insensitive; null gives false) get a close event
			// and are removed from history.
			if (!HSPUiLauncher.getInstance().isShow()) {
				for (int i = 0; i < ViewHistoryManager.getSize(); i++) {
					HSPUiUri returnView = ViewHistoryManager.getView(i);
					boolean removeAndActivateCallback = Boolean
							.valueOf(returnView
									.getParameter(HSPUiUri.HSPUiUriParameterKey.FORCE_CLOSEVIEW_EVENT));
					if (removeAndActivateCallback) {
						ViewEventManager.notifyCloseViewEvent(returnView);
						ViewHistoryManager.removeView(returnView);
					}
				}
			}

			// onClose is called while the state is not yet CLOSED.
			onClose();
			setState(ViewState.CLOSED);

			HSPLoginService.enableSuspend();

			// The view tree is recycled after the close has been recorded and login suspension
			// re-enabled.
			ViewRecycleUtil.recursiveRecycle(mView);

			System.gc();

		}
	}

	protected void onBackButtonPressed() {
		synchronized (lock) {
			Log.v(TAG, "onBackButtonPressed()");

			// On the first view in history, outside NeGame, the user must confirm on a dialog
			// before closing; cancel has no listener. Otherwise the view closes at once.
			if (ViewHistoryManager.isFirstView()
					&& !HSPServiceDomain.isNeGame()) {
				DialogInterface.OnClickListener onOk = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						closeView();
					}
				};
				DialogManager.showAlertDialogWithOkCancelButton(
						ResourceUtil.getString("hsp.common.backtogame"), onOk,
						null);
			} else {
				closeView();
			}

		}
	}

	protected void onTopBarPressed() {
		synchronized (lock) {
			Log.v(TAG, "onTopBarPressed()");
			// Scrolls to the top: a ScrollView goes to (0,0) and a ListView selects position 1.
			// For other ViewGroups only direct children are checked, and the first ScrollView or
			// ListView found is handled.
			if (mView instanceof ScrollView) {
				Log.v(TAG, "onTopBarPressed() 1");
				((ScrollView) mView).scrollTo(0, 0);
			} else if (mView instanceof ListView) {
				Log.v(TAG, "onTopBarPressed() 2");
				((ListView) mView).setSelection(1);
			} else if (mView instanceof ViewGroup) {
				Log.v(TAG, "onTopBarPressed() 3");
				ViewGroup viewGroup = (ViewGroup) mView;
				final int childViewCount = viewGroup.getChildCount();
				for (int i = 0; i < childViewCount; i++) {
					View childView = viewGroup.getChildAt(i);
					if (childView instanceof ScrollView) {
						Log.v(TAG, "onTopBarPressed() 4");
						((ScrollView) childView).scrollTo(0, 0);
						return;
					} else if (childView instanceof ListView) {
						Log.v(TAG, "onTopBarPressed() 5");
						((ListView) childView).setSelection(1);
						return;
					}
				}
			}
		}
	}

	protected final void hideGnb() {
		synchronized (lock) {
			Log.v(TAG, "hideGnb()");

			if (isClosed()) {
				return;
			}

			// The main container is changed only while resumed, but "_gnbShow" on the URI records
			// the requested state either way.
			if (mState == ViewState.RESUMED) {
				HSPUiLauncher.getInstance().getMainViewContainer().hideGnb();
			}

			mUiUri.setParameter("_gnbShow", "false");

		}
	}

	protected final void showGnb() {
		synchronized (lock) {
			Log.v(TAG, "showGnb()");

			if (isClosed()) {
				return;
			}

			if (mState == ViewState.RESUMED) {
				HSPUiLauncher.getInstance().getMainViewContainer().showGnb();
			}

			mUiUri.setParameter("_gnbShow", "true");

		}
	}

	protected final boolean isShowGnb() {
		synchronized (lock) {
			Log.v(TAG, "isShowGnb()");

			// Reports the main container's current GNB state, not this view's "_gnbShow"
			// parameter; false when closed.
			if (isClosed()) {
				return false;
			}

			return HSPUiLauncher.getInstance().getMainViewContainer()
					.isShowGnb();

		}
	}

	protected final void hideTopBar() {
		synchronized (lock) {
			Log.v(TAG, "hideTopBar()");

			if (isClosed()) {
				return;
			}

			// As with the GNB, the live top bar changes only while resumed, and "_topbarShow"
			// always records the request.
			if (mState == ViewState.RESUMED) {
				HSPUiLauncher.getInstance().getMainViewContainer().hideTopBar();
			}

			mUiUri.setParameter("_topbarShow", "false");

		}
	}

	protected final void showTopBar() {
		synchronized (lock) {
			Log.v(TAG, "showTopBar()");

			if (isClosed()) {
				return;
			}

			if (mState == ViewState.RESUMED) {
				HSPUiLauncher.getInstance().getMainViewContainer().showTopBar();
			}

			mUiUri.setParameter("_topbarShow", "true");

		}
	}

	protected final boolean isShowTopBar() {
		synchronized (lock) {
			Log.v(TAG, "isShowTopBar()");

			if (isClosed()) {
				return false;
			}

			return HSPUiLauncher.getInstance().getMainViewContainer()
					.isShowTopBar();

		}
	}

	protected final void setTitle(String title) {
		synchronized (lock) {
			Log.v(TAG, "setTitle()");

			if (isClosed()) {
				return;
			}

			// The title is forwarded only while resumed and isn't stored, so a title set in any
			// other state has no effect.
			if (mState == ViewState.RESUMED) {
				HSPUiLauncher.getInstance().getMainViewContainer()
						.setTitle(title);
			}

		}
	}

	protected final String getTitle() {
		synchronized (lock) {
			Log.v(TAG, "getTitle()");

			if (isClosed()) {
				// A closed view returns an empty title without querying the main container.
				return "";
			}

			return HSPUiLauncher.getInstance().getMainViewContainer().getTitle();

		}
	}

	protected final void setTopBarButtonView(View v) {
		synchronized (lock) {
			Log.v(TAG, "setTopBarButtonView()");

			if (isClosed()) {
				return;
			}

			// Forwarded in any non-closed state, unlike setTitle.
			HSPUiLauncher.getInstance().getMainViewContainer()
					.setTopBarButtonView(v);

		}
	}

	protected final void setTopBarColor(String color) {
		synchronized (lock) {
			Log.v(TAG, "setTopBarButtonView()");

			if (isClosed()) {
				return;
			}

			// Also runs from the constructor, applying the configured top bar color as each
			// content view is built.
			HSPUiLauncher.getInstance().getMainViewContainer()
					.setTopbarColor(color);
		}
	}

	protected final HSPUiUri getPreviousView() {
		return mPreviousView;
	}

	protected final String getReturnViewAction() {
		return mReturnViewAction;
	}

	protected final void startActivityForResult(Intent intent, int requestCode) {
		synchronized (lock) {
			Log.v(TAG, "startActivityForResult() " + intent);

			if (isClosed()) {
				return;
			}

			// Dropped when closed; otherwise the launcher starts the activity.
			HSPUiLauncher.getInstance()
					.startActivityForResult(intent, requestCode);
		}
	}

	/**
	 * Does nothing by default; subclasses override it to handle activity results.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

}
