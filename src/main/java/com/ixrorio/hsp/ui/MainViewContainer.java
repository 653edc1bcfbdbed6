/*
 * Builds and runs the main screen of the UI activity from two layouts, landscape and portrait,
 * each with three slots found by tag: top bar, gnb and content. The top bar and gnb containers are
 * created once, by reflection, in the constructor. showContentView creates each new content
 * container from its uri's class name and swaps it in. Lifecycle callbacks are passed on in the
 * same order: content, then top bar, then gnb. Every step holds one static lock shared with
 * HSPUiLauncher, and visibility and title changes are handed to UiThreadUtil as Runnables. The
 * slot in use is chosen by the device orientation at the moment of the call, and rotation moves
 * the children into the other layout.
 */
package com.ixrorio.hsp.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.ixrorio.hsp.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

final class MainViewContainer extends BaseViewContainer {

    private final static String TAG = "MainViewContainer";
    
    /**
     * The lock comes from HSPUiLauncher and is static, so these calls and any other code that
     * holds the same lock run one at a time.
     */
    private static final Object lock = HSPUiLauncher.getLock();

    private final HSPUiActivity mActivity;

    /**
     * Null when no gnb uri is defined, or when the launcher's current view had _gnbShow=false at
     * construction. Every use checks for null, and showGnb does nothing while it is null.
     */
    private final GnbViewContainer mGnbViewContainer;
    private final TopBarViewContainer mTopBarViewContainer;

    /**
     * Both layouts are built up front, so a rotation only re-parents the existing child views and
     * never rebuilds them.
     */
    private final ViewContainer mLandscapeViewContainer;
    private final ViewContainer mPortraitViewContainer;

    /**
     * The only mutable container. It is null until the first successful showContentView and again
     * after onClose.
     */
    private ContentViewContainer mContentViewContainer;

    /**
     * One inflated layout root plus its three slots. The top bar, gnb and content views are added
     * to, and removed from, these slots.
     */
    private class ViewContainer {
        private ViewGroup mMainView;
        private ViewGroup mTopBarView;
        private ViewGroup mGnbView;
        private ViewGroup mContentView;

        ViewContainer(String layoutName) {
            mMainView = (ViewGroup) ResourceUtil.getLayout(layoutName);
            // A missing layout fails the whole constructor. Each layout must also carry the three
            // tags below, because findViewWithTag returns null otherwise and the slots are later
            // used without null checks.
            if (mMainView == null) {
                throw new IllegalArgumentException("layout: " + layoutName);
            }
            
            mTopBarView = (ViewGroup) mMainView.findViewWithTag("hsp.main.topbar");
            mGnbView = (ViewGroup) mMainView.findViewWithTag("hsp.main.gnb");
            mContentView = (ViewGroup) mMainView.findViewWithTag("hsp.main.content");
        }
    }
    
    MainViewContainer(HSPUiActivity activity) {
        Log.d(TAG, "MainViewContainer()");
        mActivity = activity;
        
        mLandscapeViewContainer = new ViewContainer("hsp_main_land");
        mPortraitViewContainer = new ViewContainer("hsp_main_port");

        // May be null; then no gnb container is made, whatever the gnb uri says.
        HSPUiUri contentViewUri = HSPUiLauncher.getInstance().getCurrentView();
        HSPUiUri topBarUri = HSPUiFactory.getUiUri(InternalHSPUiUri.InternalHSPUiUriAction.TOPBAR_VIEW);

        // topbar
        mTopBarViewContainer = createTopBarView(topBarUri);
        // Only the layout for the current orientation gets the top bar now. The other layout
        // receives it in onRotate, after clearAllView detaches it.
        getCurrentMainViewContainer().mTopBarView.addView(mTopBarViewContainer.getView());

        // gnb
        HSPUiUri gnbUri = HSPUiFactory.getUiUri(InternalHSPUiUri.InternalHSPUiUriAction.GNB_VIEW);

        // The test is case-insensitive and fails for a null parameter, so "FALSE" suppresses the
        // gnb while an absent parameter leaves it shown.
        if (gnbUri!=null && contentViewUri != null && !"false".equalsIgnoreCase(contentViewUri.getParameter("_gnbShow"))) {
            Log.d(TAG, "GNB View is defined: " + gnbUri);
            mGnbViewContainer = createGnbView(gnbUri);
            getCurrentMainViewContainer().mGnbView.addView(mGnbViewContainer.getView());
        } else {
            Log.d(TAG, "GNB View is not defined");
            mGnbViewContainer = null;
            // Runs through UiThreadUtil, so both gnb slots become GONE inside the Runnable rather
            // than before the constructor returns.
            hideGnb();
        }
    }
    
    /**
     * The result follows the orientation at call time, so two calls that straddle a rotation can
     * return different roots.
     */
    ViewGroup getMainView() {
        synchronized(lock) {
            return getCurrentMainViewContainer().mMainView;
        }
    }
    
    ContentViewContainer getContentView() {
        synchronized(lock) {
            return mContentViewContainer;
        }
    }
    
    @Override
    protected void onCreate() {
        synchronized(lock) {
            HSPUiUri currentUri = ViewHistoryManager.getCurrentView();
            Log.d(TAG, "onCreate() : " + currentUri);
            
            // No content is created here; showContentView creates content, and this call only
            // reaches the top bar and gnb.
            if (mTopBarViewContainer != null) {
                mTopBarViewContainer.onCreate();
            }
            if (mGnbViewContainer != null) {
                mGnbViewContainer.onCreate();
            }
        }
    }

    @Override
    protected void onResume() {
        synchronized(lock) {
            HSPUiUri currentUri = ViewHistoryManager.getCurrentView();
            Log.d(TAG, "onResume() : " + currentUri);

            // Content resumes before the top bar and gnb. The current root is then set as the
            // activity's view, which is how a rotation or a new content screen becomes visible.
            if (mContentViewContainer != null) {
                mContentViewContainer.handleResumeView();
            }
            
            if (mTopBarViewContainer != null) {
                mTopBarViewContainer.onResume();
            }
            if (mGnbViewContainer != null) {
                mGnbViewContainer.onResume();
            }
            
            mActivity.setContentView(getMainView());
        }
    }

    @Override
    protected void onRotate(int requestedOrientation) {
        synchronized(lock) {
            Log.d(TAG, "onRotate() : " + requestedOrientation);
            
            // Every child is detached from both layouts first, because ViewGroup.addView throws
            // IllegalStateException for a view that still has a parent.
            clearAllView();
            
            if (mContentViewContainer != null) {
                getCurrentMainViewContainer().mContentView.addView(mContentViewContainer.getView());
            }
            
            if (mTopBarViewContainer != null) {
                getCurrentMainViewContainer().mTopBarView.addView(mTopBarViewContainer.getView());
            }
            if (mGnbViewContainer != null) {
                getCurrentMainViewContainer().mGnbView.addView(mGnbViewContainer.getView());
            }
         
            // The new hierarchy is installed before the children hear onRotate, so their callbacks
            // run against the new layout.
            mActivity.setContentView(getMainView());
            
            if (mContentViewContainer != null) {
                mContentViewContainer.onRotate(requestedOrientation);
            }
            
            if (mTopBarViewContainer != null) {
                mTopBarViewContainer.onRotate(requestedOrientation);
            }
            if (mGnbViewContainer != null) {
                mGnbViewContainer.onRotate(requestedOrientation);
            }
        }
    }
    
    @Override
    protected void onPause() {
        synchronized(lock) {
            Log.d(TAG, "onPause()");
            
            if (mContentViewContainer != null) {
                mContentViewContainer.handlePauseView();
            }
            
            if (mTopBarViewContainer != null) {
                mTopBarViewContainer.onPause();
            }
            if (mGnbViewContainer != null) {
                mGnbViewContainer.onPause();
            }
        }
    }
    
    @Override
    protected void onClose() {
        synchronized(lock) {
            Log.d(TAG, "onDestroy()");
            // resetEnvironment calls the top bar with no null check. That holds because
            // createTopBarView either returns an instance or throws, and so the constructor never
            // finishes with this field null.
            resetEnvironment();
            clearAllView();
            
            // Only the content container is released here; the top bar and gnb receive onClose,
            // but their fields stay set.
            if (mContentViewContainer != null) {
                mContentViewContainer.handleCloseView();
                mContentViewContainer = null;
            }
            
            if (mTopBarViewContainer != null) {
                mTopBarViewContainer.onClose();
            }
            if (mGnbViewContainer != null) {
                mGnbViewContainer.onClose();
            }
            System.gc();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        synchronized(lock) {
            Log.d(TAG, "onRestoreInstanceState()");
            
            if (mContentViewContainer != null) {
                mContentViewContainer.onRestoreInstanceState(savedInstanceState);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        synchronized(lock) {
            Log.d(TAG, "onSaveInstanceState()");
            
            if (mContentViewContainer != null) {
                mContentViewContainer.onSaveInstanceState(outState);
            }
        }
    }

    @Override
    protected void onWindowFocusChanged(boolean hasFocus) {
        synchronized(lock) {
            Log.d(TAG, "onRestoreInstanceState()");
            
            if (mContentViewContainer != null) {
                mContentViewContainer.onWindowFocusChanged(hasFocus);
            }
        }
    }
    
    /**
     * Runs before every content change and on close, so no dialog, keyboard or top bar state from
     * the previous screen carries over.
     */
    private void resetEnvironment() {
        Log.v(TAG, "resetEnvironment()");
        
        mTopBarViewContainer.resetView();
        DialogManager.closeDialog();
        DeviceController.hideKeyboard();
    }

    /**
     * Each flag defaults to on, and only the text "false" in any case turns it off. Orientation
     * locks only for "landscape" or "portrait"; for example, "Landscape" locks landscape, while
     * "sideways" or an absent value unlocks it.
     */
    private void handleViewParameter(HSPUiUri currentViewUri) {
        Log.v(TAG, "handleViewParameter()");

        // Topbar handle
        String ret = currentViewUri.getParameter("_topbarShow");
        if ("false".equalsIgnoreCase(ret)) {
            hideTopBar();
        } else {
            showTopBar();
        }

        // Topbar close btn handle
        ret = currentViewUri.getParameter("_topbarCloseShow");
        if ("false".equalsIgnoreCase(ret)) {
            mTopBarViewContainer.onOffCloseBtn(false);
        } else {
            mTopBarViewContainer.onOffCloseBtn(true);
        }
        
        // GNB handle
        ret = currentViewUri.getParameter("_gnbShow");
        if ("false".equalsIgnoreCase(ret)) {
            hideGnb();
        } else {
            // With no gnb container, showGnb leaves both slots hidden, so leaving _gnbShow absent
            // cannot reveal an empty slot.
            showGnb();
        }

        // Orientation handle
        ret = currentViewUri.getParameter("_orientation");
        if ("landscape".equalsIgnoreCase(ret)) {
            DeviceController.lockOrientation(Configuration.ORIENTATION_LANDSCAPE);
        } else if ("portrait".equalsIgnoreCase(ret)) {
            DeviceController.lockOrientation(Configuration.ORIENTATION_PORTRAIT);
        } else {
            DeviceController.unlockOrientation();
        }

        // Back button handle
        ret = currentViewUri.getParameter("_backbutton");
        if ("false".equalsIgnoreCase(ret)) {
            DeviceController.disableBackButton();
        } else {
            DeviceController.enableBackButton();
        }
    }
    
    /**
     * Creates the new container before touching the old one. If creation fails, the old screen
     * stays, the top ViewHistoryManager entry is popped and the result is false. On success the
     * old view is detached and closed, the new one is attached, its parameters are applied, and
     * then handleCreateView and onResume run in that order.
     */
    boolean showContentView(final HSPUiUri contentViewUri) {
        synchronized(lock) {
            Log.v(TAG, "showContentView(): " + contentViewUri);
            // This runs even when creation later fails, so a failed switch still closes any dialog
            // and hides the keyboard.
            resetEnvironment();
            
            final ContentViewContainer newContentViewContainer = createContentView(contentViewUri);
            boolean isShow = newContentViewContainer != null;
            if (isShow) {
                if (mContentViewContainer != null) {
                    try {
                        // The old view is removed from both layouts because it may sit in either
                        // one, depending on the orientation when it was attached. A failure here
                        // is swallowed so that handleCloseView still runs.
                        mLandscapeViewContainer.mContentView.removeView(mContentViewContainer.getView());
                        mPortraitViewContainer.mContentView.removeView(mContentViewContainer.getView());
                    } catch(Exception e) {
                        // ignore
                    }
                    mContentViewContainer.handleCloseView();
                    mContentViewContainer = null;
                }
                
                clearContentView();
                mContentViewContainer = newContentViewContainer;
                getCurrentMainViewContainer().mContentView.addView(mContentViewContainer.getView());
                
                // Flags are applied before handleCreateView, so the content is created with the
                // top bar, gnb, orientation and back button already set. onResume takes the same
                // lock again, which Java monitors allow for the thread that already holds it.
                handleViewParameter(contentViewUri);
                newContentViewContainer.handleCreateView();
                onResume();
            } else {
                ViewHistoryManager.pop();
            }
            
            return isShow;
        }
    }
    
    /**
     * Adds without removing first, so the content view must have no parent when the Runnable runs,
     * or addView throws.
     */
    void updateContentView() {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                synchronized(lock) {
                    Log.v(TAG, "updateContentView()");
                    if (mContentViewContainer != null) {
                        getCurrentMainViewContainer().mContentView.addView(mContentViewContainer.getView());
                    }
                }
            }
        });
    }
    
    void refreshContentView() {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                synchronized(lock) {
                    Log.v(TAG, "refreshContentView()");
                    if (mContentViewContainer != null) {
                        // Clearing the current slot first lets the same view be re-added to a slot
                        // it already occupies.
                        getCurrentMainViewContainer().mContentView.removeAllViews();
                        
                        getCurrentMainViewContainer().mContentView.addView(mContentViewContainer.getView());
                        
                    }
                }
            }
        });
    }
    
    /**
     * Reads the current layout only. Because hideGnb and showGnb change visibility inside
     * Runnables, this reflects only the changes whose Runnables have already run.
     */
    boolean isShowGnb() {
        synchronized(lock) {
            return (getCurrentMainViewContainer().mGnbView.getVisibility() == View.VISIBLE);
        }
    }
    
    void hideGnb() {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                synchronized(lock) {
                    Log.v(TAG, "hideGnb()");
                    // Both layouts are changed, so the hidden state survives a rotation.
                    mLandscapeViewContainer.mGnbView.setVisibility(View.GONE);
                    mPortraitViewContainer.mGnbView.setVisibility(View.GONE);
                }
            }
        });
    }

    void showGnb() {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                synchronized(lock) {
                    Log.v(TAG, "showGnb()");
                    if (mGnbViewContainer != null) {
                        mLandscapeViewContainer.mGnbView.setVisibility(View.VISIBLE);
                        mPortraitViewContainer.mGnbView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }
    
    /**
     * The same timing applies as for isShowGnb, since hideTopBar and showTopBar also work through
     * Runnables.
     */
    boolean isShowTopBar() {
        synchronized(lock) {
            return (getCurrentMainViewContainer().mTopBarView.getVisibility() == View.VISIBLE);
        }
    }
    
    void hideTopBar() {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                synchronized(lock) {
                    Log.v(TAG, "hideTopBar()");
                    mLandscapeViewContainer.mTopBarView.setVisibility(View.GONE);
                    mPortraitViewContainer.mTopBarView.setVisibility(View.GONE);
                }
            }
        });
    }
    
    void showTopBar() {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                synchronized(lock) {
                    Log.v(TAG, "showTopBar()");
                    mLandscapeViewContainer.mTopBarView.setVisibility(View.VISIBLE);
                    mPortraitViewContainer.mTopBarView.setVisibility(View.VISIBLE);
                }
            }
        });
    }
    
    /**
     * Reads the title right away, while setTitle below goes through UiThreadUtil, so a get
     * straight after a set can still return the old title.
     */
    String getTitle() {
        synchronized(lock) {
            return mTopBarViewContainer.getTitle();
        }
    }

    void setTitle(final String title) {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                synchronized(lock) {
                    Log.v(TAG, "setTitle() : " + title);
                    mTopBarViewContainer.setTitle(title);
                }
            }
        });
    }
    
    void setTopBarButtonView(final View topBarButtonView) {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                synchronized(lock) {
                    Log.v(TAG, "setTopBarButtonView() : ");
                    mTopBarViewContainer.setTopBarButtonView(topBarButtonView);
                }
            }
        });
    }
    
    void setTopbarColor(final String topbarColor) {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                synchronized(lock) {
                    Log.v(TAG, "topbarColor() : " + topbarColor);
                    mTopBarViewContainer.setTopbarColor(topbarColor);
                }
            }
        });
    }
    
    void notifyActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "notifyActivityResult: " + requestCode + ", " + resultCode + ", " + data);
        synchronized(lock) {
            // getContentView takes the same lock again; a result arriving with no content showing
            // is dropped.
            ContentViewContainer contentViewContainer = getContentView();
            if (contentViewContainer != null) {
                contentViewContainer.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
    
    private void clearContentView() {
        Log.v(TAG, "clearContentView()");
        mLandscapeViewContainer.mContentView.removeAllViews();
        mPortraitViewContainer.mContentView.removeAllViews();
    }
    
    /**
     * Empties all six slots in both layouts, which is what onRotate and onClose rely on to
     * re-attach or release views.
     */
    private void clearAllView() {
        Log.v(TAG, "clearAllView()");
        mLandscapeViewContainer.mTopBarView.removeAllViews();
        mLandscapeViewContainer.mGnbView.removeAllViews();
        mLandscapeViewContainer.mContentView.removeAllViews();
        
        mPortraitViewContainer.mTopBarView.removeAllViews();
        mPortraitViewContainer.mGnbView.removeAllViews();
        mPortraitViewContainer.mContentView.removeAllViews();
    }

    /**
     * The named class needs an accessible constructor with no arguments and must be a
     * TopBarViewContainer, since the cast fails otherwise. Any failure becomes a RuntimeException,
     * which aborts the MainViewContainer constructor.
     */
    private TopBarViewContainer createTopBarView(HSPUiUri viewUri) {
        try {
            Class<?> TopBaViewClass = Class.forName(viewUri.getClassName());
            Constructor<?> TopBarViewConstructor = TopBaViewClass.getDeclaredConstructor();
            return (TopBarViewContainer) TopBarViewConstructor.newInstance();

        } catch (Exception e) {
            Log.e(TAG, e.toString(), e);
            throw new RuntimeException("Invaild TopBar Class: " + HSPUiFactory.getUiUri(InternalHSPUiUri.InternalHSPUiUriAction.TOPBAR_VIEW).getClassName(), e);
        }
    }

    private GnbViewContainer createGnbView(HSPUiUri viewUri) {
        try {
            Class<?> GnbViewClass = Class.forName(viewUri.getClassName());
            Constructor<?> GnbViewConstructor = GnbViewClass.getDeclaredConstructor();
            return (GnbViewContainer) GnbViewConstructor.newInstance();

        } catch (Exception e) {
            Log.e(TAG, e.toString(), e);
            throw new RuntimeException("Invaild Gnb Class: " + HSPUiFactory.getUiUri(InternalHSPUiUri.InternalHSPUiUriAction.GNB_VIEW).getClassName(), e);
        }
    }

    /**
     * Unlike top bar and gnb creation, failures are only logged and null is returned, which
     * showContentView turns into a false result. The class needs a constructor taking an HSPUiUri.
     * An exception thrown inside that constructor arrives wrapped in InvocationTargetException, so
     * the wrapped cause is logged instead.
     */
    private ContentViewContainer createContentView(HSPUiUri viewUri) {
        ContentViewContainer contentViewContainer = null;
        try {
            Class<?> ContentViewClass = Class.forName(viewUri.getClassName());
            Constructor<?> contentViewConstructor = ContentViewClass.getDeclaredConstructor(HSPUiUri.class);
            contentViewContainer = (ContentViewContainer) contentViewConstructor.newInstance(viewUri);
        } catch (InvocationTargetException e) {
            Log.e(TAG, "Exception occurred in Content View", e.getCause());
        } catch (Exception e) {
            Log.e(TAG, e.toString(), e);
        }

        return contentViewContainer;
    }
    
    /**
     * Any orientation other than landscape, including an undefined one, selects the portrait
     * layout.
     */
    private ViewContainer getCurrentMainViewContainer() {
        return (DeviceController.getOrientation() == Configuration.ORIENTATION_LANDSCAPE) ? mLandscapeViewContainer : mPortraitViewContainer;
    }
}
