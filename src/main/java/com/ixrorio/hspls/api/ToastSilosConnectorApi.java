/*
 * Runs the account operations that go to the login server: auto login, guest login, login and
 * account mapping by OAuth, status checks, logout, withdrawal, device reset and transfer keys.
 * Each operation builds a request and fills it with the service domain, game number, client id,
 * stored auto-login token, guest UUID and the shared device profile. It then serializes the
 * request, sends it and decodes the matching answer. A zero header status is the success case for
 * most operations; on success the inherited loginInfo is updated, the returned token is stored
 * through AuthDataManager and the internal state is moved to mashup-online. Most methods turn
 * exceptions into an error response through getErrorMessage. The static device profile is rebuilt
 * by each constructor and read by most requests.
 */
package com.ixrorio.hspls.api;

import android.os.Build;

import com.ixrorio.hsp.HSPConfiguration;
import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPUtil;
import com.ixrorio.hsp.auth.OAuthData;
import com.ixrorio.hsp.auth.lnc.LncIdpInfo;
import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.auth.login.DefaultMemberResult;
import com.ixrorio.hsp.auth.login.HSPSilosService;
import com.ixrorio.hsp.auth.login.LoginMemberInfo;
import com.ixrorio.hsp.auth.login.LoginService;
import com.ixrorio.hsp.core.HSPInternalState;
import com.ixrorio.hsp.core.HSPServiceDomain;
import com.ixrorio.hsp.core.HSPUiResHandler;
import com.ixrorio.hsp.core.MashupMessageUtil;
import com.ixrorio.hsp.debug.ProfilingManager;
import com.ixrorio.hsp.mashup.HSPMashupService;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.DeviceInfoUtil;
import com.ixrorio.hsp.util.LocaleUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.NetworkUtil;
import com.ixrorio.hsp.util.PreferenceUtil;
import com.ixrorio.hsp.util.SimpleJsonParser;
import com.ixrorio.hsp.util.StringUtil;
import com.ixrorio.hsp.xdr.hsp13.request.LoginReqCommonData;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetRecommendLoginType;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetTransferKey;
import com.ixrorio.hsp.xdr.hsp13.request.ReqToastAutoLogin;
import com.ixrorio.hsp.xdr.hsp13.request.ReqToastCheckLoginStatus;
import com.ixrorio.hsp.xdr.hsp13.request.ReqToastGetDefaultMemberNo;
import com.ixrorio.hsp.xdr.hsp13.request.ReqToastGuestLogin;
import com.ixrorio.hsp.xdr.hsp13.request.ReqToastLoginByOAuth;
import com.ixrorio.hsp.xdr.hsp13.request.ReqToastLogout;
import com.ixrorio.hsp.xdr.hsp13.request.ReqToastMappingByOAuth;
import com.ixrorio.hsp.xdr.hsp13.request.ReqToastReMappingByOAuth;
import com.ixrorio.hsp.xdr.hsp13.request.ReqToastResetDevice;
import com.ixrorio.hsp.xdr.hsp13.request.ReqToastSetOnline;
import com.ixrorio.hsp.xdr.hsp13.request.ReqToastUpdateLoginStatus;
import com.ixrorio.hsp.xdr.hsp13.request.ReqToastWithdrawAccount;
import com.ixrorio.hsp.xdr.hsp13.request.ReqTransferAccount;
import com.ixrorio.hsp.xdr.hsp13.request.ToastLoginReqBiData;
import com.ixrorio.hsp.xdr.hsp13.request.ToastLoginReqOAuthData;
import com.ixrorio.hsp.xdr.hsp13.request.ToastLoginReqOAuthProfile;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetRecommendLoginType;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetTransferKey;
import com.ixrorio.hsp.xdr.hsp13.response.AnsToastAutoLogin;
import com.ixrorio.hsp.xdr.hsp13.response.AnsToastCheckLoginStatus;
import com.ixrorio.hsp.xdr.hsp13.response.AnsToastGetDefaultMemberNo;
import com.ixrorio.hsp.xdr.hsp13.response.AnsToastGuestLogin;
import com.ixrorio.hsp.xdr.hsp13.response.AnsToastLoginByOAuth;
import com.ixrorio.hsp.xdr.hsp13.response.AnsToastLogout;
import com.ixrorio.hsp.xdr.hsp13.response.AnsToastMappingByOAuth;
import com.ixrorio.hsp.xdr.hsp13.response.AnsToastReMappingByOAuth;
import com.ixrorio.hsp.xdr.hsp13.response.AnsToastResetDevice;
import com.ixrorio.hsp.xdr.hsp13.response.AnsToastSetOnline;
import com.ixrorio.hsp.xdr.hsp13.response.AnsToastUpdateLoginStatus;
import com.ixrorio.hsp.xdr.hsp13.response.AnsToastWithdrawAccount;
import com.ixrorio.hsp.xdr.hsp13.response.AnsTransferAccount;
import com.ixrorio.hsp.xdr.hsp13.response.ToastLoginAnsMemberData;
import com.ixrorio.hspls.HandleResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads the inherited fields mServiceDomain, mGameNo, mClientId, the device fields and loginInfo
 * at call time, so their values when a request is built decide what is sent.
 */
public class ToastSilosConnectorApi extends SilosConnectorApi {

    private static final String TAG = "ToastSilosConnectorApi";
    /**
     * Shared by every instance and by each request that carries biData. Each constructor replaces
     * it, so reserved JSON set through an earlier instance is dropped when a new one is built.
     */
    private static ToastLoginReqBiData silosBiData = new ToastLoginReqBiData();

    /**
     * Building a connector is what fills the shared device profile; requests sent before any
     * instance exists carry this field's initial object.
     */
    public ToastSilosConnectorApi() {
        initSilosBiData();
    }

    /**
     * Builds a new profile on each call. The local variable shadows the static field, so calling
     * this alone does not change what requests send; only initSilosBiData stores the result.
     */
    public static ToastLoginReqBiData getSilosBiData() {

        ToastLoginReqBiData silosBiData = new ToastLoginReqBiData();

        silosBiData.gameUUID = DeviceInfoUtil.getUdid(ResourceUtil.getContext());
        // The device identifier deliberately repeats the UDID already used as gameUUID, so both
        // fields always hold the same value.
        silosBiData.deviceIdentifier = silosBiData.gameUUID;

        silosBiData.deviceOS = Build.VERSION.RELEASE;
        silosBiData.deviceModel = Build.MODEL;
        silosBiData.telecom = NetworkUtil.getNetworkOperatorName();
        silosBiData.gameClientVersion = HSPCore.getInstance().getGameVersion();
        silosBiData.marketCode = HSPCore.getInstance().getConfiguration().getMarketCode();
        silosBiData.hspVersion = HSPUtil.getHSPVersion();
        silosBiData.networkingType = DeviceInfoUtil.getNetworkType(ResourceUtil.getContext());
        silosBiData.clientIP = NetworkUtil.getLocalIpAddress();
        // Fixed value; setCommonData sends the same osNo, so both request styles report the same
        // number.
        silosBiData.osNo = 2;
        silosBiData.countryCode = LocaleUtil.getCountry();

        return silosBiData;
    }

    /**
     * Order matters: getAdId runs first, then the profile is rebuilt, then reserved is filled if
     * the new profile has none.
     */
    private void initSilosBiData() {
        Log.i(TAG, "initSilosBiData: ");
        // Called for its effect only; the return value is discarded.
        HSPSilosService.getAdId();
        silosBiData = getSilosBiData();
        // Leaves reserved untouched when the new profile already has it; otherwise it is filled
        // from the stored external device id.
        if (silosBiData.reserved == null) {
            setAdIdToBiData(null);
        }
    }

    /**
     * Makes sure the map serialized into reserved has an EXTERNAL_DEVICEID entry. When the
     * caller's map lacks one, the stored preference value is added to that same map object, so the
     * caller sees the extra key. Example: a map {"k":1} becomes {"k":1,"EXTERNAL_DEVICEID":<stored
     * value>}. A null argument gives a map with only that key.
     */
    @Override
    public void setAdIdToBiData(HashMap<String, Object> newAdidMap) {
        Log.i(TAG, "setAdIdToBiData: "+ newAdidMap);
        HashMap<String, Object> map = newAdidMap;
        if (newAdidMap == null || newAdidMap.get("EXTERNAL_DEVICEID") == null) {
            String adid = PreferenceUtil.getValPreferenceWithPackg("EXTERNAL_DEVICEID");
            if (map == null) {
                map = new HashMap<String, Object>();
            }

            map.put("EXTERNAL_DEVICEID", adid);
        }

        // Replaces reserved as a whole, so keys from an earlier call that are not in this map are
        // lost.
        silosBiData.reserved = SimpleJsonParser.map2Json(map);
    }


    /**
     * Returns null when no guest UUID is saved, and requests then carry a null clientUUID.
     */
    private String getGuestUUID() {
        String clientUUID = null;
        if (GuestLoginDataManager.hasGuestLoginUUID()) {
            clientUUID = GuestLoginDataManager.loadGuestLoginUUIDNeo();
        }

        return clientUUID;
    }

    @Override
    public HandleResponse idpAutoLogin(Map<String, String> idpDataMap2) {
        Log.i(TAG, "idpAutoLoginToast: "+ idpDataMap2);


        HandleResponse response;
        try {
            /*
            request protocol
            */
            response = new HandleResponse();
            ProfilingManager.startTimeMeasure("idpAutoLogin");
            ReqToastAutoLogin req = new ReqToastAutoLogin();
            HSPMashupService.makeHeader(req.header);

            // Without stored auth data there is no token to send, so this returns result code
            // 16385 without any network call. The time measurement started just above is not ended
            // on this path.
            if (AuthDataManager.loadLoginAuthDataNeo()==null) {
                response.setResultCode(16385);
                return response;
            }

            req.token = AuthDataManager.loadLoginAuthDataNeo().getAutoLoginToken();

            LoginService.IdpData idpData = LoginService.getLoginService().getIdpData(null, null);
            // A null IdpData or a negative result code means no profile is attached. The request
            // still goes out with only the token and the common fields.
            if(idpData != null && idpData.getResultCode() >= 0) {
                Map<String, String> idpDataMap = idpData.getIdpDataMap();

                ToastLoginReqOAuthProfile oAuthProfile = new ToastLoginReqOAuthProfile();
                oAuthProfile.userID = idpDataMap.get("user_id");
                oAuthProfile.nickname = idpDataMap.get("nickname");
                oAuthProfile.profileImageURL = idpDataMap.get("profile_image_url");
                req.oAuthProfile = oAuthProfile;
            }

            req.serviceDomain = mServiceDomain;
            req.clientID = getClientId();
            req.gameNo = mGameNo;
            req.endpoint = "client";
            req.clientUUID = getGuestUUID();
            req.biData = silosBiData;
            req.oAuthProvider = getOAuthProvider();

            byte[] reqData = req.Save();

            /*
            request api call
            */
            byte[] ansData = HSPMashupService.requestSync(reqData);

            /*
             * response protocol
             */
            AnsToastAutoLogin ans = new AnsToastAutoLogin();
            ans.Load(ansData, 0);

            /*
             * set up a data
             */
            if (ans.header.status == 0) {
                // ok
                loginInfo.loginStatus = SilosConnectorApi.LogInStatus.Status_IDPAutoLogIn.ordinal();
                // Login type 3 is the value every IDP path in this class uses. Guest login uses 1,
                // and logout, withdraw and reset use 0.
                loginInfo.loginType = 3;
                loginInfo.loginMemberInfo = createLoginMemberInfo(ans.memberData);
                loginInfo.lastLoginIDPUserID = ans.memberData.oAuthUserID;
                // Replaces the stored token with the one returned, so later calls send the renewed
                // token.
                AuthDataManager.saveLoginAuthDataNeo(ans.token);

                // The state change is skipped when the state is already mashup-online. The same
                // guard follows every successful login in this class.
                if (HSPInternalState.getCurrentState() != HSPInternalState.HSP_STATE_MASHUP_ONLINE) {
                    HSPInternalState.setCurrentStateWithUnlock(
                            HSPInternalState.HSP_STATE_MASHUP_ONLINE);
                }
            } else if(ans.header.status == -2130706321
                    || ans.header.status == 1310831) {
                // For these two statuses only the member info is refreshed. Login status, type and
                // the stored token keep their previous values.
                loginInfo.loginMemberInfo = createLoginMemberInfo(ans.memberData);
            }

            // On any failure the stored token is cleared, but only on a device without a saved
            // guest UUID. A device with a guest UUID keeps its token.
            if (GuestLoginDataManager.hasGuestLoginUUID() == false && ans.header.status != 0) {
                Log.v(TAG, "AuthDataManager.clearLoginAuthData()");
                AuthDataManager.clearLoginAuthData();
            }

            response.setResultCode(ans.header.status);
            response.setResultString(ans.returnMessage);
            // memberData is read whatever the status, so the result data is the member number the
            // answer carried, even on failure.
            response.setResultData(ans.memberData.memberNo);

            ProfilingManager.endTimeMeasure("idpAutoLogin");
        } catch (Exception e) {
            Log.e(TAG, e.getLocalizedMessage(), e);
            // Exceptions from building, sending or decoding all land here and become the error
            // response.
            response = getErrorMessage(e);
        }
        return response;
    }

    @Override
    public HandleResponse checkLoginStatus(Map<String, String> idpDataMap) {
        // Sends the stored token, if any, to check the session. It does not pass an OAuth profile,
        // and it does not renew the token.
        Log.i(TAG, "checkLoginStatusToast: "+ idpDataMap);
        HandleResponse response;

        try {
            // request
            response = new HandleResponse();
            ReqToastCheckLoginStatus req = new ReqToastCheckLoginStatus();
            HSPMashupService.makeHeader(req.header);
            req.serviceDomain = mServiceDomain;
            req.clientID = getClientId();
            req.gameNo = mGameNo;
            req.clientUUID = getGuestUUID();

            if (AuthDataManager.loadLoginAuthDataNeo()!=null) {
                // With no stored auth data the token is left unset, and the server decides the
                // status from the other fields.
                req.token = AuthDataManager.loadLoginAuthDataNeo().getAutoLoginToken();
            }

            req.oAuthProvider = getOAuthProvider();
            Log.i(TAG, "checkLoginStatusNeo oAuthProvider : "+ req.oAuthProvider);

            byte[] reqData = req.Save();

            // api call
            byte[] ansData = HSPMashupService.requestSync(reqData);

            // response
            AnsToastCheckLoginStatus ans = new AnsToastCheckLoginStatus();
            ans.Load(ansData, 0);
            // Both statuses count as success here. Member info is refreshed and the state goes
            // online, but no token from the answer is saved.
            if (ans.header.status == 0 || ans.header.status == -2130702317) {
                // OK
                loginInfo.loginMemberInfo = createLoginMemberInfo(ans.memberData);

                if (HSPInternalState.getCurrentState() != HSPInternalState.HSP_STATE_MASHUP_ONLINE) {
                    HSPInternalState.setCurrentStateWithUnlock(
                            HSPInternalState.HSP_STATE_MASHUP_ONLINE);
                }
            }
            response.setResultCode(ans.header.status);
            response.setResultString(ans.returnMessage);
            // Result data is the inherited isLoggedIn() read after the member info above may have
            // changed.
            response.setResultData(isLoggedIn());
        }catch(Exception e) {
            Log.e(TAG, e.getMessage(), e);
            response = getErrorMessage(e);
        }
        return response;
    }



    @Override
    public HandleResponse updateLoginStatus(Map<String, String> idpDataMap2) {
        Log.i(TAG, "updateLoginStatusToast: "+ idpDataMap2);
        HandleResponse response;

        try {
            /*
            request protocol
            */
            response = new HandleResponse();
            ReqToastUpdateLoginStatus req = new ReqToastUpdateLoginStatus();
            HSPMashupService.makeHeader(req.header);
            if (AuthDataManager.loadLoginAuthDataNeo() != null) {
                req.token = AuthDataManager.loadLoginAuthDataNeo().getAutoLoginToken();
            }

            LoginService.IdpData idpData = LoginService.getLoginService().getIdpData(null, null);
            if(idpData != null && idpData.getResultCode() >= 0) {
                Map<String, String> idpDataMap = idpData.getIdpDataMap();

                ToastLoginReqOAuthProfile oAuthProfile = new ToastLoginReqOAuthProfile();
                oAuthProfile.userID = idpDataMap.get("user_id");
                oAuthProfile.nickname = idpDataMap.get("nickname");
                oAuthProfile.profileImageURL = idpDataMap.get("profile_image_url");
                req.oAuthProfile = oAuthProfile;
            }

            req.clientUUID = getGuestUUID();
            req.oAuthProvider = getOAuthProvider();
            Log.i(TAG, "updateLoginStatusToast oAuthProvider : "+ req.oAuthProvider);

            req.serviceDomain = mServiceDomain;
            req.clientID = getClientId();
            req.gameNo = mGameNo;
            req.endpoint = "client";
            req.biData = silosBiData;
            // Needs loginInfo.loginMemberInfo to be set. If it is null, the exception is caught
            // below and returned as an error response.
            req.memberNo = loginInfo.loginMemberInfo.memberNo;
            byte[] reqData = req.Save();
            /*
            request api call
            */
            byte[] ansData = HSPMashupService.requestSync(reqData);
            /*
             * response protocol
             */
            AnsToastUpdateLoginStatus ans = new AnsToastUpdateLoginStatus();
            ans.Load(ansData, 0);

            // Same two success statuses as checkLoginStatus. Member info is refreshed and no token
            // is stored.
            if (ans.header.status == 0 || ans.header.status == -2130702317) {
                // OK
                loginInfo.loginMemberInfo = createLoginMemberInfo(ans.memberData);

                if (HSPInternalState.getCurrentState() != HSPInternalState.HSP_STATE_MASHUP_ONLINE) {
                    HSPInternalState.setCurrentStateWithUnlock(
                            HSPInternalState.HSP_STATE_MASHUP_ONLINE);
                }
            }

            // No result data is set, so callers only get the code and message.
            response.setResultCode(ans.header.status);
            response.setResultString(ans.returnMessage);
        }catch(Exception e) {
            Log.e(TAG, e.getMessage(), e);
            response = getErrorMessage(e);
        }
        return response;
    }

    @Override
    public HandleResponse releaseDevice() {
        return null;
    }

    @Override
    public HandleResponse guestLogin() {

        Log.i(TAG, "guestLoginToast()");
        HandleResponse response;
        try {

            /*
            request protocol
            */
            response = new HandleResponse();
            ReqToastGuestLogin req = new ReqToastGuestLogin();
            HSPMashupService.makeHeader(req.header);

            // The provider name depends only on the domain check. Note that getOAuthProvider is
            // not used here, unlike the other requests.
            if(HSPServiceDomain.isNeGame()) {
                req.oAuthProvider = "guest";
            } else {
                req.oAuthProvider = "toast";
            }

            req.serviceDomain = mServiceDomain;
            req.clientID = getClientId();

            // A stored token, if any, is sent along, so a guest login can carry an earlier
            // session.
            if(AuthDataManager.loadLoginAuthDataNeo() != null) {
                req.token = AuthDataManager.loadLoginAuthDataNeo().getAutoLoginToken();
            }

            req.gameNo =  mGameNo;
            req.endpoint = "client";
            req.biData = silosBiData;

            // Reuses the saved UUID so the same guest account is reached again.
            if(GuestLoginDataManager.hasGuestLoginUUID()) {
                req.clientUUID = GuestLoginDataManager.loadGuestLoginUUIDNeo();
            } else {
                // Which source the first UUID comes from depends on the domain: the device UDID
                // for these two domain cases, otherwise DeviceInfoUtil.getGuestUUID().
                if(HSPServiceDomain.isGlobalGameRoyal() || (HSPServiceDomain.isIxrorio() && LncInfoManager.isObdaNo())) {
                    req.clientUUID = DeviceInfoUtil.getUdid(ResourceUtil.getContext());
                } else {
                    req.clientUUID = DeviceInfoUtil.getGuestUUID();
                }
                // Saved before the request is sent, so the UUID persists even if this login fails
                // or throws.
                GuestLoginDataManager.saveLoginAuthData(req.clientUUID);
            }

            byte[] reqData = req.Save();

            /*
            request api call
            */
            byte[] ansData = HSPMashupService.requestSync(reqData);

            /*
             * response protocol
             */
            AnsToastGuestLogin ans = new AnsToastGuestLogin();
            ans.Load(ansData, 0);

            /*
             * set up a data
             */
            if (ans.header.status == 0) {
                // ok
                loginInfo.loginMemberInfo = createLoginMemberInfo(ans.memberData);
                // Device login status with type 1 marks a guest session. IDP logins use type 3.
                loginInfo.loginStatus = SilosConnectorApi.LogInStatus.Status_DeviceLogIn.ordinal();
                loginInfo.loginType = 1;

                AuthDataManager.saveLoginAuthDataNeo(ans.token);
                Log.i(TAG, "guestLogin() : lastLoginIdType : "+ loginInfo.loginMemberInfo.idType);
                // Records the member's id type as the last provider. loginByOAuth and both
                // mapByOAuth methods write the same key.
                PreferenceUtil.savePreferenceWithPackg("last.login.oauthprovider", loginInfo.loginMemberInfo.idType);
                if (HSPInternalState.getCurrentState() != HSPInternalState.HSP_STATE_MASHUP_ONLINE) {
                    HSPInternalState.setCurrentStateWithUnlock(
                            HSPInternalState.HSP_STATE_MASHUP_ONLINE);
                }

            } else if(ans.header.status == -2130706321
                    || ans.header.status == 1310831) {
                // Same partial-update statuses as idpAutoLogin: member info only, with no token
                // saved.
                loginInfo.loginMemberInfo = createLoginMemberInfo(ans.memberData);
            }

            response.setResultCode(ans.header.status);
            response.setResultString(ans.returnMessage);
            response.setResultData(ans.memberData.memberNo);
        } catch (Exception e) {
            Log.e(TAG, e.getLocalizedMessage(), e);
            response = getErrorMessage(e);
        }
        return response;
    }

    @Override
    public HandleResponse loginByOAuth(String oAuthProvider, OAuthData oAuthData, Map<String, String> idpDataMap2) {
        // The argument decides which IdP info and profile are used. The OAuth data block sent is
        // chosen by getOAuthProvider(), so the two can differ.
        Log.i(TAG,"loginByOAuthToast: " + oAuthProvider +"|oauthData : "+ oAuthData);
        Log.i(TAG,"idpDataMap2 : "+ idpDataMap2);

        HandleResponse response;
        try {
            response = new HandleResponse();
            ReqToastLoginByOAuth req = new ReqToastLoginByOAuth();

            // Normalizes the alias so the IdP info and profile lookups below use the base provider
            // name.
            if("ixrorioEx".equals(oAuthProvider)) {
                oAuthProvider = "ixrorio";
            }
            // Looked up by the argument. lncIdpInfo is dereferenced in every provider branch
            // below, so it must be non-null whenever one of them matches.
            LncIdpInfo lncIdpInfo = LncInfoManager.getIdpInfo(oAuthProvider);

            // Builds the profile from the provider's own data. The "ixrorio" branch below replaces
            // this profile.
            LoginService.IdpData idpData = LoginService.getLoginService().getIdpData(oAuthProvider, oAuthData);
            if(idpData != null && idpData.getResultCode() >= 0) {
                Map<String, String> idpDataMap = idpData.getIdpDataMap();

                ToastLoginReqOAuthProfile oAuthProfile = new ToastLoginReqOAuthProfile();
                oAuthProfile.userID = idpDataMap.get("user_id");
                oAuthProfile.nickname = idpDataMap.get("nickname");
                oAuthProfile.profileImageURL =  idpDataMap.get("profile_image_url");
                req.oAuthProfile = oAuthProfile;
            }

            // The configured provider, not the argument. If it matches none of the four names, the
            // request goes out with no oAuthData.
            String loginOAuthProvider =  getOAuthProvider();
            // This branch sends the most: consumer key and secret, token, token secret and expiry.
            if ("toast".equals(loginOAuthProvider)) {
                ToastLoginReqOAuthData reqOAuthData = new ToastLoginReqOAuthData();
                reqOAuthData.version = 2;
                reqOAuthData.consumerKey = lncIdpInfo.getId();
                reqOAuthData.consumerKeySecret = lncIdpInfo.getSecret();
                reqOAuthData.token = oAuthData.oauthToken;
                reqOAuthData.tokenSecret = oAuthData.oauthTokenSecret;
                reqOAuthData.tokenExpireTime = oAuthData.oauthTokenExpireTime;
                req.oAuthData = reqOAuthData;
            } else if("band".equals(loginOAuthProvider)){
                ToastLoginReqOAuthData reqOAuthData = new ToastLoginReqOAuthData();
                reqOAuthData.version = 2;
                reqOAuthData.consumerKey = lncIdpInfo.getId();
                reqOAuthData.consumerKeySecret = lncIdpInfo.getSecret();
                reqOAuthData.token = oAuthData.oauthToken;
                req.oAuthData = reqOAuthData;
            }  else if("neid".equals(loginOAuthProvider)){
                ToastLoginReqOAuthData reqOAuthData = new ToastLoginReqOAuthData();
                reqOAuthData.version = 2;
                reqOAuthData.consumerKey = lncIdpInfo.getId();
                reqOAuthData.consumerKeySecret = lncIdpInfo.getSecret();
                reqOAuthData.token = oAuthData.oauthToken;
                reqOAuthData.refreshToken = oAuthData.oauthRefreshToken;
                reqOAuthData.tokenExpireTime = oAuthData.oauthTokenExpireTime;
                req.oAuthData = reqOAuthData;
            } else if("ixrorio".equals(loginOAuthProvider)) {
                ToastLoginReqOAuthProfile reqOAuthProfile = new ToastLoginReqOAuthProfile();
                reqOAuthProfile.userID = oAuthData.extra;
                req.oAuthProfile = reqOAuthProfile;

                ToastLoginReqOAuthData reqOAuthData = new ToastLoginReqOAuthData();
                reqOAuthData.version = 2;
                reqOAuthData.consumerKey = lncIdpInfo.getId();
                reqOAuthData.token = oAuthData.oauthToken;
                req.oAuthData = reqOAuthData;
            }

            req.serviceDomain = mServiceDomain;
            req.clientID = getClientId();
            req.gameNo = mGameNo;
            req.endpoint = "client";
            // The configured provider is sent, matching the oAuthData branch chosen above.
            req.oAuthProvider = loginOAuthProvider;
            req.biData = silosBiData;

            HSPMashupService.makeHeader(req.header);
            /*
            request protocol
            */
            byte[] reqData = req.Save();
            /*
            request api call
            */

            ProfilingManager.startTimeMeasure("Login");
            // The measured "Login" time covers only the network round trip, not request building
            // or answer decoding.
            byte[] ansData = HSPMashupService.requestSync(reqData);
            ProfilingManager.endTimeMeasure("Login");
            // When both entries exist, "LH" is subtracted from "Login". Example: Login 500 and LH
            // 120 leave 380 stored under "Login". Both values are cast to Long, so any other
            // stored type throws and becomes an error response.
            if (ProfilingManager.getProfileData().containsKey("Login") && ProfilingManager.getProfileData().containsKey("LH"))
            ProfilingManager.getProfileData().put("Login", ((Long)ProfilingManager.getProfileData().get("Login")-(Long)ProfilingManager.getProfileData().get("LH")));
			/*
			 * response protocol
			 */
            AnsToastLoginByOAuth ans = new AnsToastLoginByOAuth();
            ans.Load(ansData, 0);

            /*
             * set up a data
             */
            if (ans.header.status == 0) {
                // ok
                deleteGuestLoginAuthData();

                // The guest UUID was removed just before this. The OAuth variant is used here so
                // memberData.reserved is copied into the member info, which no other path does.
                loginInfo.loginMemberInfo = createLoginMemberInfoOfLoginByOAuth(ans.memberData);
                loginInfo.loginStatus = SilosConnectorApi.LogInStatus.Status_IDPLogIn.ordinal();
                loginInfo.loginType = 3;
                loginInfo.lastLoginIDPUserID = ans.memberData.oAuthUserID;


                // The package preference written by other code wins. The member's id type is used
                // only when that preference is missing, empty or cannot be read.
                String lastLoginIdType = "";
                try {
                    lastLoginIdType = PreferenceUtil.getPreferencesWithPackageNm(ResourceUtil.getContext()).getString("login.oauthprovider","");
                } catch (Exception e) {
                    Log.e(TAG,"Exception from get LOGIN_OAUTH_PROVIDER. ERROR : "+ e.getMessage());
                }

                if(lastLoginIdType.isEmpty()) {
                    lastLoginIdType = loginInfo.loginMemberInfo.idType;
                }

                Log.i(TAG, "loginByOAuth() : lastLoginIdType : "+ lastLoginIdType );
                PreferenceUtil.savePreferenceWithPackg("last.login.oauthprovider", lastLoginIdType);

                // Only this login path keeps the OAuth access token from the answer.
                loginInfo.oAuthAccessToken = ans.oAuthAccessToken;
                AuthDataManager.saveLoginAuthDataNeo(ans.token);

                if (HSPInternalState.getCurrentState() != HSPInternalState.HSP_STATE_MASHUP_ONLINE) {
                    HSPInternalState.setCurrentStateWithUnlock(
                            HSPInternalState.HSP_STATE_MASHUP_ONLINE);
                }
            } else if(ans.header.status == -2130706321
                    || ans.header.status == 1310831) {

                // Partial-update statuses use the plain variant, so reserved is not copied here.
                loginInfo.loginMemberInfo = createLoginMemberInfo(ans.memberData);
            }
            response.setResultCode(ans.header.status);
            response.setResultString(ans.returnMessage);
            // As in the other login calls, memberData is read even when the status is non-zero.
            response.setResultData(ans.memberData.memberNo);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
            response = getErrorMessage(e);
        }

        return response;
    }

    @Override
    public HandleResponse importByOAuth(String oAuthProvider, OAuthData oAuthData) {
        return null;
    }

    @Override
    public HandleResponse exportByOAuth(String oAuthProvider, OAuthData oAuthData) {
        return null;
    }

    @Override
    public HandleResponse mapByOAuth(String oAuthProvider, OAuthData oAuthData) {
        Log.i(TAG, "mapByOAuthToast()");

        HandleResponse response;
        try {
            response = new HandleResponse();
            ReqToastMappingByOAuth req = new ReqToastMappingByOAuth();
            HSPMashupService.makeHeader(req.header);

            // Same alias normalization as loginByOAuth, applied before both the IdP lookup and the
            // request provider.
            if("ixrorioEx".equals(oAuthProvider)) {
                oAuthProvider = "ixrorio";
            }
            LncIdpInfo lncIdpInfo = LncInfoManager.getIdpInfo(oAuthProvider);

            // Unlike loginByOAuth, the request provider is the argument, unless the domain check
            // forces "toast". Example: "band" stays "band" unless isObdaNo() is true.
            String requestOAuthProvider = oAuthProvider;
            if (HSPServiceDomain.isObdaNo()) {
                requestOAuthProvider = "toast";
            }

            LoginService.IdpData idpData = LoginService.getLoginService().getIdpData(oAuthProvider, oAuthData);
            if(idpData != null && idpData.getResultCode() >= 0) {
                Map<String, String> idpDataMap = idpData.getIdpDataMap();

                ToastLoginReqOAuthProfile oAuthProfile = new ToastLoginReqOAuthProfile();
                oAuthProfile.userID = idpDataMap.get("user_id");
                oAuthProfile.nickname = idpDataMap.get("nickname");
                oAuthProfile.profileImageURL =  idpDataMap.get("profile_image_url");
                req.oAuthProfile = oAuthProfile;
            }

            if ("toast".equals(requestOAuthProvider)) {
                ToastLoginReqOAuthData reqOAuthData = new ToastLoginReqOAuthData();
                reqOAuthData.version = 2;
                reqOAuthData.consumerKey = lncIdpInfo.getId();
                reqOAuthData.consumerKeySecret = lncIdpInfo.getSecret();
                reqOAuthData.token = oAuthData.oauthToken;
                reqOAuthData.tokenSecret = oAuthData.oauthTokenSecret;
                reqOAuthData.tokenExpireTime = oAuthData.oauthTokenExpireTime;
                req.oAuthData = reqOAuthData;
            }else if("band".equals(requestOAuthProvider)){
                ToastLoginReqOAuthData reqOAuthData = new ToastLoginReqOAuthData();
                reqOAuthData.version = 2;
                reqOAuthData.consumerKey = lncIdpInfo.getId();
                reqOAuthData.consumerKeySecret = lncIdpInfo.getSecret();
                reqOAuthData.token = oAuthData.oauthToken;
                req.oAuthData = reqOAuthData;
            } else if("neid".equals(requestOAuthProvider)) {
                ToastLoginReqOAuthData reqOAuthData = new ToastLoginReqOAuthData();
                reqOAuthData.version = 2;
                reqOAuthData.consumerKey = lncIdpInfo.getId();
                reqOAuthData.consumerKeySecret = lncIdpInfo.getSecret();
                reqOAuthData.token = oAuthData.oauthToken;
                reqOAuthData.refreshToken = oAuthData.oauthRefreshToken;
                reqOAuthData.tokenExpireTime = oAuthData.oauthTokenExpireTime;
                req.oAuthData = reqOAuthData;
            } else if("ixrorio".equals(requestOAuthProvider)) {
                ToastLoginReqOAuthProfile reqOAuthProfile = new ToastLoginReqOAuthProfile();
                reqOAuthProfile.userID = oAuthData.extra;
                req.oAuthProfile = reqOAuthProfile;

                ToastLoginReqOAuthData reqOAuthData = new ToastLoginReqOAuthData();
                reqOAuthData.version = 2;
                reqOAuthData.consumerKey = lncIdpInfo.getId();
                reqOAuthData.token = oAuthData.oauthToken;
                req.oAuthData = reqOAuthData;
            }

            req.serviceDomain = mServiceDomain;
            req.clientID = getClientId();
            // Sending the guest UUID lets the server find the guest account being mapped.
            req.clientUUID = getGuestUUID();
            req.gameNo = mGameNo;
            req.endpoint = "client";
            req.oAuthProvider = requestOAuthProvider;
            if (AuthDataManager.loadLoginAuthDataNeo()!=null) {
                req.token = AuthDataManager.loadLoginAuthDataNeo().getAutoLoginToken();
            }
            req.biData = silosBiData;

            /*
            request protocol
            */
            byte[] reqData = req.Save();
            /*
            request api call
            */
            byte[] ansData = HSPMashupService.requestSync(reqData);
			/*
			 * response protocol
			 */
            AnsToastMappingByOAuth ans = new AnsToastMappingByOAuth();
            ans.Load(ansData, 0);

            /*
             * set up a data
             */
            if (ans.header.status == 0) {
                // ok
                loginInfo.loginStatus = SilosConnectorApi.LogInStatus.Status_IDPLogIn.ordinal();
                loginInfo.loginType = 3;
                loginInfo.loginMemberInfo = createLoginMemberInfo(ans.memberData);
                loginInfo.lastLoginIDPUserID = ans.memberData.oAuthUserID;
                AuthDataManager.saveLoginAuthDataNeo(ans.token);
                // The guest UUID is removed only on success, so a failed mapping leaves guest
                // login usable.
                GuestLoginDataManager.deleteGuestLoginUUID();

                if(HSPServiceDomain.isNeGame()) {
                    // For these games the chosen provider is saved under the key that
                    // getOAuthProvider and getClientId read, so later requests use it.
                    PreferenceUtil.savePreference("login.oauthprovider", requestOAuthProvider);
                }
                Log.i(TAG, "mapByOAuth() : lastLoginIdType : "+ loginInfo.loginMemberInfo.idType);
                PreferenceUtil.savePreferenceWithPackg("last.login.oauthprovider", loginInfo.loginMemberInfo.idType);

                if (HSPInternalState.getCurrentState() != HSPInternalState.HSP_STATE_MASHUP_ONLINE) {
                    HSPInternalState.setCurrentStateWithUnlock(
                            HSPInternalState.HSP_STATE_MASHUP_ONLINE);
                }
            }

            response.setResultCode(ans.header.status);
            response.setResultString(ans.returnMessage);
            response.setResultData(ans.memberData.memberNo);

            // Runs for every status, but it only changes the message for four codes in one domain.
            response = replaceIxrorioErrorMessage(response);

        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
            response = getErrorMessage(e);
        }


        return response;
    }

    /**
     * Re-mapping variant with an overwrite flag. Unlike the two-argument version, it does not map
     * "ixrorioEx" to "ixrorio" and builds oAuthData only for "toast".
     */
    @Override
    public HandleResponse mapByOAuth(String oAuthProvider, OAuthData oAuthData, String overwriteYN) {
        Log.i(TAG, "mapByOAuthToast() overwriteYN : "+overwriteYN);

        HandleResponse response;
        try {
            response = new HandleResponse();
            ReqToastReMappingByOAuth req = new ReqToastReMappingByOAuth();
            HSPMashupService.makeHeader(req.header);

            LncIdpInfo lncIdpInfo = LncInfoManager.getIdpInfo(oAuthProvider);

            String requestOAuthProvider = oAuthProvider;
            if (HSPServiceDomain.isObdaNo()) {
                requestOAuthProvider = "toast";
            }

            LoginService.IdpData idpData = LoginService.getLoginService().getIdpData(oAuthProvider, oAuthData);
            if(idpData != null && idpData.getResultCode() >= 0) {
                Map<String, String> idpDataMap = idpData.getIdpDataMap();

                ToastLoginReqOAuthProfile oAuthProfile = new ToastLoginReqOAuthProfile();
                oAuthProfile.userID = idpDataMap.get("user_id");
                oAuthProfile.nickname = idpDataMap.get("nickname");
                oAuthProfile.profileImageURL =  idpDataMap.get("profile_image_url");
                req.oAuthProfile = oAuthProfile;
            }

            // Any other provider gets only the profile. No oAuthData is attached.
            if ("toast".equals(requestOAuthProvider)) {
                ToastLoginReqOAuthData reqOAuthData = new ToastLoginReqOAuthData();
                reqOAuthData.version = 2;
                reqOAuthData.consumerKey = lncIdpInfo.getId();
                reqOAuthData.consumerKeySecret = lncIdpInfo.getSecret();
                reqOAuthData.token = oAuthData.oauthToken;
                reqOAuthData.tokenSecret = oAuthData.oauthTokenSecret;
                reqOAuthData.tokenExpireTime = oAuthData.oauthTokenExpireTime;
                req.oAuthData = reqOAuthData;
            }

            req.serviceDomain = mServiceDomain;
            req.clientID = getClientId();
            req.clientUUID = getGuestUUID();
            req.gameNo = mGameNo;
            req.endpoint = "client";
            req.oAuthProvider = requestOAuthProvider;

            if(StringUtil.isEmpty(overwriteYN)) {
                // Empty or null input is sent as "N", so an overwrite happens only when the caller
                // passes a value.
                req.overwriteYN = "N";
            } else {
                req.overwriteYN = overwriteYN;
            }

            if (AuthDataManager.loadLoginAuthDataNeo() != null) {
                req.token = AuthDataManager.loadLoginAuthDataNeo().getAutoLoginToken();
            }

            req.biData = silosBiData;
			/*
			 * request protocol
			 */
            byte[] reqData = req.Save();
            /*
            request api call
            */
            byte[] ansData = HSPMashupService.requestSync(reqData);
			/*
			 * response protocol
			 */
            AnsToastReMappingByOAuth ans = new AnsToastReMappingByOAuth();
            ans.Load(ansData, 0);

            /*
             * set up a data
             */
            if (ans.header.status == 0) {
                // ok
                loginInfo.loginStatus = SilosConnectorApi.LogInStatus.Status_IDPLogIn.ordinal();
                loginInfo.loginType = 3;
                loginInfo.loginMemberInfo = createLoginMemberInfo(ans.memberData);
                loginInfo.lastLoginIDPUserID = ans.memberData.oAuthUserID;

                Log.i(TAG, "mapByOAuth() : lastLoginIdType : "+ loginInfo.loginMemberInfo.idType);
                PreferenceUtil.savePreferenceWithPackg("last.login.oauthprovider", loginInfo.loginMemberInfo.idType);

                AuthDataManager.saveLoginAuthDataNeo(ans.token);
                // The guest UUID is dropped only after a successful re-mapping, as in the
                // two-argument version.
                GuestLoginDataManager.deleteGuestLoginUUID();

                if (HSPInternalState.getCurrentState() != HSPInternalState.HSP_STATE_MASHUP_ONLINE) {
                    HSPInternalState.setCurrentStateWithUnlock(HSPInternalState.HSP_STATE_MASHUP_ONLINE);
                }

            }

            response.setResultCode(ans.header.status);
            response.setResultString(ans.returnMessage);
            response.setResultData(ans.memberData.memberNo);

            response = replaceIxrorioErrorMessage(response);

        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
            response = getErrorMessage(e);
        }

        return response;
    }

    /**
     * In the one domain this checks, four result codes get a localized "already mapped" message.
     * The string resource is chosen by isObdaNo(). The passed object is changed in place and
     * returned.
     */
    private HandleResponse replaceIxrorioErrorMessage(HandleResponse result) {
        if(HSPServiceDomain.isIxrorio()) {
            if(result.getResultCode() == 1310823
                || result.getResultCode() == 5229
                    || result.getResultCode() == 69655
                    || result.getResultCode() == 1310829){
                if(LncInfoManager.isObdaNo()) {
                    result.setResultString(ResourceUtil.getString("hsp.toast.auth.login.hid.alert.alreadymapped"));
                } else {
                    result.setResultString(ResourceUtil.getString("hsp.auth.login.hid.alert.alreadymapped"));
                }
            }
        }

        return result;
    }

    @Override
    public HandleResponse logout() {
        Log.i(TAG, "logoutNeo()");
        HandleResponse response;

        try {
            response = new HandleResponse();
            ReqToastLogout req = new ReqToastLogout();
            HSPMashupService.makeHeader(req.header);

            req.serviceDomain = mServiceDomain;
            req.clientID = getClientId();
            req.gameNo = mGameNo;

            if(HSPServiceDomain.isNeGame()) {
                req.oAuthProvider = "neid";
            }

            if (AuthDataManager.loadLoginAuthDataNeo()!=null) {
                req.token = AuthDataManager.loadLoginAuthDataNeo().getAutoLoginToken();
            }

            req.biData = silosBiData;
            // The provider sent is whatever getOAuthProvider() returns at this point.
            req.oAuthProvider = getOAuthProvider();
            /*
             * request protocol
             */
            byte[] reqData = req.Save();

            /*
             * request api call
             */
            byte[] ansData = HSPMashupService.requestSync(reqData);

			/*
			 * response protocol
			 */
            AnsToastLogout ans = new AnsToastLogout();
            ans.Load(ansData, 0);

            /*
             * set up a data
             */
            if (ans.header.status == 0) {
                // ok
                loginInfo.loginMemberInfo = null;
                loginInfo.loginStatus = SilosConnectorApi.LogInStatus.Status_NotLogIn.ordinal();
                loginInfo.loginType = 0;

                // Only the auth token is cleared; the guest UUID stays, so a later guestLogin
                // reaches the same guest account.
                AuthDataManager.clearLoginAuthData();
            }

            response.setResultCode(ans.header.status);
            response.setResultString(ans.returnMessage);
        }catch(Exception e){
            Log.e(TAG, e.getMessage(), e);
            response = getErrorMessage(e);
        }

        return response;
    }

    /**
     * Picks the provider name the requests send. In NE games the saved preference wins, then
     * "band" if that IdP login is enabled, else "neid". Both domain checks that follow give
     * "toast". Any other domain gives null. Example: an NE game with no saved value and band
     * enabled returns "band".
     */
    private String getOAuthProvider() {
        String oAuthProvider = null;

        if(HSPServiceDomain.isNeGame()) {
            oAuthProvider = PreferenceUtil.getPreferences().getString("login.oauthprovider", null);
            if(StringUtil.isEmpty(oAuthProvider)) {
                if (HSPServiceDomain.isIdpLogin("band")) {
                    oAuthProvider = "band";
                } else {
                    oAuthProvider = "neid";
                }
            }
        } else if(HSPServiceDomain.isIxrorio() && LncInfoManager.isObdaNo()) {
            oAuthProvider = "toast";
        }else if (HSPServiceDomain.isObdaNo()) {
            oAuthProvider = "toast";
        }

        return oAuthProvider;
    }

    /**
     * Picks the client id in the same order as getOAuthProvider. For a saved "guest" provider it
     * uses the band or ixrorio client id instead of a guest one. Example: an NE game with saved
     * "neid" returns getIdpClientId("neid"). Domains outside these cases get null.
     */
    private String getClientId() {
        String clientID = null;

        if(HSPServiceDomain.isNeGame()) {
            String oAuthProvider = PreferenceUtil.getPreferences().getString("login.oauthprovider", null);
            if(StringUtil.isEmpty(oAuthProvider)) {
                if (HSPServiceDomain.isIdpLogin("band")) {
                    Log.d(TAG, "@@@ getClientId(OAuthProvider.BAND) :"+LncInfoManager.getIdpClientId("band"));
                    clientID = LncInfoManager.getIdpClientId("band");
                } else {
                    Log.d(TAG, "@@@ getClientId(OAuthProvider.NEID) :"+LncInfoManager.getIdpClientId("neid"));
                    clientID = LncInfoManager.getIdpClientId("neid");
                }
            } else if("guest".equals(oAuthProvider)) {
                if (HSPServiceDomain.isIdpLogin("band")) {
                    Log.d(TAG, "@@@ OAuthProvider.GUEST getClientId(OAuthProvider.BAND) :"+LncInfoManager.getIdpClientId("band"));
                    clientID = LncInfoManager.getIdpClientId("band");
                } else {
                    Log.d(TAG, "@@@ OAuthProvider.GUEST getClientId(OAuthProvider.IXRORIO) :"+LncInfoManager.getIdpClientId("ixrorio"));
                    clientID = LncInfoManager.getIdpClientId("ixrorio");
                }
            } else {
                clientID = LncInfoManager.getIdpClientId(oAuthProvider);
            }
        } else if(HSPServiceDomain.isIxrorio() && LncInfoManager.isObdaNo()){
            // getIdpInfo must return non-null for this name, or the exception lands in the calling
            // method's catch.
            clientID = LncInfoManager.getIdpInfo("ixrorio").getClientId();
        } else if(HSPServiceDomain.isObdaNo())  {
            clientID = LncInfoManager.getIdpInfo("toast").getClientId();
        }
        return clientID;
    }

    @Override
    public HandleResponse withdrawAccount() {
        Log.i(TAG, "withdrawAccountToast()");
        HandleResponse response;

        try {
            response = new HandleResponse();
            ReqToastWithdrawAccount req = new ReqToastWithdrawAccount();
            HSPMashupService.makeHeader(req.header);

            String oAuthProvider = getOAuthProvider();

            req.serviceDomain = mServiceDomain;
            req.clientID = getClientId();
            req.clientUUID = getGuestUUID();
            req.gameNo = mGameNo;
            req.oAuthProvider = oAuthProvider;

            if (AuthDataManager.loadLoginAuthDataNeo() != null) {
                req.token = AuthDataManager.loadLoginAuthDataNeo().getAutoLoginToken();
            }

            byte[] reqData = req.Save();

            byte[] ansData = HSPMashupService.requestSync(reqData);

            AnsToastWithdrawAccount ans = new AnsToastWithdrawAccount();
            ans.Load(ansData, 0);

            // The guest UUID is not deleted here, unlike in resetDevice.
            if (ans.header.status == 0) {
                // ok
                loginInfo.loginMemberInfo = null;
                loginInfo.defaultNickname = null;
                loginInfo.loginStatus = SilosConnectorApi.LogInStatus.Status_NotLogIn.ordinal();
                loginInfo.loginType = 0;
                AuthDataManager.clearLoginAuthData();
            }

            response.setResultCode(ans.header.status);
            response.setResultString(ans.returnMessage);
        }catch(Exception e){
            Log.e(TAG, e.getMessage(), e);
            response = getErrorMessage(e);
        }

        return response;
    }

    @Override
    public String getDefaultNickname() {
        String defaultNickname = null;
        DefaultMemberResult drm = getDefaultMemberResult(false);
        if(drm != null) {
            defaultNickname = drm.defaultNickname;
        }

        return defaultNickname;
    }

    @Override
    public DefaultMemberResult getDefaultMemberResult(boolean upperCase) {
        Log.i(TAG, "getDefaultMemberResult() => "+ upperCase);

        DefaultMemberResult drm = null;

        /*
         * ReqGetDefaultMemberNo
         */
        try {
            ReqToastGetDefaultMemberNo req = new ReqToastGetDefaultMemberNo();
            HSPMashupService.makeHeader(req.header);
            String oAuthProvider = getOAuthProvider();

            req.serviceDomain = mServiceDomain;
            req.oAuthProvider = oAuthProvider;
            req.gameNo = mGameNo;
            req.machineID = DeviceInfoUtil.getUdid(ResourceUtil.getContext(), upperCase);
            req.mac = DeviceInfoUtil.getMacAddress(ResourceUtil.getContext(), upperCase);
            req.udid = DeviceInfoUtil.getDeviceId(ResourceUtil.getContext());
            Log.i(TAG, "machineID : "+req.machineID+" |mac : "+req.mac+" |udid : "+req.udid);

            byte[] reqData = req.Save();

            byte[] ansData = HSPMashupService.requestSync(reqData);

            AnsToastGetDefaultMemberNo ans = new AnsToastGetDefaultMemberNo();
            ans.Load(ansData, 0);

            if (ans.header.status == 0) {
                // ok
                drm = new DefaultMemberResult();
                drm.defaultMemberNo = ans.defaultMemberNo;
                drm.defaultNickname = ans.defaultNickname;
                drm.isMapping = ans.isMapping;
                drm.returnMessage = ans.returnMessage;
                drm.reserved = ans.reserved;
            }
        }catch(Exception e){
            // The exception is only logged, so callers see null exactly as for a failed status.
            Log.e(TAG, e.getMessage(), e);
        }

        return drm;
    }

    @Override
    public String getSessionAuthData() {
        Log.i(TAG, "getSessionAuthData()");

        // ex) toast^clientId^token
        return (AuthDataManager.loadLoginAuthDataNeo()!=null)?(HSPServiceDomain.isNeGame())?"neo^"+mClientId+"^"+AuthDataManager.loadLoginAuthDataNeo().getAutoLoginToken()
                :"toast^"+mClientId+"^"+AuthDataManager.loadLoginAuthDataNeo().getAutoLoginToken()
                :"";
    }

    @Override
    public boolean hasLoginAuthData() {
        boolean hasAuthData = AuthDataManager.hasLoginAuthDataNeo();

        return hasAuthData;
    }

    @Override
    public boolean hasGuestLoginAuthData() {
        boolean hasAuthData = GuestLoginDataManager.hasGuestLoginUUID();

        return hasAuthData;
    }

    @Override
    public void deleteGuestLoginAuthData() {
        GuestLoginDataManager.deleteGuestLoginUUID();
    }

    @Override
    public HandleResponse deviceLogin() {
        return guestLogin();
    }

    @Override
    public HandleResponse mappingDeviceToIdp(String oAuthProvider, OAuthData oAuthData) {
        return null;
    }

    @Override
    public HandleResponse resetDevice() {
        Log.i(TAG,"resetDevice()");
        HandleResponse response;

        try {
            response = new HandleResponse();
            ReqToastResetDevice req = new ReqToastResetDevice();
            HSPMashupService.makeHeader(req.header);

            req.serviceDomain = mServiceDomain;
            req.gameNo =  mGameNo;
            // Uses the UDID and MAC lookups without the upper-case flag, unlike
            // getDefaultMemberResult.
            req.machineID = DeviceInfoUtil.getUdid(ResourceUtil.getContext());
            req.mac = DeviceInfoUtil.getMacAddress(ResourceUtil.getContext());
            req.udid = DeviceInfoUtil.getDeviceId(ResourceUtil.getContext());

            byte[] reqData = req.Save();

            byte[] ansData = HSPMashupService.requestSync(reqData);

            AnsToastResetDevice ans = new AnsToastResetDevice();
            ans.Load(ansData, 0);

            if (ans.header.status == 0) {
                // ok
                loginInfo.loginMemberInfo = null;
                loginInfo.defaultNickname = null;
                // Reset status, not NotLogIn, marks that the device was reset.
                loginInfo.loginStatus = SilosConnectorApi.LogInStatus.Status_Reset.ordinal();
                loginInfo.loginType = 0;
                AuthDataManager.clearLoginAuthData();

                GuestLoginDataManager.deleteGuestLoginUUID();
            }

            response.setResultCode(ans.header.status);
            response.setResultString(ans.returnMessage);
        }catch (Exception e) {
            Log.e(TAG, e.getLocalizedMessage(), e);
            response = getErrorMessage(e);
        }

        return response;
    }

    @Override
    public HandleResponse getRecommendLoginType() {
        Log.i(TAG, "getRecommendLoginType()");
        HandleResponse response;
        /*
         *  request protocol
         */
        try {
            response = new HandleResponse();
            ReqGetRecommendLoginType req = new ReqGetRecommendLoginType();
            HSPMashupService.makeHeader(req.header);

            // Must run after the previous call stored its session id, because setCommonData reads
            // loginInfo.sessionId.
            setCommonData(req.commonData);

            byte[] reqData = req.Save();

            /*
             * request api call
             */
            byte[] ansData = HSPMashupService.requestSync(reqData);

            /*
             * response
             */
            AnsGetRecommendLoginType ans = new AnsGetRecommendLoginType();
            ans.Load(ansData, 0);
            if (ans.header.status == 0) {
                // OK
                loginInfo.sessionId = ans.sessionID;
                // Overwrites the login type with the server's choice. The same value is returned
                // as result data below.
                loginInfo.loginType = ans.loginTypeRecommendedByServer;
                loginInfo.lastLoginIDPUserID = ans.lastLoggedInIDPUserID;
                loginInfo.defaultNickname = ans.defaultNickname;
            }

            response.setResultCode(ans.header.status);
            response.setResultString(ans.returnMessage);
            response.setResultData(ans.loginTypeRecommendedByServer);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
            response = getErrorMessage(e);
        }

        return response;
    }

    /**
     * Fills the shared request block from the inherited device and session fields. osNo is fixed
     * at 2, the same as the device profile.
     */
    private void setCommonData(LoginReqCommonData commonData) {
        commonData.sessionID = loginInfo.sessionId;
        commonData.serviceDomain = mServiceDomain;
        commonData.machineID = mMachineID;
        commonData.mac = mMacAddress;
        commonData.udid = mDeviceId;
        commonData.gameNo = mGameNo;
        commonData.osNo = 2;
    }

    @Override
    public String getExtraData() {
        String extraData = "";
        if (AuthDataManager.loadLoginAuthDataNeo() != null) {
            extraData = AuthDataManager.loadLoginAuthDataNeo().getAutoLoginToken();
        }
        return extraData;
    }

    @Override
    public HSPResult setOnline() {
        Log.d(TAG, "requestOnlineToast");

        ReqToastSetOnline reqOnline = new ReqToastSetOnline();
        AnsToastSetOnline ansOnline = new AnsToastSetOnline();

        byte[] sendData;
        byte[] receiveData;

        HSPMashupService.makeHeader(reqOnline.header);
        reqOnline.serviceDomain = HSPServiceDomain.getServiceDomain();
        reqOnline.gameNo = HSPCore.getInstance().getGameNo();
        reqOnline.memberNo = HSPCore.getInstance().getMemberNo();
        reqOnline.endpoint = "client";
        // Uses the no-argument client id lookup, not getClientId().
        reqOnline.clientID = LncInfoManager.getIdpClientId();
        if(AuthDataManager.loadLoginAuthDataNeo()!=null) {
            reqOnline.token = AuthDataManager.loadLoginAuthDataNeo().getAutoLoginToken();
        }
        reqOnline.biData = silosBiData;

        try {
            sendData = reqOnline.Save();
            // Sent through syncCall rather than requestSync. A null reply is treated as a timeout.
            receiveData = HSPMashupService.syncCall(sendData);

            if(receiveData == null) {
                Log.e(TAG, "HSP Server timeout login failed");
                // Timeout gives code 4098 and an exception gives 4097, both with the "MASHUP"
                // type. Otherwise the server's status is returned as is.
                return HSPResult.getResult("MASHUP", 4098);
            }

            ansOnline.Load(receiveData, 0);

            Log.d(TAG, "ansOnline.header.status : "+ Integer.toHexString(ansOnline.header.status));

        } catch (Exception e) {
            Log.e(TAG, "login failed", e);
            return HSPResult.getResult("MASHUP", 4097);
        }

        return HSPResult.getResult("MASHUP", ansOnline.header.status);
    }

    @Override
    public void getTransferkey(final HSPCore.HSPTransferkeyCB callback) {
        Log.i(TAG, "getTransferkey()");

        int timeSec = HSPConfiguration.getInstance(ResourceUtil.getContext()).getTransferKeyValidTime();
        // The valid time is capped at 86000 seconds. Example: a configured 100000 is sent as
        // 86000; 3600 is sent unchanged.
        if(timeSec > 86000) {
            timeSec = 86000;
        }
        Log.d(TAG, "Configuration valideTime : " + timeSec);
        HSPUiResHandler resHandler = new HSPUiResHandler() {
            @Override
            public void onReceive(Object cookie, HSPResult result, byte[] data) {
                // On transport success the code comes from the decoded answer header. On failure
                // the transport code is passed on with a null key.
                if (result.isSuccess()) {
                    AnsGetTransferKey ans = new AnsGetTransferKey();
                    MashupMessageUtil.load(ans, data);

                    if(callback != null) {
                        callback.onTransferkeyResult(HSPResult.getResult("MASHUP", ans.header.status),
                                ans.transferKey);
                    }
                } else {
                    if(callback != null) {
                        callback.onTransferkeyResult(HSPResult.getResult("MASHUP", result.getCode()),
                                null);
                    }
                }
            }
        };

        ReqGetTransferKey req = new ReqGetTransferKey();

        MashupMessageUtil.makeHeader(req.header);
        // Read synchronously before the request is sent and outside any try, so a null
        // loginMemberInfo throws to the caller.
        req.memberNo = loginInfo.loginMemberInfo.memberNo;
        req.gameNo = mGameNo;
        req.validTime = timeSec;
        req.reserved = "";

        Log.d(TAG, "getTransferkey send data ("+req.memberNo+","+req.gameNo+","+req.validTime+")");

        MashupMessageUtil.request(req, resHandler);
    }

    @Override
    public void transferAccount(final HSPCore.HSPTransferkeyCB callback, final String transferKey) {
        Log.i(TAG, "transferAccount()");

        int timeSec = HSPConfiguration.getInstance(ResourceUtil.getContext()).getTransferKeyValidTime();
        if(timeSec > 86000) {
            timeSec = 86000;
        }

        Log.d(TAG, "Configuration valideTime : " + timeSec);
        HSPUiResHandler resHandler = new HSPUiResHandler() {
            @Override
            public void onReceive(Object cookie, HSPResult result, byte[] data) {
                Log.d(TAG, "onReceive result : "+result);
                if (result.isSuccess()) {

                    AnsTransferAccount ans = new AnsTransferAccount();
                    MashupMessageUtil.load(ans, data);
                    // Only the member number changes. The other member info fields and the stored
                    // token keep their earlier values.
                    if(ans.header.status == 0) {
                        loginInfo.loginMemberInfo.memberNo = ans.memberData.memberNo;
                        printLoginInfo(">>> after::: ", loginInfo.loginMemberInfo);
                    }
                    if(callback != null) {
                        // Returns the key the caller passed in, together with the server's
                        // message, whatever the status.
                        callback.onTransferkeyResult(HSPResult.getResult("MASHUP", ans.header.status, ans.returnMessage),
                                transferKey);
                    }
                } else {
                    if(callback != null) {
                        callback.onTransferkeyResult(HSPResult.getResult("MASHUP", result.getCode()),
                                null);
                    }
                }
            }
        };

        ReqTransferAccount req = new ReqTransferAccount();

        HSPMashupService.makeHeader(req.header);
        // Needs loginMemberInfo set, as in getTransferkey. printLoginInfo below also reads it.
        req.memberNo = loginInfo.loginMemberInfo.memberNo;
        req.gameNo = mGameNo;
        req.endpoint = "client";
        req.biData = silosBiData;
        req.transferKey = transferKey;

        // Logs the member info before the change so it can be compared with the "after" line in
        // the handler.
        printLoginInfo(">>> previous::: ", loginInfo.loginMemberInfo);

        Log.d(TAG, "transeferAccount send data ("+req.memberNo+","+req.gameNo+","+req.endpoint+","+req.biData+")");

        MashupMessageUtil.request(req, resHandler);

    }


    /**
     * Debug log of the member fields. It throws if loginMemberInfo is null.
     */
    public void printLoginInfo(String tag, LoginMemberInfo loginMemberInfo) {
        Log.d(TAG, tag +
                "memberNo:" + loginMemberInfo.memberNo +
                ", displayName:" + loginMemberInfo.displayName +
                ", idType:" + loginMemberInfo.idType +
                ", oAuthProvider:" + loginMemberInfo.oAuthProvider +
                ", oAuthUserID:" + loginMemberInfo.oAuthUserID +
                ", oAuthUserNickName:" + loginMemberInfo.oAuthUserNickName +
                ", photoURL:" + loginMemberInfo.photoURL
        );
    }

    /**
     * Used by every path except a successful loginByOAuth, so reserved is not copied here.
     */
    public LoginMemberInfo createLoginMemberInfo(ToastLoginAnsMemberData memberData) {
        return createInfoByLoginTp(memberData, ServerLoginType.UPDATE);
    }

    public LoginMemberInfo createLoginMemberInfoOfLoginByOAuth(ToastLoginAnsMemberData memberData) {
        return createInfoByLoginTp(memberData, ServerLoginType.LOGINBYOAUTH);
    }

    /**
     * Updates the existing loginInfo.loginMemberInfo in place when there is one, so every holder
     * of that object sees the new values. Otherwise it creates a new object. The caller still has
     * to assign the result to loginInfo.
     */
    public LoginMemberInfo createInfoByLoginTp(ToastLoginAnsMemberData memberData, ServerLoginType loginTp) {
        LoginMemberInfo lmd;

        if (loginInfo.loginMemberInfo != null) {
            lmd = loginInfo.loginMemberInfo;
        }else{
            lmd = new LoginMemberInfo();
        }

        lmd.memberNo = memberData.memberNo;
        lmd.birth = memberData.birth;
        lmd.oAuthProvider = memberData.oAuthProvider;
        lmd.oAuthUserID = memberData.oAuthUserID;
        lmd.oAuthUserNickName = memberData.nickname;
        lmd.photoURL = memberData.photoURL;
        lmd.thumbnailURL = memberData.thumbnailURL;
        lmd.idType = memberData.idType;
        lmd.displayName = memberData.displayName;
        Log.d(TAG, "LoginTp : "+loginTp.mValue+" reseved : "+ memberData.reserved);
        // Only the OAuth login type copies reserved. For other types a reused object keeps its
        // earlier reserved value.
        if(loginTp.getValue() == ServerLoginType.LOGINBYOAUTH.getValue()) {
            lmd.reserved = memberData.reserved;
        }

        return lmd;
    }

    /**
     * Each constant carries a fixed number, and createInfoByLoginTp compares types through
     * getValue.
     */
    public static enum ServerLoginType {
        AUTO(1), UPDATE(2), LOGINBYOAUTH(3);

        private final int mValue;
        private ServerLoginType(int pi_value) {
            mValue = pi_value;
        }

        public int getValue() {
            return mValue;
        }
    }
}
