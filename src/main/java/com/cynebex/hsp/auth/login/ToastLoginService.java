/*
 * Routes login, logout, account withdrawal, user-id and IdP-data requests to a provider-specific
 * IdpLoginServiceAbstract looked up by provider name in the static mIdpLoginMap, or to the
 * platform's default path when no provider matches. initialize must run first: it registers the
 * login and mapping screens, tries to instantiate each class named in mIdpClassNmList, and finally
 * installs a ToastLoginService as the active login service. login(activity, provider) stores the
 * chosen provider under "login.oauthprovider", which getIdpData later reads back. logout,
 * withdrawAccount and getUserId instead key on "last.login.oauthprovider".
 */
package com.cynebex.hsp.auth.login;

import android.app.Activity;
import android.content.Context;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.auth.OAuthData;
import com.ixrorio.hsp.auth.login.HSPLoginService;
import com.ixrorio.hsp.auth.login.HSPSilosService;
import com.ixrorio.hsp.auth.login.LoginService;
import com.ixrorio.hsp.core.HSPResHandler;
import com.ixrorio.hsp.ui.HSPUiFactory;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.PreferenceUtil;
import com.cynebex.hsp.auth.login.view.GoogleLoginView;
import com.cynebex.hsp.auth.login.view.ToastLoginWebView;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class ToastLoginService extends LoginService {

    private static final String TAG = "ToastLoginService";

    /**
     * Keyed by OAuth provider name and shared by every instance. This class only reads it, so a
     * lookup misses and the fallback path runs unless other code has put that provider in.
     */
    public static HashMap<String, IdpLoginServiceAbstract> mIdpLoginMap = new HashMap<String, IdpLoginServiceAbstract>();

    /**
     * Fully qualified class names tried at startup. createInstance skips any name whose class
     * cannot be loaded, so the list can name more providers than a given app actually contains.
     */
    private static List<String> mIdpClassNmList = Arrays.asList(
            "com.cynebex.hsp.auth.login.CyneBexLoginService",
            "com.cynebex.hsp.auth.login.OneBuildLoginService",
            "com.obdano.hsp.auth.fblogin.FacebookLoginService",          // FB4Toast
            "com.obdano.hsp.auth.hangameid.IxrorioLoginService",         // IxrorioID4Toast
            "com.obdano.hsp.auth.naverlogin.NaverLoginService",          // NaverID4Toast
            "com.obdano.hsp.auth.paycologin.PaycoLoginService",    // PaycoID4Toast
            "com.obdano.hsp.auth.twitterlogin.TwitterLoginService",      // Twitter4Toast
            "com.obdano.hsp.auth.linelogin.LineLoginService",            // Line4Toast
            "com.obdano.hsp.auth.line2.LineLoginService",                // Line2_4Toast
            "com.obdano.hsp.auth.baidulogin.BaiduLoginService",          // BaiduCH4Toast
            "com.obdano.hsp.auth.toast360login.Toast360LoginService",    // Toast360ID4Toast
            "com.obdano.hsp.auth.milogin.MiLoginService",                // MI
            "com.obdano.hsp.auth._37login._37LoginService",                  // 37
            "com.obdano.hsp.auth.uclogin.UcLoginService",                // UC
            "com.obdano.hsp.auth.bilibililogin.BiliBiliLoginService",                // BiliBili
            "com.obdano.hsp.auth.weixinlogin.WeixinLoginService",  //Weixin
            "com.obdano.hsp.auth.weibologin.WeiboLoginService",    //Weibo
            "com.obdano.hsp.auth.flymelogin.FlymeLoginService",    // Flyme
            "com.obdano.hsp.auth.hanjp.emaillogin.HanEmailJpLoginService",   // HanEmailID4TB
            "com.obdano.hsp.auth.hanjp.oauthlogin.IxrorioJpLoginService",   // IxroRioID4TB
            "com.obdano.hsp.auth.huaweilogin.HuaweiLoginService",    // Huawei
            "com.obdano.hsp.auth.oppologin.OppoLoginService",    // Oppo
            "com.obdano.hsp.auth.lenovologin.LenovoLoginService",    // Lenovo
            "com.obdano.hsp.auth.anzhilogin.AnzhiLoginService", // Anzhi
            "com.obdano.hsp.auth.wandoulogin.WandouLoginService",
            "com.obdano.hsp.auth.otakulogin.OtakuLoginService",
            "com.obdano.hsp.auth.kakaologin.KakaoLoginService",  // Kakao
            "com.obdano.hsp.auth.otakuchannellogin.OtakuChannelLoginService",
            "com.obdano.hsp.auth.vivologin.VivoLoginService", // Vivo
            "com.obdano.hsp.auth.acfunlogin.AcFunLoginService",     // AcFun
            "com.obdano.hsp.auth.comicojplogin.ComicoJpLoginService",    // Comico
            "com.obdano.hsp.auth.xindonglogin.XindongLoginService"     // ChinaXinDong
    );

    //--------------------------------------------------
    // static
    //--------------------------------------------------
    public static void initialize(Context context) {
    	Log.d(TAG, "initialize");
        HSPLoginService.setWelcomeLogin(false);
        // The UI URIs are registered before any provider is created. Both mapping entries reuse
        // ToastLoginWebView and differ from the login entry only by adding mappingOverwriteYN=N.
        HSPUiFactory.registerUiUri("auth.login.webview", ToastLoginWebView.class.getName(), "_gnbShow=false&_history=false&_topbarShow=false");
        HSPUiFactory.registerUiUri("auth.mapping", ToastLoginWebView.class.getName(), "_gnbShow=false&_history=false&_topbarShow=false&mappingOverwriteYN=N");
        HSPUiFactory.registerUiUri("auth.mapping.email", ToastLoginWebView.class.getName(), "_gnbShow=false&_history=false&_topbarShow=false&mappingOverwriteYN=N");
        HSPUiFactory.registerUiUri("auth.login.google", GoogleLoginView.class.getName(), "_gnbShow=false&_history=false&_topbarShow=false");
        // init all idpService
        for( String classNm : mIdpClassNmList ) {
            // Goes in list order, and a name that fails does not stop the loop.
            createInstance(classNm, context);
        }
        // set login service
        setLoginService(new ToastLoginService());

        Log.d(TAG, mIdpLoginMap.toString());
    }

    /**
     * Loads classNm by reflection, which needs a public no-argument constructor, then calls
     * initialize(context) on the new instance. The catch takes every exception: a missing class, a
     * class that is not an IdpLoginServiceAbstract, one that cannot be built, or a failure inside
     * initialize. Each is logged as "there is no class", so one bad entry never aborts the caller.
     * The created instance is not stored here.
     */
    public static void createInstance(String classNm, Context context) {
        try {
            Class svcClass = Class.forName(classNm);

            IdpLoginServiceAbstract instance = (IdpLoginServiceAbstract)svcClass.newInstance();
            instance.initialize(context);

            Log.i(TAG, "there is class : " + classNm);
        } catch(Exception e) {
            Log.i(TAG, "there is no class : " + classNm);
        }
    }

    //--------------------------------------------------
    // Override
    //--------------------------------------------------
    @Override
    public void appLogin(Activity activity, HSPAuthType loginType, HSPResHandler handler) {
        // Always throws, so callers must use login(activity, manualLogin) or login(activity,
        // oAuthProvider) instead.
        throw new RuntimeException("Not Supported Method: appLogin");
    }

    @Override
    public HSPResult login(Activity activity, boolean manualLogin) {
        // This provider-independent path is delegated wholesale to HSPSilosService.
        return HSPSilosService.silosLogin(activity, manualLogin);
    }

    public HSPResult login(Activity activity, String oAuthProvider) {
        Log.d(TAG, "login" + " : oAuthProvider : " + oAuthProvider);
        // Saved before dispatch so that getIdpData, called later in the same flow, finds the same
        // provider under "login.oauthprovider".
        PreferenceUtil.savePreference(PreferenceUtil.getPreferencesWithPackageNm(ResourceUtil.getContext()), "login.oauthprovider", oAuthProvider);

        IdpLoginServiceAbstract idpService = mIdpLoginMap.get(oAuthProvider);

        // For example, a provider name with no map entry goes to
        // HSPSilosService.silosToastLoginAPI with that same name.
        return (idpService != null)?idpService.login(activity, oAuthProvider):HSPSilosService.silosToastLoginAPI(activity, oAuthProvider);
    }

    public HSPResult logout() {
        Log.d(TAG, "logout");
        // get last IDP
        String lastLoginIdType  = PreferenceUtil.getPreferencesWithPackageNm(ResourceUtil.getContext()).getString("last.login.oauthprovider", "");
        Log.d(TAG, "logout" + " : lastLoginIdType : " + lastLoginIdType);

        IdpLoginServiceAbstract idpService = mIdpLoginMap.get(lastLoginIdType);
        // block welcomeLogin service
        HSPLoginService.setWelcomeLogin(false);

        // With no matching provider, this returns a success result tagged "LOGINSERVICE" without
        // doing any further work.
        return (idpService != null)?idpService.logout():HSPResult.getSuccessResult("LOGINSERVICE");
    }

    /**
     * Uses the same lookup and welcome-login reset as logout, delegating to the provider's
     * withdrawAccount. With no provider it only reports success and withdraws nothing here.
     */
    public HSPResult withdrawAccount() {
        // get last IDP
        String lastLoginIdType  = PreferenceUtil.getPreferencesWithPackageNm(ResourceUtil.getContext()).getString("last.login.oauthprovider", "");
        Log.d(TAG, "withdrawAccount" + " : lastLoginIdType : " + lastLoginIdType);

        IdpLoginServiceAbstract idpService = mIdpLoginMap.get(lastLoginIdType);
        // block welcomeLogin service
        HSPLoginService.setWelcomeLogin(false);

        return (idpService != null)?idpService.withdrawAccount():HSPResult.getSuccessResult("LOGINSERVICE");
    }

    public String getUserId() {
        Log.d(TAG, "getUserId");
        String lastLoginIdType  = PreferenceUtil.getPreferencesWithPackageNm(ResourceUtil.getContext()).getString("last.login.oauthprovider", "");
        Log.d(TAG, "getUserId" + " : lastLoginIdType : " + lastLoginIdType);
        IdpLoginServiceAbstract idpService = mIdpLoginMap.get(lastLoginIdType);

        // Falls back to the core member ID when the last provider has no service of its own.
        return (idpService != null)?idpService.getUserId():HSPCore.getInstance().getMemberID();
    }

    /**
     * Picks the provider from "login.oauthprovider" (written by login), not from the oAuthProvider
     * argument, which is only passed through. With no registered service, the base LoginService
     * implementation decides.
     */
    public IdpData getIdpData(String oAuthProvider, OAuthData oAuthData) {
        Log.d(TAG, "getIdpData" + " : oAuthProvider : " + oAuthProvider + " oAuthData : " + oAuthData);

        // get current IDP
        String curProvider  = PreferenceUtil.getPreferencesWithPackageNm(ResourceUtil.getContext()).getString("login.oauthprovider", "");
        Log.d(TAG, "getIdpData" + " : curProvider : " + curProvider);
        // get current idpService

        IdpLoginServiceAbstract idpService = mIdpLoginMap.get(curProvider);

        return (idpService != null)?idpService.getIdpData(oAuthProvider, oAuthData):super.getIdpData(oAuthProvider, oAuthData);
    }
}
