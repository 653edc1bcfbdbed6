/*
 * Keeps one process-wide game session object and routes every login, logout and account operation
 * through it. createInstance builds the object on an HSPThreadPoolManager worker while the calling
 * thread blocks on a MutexLock, and getInstance hands it out afterwards. Login, logout, account
 * reset, withdrawal and account mapping share one shape: run the matching "before" listeners, pass
 * a response handler to HSPLoginService, and on success update local state and run the "after"
 * listeners next to the caller's callback. The ten LinkedHashSet listener sets are the shared
 * state; each set is its own monitor and is copied before it is iterated. HSPServiceDomain checks
 * gate several operations and answer with code 4109 without sending a request, while loginType
 * turns the stored IDP string into an HSPLoginType for each service domain.
 */
package com.ixrorio.hsp;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.ixrorio.hsp.auth.OAuthData;
import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.auth.login.HSPLoginService;
import com.ixrorio.hsp.auth.login.HSPSilosService;
import com.ixrorio.hsp.core.HSPInitializer;
import com.ixrorio.hsp.core.HSPInternalState;
import com.ixrorio.hsp.core.HSPResHandler;
import com.ixrorio.hsp.core.HSPServiceDomain;
import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.core.HSPUiResHandler;
import com.ixrorio.hsp.core.HandlerDelegator;
import com.ixrorio.hsp.core.MashupMessageUtil;
import com.ixrorio.hsp.debug.ProfilingManager;
import com.ixrorio.hsp.push.HSPPushManager;
import com.ixrorio.hsp.ui.AppBundle;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.ui.InternalHSPUiUri;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.util.CalendarUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.MutexLock;
import com.ixrorio.hsp.util.PreferenceUtil;
import com.ixrorio.hsp.util.StringUtil;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetServerGMTTime;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetShortTermTicket;
import com.ixrorio.hsp.xdr.hsp13.request.ReqNotifySyncMemberInfo;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetServerGMTTime;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetShortTermTicket;
import com.ixrorio.hsp.xdr.hsp13.response.AnsNotifySyncMemberInfo;
import com.pridalio.android.optimaldomain.DomainOptimizer;

import java.lang.reflect.Method;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * HSP 사용자 세션을 제어하는 클래스
 * 
 * <p>
 * HSP 사용자 존재유무, 인증상태 등을 초기화하는 작업을 수행하고 HSP의 사용자 정보를 담고 있다.<br>
 * 이 클래스는 싱글톤 패턴(Singleton Pattern)을 따른다.
 * </p>
 */
public final class HSPCore {
    private static final String TAG = HSPCore.class.getSimpleName();

    /**
     * Holds the single instance. It stays null until a createInstance worker has constructed and
     * initialized it, and it goes back to null if either step throws, which is what makes
     * createInstance return false.
     */
    private static HSPCore sInstance;
    /**
     * Used only as a monitor. createInstance, its worker body and getInstance all synchronize on
     * it, and it is also the object handed to MutexLock.createLock, so creating and looking up
     * sInstance are ordered through this one object.
     */
    private static final Object sInstanceLock = new Object[0];

    /**
     * Taken from whatever context was passed in, so an Activity given to createInstance is not
     * held through this field. Push subscription and unsubscription use this context.
     */
    private final Context mAppContext;
    /**
     * Set only when createInstance was given an Activity. With an application or service context
     * it is null, and getGameActivity and openLogoutView pass that null on unchanged.
     */
    private final Activity mGameActivity;
    private final int mGameNo;
    private final String mGameID;
    private final String mGameVersion;
    /**
     * Must be non-null for the constructor to finish. It is later read for the push flag, for the
     * launching zone given to DomainOptimizer, and for the flag that resends cached achievement
     * and ranking data after a login.
     */
    private final HSPConfiguration mConfiguration;
    /**
     * Created once per instance and returned as-is by getServiceProperties.
     */
    private final HSPServiceProperties mServiceProperties = new HSPServiceProperties();

    /**
     * All ten listener sets follow the same rules. LinkedHashSet keeps registration order and
     * ignores a second add of the same listener. Each set is its own lock for add, remove and the
     * snapshot taken before dispatch, so a listener that removes itself while it is being called
     * does not break the loop.
     */
    private final Set<HSPBeforeLoginListener> mBeforeLoginListenerSet = new LinkedHashSet<HSPBeforeLoginListener>();
    private final Set<HSPAfterLoginListener> mAfterLoginListenerSet = new LinkedHashSet<HSPAfterLoginListener>();
    private final Set<HSPBeforeLogoutListener> mBeforeLogoutListenerSet = new LinkedHashSet<HSPBeforeLogoutListener>();
    private final Set<HSPAfterLogoutListener> mAfterLogoutListenerSet = new LinkedHashSet<HSPAfterLogoutListener>();
    private final Set<HSPBeforeResetAccountListener> mBeforeResetAccountListenerSet = new LinkedHashSet<HSPBeforeResetAccountListener>();
    private final Set<HSPAfterResetAccountListener> mAfterResetAccountListenerSet = new LinkedHashSet<HSPAfterResetAccountListener>();
    private final Set<HSPBeforeWithdrawAccountListener> mBeforeWithdrawAccountListenerSet = new LinkedHashSet<HSPBeforeWithdrawAccountListener>();
    private final Set<HSPAfterWithdrawAccountListener> mAfterWithdrawAccountListenerSet = new LinkedHashSet<HSPAfterWithdrawAccountListener>();
    private final Set<HSPBeforeMappingToAccountListener> mBeforeMappingToAccountListenerSet = new LinkedHashSet<HSPBeforeMappingToAccountListener>();
    private final Set<HSPAfterMappingToAccountListener> mAfterMappingToAccountListenerSet = new LinkedHashSet<HSPAfterMappingToAccountListener>();

    /**
     * Only the createInstance worker calls this constructor. Anything it throws, including a
     * NullPointerException from a null context, is caught there and becomes a false return from
     * createInstance.
     */
    private HSPCore(Context context, int gameNo, String gameID,
            String gameVersion) {
        Log.i(TAG, "HSPCore() : " + gameNo + " : " + gameID + " : "
                + gameVersion);
        this.mAppContext = context.getApplicationContext();
        // A non-Activity context leaves this null rather than failing, so a session can exist
        // without a game activity.
        this.mGameActivity = (context instanceof Activity) ? (Activity) context : null;

        this.mGameNo = gameNo;
        this.mGameID = gameID;
        this.mGameVersion = gameVersion;
        // HSPConfiguration must already be set up for this application context. Otherwise the
        // RuntimeException below reaches the worker's catch block, no instance is kept, and
        // createInstance returns false.
        this.mConfiguration = HSPConfiguration.getInstance(mAppContext);
        if (this.mConfiguration == null) {
            throw new RuntimeException("Configuration is not initialized");
        }
    }

    /**
     * Runs on the worker thread right after construction, while sInstance is already assigned.
     * Code called from here can therefore reach this instance through getInstance, because the
     * monitor is reentrant for this thread. The initializer runs before the message and game-mate
     * handlers are registered, and an exception from any of the three calls discards the instance.
     */
    private void initialize() {
        HSPInitializer.initialize(mAppContext);

        HSPMessage.registerMessageHandlers();
        HSPGameMate.registerGameMateHandlers();
    }

    /**
     * Package-private check for whether createInstance has left an instance in place. It reads
     * sInstance without taking sInstanceLock.
     */
    static boolean isInitialized() {
        return (sInstance != null);
    }

    /**
     * HSPCore 인스턴스를 생성한다.
     * <p>
     * 초기화는 스레드 풀에서 수행되며, 완료될 때까지 호출 스레드는 대기한다.
     * </p>
     *
     * @param context       Application 혹은 Activity context
     * @param gameNo        게임번호 HSP 서비스를 사용하는 게임 번호
     * @param gameID        게임 ID
     * @param gameVersion   게임 버전
     * @return 성공/실패 여부
     */
    public static boolean createInstance(final Context context, final int gameNo,
                                         final String gameID,
                                         final String gameVersion) {

        android.util.Log.i(TAG, "createInstance(gameNo=" + gameNo
                + ",gameID=" + gameID + ",gameVersion=" + gameVersion + ")");

        // The whole creation runs under sInstanceLock, so concurrent createInstance calls are
        // handled one after another and only the first one can create the instance.
        synchronized (sInstanceLock) {

            // A second call returns false even though an instance exists. For example, two calls
            // in a row give true and then false, so callers should check isInitialized or
            // getInstance instead of reading this false as a failure.
            if (sInstance != null) {
                return false;
            }

            // gameID and gameVersion are checked before any work is scheduled. A null context is
            // not checked here; it fails inside the worker's constructor call instead, which also
            // ends in a false return.
            if (gameID == null) {
                Log.e(TAG, "createInstance() gameID is null");
                return false;
            }
            if (gameVersion == null) {
                Log.e(TAG, "createInstance() gameVersion is null");
                return false;
            }

            // The worker below synchronizes on sInstanceLock, which this thread is holding. The
            // worker can therefore only enter its block while lock.lock below is waiting, so
            // creation depends on MutexLock giving up that monitor while it blocks.
            final MutexLock lock = MutexLock.createLock(sInstanceLock);

            // Construction and initialization run on a pool thread, but the caller blocks until
            // they finish, so createInstance behaves synchronously for its caller.
            HSPThreadPoolManager.execute(new Runnable() {
                public void run() {
                    synchronized (sInstanceLock) {
                        try {
                            // Assigned before initialize is called so that initialization code on
                            // this thread can already find the instance through getInstance.
                            sInstance = new HSPCore(context, gameNo, gameID,
                                    gameVersion);
                            sInstance.initialize();

                            Log.d(TAG, sInstance.mConfiguration.toString());

                        } catch (Exception e) {
                            // Any exception from the constructor or from initialize is only logged
                            // and leaves sInstance null. The caller sees this as a false return.
                            sInstance = null;
                            Log.e(TAG, "exception occurred in createInstance()",
                                    e);
                        } finally {
                            Log.d(TAG, "wait for notifying init lock");
                            // Unlocked in finally so the blocked caller wakes up after a success
                            // and after a failure alike. If unlock were skipped on an exception,
                            // createInstance would not return.
                            lock.unlock();
                            Log.d(TAG, "notify Init Lock");
                        }

                    }

                }
            });

            // Blocks until the worker's finally block has called unlock.
            lock.lock();

            Log.d(TAG, "finish Initializing: " + sInstance);
            // True only when the worker left an instance in place.
            return (sInstance != null);
        }
    }

    /**
     * HSPCore 를 반환한다.
     *
     * @return sInstance
     */
    public static HSPCore getInstance() {

        // Returns null until a createInstance call has succeeded.
        synchronized (sInstanceLock) {
            return sInstance;
        }
    }

    public HSPServiceProperties getServiceProperties() {
        return mServiceProperties;
    }



    /**
     * HSP 초기화 설정값을 반환한다.
     *
     * @return mConfiguration
     */
    public HSPConfiguration getConfiguration() {
        return this.mConfiguration;
    }

    /**
     * 게임번호를 반환한다.
     *
     * @return mGameNo
     */
    public int getGameNo() {
        return this.mGameNo;
    }

    /**
     * 게임ID를 반환한다.
     *
     * @return mGameID
     */
    public String getGameID() {
        return this.mGameID;
    }

    /**
     * 게임버전을 반환한다.
     *
     * @return mGameVersion
     */
    public String getGameVersion() {
        return this.mGameVersion;
    }

    /**
     * 사용자 세션의 현재 HSP 상태값을 반환한다.
     *
     * @return HSPInternalState.getHSPState()
     * @see HSPState
     */
    public HSPState getState() {
        // The state lives in HSPInternalState rather than in this object, so each call reads the
        // current shared value.
        return HSPInternalState.getHSPState();
    }

    /**
     * HSP 티켓값을 반환한다.
     *
     * @return HSPLoginService.getSessionAuthData()
     * @see #login
     */
    public String getTicket() {

        // The ticket is held by HSPLoginService; this object keeps no session data of its own.
        return HSPLoginService.getSessionAuthData();
    }


    /**
     * 서버 인증을 위한 단기티켓을 받아서 리턴한다.
     *
     * @param callback
     *            단기티켓 콜백
     */
    public void getShortTermTicket(final HSPShortTermTicketCB callback) {

        // Sends ReqGetShortTermTicket carrying this game's number and the current member number,
        // then reports the answer through the callback. With a null callback the request is still
        // sent, and the decoded answer is dropped.
        Log.d(TAG, "getShortTermTicket");

        // 응답처리
        HSPResHandler resHandler = new HSPUiResHandler() {
            @Override
            public void onReceive(Object context, HSPResult result,
                    byte[] resData) {

                // isSuccess covers only the exchange itself. The server's own status from the
                // answer header is turned into a LOGINSERVICE result, and the ticket and reserved
                // fields are passed on as decoded, whatever that status is.
                if(result.isSuccess() == true) { // 통신성공
                	AnsGetShortTermTicket ansMsg = new AnsGetShortTermTicket();
                    MashupMessageUtil.load(ansMsg, resData);

                    // callback 호출
                    if(callback != null) {
                        callback.onReturnResult(HSPResult.getResult("LOGINSERVICE",
                                ansMsg.header.status), ansMsg.ticket, ansMsg.reserved);
                    }

                } else {
                    // callback 호출
                    if(callback != null) {
                        // When the exchange fails nothing is decoded. The caller gets MASHUP code
                        // 1 with a null ticket and null reserved.
                        callback.onReturnResult(HSPResult.getResult("MASHUP",
                                1), null, null);
                    }
                }
            }

        };

        // 요청
        ReqGetShortTermTicket reqMsg = new ReqGetShortTermTicket();

        // 헤더 만들기
        MashupMessageUtil.makeHeader(reqMsg.header);

        // Both numbers are read through getInstance when the request is built. The member number
        // is whatever HSPLoginService holds at that moment.
        reqMsg.gameNo = HSPCore.getInstance().getGameNo();
        reqMsg.memberNo = HSPCore.getInstance().getMemberNo();

        MashupMessageUtil.request(reqMsg, resHandler);
    }



    /**
     * transferkey 를 요청한다
     * ( toastgame이 아니면 지원안됨)
     *
     * @param callback
     *            완료후 callback
     */
    public synchronized void getTransferkey(final HSPTransferkeyCB callback) {
        // Outside the obdano domain no request is made. A non-null callback gets SERVICEDOMAIN
        // 4109 with a message naming the current domain and an empty transferkey, posted through
        // UiThreadUtil.runOnUiThread.
        if (! HSPServiceDomain.isObdaNo()) {
            if (callback != null) {
                UiThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String message = "Unsupported service domain : "
                                + HSPServiceDomain.getServiceDomain();
                        callback.onTransferkeyResult(HSPResult.getResult(
                                "SERVICEDOMAIN",
                                4109, message),
                                "");
                    }
                });
            }
            return;
        }

        // loginType is evaluated only for this log line, and it queries HSPSilosService again to
        // do so.
        Log.d(TAG, "getTransferkey loginType()-[" + loginType() + "]");
        // The synchronized modifier covers only this call into HSPSilosService, which delivers the
        // callback itself.
        HSPSilosService.getTransferkey(callback);
    }

    /**
     * transferkey 로 계정이동위한 로그인 시도
     * ( toastgame이 아니면 지원안됨)
     *
     * @param callback
     *            완료후 callback
     * @param transferkey
     *            transferkey
     */
    public synchronized void transferAccount(final HSPTransferkeyCB callback, String transferkey) {

        // Uses the same domain gate as getTransferkey. Outside obdano the callback gets
        // SERVICEDOMAIN 4109 with an empty key, and transferkey is not sent anywhere.
        if (! HSPServiceDomain.isObdaNo()) {
            if (callback != null) {
                UiThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String message = "Unsupported service domain : "
                                + HSPServiceDomain.getServiceDomain();
                        callback.onTransferkeyResult(HSPResult.getResult(
                                        "SERVICEDOMAIN",
                                        4109, message),
                                "");
                    }
                });
            }
            return;
        }

        Log.d(TAG, "transferAccount loginType()-[" + loginType() + "]");
        // The key goes to HSPSilosService as given, so a null or empty key is left for that
        // service to handle.
        HSPSilosService.transferAccount(callback, transferkey);

    }

    /**
     * 현재 HSP 사용자 세션의 회원번호를 반환한다.
     *
     * @return HSPLoginService.getMemberNo()
     */
    public long getMemberNo() {

        // Read from HSPLoginService on each call. getShortTermTicket, sendNotifySyncMemberInfo and
        // toString all rely on this value.
        return HSPLoginService.getMemberNo();
    }

    /**
     * [Deprecated] 현재 HSP 사용자 세션의 유저 나이를 반환한다.
     *
     * @return HSPLoginService.getMemberAge()
     * @see #getMemberNo
     * @deprecated 더 이상 사용하지 않는다
     */
    @Deprecated
    public int getMemberAge() {

        return HSPLoginService.getMemberAge();
    }

    /**
     * HSP 사용자 세션의 IDP 유저 아이디를 반환한다.<br>
     *
     * <p>
     * 한게임 도메인에서 네이버로 온라인 로그인한 경우에는 저장된 가상 아이디를 반환한다.
     * </p>
     *
     * @return HSPLoginService.getMemberIDPUserID()
     */
    public String getMemberID() {

        // The provider name comes from the "login.oauthprovider" preference, which login(Activity,
        // HSPOAuthProvider, HSPLoginCB) writes before it logs in.
        String idp = PreferenceUtil.getPreferences().getString("login.oauthprovider", null);

        // All three conditions must hold: the ixrorio service domain, a stored provider equal to
        // the NAVER provider's name, and an online state. Then the stored virtual id is returned,
        // which is null if that preference was never written. Otherwise, for example when offline,
        // the IDP user id from HSPLoginService is returned.
        if(HSPServiceDomain.isIxrorio() &&
                HSPOAuthProvider.NAVER.getName().equals(idp) &&
                HSPInternalState.isOnline()) {

            return PreferenceUtil.getPreferences().getString("ixrorio.naver.virtualid", null);
        }

        return HSPLoginService.getMemberIDPUserID();
    }

    /**
     * 로그인 응답을 처리하는 핸들러를 생성한다.
     *
     * @param activity          게임 Activity
     * @param manualLogin       로그인 수동설정 flag. 수동로그인(true), 자동로그인(false)
     * @param hspOAuthProvider  로그인 성공시 현재 로그인 정보로 저장할 OAuth 제공자 이름
     * @param callback          로그인 콜백
     */
    private HSPResHandler getLoginResHandler(final Activity activity, final boolean manualLogin, final String hspOAuthProvider,
            final HSPLoginCB callback) {
        // Every login overload builds its handler here, so the success and failure paths below are
        // shared. On success the steps run in a fixed order: record the provider, schedule the
        // domain checker, check for a changed member number, resend delayed terms uploads,
        // subscribe to push, call the caller's callback, run the after-login listeners, resend
        // cached data, and close auth views.
        return new HSPUiResHandler() {
            @Override
            public void onReceive(Object object, HSPResult result,
                                  byte[] resData) {
                // Whichever branch runs, the welcome-login flag is cleared at the end of this
                // method, so the next login call goes to the server instead of answering at once.
                if (result.isSuccess()) {
                    // Only overloads that pass a provider name update the current provider.
                    // login(Activity, boolean, HSPLoginCB) and the map-based login pass null, so a
                    // value stored earlier stays in the AppBundle and still decides how logout
                    // behaves.
                    if(!TextUtils.isEmpty(hspOAuthProvider)) {
                        AppBundle.setBundle("app.bundle.current.login.oauthprovider", hspOAuthProvider);
                    }

                    // Every step from here on needs a successful login. The domain scheduler is
                    // started with the configured launching zone, and the terms upload is retried
                    // with a null handler, so its outcome is not reported back here.
                    Log.d(TAG, "login: isUsePush=" + mConfiguration.isUsePush());

                    // Scheduling domain checker
                    DomainOptimizer.getInstance()
                            .startScheduler(mConfiguration.getLaunchingZone());

                    // 멤버넘버 바뀜 체크
                    HSPCacheManager.checkMemberNoCanged();

                    // 약관 올리지 못한것 재전송
                    HSPTermsOfServiceUploader.executeDelayedRequest(null);

                    // Push Subscription

                    if (mConfiguration.isUsePush()) {
                        // A push subscription failure is logged and swallowed so it cannot stop
                        // the callback and listeners that follow. The name passed is
                        // ApplicationInfo.name, which Android leaves null when the manifest
                        // declares no application class.
                        try {
                            HSPPushManager.getInstance().requestSubscription(mAppContext,
                                    mAppContext.getApplicationInfo().name);
                        } catch (Exception e) {
                            Log.e(TAG, e.toString(), e);
                        }
                    }

                    // The caller's callback runs before the after-login listeners, so game code
                    // sees onLogin first. isPlayable is read from LncInfoManager at this moment.
                    if (callback != null) {
                        callback.onLogin(result, LncInfoManager.isPlayable());
                    }

                    synchronized (mAfterLoginListenerSet) {
                        // A copy is iterated, so a listener that adds or removes an after-login
                        // listener from inside onAfterLogin changes only the live set and cannot
                        // break this loop.
                        Set<HSPAfterLoginListener> afterListenerSet = new LinkedHashSet<HSPCore.HSPAfterLoginListener>();
                        afterListenerSet.addAll(mAfterLoginListenerSet);

                        for (HSPAfterLoginListener l : afterListenerSet) {
                            // Each listener is wrapped separately, so one that throws is logged
                            // and the rest still run.
                            try {
                                l.onAfterLogin();
                            } catch (Exception e) {
                                Log.e(TAG, e.toString(), e);
                            }
                        }
                    }

                    // Cached achievement IDs and ranking scores are resent only when the
                    // configuration enables it, and only after the listeners have run.
                    if (mConfiguration.isResendFailedData()) {
                        // 전송하지 못한 업적정보를 전송한다
                        FailedDataCacheManager.reportCachedAchievementIDs();

                        // 전송하지 못한 랭킹정보를 전송한다
                        FailedDataCacheManager.reportCachedRankingScores();
                    }
                    // Views are closed only for a manual login whose current view is an
                    // authentication view. Automatic logins leave whatever view is open.
                    if (manualLogin && InternalHSPUiUri.isAuthView(HSPUiLauncher.getInstance().getCurrentView())) {

                        HSPUiLauncher.getInstance().closeAllView();
                    }

                } else {

                    // On failure the callback receives the unconverted result. The converted
                    // result below is used only to decide on the twitter logout.
                    if (callback != null) {
                        callback.onLogin(result, LncInfoManager.isPlayable());
                    }

                    // The stability report is sent only when the service domain permits it. It
                    // carries the result code as a decimal string together with its detail.
                    if (HSPServiceDomain.HSPServiceDomainPermission.sendNeloBi()) {
                        HSPBip.reportStabilityIndex("ERROR",
                                "LINEGAME_STABILITY_LOGIN_FAILED", Integer
                                        .toString(result.getCode()),
                                result.getDetail());
                    }

                    // Only the code of the converted result is looked at, and only to compare it
                    // with 61449.
                    HSPResult hspResult = HSPUtil.convertLoginResultError(result);

                    // For code 61449, twitterLogout is called by reflection, so this class has no
                    // compile-time link to the twitter module. Any failure, including a class that
                    // cannot be found, is ignored.
                    if (hspResult.getCode() == 61449) {
                        try {
                            @SuppressWarnings("rawtypes")
                            Class cls = Class
                                    .forName("com.obdano.hsp.auth.twitterlogin.HSPTwitter");

                            String methodName = "twitterLogout";
                            @SuppressWarnings("unchecked")
                            java.lang.reflect.Method invoke = cls
                                    .getDeclaredMethod(methodName);
                            // The target is a static method with no arguments, so the receiver
                            // passed is null.
                            invoke.invoke(null);
                        } catch (Exception ex) {
                            // 트위터 모듈이 없으면 무시한다
                        }
                    }
                }

                // 환영로그인 설정 해제
                HSPLoginService.setWelcomeLogin(false);

            }

        };
    }

    /**
     * Every login overload calls this before its request. A pending suspend is cancelled first,
     * then the before-login listeners run over a snapshot. A login answered by the welcome-login
     * shortcut skips this step entirely.
     */
    private void beforeLogin() {
        // 중단 상태 해소
        HSPLoginService.cancelSuspend();

        synchronized (mBeforeLoginListenerSet) {
            Set<HSPBeforeLoginListener> beforeListenerSet = new LinkedHashSet<HSPCore.HSPBeforeLoginListener>();
            beforeListenerSet.addAll(mBeforeLoginListenerSet);
            for (HSPBeforeLoginListener l : beforeListenerSet) {
                try {
                    l.onBeforeLogin();
                } catch (Exception e) {
                    Log.e(TAG, e.toString(), e);
                }
            }
        }
    }

    /**
     * HSP 에 다시 접속한다.
     * <p>
     * HSP 중단상태에서 다시 접속하기 위해 수행하는 메소드로, 중단상태가 아닌경우에도 login을 수행한다.
     * </p>
     *
     * @param activity activity
     * @param callback callback
     */
    public void resume(final Activity activity, final HSPResumeCB callback) {

        // resume sends no request of its own. It either hands off to login with manualLogin false,
        // or refuses with LOGINSERVICE 61442.
        Log.i(TAG, "resume(activity=" + activity + ")");
        Log.d(TAG, "HSPCore.getState() : " + getState());
        Log.d(TAG, "HSPInternalState.getCurrentState() : " + HSPInternalState.getCurrentState());


        // For a Twitter login only the online state is accepted. For example, a Twitter user in
        // any other state gets 61442, while for every other login type any state except INIT leads
        // to a login.
        if (loginType().getValue() == HSPLoginType.HSP_LOGIN_TYPE_TWITTER.getValue()) {
            if (getState() == HSPState.HSP_STATE_ONLINE) {
                login(activity, false, callback);
            } else {
                String detailMsg = "[In Twitter IDP Only] HSPCore.getInstance.resume() will not work because 'HSPCore.gerInstance.getState() != HSPState.HSP_STATE_ONLINE'";
                Log.d(TAG, detailMsg);
                HSPResult result = HSPResult.getResult("LOGINSERVICE", 61442, detailMsg);
                // The refusal is reported synchronously on the calling thread, not through a
                // response handler. The HSPResumeCB is used directly as a login callback.
                callback.onLogin(result, LncInfoManager.isPlayable());
            }

        } else {
            // Any state other than INIT, the online state included, triggers a login with
            // manualLogin false.
            if (getState() != HSPState.HSP_STATE_INIT) {
                login(activity, false, callback);
            } else {
                String detailMsg = "HSPCore.getInstance.resume() will not work because 'HSPCore.gerInstance.getState() == HSPState.HSP_STATE_INIT'";
                Log.d(TAG, detailMsg);
                HSPResult result = HSPResult.getResult("LOGINSERVICE", 61442, detailMsg);
                callback.onLogin(result, LncInfoManager.isPlayable());
            }

        }

    }

     /**
     * 사용자 인증을 합니다.
     * <p>
     *
     * @param activity      게임 Activity
     * @param manualLogin   로그인 수동설정 flag. 수동로그인(true), 자동로그인(false)
     * @param callback      로그인 콜백
     */
    public void login(final Activity activity, boolean manualLogin,
            final HSPLoginCB callback) {
        Log.i(TAG, "login(activity=" + activity + ", manualLogin=" + manualLogin
                + ")");

        // The activity is checked before the welcome-login shortcut, so even that shortcut throws
        // on a null activity.
        if (activity == null) {
            throw new IllegalArgumentException("activity is null");
        }

                // 환영로그인 
                if (HSPLoginService.isWelcomeLogin()) {
                    // With the welcome-login flag set, the flag is cleared and success is reported
                    // at once, with no request, no listeners and no profiling. A second login
                    // right after therefore goes to the server.
                    Log.i(TAG, "Already Welcome Login... " + HSPInternalState.getCurrentState());
                    HSPLoginService.setWelcomeLogin(false);

                    // 성공 응답
                    callback.onLogin(HSPResult.getSuccessResult("LOGINSERVICE"), LncInfoManager.isPlayable());

                } else {
                    // start Profiling
                    ProfilingManager.clearProfileData();
                    // Profiling data is cleared before the "Complete" timer starts, so the data
                    // collected belongs to this login attempt.
                    ProfilingManager.startTimeMeasure("Complete");

                    // 로그인 전 콜백
                    beforeLogin();

                    // 응답처리
                    HSPResHandler resHandler = getLoginResHandler(activity, manualLogin, null, callback);

                    // 로그인 호출
                    HSPLoginService.login(activity, manualLogin, resHandler);
                }
    }


    /**
     * 게스트유저 인증을 합니다
     *
     * @param activity      게임 Activity
     * @param callback      로그인 콜백
     */
    public void loginByGuest(final Activity activity, final HSPLoginCB callback) {
        Log.i(TAG, "loginByGuest(activity=" + activity + ")");

        // Guest login is the provider-based login with HSPOAuthProvider.GUEST. It therefore also
        // writes the guest provider name to the login.oauthprovider preference and, on success,
        // records it as the current provider.
        login(activity, HSPOAuthProvider.GUEST, callback);

    }

    /**
     * 지정된 IDP 타입으로 인증한다.<br>
     * <p/>
     * 로그인 전 콜백과 로그인 후 콜백은 이 메서드를 호출하기 전에 각각 따로 등록해야함
     * 
     * 
     * @param activity 호출 액티비티
     * @param hspOAuthProvider 인증 타입
     * @param callback callback
     */
    public void login(final Activity activity, final HSPOAuthProvider hspOAuthProvider, final HSPLoginCB callback) {
        Log.i(TAG, "login(activity=" + activity + ", hspOAuthProvider=" + hspOAuthProvider + ")");

        if (activity == null) {
            throw new IllegalArgumentException("activity is null");
        }

        // The provider name is saved before the welcome-login check, so it is updated even when
        // that shortcut answers at once. A null provider fails here with a NullPointerException.
        PreferenceUtil.savePreference("login.oauthprovider", hspOAuthProvider.getName());

        // 환영로그인 
        if (HSPLoginService.isWelcomeLogin()) {
            Log.i(TAG, "Already Welcome Login... " + HSPInternalState.getCurrentState());
            HSPLoginService.setWelcomeLogin(false);

            // 성공 응답
            callback.onLogin(HSPResult.getSuccessResult("LOGINSERVICE"), LncInfoManager.isPlayable());

        } else {

            // start Profiling
            ProfilingManager.clearProfileData();
            ProfilingManager.startTimeMeasure("Complete");

            // 로그인 전 콜백
            beforeLogin();

            // 응답처리
            HSPResHandler resHandler = getLoginResHandler(activity, false, hspOAuthProvider.getName(), callback);

            // 로그인 호출
            HSPLoginService.login(activity, hspOAuthProvider.getName(), resHandler);
        }
    }

    /**
     * 로그인 프로필 추가 정보를 설정하기 위한 콜백을 등록한다.<br/>
     * @param callback
     */
    public void setLoginProfileHandler(HSPSetLoginProfileCB callback) {
        // Stored without synchronization and only handed back by getLoginProfileHandler; this
        // class does not call onChange itself.
        mLoginProfileCB = callback;
    }

    /**
     * 로그인 프로필 핸들러를 리턴한다.<br/>
     * @return
     */
    public HSPSetLoginProfileCB getLoginProfileHandler() {
        return mLoginProfileCB;
    }
    
    /**  
     * 로그인 프로필 추가정보 전달을 위한 컬백 정의를 위한 인터페이스 정의
     */
    public interface HSPSetLoginProfileCB {        
        public void onChange(HSPLoginProfile hspLoginProfile);
    }
    
    /**
     * Null until setLoginProfileHandler is called, and passing null clears it again.
     */
    private HSPSetLoginProfileCB mLoginProfileCB = null;

    /**
     * 하이브리드 환경에서 OAuth인증을 하고 attachLogin() 호출
     *
     * @param activity activity
     * @param hspOAuthProvider oAuthProvider
     * @param oAuthData oAuthData
     * @param callback 로그인 콜백
     */
    public void login(final Activity activity, final HSPOAuthProvider hspOAuthProvider, HSPOAuthData hspOAuthData, final HSPLoginCB callback) {
        // This overload has no welcome-login shortcut. It does not clear earlier profiling data
        // before starting the "Complete" timer and does not save the provider preference. It sends
        // a login with the converted OAuth data and passes the provider name so a success records
        // it.
        Log.i(TAG, "login(oAuthProvider=" + hspOAuthProvider + ", oAuthData=" + hspOAuthData);

        if (activity == null) {
            throw new IllegalArgumentException("activity is null");
        }

        // start Profiling
        ProfilingManager.startTimeMeasure("Complete");

        // 로그인 전 콜백
        beforeLogin();

        // Converts the public HSPOAuthData into the internal OAuthData form that
        // HSPLoginService.login takes.
        OAuthData oAuthData = OAuthData.convertOAuthData(hspOAuthData);

        // 응답처리
        HSPResHandler resHandler = getLoginResHandler(activity, false, hspOAuthProvider.getName(), callback);
        
        // 로그인 호출
        HSPLoginService.login(activity, hspOAuthProvider.getName(), oAuthData, resHandler);
    }
    
	/**
     * Login for Thirdparty IDP - ACCESS_TOKEN
     * Login parameter must contain the <code>accessToken</code> key or the <code>code</code> key.
     * @param activity activity required
     * @param authType AuthType defined in AuthTypes(Please use constants in AuthTypes)
     * @param data Login parameter, every key must be defined in LoginParams.
     */
    public void login(final Activity activity, String authType, Map<String, String> data, final HSPLoginCB callback) {
    	// The arguments are checked in order, and each failure throws IllegalArgumentException
    	// before any state changes: activity, a non-empty authType, an authType listed in
    	// AuthTypes, data holding accessToken or code, and every key listed in LoginParams. For
    	// example, {accessToken, foo} passes the token check but throws on foo unless LoginParams
    	// lists it.
    	Log.i(TAG, "login(activity=" + activity + ", authType=" + authType + ", ACCESS_TOKEN)");

        if(activity == null) {
            throw new IllegalArgumentException("activity is null.");
        }

        // Only emptiness is tested here, so a blank string passes this check and is left to the
        // AuthTypes lookup.
        if(authType == null || authType.isEmpty()) {
            throw new IllegalArgumentException("authType is not exist.");
        }

        // HSP Internal authType 인지 검사함.
        // 만약 authType이 external idp type 이면 exception
        if(!HSPUtil.containsStringInClass("com.ixrorio.hsp.auth.AuthTypes", authType)) {
            throw new IllegalArgumentException(authType + " is invalid authType. See com.ixrorio.hsp.auth.AuthTypes class.");
        }

    	// A null map, an empty map or a map with neither key is rejected. A map holding both
    	// accessToken and code is accepted.
    	if (data == null ||  ( ! ( data.containsKey("accessToken") || data.containsKey("code")) ) )  {
            throw new IllegalArgumentException("accessToken and code is not exist.");
        }

        // 만약 파라미터 키값이 HSP가 지원하지 않는 값이면 exception
        for (Map.Entry<String, String> entry : data.entrySet()) {
            String key = entry.getKey();

            if(!HSPUtil.containsStringInClass("com.ixrorio.hsp.auth.LoginParams", key)) {
                throw new IllegalArgumentException(key + " is invalid key type. See com.ixrorio.hsp.auth.LoginParams class.");
            }
        }

        // This overload saves through savePreferenceWithPackg rather than savePreference, under
        // the same key name.
        PreferenceUtil.savePreferenceWithPackg("login.oauthprovider", authType);

        // start Profiling
        ProfilingManager.clearProfileData();
        ProfilingManager.startTimeMeasure("Complete");

        // 로그인 전 콜백
        beforeLogin();

        // 응답처리
        HSPResHandler resHandler = getLoginResHandler(activity, false, null, callback);

        // 로그인 호출
        HSPLoginService.login(activity, authType, data, resHandler);
    }

    /**
     * 사용자가 수동으로 HSP 중단상태를 요청한다.
     *
     * @param callback suspend 콜백
     */
    public void suspend(final HSPSuspendCB callback) {

        // The result reaches the callback unchanged. No listeners run and no local data is
        // cleared. The suspended state is later cancelled through cancelSuspend, which beforeLogin
        // and logoutInternal both call.
        Log.i(TAG, "suspend()");

        // 응답처리
        HSPResHandler resHandler = new HSPUiResHandler() {
            @Override
            public void onReceive(Object context, HSPResult result,
                                  byte[] resData) {
                if (callback != null) {
                    callback.onSuspend(result);
                }
            }
        };

        HSPLoginService.requestSuspend(resHandler);
    }

    /**
     * 현재의 로그인 타입에 따라 로그아웃 처리한다.<br>
     * 한게임으로 로그인한 경우에는 로그아웃 뷰를 연다.
     *
     * @param callback logout 콜백
     */
    public void logout(final HSPLogoutCB callback) {
        // The choice rests on the provider stored in the AppBundle by a successful login or
        // mapping. "ixrorio" in any letter case opens that provider's logout view; anything else,
        // including no stored provider, logs out directly. For example, a stored "IXRORIO" opens
        // the view and "guest" does not.
        Log.i(TAG, "logout()");
        // Starts empty, so a missing key and a stored null both fall through to the direct logout.
        String currentLoginOAuthProvider = "";
        if(AppBundle.containsKey("app.bundle.current.login.oauthprovider")) {
            currentLoginOAuthProvider = (String)AppBundle.getBundle("app.bundle.current.login.oauthprovider");
        }

        if(!TextUtils.isEmpty(currentLoginOAuthProvider) && currentLoginOAuthProvider.equalsIgnoreCase("ixrorio")) {
            openLogoutView("ixrorio", callback);
        } else {
            logoutInternal(callback);
        }
    }

    /**
     * 로그아웃을 호출한다.
     * <p>파라미터를 통해 로그아웃 뷰 오픈을 결정할 수 있다.</p>
     * @param openLogoutView 로그아웃 뷰 표시 여부
     * @param callback logout 콜백
     */
    public void logout(boolean openLogoutView, final HSPLogoutCB callback) {
        // Passing true does not force the view. It goes through logout(callback), which still logs
        // out directly unless the stored provider is ixrorio.
        Log.i(TAG, "logout(" + openLogoutView + ")");
        if(openLogoutView) {
            logout(callback);
        } else {
            logoutInternal(callback);
        }
    }

    /**
     * The order matters: a pending suspend is cancelled, the before-logout listeners run, and then
     * the request is sent. On success, local data is dropped before the after-logout listeners
     * run, so those listeners already see an emptied cache. Push unsubscription comes last, and
     * the callback gets the result in both outcomes.
     */
    private void logoutInternal(final HSPLogoutCB callback) {
        Log.i(TAG, "logoutInternal()");
        // 응답처리
        HSPResHandler resHandler = new HSPUiResHandler() {

            @Override
            public void onReceive(Object context, HSPResult result,
                                  byte[] resData) {
                // Nothing local is cleared on failure, so the callback below is then the only
                // effect.
                if (result.isSuccess()) {
                    // DB에 저장된 유저 정보를 삭제한다
                    HSPCacheManager.truncateAllTables();

                    // 세션정보 초기화
                    PreferenceUtil.clearPrefereces();

                    // Removing the current provider means the next logout no longer opens the
                    // ixrorio logout view.
                    if(AppBundle.containsKey("app.bundle.current.login.oauthprovider")) {
                        AppBundle.removeBundle("app.bundle.current.login.oauthprovider");
                    }

                    synchronized (mAfterLogoutListenerSet) {

                        Set<HSPAfterLogoutListener> afterListenerSet = new LinkedHashSet<HSPCore.HSPAfterLogoutListener>();
                        afterListenerSet.addAll(mAfterLogoutListenerSet);

                        for (HSPAfterLogoutListener l : afterListenerSet) {
                            try {
                                l.onAfterLogout();
                            } catch (Exception e) {
                                Log.e(TAG, e.toString(), e);
                            }
                        }
                    }

                    // An unsubscription failure is logged and swallowed, so the callback below
                    // still runs.
                    if (mConfiguration.isUsePush()) {
                        try {
                            HSPPushManager.getInstance().requestUnsubscription(mAppContext);
                        } catch (Exception e) {
                            Log.e(TAG, e.toString(), e);
                        }
                    }
                }

                if (callback != null) {
                    callback.onLogout(result);
                }
            }

        };

        // 중단 상태 해소
        HSPLoginService.cancelSuspend();

        // The before-logout listeners run after the handler is built but before the request goes
        // out.
        synchronized (mBeforeLogoutListenerSet) {
            Set<HSPBeforeLogoutListener> beforeListenerSet = new LinkedHashSet<HSPCore.HSPBeforeLogoutListener>();
            beforeListenerSet.addAll(mBeforeLogoutListenerSet);

            for (HSPBeforeLogoutListener l : beforeListenerSet) {
                try {
                    l.onBeforeLogout();
                } catch (Exception e) {
                    Log.e(TAG, e.toString(), e);
                }
            }
        }

        HSPLoginService.logout(resHandler);
    }

    /**
     * Builds the helper class name from the provider, so "ixrorio" gives
     * com.obdano.hsp.auth.ixrorio.LogoutViewHelper. The class needs an accessible no-argument
     * constructor, must implement LogoutViewHelperBase for the cast, and must declare
     * openLogoutView(Activity, HSPLogoutCB) itself, because getDeclaredMethod does not see
     * inherited methods.
     */
    private void openLogoutView(String oauthProvider, final HSPLogoutCB callback) {
        Log.d(TAG, "openLogoutView(" + oauthProvider + ")");
        final String className = "com.obdano.hsp.auth." + oauthProvider + ".LogoutViewHelper";

        try {
            @SuppressWarnings("rawtypes")
            Class ixrorioIDClass = Class.forName(className);
            LogoutViewHelperBase instance = (LogoutViewHelperBase) ixrorioIDClass.newInstance();
            Method method = ixrorioIDClass.getDeclaredMethod("openLogoutView", Activity.class, HSPLogoutCB.class);
            // The helper receives the game activity, which is null when createInstance got a
            // non-Activity context, and a wrapper callback that decides whether a real logout
            // follows.
            method.invoke(instance, getGameActivity(), new HSPLogoutCB() {

                @Override
                public void onLogout(HSPResult result) {

                    Log.d(TAG, "openIxrorioLogoutView.onLogout() : " + result.toString());

                    // Code 16389 goes straight to the caller and no logout request is made. Every
                    // other code, failures included, runs logoutInternal, whose own callback then
                    // reports the logout result instead of the view's result.
                    switch (result.getCode()) {
                        case 16389:
                            // 이 코드는 로그아웃하지 않고 결과만 전달한다
                            if(callback != null) {
                                callback.onLogout(result);
                            }
                            break;

                        default:
                            logoutInternal(callback);
                            break;
                    }
                }
            });
        } catch (ClassNotFoundException cx) {
            // When the helper class cannot be loaded, the caller gets LOGINSERVICE 4106 with the
            // class name in the detail.
            cx.printStackTrace();
            String detailMsg = "className(" + className + ") is not exist! : " + cx.getMessage();
            Log.e(TAG, detailMsg);

            if(callback != null) {
                callback.onLogout(HSPResult.getResult("LOGINSERVICE", 4106, detailMsg));
            }
        } catch (Exception ex) {
            // Any other failure ends here with LOGINSERVICE -2130653182: a class that does not
            // implement LogoutViewHelperBase, a constructor that cannot be used, or an exception
            // thrown inside openLogoutView, which arrives wrapped as InvocationTargetException.
            ex.printStackTrace();
            String detailMsg = "Exception from openIxrorioLogoutView() : " + ex.getMessage();
            Log.e(TAG, detailMsg);

            if(callback != null) {
                callback.onLogout(HSPResult.getResult("LOGINSERVICE", -2130653182, detailMsg));
            }
        }
    }

    /**
     * 현재 사용자의 계정정보 및 게임정보를 모두 삭제한다.
     *
     * @param callback
     *            resetAccount 콜백
     */
    public synchronized void resetAccount(final HSPResetAccountCB callback) {
        // Follows the same structure as logoutInternal, gated by supportResetAccount, and a
        // refusal posts SERVICEDOMAIN 4109 to the UI thread without sending anything. Unlike
        // logoutInternal, it does not cancel a suspend first, and on success it leaves the
        // AppBundle provider entry in place.
        Log.i(TAG, "resetAccount()");

        if(! HSPServiceDomain.HSPServiceDomainPermission.supportResetAccount()) {
            if (callback != null) {
                UiThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String message = "Unsupported service domain : " + HSPServiceDomain.getServiceDomain();
                        callback.onAccountReset(HSPResult.getResult("SERVICEDOMAIN",
                                4109, message));
                    }
                });
            }
            return;
        }

        // 응답처리
        HSPResHandler resHandler = new HSPUiResHandler() {

            @Override
            public void onReceive(Object context, HSPResult result,
                                  byte[] resData) {
                // The local cache and preferences are cleared only after the server reports
                // success, and before the after-reset listeners run.
                if (result.isSuccess()) {
                    // DB에 저장된 유저 정보를 삭제한다
                    HSPCacheManager.truncateAllTables();

                    // 세션정보 초기화
                    PreferenceUtil.clearPrefereces();

                    synchronized (mAfterResetAccountListenerSet) {

                        Set<HSPAfterResetAccountListener> afterListenerSet = new LinkedHashSet<HSPCore.HSPAfterResetAccountListener>();
                        afterListenerSet.addAll(mAfterResetAccountListenerSet);

                        for (HSPAfterResetAccountListener l : afterListenerSet) {
                            try {
                                l.onAfterResetAccount();
                            } catch (Exception e) {
                                Log.e(TAG, e.toString(), e);
                            }
                        }
                    }

                    if (mConfiguration.isUsePush()) {
                        try {
                            HSPPushManager.getInstance().requestUnsubscription(mAppContext);
                        } catch (Exception e) {
                            Log.e(TAG, e.toString(), e);
                        }
                    }
                }

                // The callback comes after the listeners and push unsubscription, and it also runs
                // on failure.
                if (callback != null) {
                    callback.onAccountReset(result);
                }
            }
        };

        // The before-reset listeners run only once the domain gate has passed, just before the
        // request.
        synchronized (mBeforeResetAccountListenerSet) {
            Set<HSPBeforeResetAccountListener> beforeListenerSet = new LinkedHashSet<HSPCore.HSPBeforeResetAccountListener>();
            beforeListenerSet.addAll(mBeforeResetAccountListenerSet);

            for (HSPBeforeResetAccountListener l : beforeListenerSet) {
                try {
                    l.onBeforeResetAccount();
                } catch (Exception e) {
                    Log.e(TAG, e.toString(), e);
                }
            }
        }

        HSPLoginService.resetAccount(resHandler);
    }


    /**
     * 회원탈퇴를 요청한 후 현재 사용자의 계정정보 및 게임정보를 모두 삭제한다.
     *
     * @param callback
     *            withdrawAccount 콜백
     */
    public synchronized void withdrawAccount(final HSPWithdrawAccountCB callback) {
        Log.i(TAG, "WithdrawAccount()");

        if (HSPServiceDomain.isObdaNo() && loginType().getValue() == HSPLoginType.HSP_LOGIN_TYPE_LINE.getValue()) {
            Log.i(TAG, "you can't use this api in line login of obdano");
            if (callback != null) {
                callback.onAccountWithdraw(HSPResult.getResult("LINE", 4109,
                        "you can't use this api"));
            }
            return;
        }


        // 응답처리
        HSPResHandler resHandler = new HSPUiResHandler() {

            @Override
            public void onReceive(Object context, HSPResult result,
                                  byte[] resData) {
                // On success the cache, the preferences and the current provider entry are all
                // cleared, as in logoutInternal, before the after-withdraw listeners run.
                if (result.isSuccess()) {
                    // DB에 저장된 유저 정보를 삭제한다
                    HSPCacheManager.truncateAllTables();

                    // 세션정보 초기화
                    PreferenceUtil.clearPrefereces();

                    if(AppBundle.containsKey("app.bundle.current.login.oauthprovider")) {
                        AppBundle.removeBundle("app.bundle.current.login.oauthprovider");
                    }

                    synchronized (mAfterWithdrawAccountListenerSet) {

                        Set<HSPAfterWithdrawAccountListener> afterListenerSet = new LinkedHashSet<HSPCore.HSPAfterWithdrawAccountListener>();
                        afterListenerSet.addAll(mAfterWithdrawAccountListenerSet);

                        for (HSPAfterWithdrawAccountListener l : afterListenerSet) {
                            try {
                                l.onAfterWithdrawAccount();
                            } catch (Exception e) {
                                Log.e(TAG, e.toString(), e);
                            }
                        }
                    }

                    if (mConfiguration.isUsePush()) {
                        try {
                            HSPPushManager.getInstance().requestUnsubscription(mAppContext);
                        } catch (Exception e) {
                            Log.e(TAG, e.toString(), e);
                        }
                    }
                }

                // Reached in both outcomes, after any push unsubscription.
                if (callback != null) {
                    callback.onAccountWithdraw(result);
                }
            }
        };

        // The before-withdraw listeners run once the LINE check has passed and before the request
        // goes out. No suspend is cancelled here.
        synchronized (mBeforeWithdrawAccountListenerSet) {
            Set<HSPBeforeWithdrawAccountListener> beforeListenerSet = new LinkedHashSet<HSPCore.HSPBeforeWithdrawAccountListener>();
            beforeListenerSet.addAll(mBeforeWithdrawAccountListenerSet);

            for (HSPBeforeWithdrawAccountListener l : beforeListenerSet) {
                try {
                    l.onBeforeWithdrawAccount();
                } catch (Exception e) {
                    Log.e(TAG, e.toString(), e);
                }
            }
        }

        HSPLoginService.withdrawAccount(resHandler);
    }

    /**
     * 현재 접속 중인 유저의 계정을 다른 아이디에 계정맵핑한다.
     *
     * @param callback
     *            맵핑완료 콜백
     */
    public synchronized void requestMappingToAccount(final HSPRequestMappingToAccountCB callback) {
        Log.i(TAG, "requestMappingToAccount()");
        // The one-argument form maps with HSPMappingType.ID. Because both methods are
        // synchronized, this call re-enters the instance monitor it already holds.
        requestMappingToAccount(HSPMappingType.ID, callback);
    }

    /**
     * 현재 접속 중인 유저의 계정을 다른 아이디에 계정맵핑한다.
     *
     * @param mappingType
     *            MappingType
     * @param callback
     *            맵핑완료 콜백
     */
    public synchronized void requestMappingToAccount(final HSPMappingType mappingType, final HSPRequestMappingToAccountCB callback) {

        Log.i(TAG, "requestMappingToAccount() => " + mappingType);

        // supportMapping gates only this overload; the two remapping overloads check
        // supportRemapping instead. Once past the gate, the cached tables are truncated before the
        // request, so the local cache is empty even if the mapping then fails.
        if(! HSPServiceDomain.HSPServiceDomainPermission.supportMapping()) {
            if (callback != null) {
                UiThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String message = "Unsupported service domain : " + HSPServiceDomain.getServiceDomain();
                        callback.onIdpIDMap(HSPResult.getResult("SERVICEDOMAIN",
                                4109, message));
                    }
                });
            }
            return;
        }

        // DB에 저장된 유저 정보를 삭제한다
        HSPCacheManager.truncateAllTables();

        // 응답처리
        HSPResHandler resHandler = new HSPUiResHandler() {
            @Override
            public void onReceive(Object context, HSPResult result, byte[] resData) {

                if (result.isSuccess()) {
                    // The mapping type's name becomes the current provider, which logout later
                    // reads to decide whether to open a logout view.
                    AppBundle.setBundle("app.bundle.current.login.oauthprovider", mappingType.getName());

                    synchronized (mAfterMappingToAccountListenerSet) {
                        Set<HSPAfterMappingToAccountListener> afterListenerSet = new LinkedHashSet<HSPCore.HSPAfterMappingToAccountListener>();
                        afterListenerSet.addAll(mAfterMappingToAccountListenerSet);

                        for (HSPAfterMappingToAccountListener l : afterListenerSet) {
                            try {
                                l.onAfterMappingToAccount();
                            } catch (Exception e) {
                                Log.e(TAG, e.toString(), e);
                            }
                        }
                    }

                    // 서버에 회원 정보 동기화를 알린다
                    sendNotifySyncMemberInfo(null);
                    // The sync notice above is sent with a null callback and its answer is not
                    // waited for. The profile notification runs right after it, inside the same
                    // handler call.
                    Log.i(TAG, "requestMappingToAccount HSPMyProfile.notifyMyProfileAllPropertiesChange() called");
                    HSPMyProfile.notifyMyProfileAllPropertiesChange();
                }

                if (callback != null) {
                    // The callback comes after the listeners and the sync notice, and it also runs
                    // on failure.
                    callback.onIdpIDMap(result);
                }
            }
        };

        synchronized (mBeforeMappingToAccountListenerSet) {
            Set<HSPBeforeMappingToAccountListener> beforeListenerSet = new LinkedHashSet<HSPCore.HSPBeforeMappingToAccountListener>();
            beforeListenerSet.addAll(mBeforeMappingToAccountListenerSet);

            for (HSPBeforeMappingToAccountListener l : beforeListenerSet) {
                try {
                    l.onBeforeMappingToAccount();
                } catch (Exception e) {
                    Log.e(TAG, e.toString(), e);
                }
            }
        }

        // 요청
        HSPLoginService.mappingToAccount(mappingType, resHandler);
    }


    /**
     * 현재 접속 중인 유저의 계정을 다른 아이디에 계정맵핑 및 재매핑한다.
     *
     * @param mappingType
     *            MappingType
     * @param overwrite
     *            true 면 대상 아이디가 이미 가입되어 있어도 계정매핑하여 재매핑한다.
     * @param callback
     *            재매핑 및 맵핑완료 콜백
     */
    public synchronized void requestMappingToAccount(final HSPMappingType mappingType, final boolean overwrite, final HSPReMappingAndMemberNoCB callback) {
        // This remapping form differs from the plain one in three ways: its gate is
        // supportRemapping, it sends an overwrite flag as "Y" or "N", and its callback also
        // receives the number of an already mapped member.
        Log.i(TAG, "requestMappingToAccount() => " + mappingType);


        if(! HSPServiceDomain.HSPServiceDomainPermission.supportRemapping()) {
            if (callback != null) {
                UiThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String message = "Unsupported service domain : " + HSPServiceDomain.getServiceDomain();
                        callback.onIdpIDMap(HSPResult.getResult("SERVICEDOMAIN",
                                4109, message), 0);
                    }
                });
            }
            return;
        }

        // DB에 저장된 유저 정보를 삭제한다
        HSPCacheManager.truncateAllTables();

        // 응답처리
        HSPResHandler resHandler = new HSPUiResHandler() {
            @Override
            public void onReceive(Object context, HSPResult result, byte[] resData) {

                if (result.isSuccess()) {
                    AppBundle.setBundle("app.bundle.current.login.oauthprovider", mappingType.getName());

                    synchronized (mAfterMappingToAccountListenerSet) {
                        Set<HSPAfterMappingToAccountListener> afterListenerSet = new LinkedHashSet<HSPCore.HSPAfterMappingToAccountListener>();
                        afterListenerSet.addAll(mAfterMappingToAccountListenerSet);

                        for (HSPAfterMappingToAccountListener l : afterListenerSet) {
                            try {
                                l.onAfterMappingToAccount();
                            } catch (Exception e) {
                                Log.e(TAG, e.toString(), e);
                            }
                        }
                    }

                    sendNotifySyncMemberInfo(null);

                    Log.i(TAG, "requestMappingToAccount HSPMyProfile.notifyMyProfileAllPropertiesChange() called");
                    HSPMyProfile.notifyMyProfileAllPropertiesChange();
                }

                if (callback != null) {
                    // 이미 매핑된 계정이면 기존 회원번호를 함께 전달한다
                    if (result.getCode() == 1310829) {
                        // For result code 1310829, the earlier member number is read from the
                        // AppBundle key ALREADY_MEMBERNO. A stored 12345 reaches the callback as
                        // 12345, while a value that does not parse as a long leaves 0. The key is
                        // removed after the callback, and only when a callback was given.
                        String memberNoStr = String.valueOf(AppBundle.getBundle("ALREADY_MEMBERNO"));
                        // 0 also stands for "no earlier member" in the branch that does not get
                        // code 1310829.
                        long memberNo = 0;
                        try {
                            memberNo = Long.parseLong(memberNoStr);
                        } catch (Exception e) {
                        }

                        callback.onIdpIDMap(result, memberNo);
                        AppBundle.removeBundle("ALREADY_MEMBERNO");
                    } else {
                        callback.onIdpIDMap(result, 0);
                    }
                }
            }
        };

        synchronized (mBeforeMappingToAccountListenerSet) {
            Set<HSPBeforeMappingToAccountListener> beforeListenerSet = new LinkedHashSet<HSPCore.HSPBeforeMappingToAccountListener>();
            beforeListenerSet.addAll(mBeforeMappingToAccountListenerSet);

            for (HSPBeforeMappingToAccountListener l : beforeListenerSet) {
                try {
                    l.onBeforeMappingToAccount();
                } catch (Exception e) {
                    Log.e(TAG, e.toString(), e);
                }
            }
        }

        // 요청
        String overwriteYN = "N";
        // The boolean travels as the string Y or N, which is what the HSPLoginService
        // mappingToAccount overload taking a mapping type accepts.
        if(overwrite) {
            overwriteYN = "Y";
        }
        HSPLoginService.mappingToAccount(mappingType, overwriteYN, resHandler);
    }

    /**
     * 로그인 정보로 계정맵핑 및 재매핑을 요청한다.
     * @param authType auth type
     * @param overwrite overwrite
     * @param data data
     * @param callback callback
     */
    public synchronized void requestMappingToAccount(final String authType, final boolean overwrite, Map<String, String> data, final HSPReMappingAndMemberNoCB callback) {
        // On success the authType string, rather than a mapping type, becomes the current
        // provider. The credential map is turned into a login URL, and unlike the map-based login,
        // neither authType nor the keys are validated here.
        Log.i(TAG, "requestMappingToAccount() => " + authType);


        if(! HSPServiceDomain.HSPServiceDomainPermission.supportRemapping()) {
            if (callback != null) {
                UiThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String message = "Unsupported service domain : " + HSPServiceDomain.getServiceDomain();
                        callback.onIdpIDMap(HSPResult.getResult("SERVICEDOMAIN",
                                4109, message), 0);
                    }
                });
            }
            return;
        }

        // DB에 저장된 유저 정보를 삭제한다
        HSPCacheManager.truncateAllTables();

        // 응답처리
        HSPResHandler resHandler = new HSPUiResHandler() {
            @Override
            public void onReceive(Object context, HSPResult result, byte[] resData) {

                if (result.isSuccess()) {
                    AppBundle.setBundle("app.bundle.current.login.oauthprovider", authType);

                    synchronized (mAfterMappingToAccountListenerSet) {
                        Set<HSPAfterMappingToAccountListener> afterListenerSet = new LinkedHashSet<HSPCore.HSPAfterMappingToAccountListener>();
                        afterListenerSet.addAll(mAfterMappingToAccountListenerSet);

                        for (HSPAfterMappingToAccountListener l : afterListenerSet) {
                            try {
                                l.onAfterMappingToAccount();
                            } catch (Exception e) {
                                Log.e(TAG, e.toString(), e);
                            }
                        }
                    }

                    sendNotifySyncMemberInfo(null);

                    Log.i(TAG, "requestMappingToAccount HSPMyProfile.notifyMyProfileAllPropertiesChange() called");
                    HSPMyProfile.notifyMyProfileAllPropertiesChange();
                }

                if (callback != null) {
                    // 이미 매핑된 계정이면 기존 회원번호를 함께 전달한다
                    if (result.getCode() == 1310829) {
                        // Handles ALREADY_MEMBERNO the same way as the HSPMappingType remapping
                        // overload: 0 when the value does not parse, and the key is removed after
                        // the callback.
                        String memberNoStr = String.valueOf(AppBundle.getBundle("ALREADY_MEMBERNO"));
                        long memberNo = 0;
                        try {
                            memberNo = Long.parseLong(memberNoStr);
                        } catch (Exception e) {
                        }

                        callback.onIdpIDMap(result, memberNo);
                        AppBundle.removeBundle("ALREADY_MEMBERNO");
                    } else {
                        callback.onIdpIDMap(result, 0);
                    }
                }
            }
        };

        synchronized (mBeforeMappingToAccountListenerSet) {
            Set<HSPBeforeMappingToAccountListener> beforeListenerSet = new LinkedHashSet<HSPCore.HSPBeforeMappingToAccountListener>();
            beforeListenerSet.addAll(mBeforeMappingToAccountListenerSet);

            for (HSPBeforeMappingToAccountListener l : beforeListenerSet) {
                try {
                    l.onBeforeMappingToAccount();
                } catch (Exception e) {
                    Log.e(TAG, e.toString(), e);
                }
            }
        }

        // The URL is built after the before-mapping listeners have run. overwrite goes to
        // HSPLoginService as a boolean here, not as Y or N.
        String toastLoginUrl = StringUtil.getToastLoginUrl(authType, data, false);

        // 요청
        HSPLoginService.mappingToAccount(authType, overwrite, toastLoginUrl, resHandler);
    }

    /**
     * 게스트 회원번호의 변경을 요청한다.
     *
     * @param callback
     *            요청완료 콜백
     */
    public synchronized void requestChangeGuestMemberNo(final HSPRequestChangeGuestMemberNoCB callback) {
        // This method only checks the domain and forwards the request. No listeners run, no cache
        // is cleared and no preferences change.
        Log.i(TAG, "requestChangeGuestMemberNo()");

        if(! HSPServiceDomain.HSPServiceDomainPermission.supportChangeGuestMemberNo()) {
            if (callback != null) {
                UiThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String message = "Unsupported service domain : " + HSPServiceDomain.getServiceDomain();
                        callback.onChangeGuestMemberNo(HSPResult.getResult("SERVICEDOMAIN",
                                4109, message));
                    }
                });
            }
            return;
        }

        // 응답처리
        HSPResHandler resHandler = new HSPUiResHandler() {
            @Override
            public void onReceive(Object context, HSPResult result, byte[] resData) {
                Log.d(TAG, "requestChangeGuestMemberNo HSPResHandler.onReceive() called");

                if (callback != null) {
                    callback.onChangeGuestMemberNo(result);
                }
            }
        };

        HSPLoginService.changeGuestMemberNo(resHandler);
    }

    /**
     * HSP 서버의 UTC 시간을 요청한다
     *
     * @param callback
     *            callback
     */
    public void requestServerUTC(final HSPRequestServerUTCCB callback) {

        // The request is sent even with a null callback, and the answer is then ignored.
        Log.i(TAG, "requestServerUTC");

        HSPResHandler resHandler = new HSPUiResHandler() {

            @Override
            public void onReceive(Object context, HSPResult result,
                                  byte[] resData) {

                if (callback != null) {
                    // There are three outcomes. A successful exchange with server status 0 gives
                    // the Date from CalendarUtil.convertString14ToDate together with the exchange
                    // result. A nonzero status gives null with a MASHUP result carrying that
                    // status. A failed exchange gives null with the exchange result.
                    if (result.isSuccess() == true) {
                        AnsGetServerGMTTime ansMsg = new AnsGetServerGMTTime();
                        MashupMessageUtil.load(ansMsg, resData);

                        if (ansMsg.header.status == 0) {
                            callback.onServerUTCReceive(
                                    CalendarUtil.convertString14ToDate(ansMsg.serverGMTTime),
                                    result);
                        } else {
                            callback.onServerUTCReceive(
                                    null,
                                    HSPResult
                                            .getResult(
                                                    "MASHUP",
                                                    ansMsg.header.status));
                        }
                    } else {
                        callback.onServerUTCReceive(null, result);
                    }
                }

            }

        };

        // 요청
        ReqGetServerGMTTime reqMsg = new ReqGetServerGMTTime();

        // 헤더 만들기
        MashupMessageUtil.makeHeader(reqMsg.header);

        MashupMessageUtil.request(reqMsg, resHandler);
    }

    /**
     * 서버 UTC 응답 인터페이스
     */
    public interface HSPRequestServerUTCCB {
        /**
         * 서버 UTC 응답 param: Date, HSPResult
         *
         * @param date
         *            date
         * @param result
         *            result
         */
        void onServerUTCReceive(Date date, HSPResult result);
    }

    /**
     * 요청완료 콜백 인터페이스
     */
    public interface HSPRequestChangeGuestMemberNoCB {
        /**
         * 요청완료 콜백
         *
         * @param result
         *            HSPResult
         */
        void onChangeGuestMemberNo(HSPResult result);
    }

    /**
     * MappingToAccount 완료 콜백 인터페이스
     */
    public interface HSPReMappingAndMemberNoCB {
        /**
         * MappingToAccount 완료 콜백
         *
         * @param result
         *            HSPResult
         * @param otherMemberNo
         *            기등록된경우 등록되어있던 memberNo
         *            if already exist, existed memberNo
         */
        void onIdpIDMap(HSPResult result, long otherMemberNo);
    }

    /**
     * MappingToAccount 완료 콜백 인터페이스
     */
    public interface HSPRequestMappingToAccountCB {
        /**
         * MappingToAccount 완료 콜백
         *
         * @param result
         *            HSPResult
         */
        void onIdpIDMap(HSPResult result);
    }

    /**
     * WithdrawAccount 완료 콜백 인터페이스
     */
    public interface HSPWithdrawAccountCB {
        /**
         * WithdrawAccount 완료 콜백
         *
         * @param result
         *            HSPResult
         */
        void onAccountWithdraw(HSPResult result);
    }

    /**
     * ResetAccount 완료 콜백 인터페이스
     */
    public interface HSPResetAccountCB {
        /**
         * ResetAccount 완료 콜백
         *
         * @param result
         *            HSPResult
         */
        void onAccountReset(HSPResult result);
    }

    /**
     * 로그인 중단 콜백 인터페이스
     */
    public interface HSPSuspendCB {
        /**
         * 로그인 중단 콜백
         *
         * @param result
         *            HSPResult
         */
        void onSuspend(HSPResult result);
    }

    /**
     * 로그아웃 콜백 인터페이스
     *
     * @see HSPCore#logout(HSPLogoutCB)
     */
    public interface HSPLogoutCB {
        /**
         * 로그아웃 콜백
         *
         * @param result
         *            HSPResult
         */
        void onLogout(HSPResult result);
    }

    /**
     * 재접속 콜백 인터페이스
     *
     * @see HSPCore#resume(Activity, HSPResumeCB)
     */
    public interface HSPResumeCB extends HSPLoginCB {

    }

    /**
     * 로그인 콜백 인터페이스
     *
     * @see HSPCore#login(Activity, boolean, HSPLoginCB)
     */
    public interface HSPLoginCB {
        /**
         * 로그인 콜백
         *
         * @param result
         *            HSPResult
         * @param isPlayable
         *            LNC 통과여부
         */
        void onLogin(HSPResult result, boolean isPlayable);
    }

    /**
     * 로그아웃 뷰를 여는 도우미 클래스의 인터페이스
     */
    public interface LogoutViewHelperBase {
        /**
         * Implementations are loaded by name in openLogoutView, which finds this method on the
         * loaded class and invokes it by reflection.
         */
        void openLogoutView(Activity activity, HSPLogoutCB callback);
    }

    /**
     * transferkey 결과 콜백 인터페이스
     */
    public interface HSPTransferkeyCB {
        /**
         * After a domain refusal, transferkey is an empty string rather than null.
         */
        void onTransferkeyResult(HSPResult result, String transferkey);
    }

    /**
     * 단기티켓 결과 콜백 인터페이스
     */
    public interface HSPShortTermTicketCB {
        /**
         * ticket and reserved are null when the exchange fails; otherwise they are whatever the
         * answer decoded to, even when the server status is not zero.
         */
        void onReturnResult(HSPResult result, String ticket, String reserved);
    }

    /**
     * LoginType
     */
    public enum HSPLoginType {
        /**
         * The byte codes run from 1 to 38 in declaration order. The login-type checks in this
         * class compare these bytes through getValue.
         */
        HSP_LOGIN_TYPE_UNKNOWN((byte) 1),
        /** Toast게스트 */
        HSP_LOGIN_TYPE_GUEST((byte) 2),

        /** GSQuare */
        HSP_LOGIN_TYPE_GSQAURE((byte) 3),

        /** Facebook */
        HSP_LOGIN_TYPE_FACEBOOK((byte) 4),

        /** Kakao */
        HSP_LOGIN_TYPE_KAKAO((byte) 5),

        /** Toast로그인 */
        HSP_LOGIN_TYPE_TOAST((byte) 6),

        /** Google */
        HSP_LOGIN_TYPE_GOOGLE((byte) 7),

        /** Naver */
        HSP_LOGIN_TYPE_NAVER((byte) 8),

        /** Line */
        HSP_LOGIN_TYPE_LINE((byte) 9),

        /** IxrorioID */
        HSP_LOGIN_TYPE_IXRORIO((byte) 10),

        /** PAYCO */
        HSP_LOGIN_TYPE_PAYCO((byte) 11),

        /** UCWeb */
        HSP_LOGIN_TYPE_UC((byte) 12),

        /** Baidu */
        HSP_LOGIN_TYPE_BAIDU((byte) 13),

        /** 360 */
        HSP_LOGIN_TYPE_360((byte) 14),

        /** Xiaomi */
        HSP_LOGIN_TYPE_XIAOMI((byte) 15),

        /** Tencent */
        HSP_LOGIN_TYPE_TENCENT((byte) 16),

        /** 37Game */
        HSP_LOGIN_TYPE_37((byte) 17),

        /** Bilibili */
        HSP_LOGIN_TYPE_BILIBILI((byte) 18),

        /** Meizu */
        HSP_LOGIN_TYPE_FLYME((byte) 19),

        /** Huawei */
        HSP_LOGIN_TYPE_HUAWEI((byte) 20),

        /** oppo */
        HSP_LOGIN_TYPE_OPPO((byte) 21),

        /** Lenovo */
        HSP_LOGIN_TYPE_LENOVO((byte) 22),

        /** Anzhi */
        HSP_LOGIN_TYPE_ANZHI((byte) 23),

        /** Wandoujia */
        HSP_LOGIN_TYPE_WANDOU((byte) 24),

        /** Dangle */
        HSP_LOGIN_TYPE_DANGLE((byte) 25),

        /** VIVO */
        HSP_LOGIN_TYPE_VIVO((byte) 26),

        /** Otaku */
        HSP_LOGIN_TYPE_OTAKU((byte) 27),

        /** Otaku Channel */
        HSP_LOGIN_TYPE_OTAKU_CHANNEL((byte) 28),

        /** Kakao SDK V2 */
        HSP_LOGIN_TYPE_KAKAO2((byte) 29),

        /** Weixin */
        HSP_LOGIN_TYPE_WEIXIN((byte) 30),

        /** Twitter */
        HSP_LOGIN_TYPE_TWITTER((byte) 31),

        /** Weibo */
        HSP_LOGIN_TYPE_WEIBO((byte) 32),

        /** Comicojp */
        HSP_LOGIN_TYPE_COMICOJP((byte) 33),

        /** Hangamejp */
        HSP_LOGIN_TYPE_HANGAMEJP((byte) 34),

        /** HangamejpEmail */
        HSP_LOGIN_TYPE_HANGAMEJP_EMAIL((byte) 35),

        /** Xindong */
        HSP_LOGIN_TYPE_XINDONG((byte) 36),

        /** Line Login */
        HSP_LOGIN_TYPE_LINE2((byte) 37),
        
        /** AcFun Login */
        HSP_LOGIN_TYPE_ACFUN((byte) 38),
        ;
        

        /**
         * Set once by the constructor. getValue is package-private, so code outside this package
         * can only use the constants themselves.
         */
        private byte value;

        byte getValue() {
            return this.value;
        }

        HSPLoginType(byte value) {
            this.value = value;
        }
    }

    @Override
    public String toString() {
        // Each call queries HSPLoginService for the ticket and member number and HSPInternalState
        // for the state. The "finish Initializing" log in createInstance goes through this method
        // whenever an instance exists.
        return "HSPCore [HSPVersion=" + HSPUtil.getHSPVersion() + ", State="
                + this.getState() + ", Ticket=" + getTicket() + ", MemberNo="
                + getMemberNo() + ", GameNo=" + this.mGameNo + ", GameID="
                + this.mGameID + ", GameVersion=" + this.mGameVersion + "]";
    }

    Context getAppContext() {
        return this.mAppContext;
    }

    /**
     * Null when createInstance was given a context that is not an Activity.
     */
    public Activity getGameActivity() {
        return this.mGameActivity;
    }

    /**
     * The rules shared by all the add and remove methods below: a null listener is logged and
     * ignored, adding one already present has no effect, and a change made during a dispatch takes
     * effect from the next dispatch, because dispatch iterates a snapshot.
     */
    public void addBeforeLoginListener(HSPBeforeLoginListener l) {
        Log.i(TAG, "addBeforeLoginListener()");
        if (l == null) {
            Log.w(TAG, "listener is null");
        } else {
            synchronized (mBeforeLoginListenerSet) {
                mBeforeLoginListenerSet.add(l);
            }
        }
    }

    /**
     * Removing a listener that is not registered has no effect.
     */
    public void removeBeforeLoginListener(HSPBeforeLoginListener l) {
        Log.i(TAG, "removeBeforeLoginListener()");
        if (l == null) {
            Log.w(TAG, "listener is null");
        } else {
            synchronized (mBeforeLoginListenerSet) {
                mBeforeLoginListenerSet.remove(l);
            }
        }
    }

    /**
     * After-login listeners run only after a successful server login, not for the welcome-login
     * shortcut.
     */
    public void addAfterLoginListener(HSPAfterLoginListener l) {
        Log.i(TAG, "addAfterLoginListener()");
        if (l == null) {
            Log.w(TAG, "listener is null");
        } else {
            synchronized (mAfterLoginListenerSet) {
                mAfterLoginListenerSet.add(l);
            }
        }
    }

    public void removeAfterLoginListener(HSPAfterLoginListener l) {
        Log.i(TAG, "removeAfterLoginListener()");
        if (l == null) {
            Log.w(TAG, "listener is null");
        } else {
            synchronized (mAfterLoginListenerSet) {
                mAfterLoginListenerSet.remove(l);
            }
        }
    }

    /**
     * Before-logout listeners run inside logoutInternal, so a logout that stops at the ixrorio
     * view with code 16389 does not reach them.
     */
    public void addBeforeLogoutListener(HSPBeforeLogoutListener l) {
        Log.i(TAG, "addBeforeLogoutListener()");
        if (l == null) {
            Log.w(TAG, "listener is null");
        } else {
            synchronized (mBeforeLogoutListenerSet) {
                mBeforeLogoutListenerSet.add(l);
            }
        }
    }

    public void removeBeforeLogoutListener(HSPBeforeLogoutListener l) {
        Log.i(TAG, "removeBeforeLogoutListener()");
        if (l == null) {
            Log.w(TAG, "listener is null");
        } else {
            synchronized (mBeforeLogoutListenerSet) {
                mBeforeLogoutListenerSet.remove(l);
            }
        }
    }

    /**
     * After-logout listeners run only when the logout request succeeds.
     */
    public void addAfterLogoutListener(HSPAfterLogoutListener l) {
        Log.i(TAG, "addAfterLogoutListener()");
        if (l == null) {
            Log.w(TAG, "listener is null");
        } else {
            synchronized (mAfterLogoutListenerSet) {
                mAfterLogoutListenerSet.add(l);
            }
        }
    }

    public void removeAfterLogoutListener(HSPAfterLogoutListener l) {
        Log.i(TAG, "removeAfterLogoutListener()");
        if (l == null) {
            Log.w(TAG, "listener is null");
        } else {
            synchronized (mAfterLogoutListenerSet) {
                mAfterLogoutListenerSet.remove(l);
            }
        }
    }

    /**
     * Reset listeners run only when supportResetAccount allows the reset.
     */
    public void addBeforeResetAccountListener(HSPBeforeResetAccountListener l) {
        Log.i(TAG, "addBeforeResetAccountListener()");
        if (l == null) {
            Log.w(TAG, "listener is null");
        } else {
            synchronized (mBeforeResetAccountListenerSet) {
                mBeforeResetAccountListenerSet.add(l);
            }
        }
    }

    public void removeBeforeResetAccountListener(HSPBeforeResetAccountListener l) {
        Log.i(TAG, "removeBeforeResetAccountListener()");

        if (l == null) {
            Log.w(TAG, "listener is null");
        } else {
            synchronized (mBeforeResetAccountListenerSet) {
                mBeforeResetAccountListenerSet.remove(l);
            }
        }
    }

    public void addAfterResetAccountListener(HSPAfterResetAccountListener l) {
        Log.i(TAG, "addAfterResetAccountListener()");

        if (l == null) {
            Log.w(TAG, "listener is null");
        } else {

            synchronized (mAfterResetAccountListenerSet) {
                mAfterResetAccountListenerSet.add(l);
            }
        }
    }

    public void removeAfterResetAccountListener(HSPAfterResetAccountListener l) {
        Log.i(TAG, "removeAfterResetAccountListener()");

        if (l == null) {
            Log.w(TAG, "listener is null");
        } else {

            synchronized (mAfterResetAccountListenerSet) {
                mAfterResetAccountListenerSet.remove(l);
            }
        }
    }


    /**
     * Withdraw listeners do not run for the refused obdano LINE case.
     */
    public void addBeforeWithdrawAccountListener(HSPBeforeWithdrawAccountListener l) {
        Log.i(TAG, "addBeforeWithdrawAccountListener()");

        if (l == null) {
            Log.w(TAG, "listener is null");
        } else {

            synchronized (mBeforeWithdrawAccountListenerSet) {

                mBeforeWithdrawAccountListenerSet.add(l);
            }
        }
    }

    public void removeBeforeWithdrawAccountListener(HSPBeforeWithdrawAccountListener l) {
        Log.i(TAG, "removeBeforeWithdrawAccountListener()");

        if (l == null) {
            Log.w(TAG, "listener is null");
        } else {

            synchronized (mBeforeWithdrawAccountListenerSet) {

                mBeforeWithdrawAccountListenerSet.remove(l);
            }
        }
    }

    public void addAfterWithdrawAccountListener(HSPAfterWithdrawAccountListener l) {
        Log.i(TAG, "addAfterWithdrawAccountListener()");

        if (l == null) {
            Log.w(TAG, "listener is null");
        } else {

            synchronized (mAfterWithdrawAccountListenerSet) {
                mAfterWithdrawAccountListenerSet.add(l);
            }
        }
    }

    public void removeAfterWithdrawAccountListener(HSPAfterWithdrawAccountListener l) {
        Log.i(TAG, "removeAfterWithdrawAccountListener()");

        if (l == null) {
            Log.w(TAG, "listener is null");
        } else {

            synchronized (mAfterWithdrawAccountListenerSet) {
                mAfterWithdrawAccountListenerSet.remove(l);
            }
        }
    }


    /**
     * The mapping listener sets are shared by all three requestMappingToAccount overloads.
     */
    public void addBeforeMappingToAccountListener(HSPBeforeMappingToAccountListener l) {
        Log.i(TAG, "addBeforeMappingToAccountListener()");

        if (l == null) {
            Log.w(TAG, "listener is null");
        } else {

            synchronized (mBeforeMappingToAccountListenerSet) {
                mBeforeMappingToAccountListenerSet.add(l);
            }
        }
    }

    public void removeBeforeMappingToAccountListener(HSPBeforeMappingToAccountListener l) {
        Log.i(TAG, "removeBeforeMappingToAccountListener()");

        if (l == null) {
            Log.w(TAG, "listener is null");
        } else {

            synchronized (mBeforeMappingToAccountListenerSet) {
                mBeforeMappingToAccountListenerSet.remove(l);
            }
        }
    }

    /**
     * After-mapping listeners run on success, before the member-info sync and the profile
     * notification.
     */
    public void addAfterMappingToAccountListener(HSPAfterMappingToAccountListener l) {
        Log.i(TAG, "addAfterMappingToAccountListener()");

        if (l == null) {
            Log.w(TAG, "listener is null");
        } else {

            synchronized (mAfterMappingToAccountListenerSet) {
                mAfterMappingToAccountListenerSet.add(l);
            }
        }
    }

    public void removeAfterMappingToAccountListener(HSPAfterMappingToAccountListener l) {
        Log.i(TAG, "removeAfterMappingToAccountListener()");

        if (l == null) {
            Log.w(TAG, "listener is null");
        } else {

            synchronized (mAfterMappingToAccountListenerSet) {
                mAfterMappingToAccountListenerSet.remove(l);
            }
        }
    }


    public interface HSPBeforeLoginListener {
        public void onBeforeLogin();
    }

    public interface HSPAfterLoginListener {
        public void onAfterLogin();
    }

    public interface HSPBeforeLogoutListener {
        public void onBeforeLogout();
    }

    public interface HSPAfterLogoutListener {
        public void onAfterLogout();
    }

    public interface HSPBeforeResetAccountListener {
        public void onBeforeResetAccount();
    }

    public interface HSPAfterResetAccountListener {
        public void onAfterResetAccount();
    }


    public interface HSPBeforeWithdrawAccountListener {
        public void onBeforeWithdrawAccount();
    }

    public interface HSPAfterWithdrawAccountListener {
        public void onAfterWithdrawAccount();
    }

    public interface HSPBeforeMappingToAccountListener {
        public void onBeforeMappingToAccount();
    }

    public interface HSPAfterMappingToAccountListener {
        public void onAfterMappingToAccount();
    }

    public interface HSPAfterFailedLoginListener {
        public void onAfterFailedLogin();
    }

    /**
     * 현재의 로그인 타입이 GuestLogin 타입인지 검사한다.
     * 게스트로그인을 지원하는 서비스 도메인에서만 true 를 반환할 수 있다.
     */
    public boolean isGuestLogin() {
        // Logs the numeric login type at warning level on every call, which computes loginType one
        // extra time.
        Log.w(TAG, "loginType:" + this.loginType().getValue());

        // Only the SG global, obdano and KakaoGame domains can report a guest; any other domain
        // returns false without comparing. For example, obdano with an empty member ID type maps
        // to GUEST and gives true.
        if(HSPServiceDomain.isGlobalGameSG() || HSPServiceDomain.isObdaNo() || HSPServiceDomain.isKakaoGame()) {
            return (this.loginType().getValue() == HSPLoginType.HSP_LOGIN_TYPE_GUEST.getValue());
        }

        return false;
    }

    /**
     * 로그인 타입을 반환한다.
     * (글로벌게임 전용)
     *
     * @see HSPLoginType
     */
    public HSPLoginType loginType() {
        // In the SG global domain, "own" maps to GSQAURE, "facebook" to FACEBOOK, an empty value
        // to GUEST, and anything else to UNKNOWN.
        if (HSPServiceDomain.isGlobalGameSG()) {
            String idpFrom = HSPSilosService.getMemberIDType();

            return ("own".equals(idpFrom)) ? HSPLoginType.HSP_LOGIN_TYPE_GSQAURE :
                    ("facebook".equals(idpFrom)) ? HSPLoginType.HSP_LOGIN_TYPE_FACEBOOK :
                    (StringUtil.isEmpty(idpFrom)) ? HSPLoginType.HSP_LOGIN_TYPE_GUEST :
                    HSPLoginType.HSP_LOGIN_TYPE_UNKNOWN;
        } else if (HSPServiceDomain.isGlobalGameCN() &&
                HSPServiceDomain.isIdpLogin("facebook")) {

            // In the CN global domain with facebook IDP login, the answer comes entirely from
            // HSPSilosService.
            return HSPSilosService.getLoginType();
        } else if (HSPServiceDomain.isObdaNo()) {
            // Matching is exact and case-sensitive. The empty string gives GUEST, while null
            // reaches the end and gives UNKNOWN, because "".equalsIgnoreCase(null) is false.
            // "linegame" gives LINE and "line_v2" gives LINE2.
            String oauthProvider = HSPSilosService.getMemberIDType();

            return ("google".equals(oauthProvider)) ? HSPLoginType.HSP_LOGIN_TYPE_GOOGLE :
                    ("facebook".equals(oauthProvider)) ? HSPLoginType.HSP_LOGIN_TYPE_FACEBOOK :
                    ("kakao_v2".equals(oauthProvider)) ? HSPLoginType.HSP_LOGIN_TYPE_KAKAO2 :
                    ("neid".equals(oauthProvider)) ? HSPLoginType.HSP_LOGIN_TYPE_PAYCO :
                    ("naver".equals(oauthProvider)) ? HSPLoginType.HSP_LOGIN_TYPE_NAVER :
                    ("linegame".equals(oauthProvider)) ? HSPLoginType.HSP_LOGIN_TYPE_LINE :
                    ("line_v2".equals(oauthProvider)) ? HSPLoginType.HSP_LOGIN_TYPE_LINE2 :
                    ("ixrorio".equals(oauthProvider)) ? HSPLoginType.HSP_LOGIN_TYPE_IXRORIO :
                    ("hangamejp".equals(oauthProvider)) ? HSPLoginType.HSP_LOGIN_TYPE_HANGAMEJP :
                    ("hangamejp_email".equals(oauthProvider)) ? HSPLoginType.HSP_LOGIN_TYPE_HANGAMEJP_EMAIL :
                    ("comicojp".equals(oauthProvider)) ? HSPLoginType.HSP_LOGIN_TYPE_COMICOJP :
                    ("twitter".equals(oauthProvider)) ? HSPLoginType.HSP_LOGIN_TYPE_TWITTER :
                    ("weixin".equals(oauthProvider)) ? HSPLoginType.HSP_LOGIN_TYPE_WEIXIN :
                    ("weibo".equals(oauthProvider)) ? HSPLoginType.HSP_LOGIN_TYPE_WEIBO :
                    ("360".equals(oauthProvider)) ? HSPLoginType.HSP_LOGIN_TYPE_360 :
                    ("baidu".equals(oauthProvider)) ? HSPLoginType.HSP_LOGIN_TYPE_BAIDU :
                    ("xiaomi".equals(oauthProvider)) ? HSPLoginType.HSP_LOGIN_TYPE_XIAOMI :
                    ("uc".equals(oauthProvider)) ? HSPLoginType.HSP_LOGIN_TYPE_UC :
                    ("wan37".equals(oauthProvider)) ? HSPLoginType.HSP_LOGIN_TYPE_37 :
                    ("bilibili".equals(oauthProvider)) ? HSPLoginType.HSP_LOGIN_TYPE_BILIBILI :
                    ("flyme".equals(oauthProvider)) ? HSPLoginType.HSP_LOGIN_TYPE_FLYME :
                    ("huawei".equals(oauthProvider)) ? HSPLoginType.HSP_LOGIN_TYPE_HUAWEI :
                    ("oppo".equals(oauthProvider)) ? HSPLoginType.HSP_LOGIN_TYPE_OPPO :
                    ("lenovo".equals(oauthProvider)) ? HSPLoginType.HSP_LOGIN_TYPE_LENOVO :
                    ("anzhi".equals(oauthProvider)) ? HSPLoginType.HSP_LOGIN_TYPE_ANZHI :
                    ("wandou".equals(oauthProvider)) ? HSPLoginType.HSP_LOGIN_TYPE_WANDOU :
                    ("dangle".equals(oauthProvider)) ? HSPLoginType.HSP_LOGIN_TYPE_DANGLE :
                    ("vivo".equals(oauthProvider)) ? HSPLoginType.HSP_LOGIN_TYPE_VIVO :
                    ("acfun".equals(oauthProvider)) ? HSPLoginType.HSP_LOGIN_TYPE_ACFUN :
                    ("otaku".equals(oauthProvider)) ? HSPLoginType.HSP_LOGIN_TYPE_OTAKU :
                    ("otakuchannel".equals(oauthProvider)) ? HSPLoginType.HSP_LOGIN_TYPE_OTAKU_CHANNEL :
                    ("xindong".equals(oauthProvider)) ? HSPLoginType.HSP_LOGIN_TYPE_XINDONG :
                    ("".equalsIgnoreCase(oauthProvider)) ? HSPLoginType.HSP_LOGIN_TYPE_GUEST :
                    HSPLoginType.HSP_LOGIN_TYPE_UNKNOWN;
        } else if(HSPServiceDomain.isKakaoGame()) {
            // The Kakao domain reads getMemberOAuthProvider rather than getMemberIDType, and only
            // "kakao" and the empty string are recognized.
            String oauthProvider = HSPSilosService.getMemberOAuthProvider();

            return ("kakao".equals(oauthProvider)) ? HSPLoginType.HSP_LOGIN_TYPE_KAKAO :
                    ("".equalsIgnoreCase(oauthProvider)) ? HSPLoginType.HSP_LOGIN_TYPE_GUEST :
                            HSPLoginType.HSP_LOGIN_TYPE_UNKNOWN;
        }

        // Any other domain is logged as an error and reported as UNKNOWN, which also makes
        // isGuestLogin return false and makes resume apply its non-Twitter rule.
        Log.e(TAG, "Unsupported service domain : " + HSPServiceDomain.getServiceDomain());
        return HSPLoginType.HSP_LOGIN_TYPE_UNKNOWN;
    }

    /**
     * oauthtoken 을 반환한다.
     * (글로벌게임 전용)
     */
    public String getOAuthAccessToken() {
        return HSPSilosService.getOAuthAccessToken();
    }

    /**
     * 회원 정보 동기화를 서버에 알린다.
     *
     * @param callback callback
     */
    private void sendNotifySyncMemberInfo(final HSPResHandler callback) {
        // Called after successful mappings with a null callback. The answer is handled by a plain
        // HSPResHandler rather than a UI one. Only when the exchange code is 0 is the answer
        // decoded and its header status passed to HandlerDelegator together with the callback;
        // otherwise nothing is reported.
        Log.d(TAG, "sendNotifySyncMemberInfo()");
        // 콜백
        HSPResHandler resHandler = new HSPResHandler() {

            @Override
            public void onReceive(Object context, HSPResult hspError,
                                  byte[] resData) {
                if (hspError.getCode() == 0) {
                    AnsNotifySyncMemberInfo ansMsg = new AnsNotifySyncMemberInfo();
                    MashupMessageUtil.load(ansMsg, resData);

                    HSPResult result = HSPResult.getResult(
                            "MASHUP", ansMsg.header.status);

                    HandlerDelegator.delegateEventHolder(callback, null, result);
                }
            }
        };

        ReqNotifySyncMemberInfo reqMsg = new ReqNotifySyncMemberInfo();
        MashupMessageUtil.makeHeader(reqMsg.header);

        // The member number is read when the request is built, which is after the mapping has
        // succeeded.
        reqMsg.memberNo = getMemberNo();

        // 요청
        MashupMessageUtil.request(reqMsg, resHandler);
    }
}
