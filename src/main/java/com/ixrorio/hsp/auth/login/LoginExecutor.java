/*
 * Drives one login attempt as a queue of commands run in order. run() picks the commands from the
 * current internal state and the constructor arguments, then runs them until one returns a
 * non-null result or the queue is empty. A null result from a command means continue; a non-null
 * one ends the loop and becomes the outcome, except detail code 24577, which is held and reported
 * after the loop. Commands share the executor's fields, notably mServiceUnavailable, which the
 * launching step sets so that a failure lands in the unavailable state rather than the invalid
 * one. The final result, success when every command returned null, is handed to the caller's
 * handler through HandlerDelegator.
 */
package com.ixrorio.hsp.auth.login;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.ixrorio.hsp.HSPBip;
import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPServiceProperties;
import com.ixrorio.hsp.auth.OAuthData;
import com.ixrorio.hsp.auth.lnc.HSPLaunchingService;
import com.ixrorio.hsp.core.HSPInternalState;
import com.ixrorio.hsp.core.HSPResHandler;
import com.ixrorio.hsp.core.HSPServiceDomain;
import com.ixrorio.hsp.core.HandlerDelegator;
import com.ixrorio.hsp.debug.ProfilingManager;
import com.ixrorio.hsp.mashup.HSPMashupService;
import com.ixrorio.hsp.tlog.HSPInternalReport;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.PreferenceUtil;
import com.ixrorio.hsp.util.StringUtil;
import com.ixrorio.hspls.HandleResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class LoginExecutor implements Runnable {

    /**
     * A step in the login sequence; returning null lets run() go on to the next queued command,
     * while returning a result stops the sequence with that result.
     */
    private interface Command {
        HSPResult execute();
    }

    /**
     * Fetches launching server info, shows its notice and checks whether login is allowed; returns
     * null when all of that succeeds, otherwise a LOGINSERVICE failure result after flagging the
     * service as unavailable.
     */
    private class GetLncInfoCommand implements Command {

        @Override
        public HSPResult execute() {
            Log.d(TAG, "GetLncInfoCommand");

            HSPResult result = null;
            // The LNC section timed here is read back later by LoginCommand's profiling report.
            ProfilingManager.startTimeMeasure("LNC");
            boolean done = HSPLaunchingService.getLaunchingInfoMap(false);
            ProfilingManager.endTimeMeasure("LNC");

            if(!done) {
                Log.e(TAG, "Get Launching Server Info failed");
                mServiceUnavailable = true;
                // Stability reports are skipped for line-game domains, but the internal log dump
                // below is sent in both cases.
                if (!HSPServiceDomain.isLineGame()) {
                    HSPBip.reportStabilityIndex("INFO", "HSP_STAIND_LNC_FAILED", String.valueOf(4110), "Get Launching Server Info failed. lnc:"+HSPCore.getInstance().getConfiguration().getAddressLaunching());
                }

                HSPInternalReport.reportLogDump(HSPInternalReport.INDEX.LNC_FAILED, "Get Launching Server Info failed. lnc:"+HSPCore.getInstance().getConfiguration().getAddressLaunching());

                result = HSPResult.getResult("LOGINSERVICE", 4110);
            }
            else {
                // Launching 에서 넘어온 Notice 처리함.
                HSPLaunchingService.showLaunchingNotice(mActivity);

                boolean isLoginable = HSPLaunchingService.checkLanuchingState(mActivity);
                if(!isLoginable) {

                    Log.e(TAG, "Launching Server is not Loginable");
                    mServiceUnavailable = true;
                    HSPServiceProperties.HSPLaunchingState lncState = HSPCore.getInstance().getServiceProperties().getLaunchingState();
                    if (!HSPServiceDomain.isLineGame()) {
                        HSPBip.reportStabilityIndex("INFO", "HSP_STAIND_LNC_FAILED", String.valueOf(lncState.getResultCode()), "Launching Server is not Loginable");
                    }

                    HSPInternalReport.reportLogDump(HSPInternalReport.INDEX.LNC_FAILED, "Launching Server is not Loginable. "+String.valueOf(lncState.getResultCode()));

                    // For the three inspection states, a one-shot flag stored in inspection.pref
                    // picks an extra detail code: "false" gives 8205, "true" gives 8206, and an
                    // absent or other value gives none. Every other non-loginable state returns
                    // its result code alone.
                    if (lncState == HSPServiceProperties.HSPLaunchingState.HSP_LAUNCHINGSTATE_IXRORIO_INSPECTION
                            || lncState == HSPServiceProperties.HSPLaunchingState.HSP_LAUNCHINGSTATE_GAME_INSPECTION
                            || lncState == HSPServiceProperties.HSPLaunchingState.HSP_LAUNCHINGSTATE_PLATFORM_INSPECTION) {
                        SharedPreferences pref = ResourceUtil.getContext().getSharedPreferences("inspection.pref", Context.MODE_PRIVATE);
                        String value = pref.getString("inspection.pref", null);
                        // The flag is removed as soon as it is read, so a later attempt in the
                        // same inspection finds no value and gets the plain result.
                        pref.edit().remove("inspection.pref").commit();
                        if ("false".equals(value)) {
                            result = HSPResult.getResult("LOGINSERVICE", lncState.getResultCode(), 8205);
                        } else if ("true".equals(value)) {
                            result = HSPResult.getResult("LOGINSERVICE", lncState.getResultCode(), 8206);
                        } else {
                            result = HSPResult.getResult("LOGINSERVICE", lncState.getResultCode());
                        }
                    } else {
                        result = HSPResult.getResult("LOGINSERVICE", lncState.getResultCode());
                    }
                }
            }
            return result;
        }
    }

    /**
     * Marks the mashup online when the silos service reports code 0 or -2130702317; any other
     * outcome appends a LoginCommand to the shared queue.
     */
    private class CheckLoginStatusCommand implements Command {
        @Override
        public HSPResult execute() {
            Log.d(TAG, "CheckLoginStatusCommand");

            HandleResponse result =  HSPSilosService.checkLoggedIn();
            if(result != null && (result.getResultCode() == 0 ||
                                    result.getResultCode() == -2130702317)) {
                HSPInternalState.setCurrentStateWithUnlock(HSPInternalState.HSP_STATE_MASHUP_ONLINE);
            }
            else {
                mCommandList.add(new LoginCommand());
            }
            return HSPResult.getResult("LOGINSERVICE", result.getResultCode(), result.getResultString());
        }
    }

    /**
     * Refreshes an existing login instead of making a new one: on success it moves to the
     * mashup-online state, starts the heartbeat and returns null so run() continues; on failure it
     * returns the update result, which ends the sequence.
     */
    private class ResumeCommand implements Command {

        @Override
        public HSPResult execute() {
            Log.d(TAG, "ResumeCommand");

            HSPResult r = null;
            HSPResult result = HSPSilosService.updateLoginStatus();
            Log.d(TAG, "HSPSilosService.updateLoginStatus : "+result);
            if (result.isSuccess()) {
                HSPInternalState.setCurrentStateWithUnlock(HSPInternalState.HSP_STATE_MASHUP_ONLINE);
                HSPMashupService.startHeartBeatTask();
            }
            else {
                r = result;
            }
            return r;
        }
    }

    /**
     * Performs the login itself after initializing the silos and mashup services, then reports
     * profiling and outcome indexes in the finally block. It returns the login result on the
     * normal path, the mashup init result if that fails, or a 61446 result built from an exception
     * message.
     */
    private class LoginCommand implements Command {

        @Override
        public HSPResult execute() {
            Log.d(TAG, "LoginCommand");

            if(!HSPServiceDomain.isLineGame()) {
                HSPBip.reportStabilityIndex("INFO", "HSP_STAIND_LOGIN_START", "0");
            }

            HSPResult loginResult = null;
            Map<String, String> dataMap = new HashMap<String, String>();

            // IDP label: the provider name wins; with no provider exactly one of manual or auto
            // login holds, since both helpers require a null provider.
            if (mOAuthProvider != null) {
                dataMap.put("IDP", mOAuthProvider);
            }
            else if (isManualLogin()) {
                dataMap.put("IDP", "ManualLogin");
            }
            else if (isAutoLogin()) {
                dataMap.put("IDP", "AutoLogin");
            }

            // Auto login skips the start index; the finally block likewise sends no
            // internal-report index on auto-login success and AUTOLOGIN_FAILED on failure.
            if(!isAutoLogin())
                HSPInternalReport.reportIndex(HSPInternalReport.INDEX.LOGIN_START, dataMap, null);

            HSPResult result = null;
            try {
                HSPSilosService.initialize();

                result = HSPMashupService.initialize(mActivity.getApplicationContext());
                Log.d(TAG, "Mashup Init : "+result);
                // This early return still runs the finally block, where loginResult is null, so
                // this init result becomes the reported one.
                if (!result.isSuccess()) {
                    return result;
                }

                // Token data takes precedence over OAuthData: with a provider, tokens build a web
                // login URL, OAuthData is passed directly, and with neither the provider login
                // runs alone; with no provider, mManualLogin is passed to the silos login.
                if (mOAuthProvider != null && mTokenData != null) {
                    String toastWebUrl = StringUtil.getToastLoginUrl(mOAuthProvider, mTokenData);
                    loginResult = HSPSilosService.login(mActivity, mOAuthProvider, toastWebUrl);

                }
                else if (mOAuthProvider != null && mAuthData != null) {
                    loginResult = HSPSilosService.login(mActivity, mOAuthProvider, mAuthData);

                }
                else if (mOAuthProvider != null && mAuthData == null) {
                    loginResult = HSPSilosService.login(mActivity, mOAuthProvider);

                }
                else {
                    loginResult = HSPSilosService.login(mActivity, mManualLogin);
                }

                // On success the command sets the online state itself, which is why run() leaves
                // the state untouched for a successful result.
                if (loginResult.isSuccess()) {
                    HSPInternalState.setCurrentStateWithUnlock(HSPInternalState.HSP_STATE_MASHUP_ONLINE);
                    HSPMashupService.startHeartBeatTask();

                    BridgeToast.showToast(mActivity);
                }
                else {
                    // Two pairs of failure codes show a dialog: -2130706321 or 1310831 shows the
                    // punish alert, and -2130706320 or 1310832 shows the login alert; other
                    // failures return without any UI.
                    if (loginResult.getCode() == -2130706321 || loginResult.getCode() == 1310831) {
                        HSPSilosService.showPunishAlert(mActivity);
                    }
                    else if (loginResult.getCode() == -2130706320 || loginResult.getCode() == 1310832) {
                        HSPSilosService.showLoginAlert(mActivity, loginResult);
                    }
                }
            }
            catch(Exception e) {
                Log.e(TAG, e.toString(), e);
                // The returned 61446 result replaces any login result; finally still runs and
                // reports loginResult if one was already produced, otherwise this result.
                result = HSPResult.getResult("LOGINSERVICE", 61446, e.getLocalizedMessage());
                return result;

            }
            finally {
                ProfilingManager.endTimeMeasure("Complete");
                if (!HSPServiceDomain.isLineGame()) {
                    Map<String, String> dataDummy = new HashMap<String, String>();
                    if (!StringUtil.isEmpty(mOAuthProvider)) {
                        dataDummy.put("IDPType", mOAuthProvider);
                    }
                    String pjs = ProfilingManager.getProfileJsonString(dataDummy);

                    Map<String, String> params = new HashMap<String, String>();
                    params.put("Profiling", pjs);
                    params.put("ProfilingLNC", ProfilingManager.getProfileFromKey("LNC"));
                    params.put("ProfilingIDPLogin", ProfilingManager.getProfileFromKey("IDPLogin"));
                    params.put("ProfilingToastWeb", ProfilingManager.getProfileFromKey("ToastWeb"));
                    params.put("ProfilingLH", ProfilingManager.getProfileFromKey("LH"));
                    params.put("ProfilingLogin", ProfilingManager.getProfileFromKey("Login"));
                    params.put("ProfilingComplete", ProfilingManager.getProfileFromKey("Complete"));
                    params.put("ProfilingLastSection", ProfilingManager.lastProfilingEventTag);
                    params.put("lncDomain", HSPCore.getInstance().getConfiguration().getAddressLaunching());

                    if (mOAuthProvider != null) {
                        params.put("IDP", mOAuthProvider);
                    }
                    else if (isManualLogin()) {
                        params.put("IDP", "ManualLogin");
                    }
                    else if (isAutoLogin()) {
                        String oauthProvider = PreferenceUtil.getPreferences().getString("login.oauthprovider", null);

                        params.put("IDP", "AutoLogin("+oauthProvider+")");
                    }

                    // Prefers the login result over the init or exception result; the null checks
                    // below fall back to an empty detail and to code 16385.
                    HSPResult reported = loginResult != null ? loginResult : result;
                    if (loginResult != null && loginResult.isSuccess()) {
                        if(!isAutoLogin())
                            HSPInternalReport.reportIndex(HSPInternalReport.INDEX.LOGIN_COMPLETE, params, loginResult);

                        HSPBip.reportStabilityIndex("INFO", "HSP_STAIND_LOGIN_COMPLETE", String.valueOf(0), loginResult.getDetail());
                    }
                    else {
                        if(!isAutoLogin()) {
                            // Code 16389 on an interactive login is reported as a cancel rather
                            // than a failure.
                            if (loginResult != null && loginResult.getCode() == 16389) {
                                HSPInternalReport.reportIndex(HSPInternalReport.INDEX.LOGIN_CANCELED, params, loginResult);
                            }
                            else {
                                HSPInternalReport.reportIndex(HSPInternalReport.INDEX.LOGIN_FAILED, params, loginResult);
                            }
                        }else {
                            HSPInternalReport.reportIndex(HSPInternalReport.INDEX.AUTOLOGIN_FAILED, params, loginResult);
                        }

                        HSPBip.reportStabilityIndex("ERROR", "HSP_STAIND_LOGIN_FAILED", String.valueOf(16385), reported != null ? reported.getDetail() : "");
                    }

                    // Profile string for the stability index, with the provider appended as an
                    // IDPType query parameter when one is set.
                    String pjsWithIDP = ProfilingManager.getProfileString();
                    if (!StringUtil.isEmpty(mOAuthProvider)) pjsWithIDP += "&IDPType="+mOAuthProvider;
                    HSPBip.reportStabilityIndex("INFO", "HSP_STAIND_LOGIN_PROFILING", String.valueOf(reported != null ? reported.getCode() : 16385), pjsWithIDP);
                }
            }

            return loginResult;
        }

    }

    private static final String TAG = "LoginExecutor";
    private final Activity mActivity;
    private final HSPResHandler mHandler;
    /**
     * Null for manual and auto login; when non-null it makes run() queue LoginCommand and selects
     * provider login inside LoginCommand.
     */
    private String mOAuthProvider;
    private OAuthData mAuthData;
    private Map<String, String> mTokenData;
    /**
     * Consumed front-first by run(); commands can append to it while the loop is running.
     */
    private final List<Command> mCommandList = new ArrayList<Command>();
    private final boolean mManualLogin;
    /**
     * Set by GetLncInfoCommand on launching failures; run() reads it to choose the unavailable
     * state over the invalid one.
     */
    private boolean mServiceUnavailable;

    /**
     * Only the first constructor sets this; when true, run() queues the launching step alone.
     */
    private Boolean mOnlyForLnc = false;

    /**
     * With no provider and manual false, a run with onlyForLnc false takes the auto-login path.
     */
    public LoginExecutor(
            final Activity activity,
            final HSPResHandler handler,
            Boolean onlyForLnc) {
        super();
        mActivity = activity;
        mManualLogin = false;
        mHandler = handler;
        mOnlyForLnc = onlyForLnc;
    }

    public LoginExecutor(
            final Activity activity,
            final String oAuthProvider,
            final OAuthData authData,
            final HSPResHandler handler) {
        super();
        mActivity = activity;
        mManualLogin = false;
        mHandler = handler;
        mServiceUnavailable = false;
        mOAuthProvider = oAuthProvider;
        mAuthData = authData;
    }

    public LoginExecutor(
            final Activity activity,
            final String oAuthProvider,
            final HSPResHandler handler) {
        super();
        mActivity = activity;
        mManualLogin = false;
        mHandler = handler;
        mServiceUnavailable = false;
        mOAuthProvider = oAuthProvider;
        mAuthData = null;
    }

    /**
     * Token data leads LoginCommand to build a web login URL for the provider instead of passing
     * OAuthData.
     */
    public LoginExecutor(
            final Activity activity,
            final String oAuthProvider,
            final Map<String, String> tokenData,
            final HSPResHandler handler) {
        super();
        mActivity = activity;
        mManualLogin = false;
        mHandler = handler;
        mServiceUnavailable = false;
        mOAuthProvider = oAuthProvider;
        mTokenData = tokenData;
        mAuthData = null;
    }

    /**
     * Provider-less login; manualLogin only changes the IDP labels and the value passed to the
     * silos login, since run() chooses between resume and login from the state alone.
     */
    public LoginExecutor(
            final Activity activity,
            final boolean manualLogin,
            final HSPResHandler handler) {
        super();
        mActivity = activity;
        mManualLogin = manualLogin;
        mHandler = handler;
        mServiceUnavailable = false;
        mOAuthProvider = null;
        mAuthData = null;
    }

    /**
     * Auto login means no provider and no manual request; it suppresses most internal-report
     * indexes in LoginCommand.
     */
    private boolean isAutoLogin() {
        return mOAuthProvider == null && !mManualLogin;
    }

    private boolean isManualLogin() {
        return mOAuthProvider == null && mManualLogin;
    }

    /**
     * Builds the command plan, then drains it. Example: state MASHUP_ONLINE with no provider
     * queues GetLncInfoCommand then ResumeCommand; the same state with a provider queues
     * GetLncInfoCommand then LoginCommand; LNC_ONLINE skips launching and queues LoginCommand
     * alone.
     */
    @Override
    public void run() {

        HSPInternalState state = HSPInternalState.getCurrentState();
        Log.d(TAG, "LoginExecutor: state = " + state + " manual login: " + mManualLogin);
        if(mOnlyForLnc) {
            mCommandList.add(new GetLncInfoCommand());
        } else {

            if (state == HSPInternalState.HSP_STATE_LNC_ONLINE) {
                mCommandList.add(new LoginCommand());
            } else {
                mCommandList.add(new GetLncInfoCommand());

                if (mOAuthProvider != null) {
                    mCommandList.add(new LoginCommand());
                } else {
                    if (state == HSPInternalState.HSP_STATE_MASHUP_OFFLINE) {
                        mCommandList.add(new ResumeCommand());
                    } else if (state == HSPInternalState.HSP_STATE_MASHUP_ONLINE) {
                        mCommandList.add(new ResumeCommand());
                    } else {
                        mCommandList.add(new LoginCommand());
                    }
                }
            }
        }

        HSPResult r = null;
        boolean litmusInitFailCheck = false;
        // Stops at the first non-null result; a successful LoginCommand also ends the loop,
        // because its return is non-null.
        while (!mCommandList.isEmpty() && r == null) {
            try {
                Command
                        c = mCommandList.remove(0);
                r = c.execute();
                // a litmus init failure is remembered but does not stop the remaining commands
                if(r!=null && r.getDetailCode() == 24577) {
                    litmusInitFailCheck = true;
                    r = null;
                }
            }
            catch(final Throwable t) {
                // Any throwable becomes a 61441 result; when it has no message, the stack frames
                // are concatenated so the detail still shows where it failed.
                Log.e(TAG, t.toString(), t);
                String detailString = t.getLocalizedMessage();
                if(detailString == null) {
                    detailString = "";
                    StackTraceElement[] se = t.getStackTrace();
                    for (StackTraceElement aSe : se) {
                        detailString += aSe.toString();
                    }
                }

                r = HSPResult.getResult("LOGINSERVICE", 61441, detailString);
            }
        }

        // The held litmus flag overrides whatever result the loop ended with, even a success, and
        // reports 4107 with detail 24577.
        if(litmusInitFailCheck) {
            r = HSPResult.getResult("LOGINSERVICE", 4107, 24577);

        } else if (r == null) {
            r = HSPResult.getSuccessResult("LOGINSERVICE");
        } else if (!r.isSuccess()) {
            if (mServiceUnavailable) {
                HSPInternalState.setCurrentStateWithUnlock(HSPInternalState.HSP_STATE_UNAVAILABLE);
            } else {
                HSPInternalState.setCurrentStateWithUnlock(HSPInternalState.HSP_STATE_INVALID);
            }
        }
        // The result reaches the handler after the state update, so the handler sees the final
        // state.
        HandlerDelegator.delegateEventHolder(mHandler, null, r);
    }
}
