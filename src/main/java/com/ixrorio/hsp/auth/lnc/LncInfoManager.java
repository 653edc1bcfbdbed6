/*
 * Read-only static accessors over the launching-info map that
 * HSPLaunchingService.getLaunchingInfoMap returns, plus a few server and web URLs looked up in
 * HSPCore's service properties. Each launching-info getter fetches the map again on every call.
 * Most then walk one or two nested maps, such as serverInfos, sns, idpInfo, clientAttributes or
 * userAuthentication. They convert the value to a String, int, long or boolean through the private
 * getLanchingInfo helpers near the end. The class holds no state of its own, so until the
 * launching map exists these getters return null, -1, or the boolean defaults described on each
 * method.
 */
package com.ixrorio.hsp.auth.lnc;

import android.text.TextUtils;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPServiceProperties;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.SimpleJsonParser;

import java.util.Map;

/**
 * 런칭 정보
 */
public class LncInfoManager {

    private static final String TAG = "LncInfoManager";
    /**
     * Flag values use "Y" and "N", compared case-insensitively, so "y" and "n" count as well; how
     * a missing value is read differs per getter (see isPlayable versus isHoldIdpLogin).
     */
    private static final String TRUE = "Y";
    private static final String FALSE = "N";

    /**
     * LaunchingInfo 항목
     */
    private static final String LNCKEY_FOR_NELO_ADDRESS = "NELO2";
    private static final String LNCKEY_FOR_SERVICE_INFO = "serviceInfo";
    private static final String LNCKEY_FOR_INDICATORLOG_SERVER = "indicatorLogServer";

    /**
     * These keys name nested maps or strings directly under the launching-info root; the getXxxMap
     * methods below cast their values to Map, so a non-map value under such a key makes the cast
     * throw ClassCastException.
     */
    private static final String LNCKEY_FOR_SERVER_INFOS = "serverInfos";
    private static final String LNCKEY_FOR_LOGIN_URL = "loginUrl";
    private static final String LNCKEY_FOR_IDP_INFO = "idpInfo";
    private static final String LNCKEY_FOR_SNS = "sns";
    private static final String LNCKEY_FOR_PAYMENT = "payment";
    private static final String LNCKEY_FOR_CGP = "cgp";
    private static final String LNCKEY_FOR_MAPPING_MOBILE_NO_URL = "mappingMobileNoUrl";
    private static final String LNCKEY_FOR_DEVICE_POSSESSION_URL = "devicePossessionUrl";
    private static final String LNCKEY_FOR_PERSONAL_INFO_COLLECTION_URL = "personalInfoCollectionUrl";
    private static final String LNCKEY_FOR_USER_SELF_AUTH_INFO = "userAuthentication";

    // LauncingInfo 최상단
    private static final String LNCKEY_FOR_STATE = "state";
    /**
     * Top-level scalar keys read through getLanchingInfoString, getLanchingInfoInt or
     * getLanchingInfoLong.
     */
    private static final String LNCKEY_FOR_HEARTBEAT_INTERVAL = "heartBeatInterval";
    private static final String LNCKEY_FOR_LNC_NOTICE = "lncNotices";
    private static final String LNCKEY_FOR_CURRENT_TIME = "currentTime";
    private static final String LNCKEY_FOR_MAXRANKING_SIZE = "maxRankingSize";
    private static final String LNCKEY_FOR_PLAYABLE = "playable";
    private static final String LNCKEY_FOR_LOGINABLE = "loginable";
    private static final String LNCKEY_FOR_HOLD_IDP_LOGIN = "HOLD_IDP_LOGIN";
    private static final String LNCKEY_FOR_ENFORCED_IDP_LOGIN = "ENFORCED_IDP_LOGIN";
    private static final String LNCKEY_FOR_STATE_MESSAGE = "stateMessage";
    private static final String LNCKEY_FOR_SERVICE_DOMAIN = "serviceDomain";
    private static final String LNCKEY_FOR_BRAND_TYPE = "brandType";
    private static final String LNCKEY_FOR_CACHE_TTL_TIME = "cacheTTLSec";
    private static final String LNCKEY_FOR_TERMS_URL = "termsUrl";
    private static final String LNCKEY_FOR_TERMS_WEBVIEW_URL = "termsAuthUrl";
    private static final String LNCKEY_FOR_LINEGAME_URL = "LGCGameUrl";
    private static final String LNCKEY_FOR_LINEGAME_CONFIG_KEY = "LGCConfigKey";
    private static final String LNCKEY_FOR_LINEGAME_GCMPROJECTNUM_KEY = "LGCGcmProjectNum";
    private static final String LNCKEY_FOR_CUSTOMER_CENTER_URL = "csUrl";
    private static final String LNCKEY_FOR_PUNISH_REASON_URL = "punishReasonUrl";

    /**
     * neoClientId is read inside the idpInfo map, and facebook4Feed is looked up there as an IDP
     * name, not as a top-level key.
     */
    private static final String LNCKEY_FOR_NEOCLIENTID        = "neoClientId";
    private static final String LNCKEY_FOR_IDPINFO_FACEBOOK4FEED_KEY  = "facebook4Feed";

    private static final String LNCKEY_FOR_GDPR_AFFECTED     = "gdprAffected";
    private static final String LNCKEY_FOR_GDPR_TERMS_URL    = "gdprTermsUrl";


    /**
     * These keys are looked up inside one SNS entry of the sns map by getData, or inside the
     * parsed reserved JSON of the facebook4Feed IDP entry.
     */
    private static final String LNCKEY_FOR_SNS_CONSUMER_KEY = "consumerKey";
    private static final String LNCKEY_FOR_SNS_CONSUMER_SECRET = "consumerSecret";
    private static final String LNCKEY_FOR_SNS_REDIRECTION_URL = "redirectionUrl";

    /**
     * These keys are read inside the userAuthentication map, not at the root.
     */
    private static final String LNCKEY_FOR_CHECK_AUTH_URL = "checkAuthUrl";
    private static final String LNCKEY_FOR_REAUTH_URL = "reAuthUrl";

    /**
     * 게임에 대한 런칭정보 항목
     */
    private static final String LNCKEY_FOR_GAMEPLUS = "GAME_PLUS";
    /**
     * These keys are read directly from the serverInfos map, unlike the getXxxServerUrl methods,
     * which go through HSPCore service properties.
     */
    private static final String LNCKEY_FOR_LIGHTHOUSE = "LIGHTHOUSE";

    /**
     * 로그 타입 설정을 위한 launching Info 항목
     */
    private static final String LNCKEY_FOR_NELO_KEY = "nelo";
    /**
     * These keys are read under clientAttributes; nelo and logncrash hold per-logger maps, and
     * logtype holds a map whose "selected" entry names the active logger.
     */
    private static final String LNCKEY_FOR_TLOG_KEY = "logncrash";
    private static final String LNCKEY_FOR_CLIENT_KEY = "clientAttributes";
    private static final String LNCKEY_FOR_LOGTYPE_KEY = "logtype";

    //nelo 항목
    private static final String LNCKEY_FOR_NELO_LOGLEVEL = "logLevel";
    private static final String LNCKEY_FOR_NELO_HSP_LOG_USE = "stabilityStatus";

    //tlog 항목
    private static final String LNCKEY_FOR_TLOG_APPKEY = "appKey";
    private static final String LNCKEY_FOR_TLOG_LOGLEVEL = "logLevel";
    /**
     * The same key string is used as in the nelo map, but it is read from the logncrash map.
     */
    private static final String LNCKEY_FOR_TLOG_HSP_LOG_USE = "stabilityStatus";
    
    //brand 타입
    private static final String LNCKEY_FOR_BRAND_IXRORIO = "IXRORIO";
    /**
     * Brand values are compared case-insensitively with brandType; isObdaNo accepts either
     * LNCKEY_FOR_BRAND_TOAST or LNCKEY_FOR_BRAND_OBDANO.
     */
    private static final String LNCKEY_FOR_BRAND_TOAST = "TOAST";
    private static final String LNCKEY_FOR_BRAND_OBDANO = "OBDANO";
    private static final String LNCKEY_FOR_BRAND_TOAST_US = "TOAST_US";


    /**
     * TOAST Could Item  
     */
    private static final String LNCKEY_FOR_TOASTCLOUD_APPINFO = "toastCloudAppInfo";
    /**
     * Push settings sit two levels down: toastCloudAppInfo, then Push, then appKey.
     */
    private static final String LNCKEY_FOR_TOASTCLOUD_PUSH = "Push";
    private static final String LNCKEY_FOR_TOASTCLOUD_PUSH_APPKEY = "appKey";
    
    
    /**
     * Checks for the map without the error log that getLaunchingInfoMap writes when the map is
     * absent.
     */
    public static boolean isExistLaunchingInfo() {
        return HSPLaunchingService.getLaunchingInfoMap() != null;
    }
    
    /**
     * Every launching-info getter funnels through here, so a missing map logs this error once per
     * lookup; getLanchingInfo adds a second error of its own.
     */
    public static Map<String, Object> getLaunchingInfoMap() {
        Map<String, Object> lncMap = HSPLaunchingService.getLaunchingInfoMap();
        if (lncMap == null) {
            Log.e(TAG, "LaunchingInfoMap is null");
        }
        return lncMap;
    }
    


    public static Map<String, Object> getServerInfoMap() {
        Map<String, Object> launchingInfoMap = getLaunchingInfoMap();
        // Returns null both when the launching map is absent and when it has no serverInfos entry,
        // so callers cannot tell these cases apart.
        return launchingInfoMap == null ? null : (Map<String, Object>) launchingInfoMap.get(LNCKEY_FOR_SERVER_INFOS);
    }

    public static Map<String, Object> getPaymentInfoMap() {
        Map<String, Object> launchingInfoMap = getLaunchingInfoMap();
        return launchingInfoMap == null ? null : (Map<String, Object>) launchingInfoMap.get(LNCKEY_FOR_PAYMENT);
    }


    public static Map<String, Object> getLoginUrlMap() {
        Map<String, Object> launchingInfoMap = getLaunchingInfoMap();
        return launchingInfoMap == null ? null : (Map<String, Object>) launchingInfoMap.get(LNCKEY_FOR_LOGIN_URL);
    }

    public static Map<String, Object> getSnsMap() {
        Map<String, Object> launchingInfoMap = getLaunchingInfoMap();
        return launchingInfoMap == null ? null : (Map<String, Object>) launchingInfoMap.get(LNCKEY_FOR_SNS);
    }
    
    public static Map<String, Object> getCGPInfoMap() {
        Map<String, Object> launchingInfoMap = getLaunchingInfoMap();
        return launchingInfoMap == null ? null : (Map<String, Object>) launchingInfoMap.get(LNCKEY_FOR_CGP);
    }
    
    public static Map<String, Object> getIdpInfoMap() {
        Map<String, Object> launchingInfoMap = getLaunchingInfoMap();
        return launchingInfoMap == null ? null : (Map<String, Object>) launchingInfoMap.get(LNCKEY_FOR_IDP_INFO);
    }


    public static Map<String, Object> getServiceInfoMap() {
        Map<String, Object> serviceInfoMap = getLaunchingInfoMap();
        // The local variable holds the whole launching map; only the serviceInfo entry inside it
        // is returned.
        return serviceInfoMap == null ? null : (Map<String, Object>) serviceInfoMap.get(LNCKEY_FOR_SERVICE_INFO);
    }

    public static String getIndicatorLogServerAddress() {
        // Casts to String, so a non-string indicatorLogServer value throws ClassCastException
        // instead of returning null.
        return (String) getServiceInfo(LNCKEY_FOR_INDICATORLOG_SERVER);
    }

    public static String getLncRequestUrl() {
        return HSPLaunchingService.getLncRequestUrl();
    }

    
    //////////////////////////////////////////////////
    /// Service Url - Server Infos
    //////////////////////////////////////////////////
    /**
     * HSP 통계 서버 URL
     * @return
     */
    public static String getStabilityBipServerUrl() {
        // Server URLs in this group come from HSPCore's service properties by HSPServerName, not
        // from the serverInfos map in the launching info.
        return getServerUrl(HSPServiceProperties.HSPServerName.HSP_SERVERNAME_STABILITY_BIP);
    }

    /**
     * 실시간 분석서버 URL
     * @return
     */
    public static String getRtaBipServerUrl() {
        return getServerUrl(HSPServiceProperties.HSPServerName.HSP_SERVERNAME_RTA_BIP);
    }

    public static String getGameIndicatorBipServerUrl() {
        return getServerUrl(HSPServiceProperties.HSPServerName.HSP_SERVERNAME_GAME_INDICATOR_BIP);
    }

    /**
     * HSP 로그인 서버 url
     * @return
     */
    public static String getLoginServerUrl() {
        return getServerUrl(HSPServiceProperties.HSPServerName.HSP_SERVERNAME_LOGIN);
    }

    /**
     * HSP 유저 프로필 서버 URL
     * @return
     */
    public static String getImageServerUrl() {
        return getServerUrl(HSPServiceProperties.HSPServerName.HSP_SERVERNAME_IMAGE);
    }
    
    /**
     * HSP 유저 프로필 resize 서버 URL
     * @return
     */
    public static String getImageResizeServerUrl() {
        return getServerUrl(HSPServiceProperties.HSPServerName.HSP_SERVERNAME_IMAGE_RESIZE);
    }


    /**
     * 유저 프로필 등록 서버 URL
     * @return
     */
    public static String getPhotoServerUrl() {
        return getServerUrl(HSPServiceProperties.HSPServerName.HSP_SERVERNAME_PHOTO);
    }

    /**
     * 공지사항 서버 URL
     * @return
     */
    public static String getNoticeServerUrl() {
        return getServerUrl(HSPServiceProperties.HSPServerName.HSP_SERVERNAME_NOTICE);
    }

    /**
     * SILOS 서버 URL
     * @return
     */
    public static String getSilosServerUrl() {
        return getServerUrl(HSPServiceProperties.HSPServerName.HSP_SERVERNAME_SILOS);
    }

    /**
     * MFS 서버 URL
     * @return
     */
    public static String getMFSServerUrl() {
        return getServerUrl(HSPServiceProperties.HSPServerName.HSP_SERVERNAME_MFS);
    }

    /**
     * NOMAD 서버 URL
     */
    public static String getNomadServerUrl() {
    	return getServerUrl(HSPServiceProperties.HSPServerName.HSP_SERVERNAME_NOMAD);
    }

    /////////////////////////////////////////////
    // Service Url - Web Infos
    /////////////////////////////////////////////
    /**
     * HSP download URL 획득
     * @return
     */
    public static String getDownloadUrl() {
        // Web URLs are likewise resolved through HSPCore's service properties, keyed by
        // HSPWebName.
        return getWebUrl(HSPServiceProperties.HSPWebName.HSP_WEBNAME_DOWNLOAD_URL);
    }

    /**
     * HSP 점검 정보 URL 획득
     * @return
     */
    public static String getMaintenanceInfoUrl() {
        return getWebUrl(HSPServiceProperties.HSPWebName.HSP_WEBNAME_MAINTENANCE_INFO_URL);
    }


    /////////////////////////////////////////////
    // 일반 항목
    /////////////////////////////////////////////
    public static int getState() {
        // Returns -1 when state is missing, non-numeric or unparsable, so -1 cannot be told apart
        // from a real state of -1.
        return getLanchingInfoInt(LNCKEY_FOR_STATE);
    }

    public static int getHeartBeatInterval() {
        return getLanchingInfoInt(LNCKEY_FOR_HEARTBEAT_INTERVAL); 
    }

    /**
     * Returned as the raw parsed object, without any type check or conversion.
     */
    public static Object getLncNotices() {
        return getLanchingInfo(LNCKEY_FOR_LNC_NOTICE);
    }
    
    public static long getCurrentTime() {
        // Accepts a Number or a numeric string, for example "12345" gives 12345L, and falls back
        // to -1 otherwise.
        return getLanchingInfoLong(LNCKEY_FOR_CURRENT_TIME);
    }

    public static int getMaxRankingSize() {
        return getLanchingInfoInt(LNCKEY_FOR_MAXRANKING_SIZE);
    }

    public static boolean isPlayable() {
        String value = getLanchingInfoString(LNCKEY_FOR_PLAYABLE);
        // Anything except "N"/"n" counts as playable: a missing key, null, "Y" or even "X" all
        // return true.
        return !FALSE.equalsIgnoreCase(value); // value=NULL이면 TRUE
    }


    public static boolean isLoginable() {
        String value = getLanchingInfoString(LNCKEY_FOR_LOGINABLE);
        return !FALSE.equalsIgnoreCase(value);  // value=NULL이면 TRUE
    }

    /**
     * 홀드 IDP 로그인 여부 확인
     * @return
     */
    public static boolean isHoldIdpLogin() {
        // The reverse default of isPlayable: only "Y"/"y" returns true, so a missing or non-string
        // value means no hold.
        String value = getLanchingInfoString(LNCKEY_FOR_HOLD_IDP_LOGIN);
        return TRUE.equalsIgnoreCase(value);  // value=NULL이면 FALSE
    }

    /**
     * 강제 IDP 로그인 여부  확인
     * @return
     */
    public static boolean isEnforcedIdpLogin() {
        String value = getLanchingInfoString(LNCKEY_FOR_ENFORCED_IDP_LOGIN);
        return TRUE.equalsIgnoreCase(value);  // value=NULL이면 FALSE
    }


    public static String getStateMessage() {
        return getLanchingInfoString(LNCKEY_FOR_STATE_MESSAGE);
    }
    
    public static String getServiceDomain() {
        return getLanchingInfoString(LNCKEY_FOR_SERVICE_DOMAIN);
    }
    
    public static String getBrandType() {
        return getLanchingInfoString(LNCKEY_FOR_BRAND_TYPE);
    }
    
    
    public static String getReAuthUrl() {
        // userAuthentication Key 아래에 reAuthUrl를 가져옴.
        Map<String, String> authInfo = getUserSelfAuthInfo();
        // Because of erasure, the returned value is cast to String here, so a non-string reAuthUrl
        // throws ClassCastException at this line.
        return authInfo == null ? null : authInfo.get(LNCKEY_FOR_REAUTH_URL);
    }
    
    public static String getCheckAuthUrl() {
        // userAuthentication Key 아래에 checkAuthUrl를 가져옴.
        Map<String, String> authInfo = getUserSelfAuthInfo();
        return authInfo == null ? null : authInfo.get(LNCKEY_FOR_CHECK_AUTH_URL);
    }
    
    public static Map<String, String> getUserSelfAuthInfo() {
        Map<String, Object> launchingInfoMap = getLaunchingInfoMap();
        // An unchecked cast: the entries are not checked to be strings until a caller reads one.
        return launchingInfoMap == null ? null : (Map<String, String>) launchingInfoMap.get(LNCKEY_FOR_USER_SELF_AUTH_INFO);
    }

    
    public static boolean isIxrorioBrand() {
        String brandTp = getBrandType();
        // Null-safe: a missing or non-string brandType gives false.
        return brandTp != null ? brandTp.equalsIgnoreCase(LNCKEY_FOR_BRAND_IXRORIO) : false;
    }
    
    public static boolean isObdaNo() {
        String brandTp =  getBrandType();
        // Two brand values map to true here; any other value, or no value, gives false.
        return brandTp != null ?
                    brandTp.equalsIgnoreCase(LNCKEY_FOR_BRAND_TOAST) || brandTp.equalsIgnoreCase(LNCKEY_FOR_BRAND_OBDANO) :
                    false;
    }
    
    public static boolean isToastUsBrand() {
        String brandTp =  getBrandType();
        return brandTp != null ? brandTp.equalsIgnoreCase(LNCKEY_FOR_BRAND_TOAST_US) : false;
    }
    

    /**
     * LaunchingInfo의 clientAttributes 에서 nelo 항목 얻어 오기
     * @return Map<String, Object> 
     */
    public static Map<String, Object> getNeloInfo() {
        Map<String, Object> clientInfo = getClientInfo();
        // Returns null when clientAttributes or its nelo entry is missing.
        return clientInfo != null ? (Map<String, Object>)clientInfo.get(LNCKEY_FOR_NELO_KEY) : null;
    }
    
    /**
     * LaunchingInfo의 clientAttributes 에서 logncrash 항목 얻어 오기
     * @return Map<String, Object>
     */
    public static Map<String, Object> getTLogInfo() {
        Map<String, Object> clientInfo = getClientInfo();
        return clientInfo != null ? (Map<String, Object>)clientInfo.get(LNCKEY_FOR_TLOG_KEY) : null;
    }
    
    /**
     * LaunchingInfo에 clientAttributes 얻어 오기
     * @return
     */
    public static Map<String, Object> getClientInfo() {
        // getLanchingInfo is called a second time for the cast, so a missing launching map logs on
        // each call.
        Object ret = getLanchingInfo(LNCKEY_FOR_CLIENT_KEY);
        return (ret != null ?  (Map<String, Object>) getLanchingInfo(LNCKEY_FOR_CLIENT_KEY) : null);
    }
    
    /**
     * ToastCloud Push AppKey 가저오기
     * @return
     */
    public static String getToastCloudPushAppKey() {
        Map<String, Object> pushInfo = getToastCloudPushInfo();
        // Walks toastCloudAppInfo, then Push, then appKey; a missing level at any point gives
        // null.
        return pushInfo != null ? (String)pushInfo.get(LNCKEY_FOR_TOASTCLOUD_PUSH_APPKEY) : null;
    }
    
    /**
     * ToastCloud Push Info 가저오기
     * @return
     */
    public static Map<String, Object> getToastCloudPushInfo() {
        Map<String, Object> tcInfo = getToastCloudInfo();
        return tcInfo != null ? (Map<String, Object>)tcInfo.get(LNCKEY_FOR_TOASTCLOUD_PUSH) : null;
    }
    
    /**
     * LaunchingInfo에 ToastCloudInfo 를 얻어 오기
     * @return
     */
    public static Map<String, Object> getToastCloudInfo() {
        Object tcinfoMap = getLanchingInfo(LNCKEY_FOR_TOASTCLOUD_APPINFO);
        // The lookup is repeated for the cast, as in getClientInfo; a non-map value throws
        // ClassCastException.
        return tcinfoMap != null ? (Map<String, Object>) getLanchingInfo(LNCKEY_FOR_TOASTCLOUD_APPINFO) : null;
    }
     
    public static String getNeloServerUrl() {
        // Read from the top-level NELO2 key, not from the nelo map under clientAttributes.
        return getLanchingInfoString(LNCKEY_FOR_NELO_ADDRESS);
    }

    public static String getNeloLogLevel() {
        Map<String, Object> neloInfo = getNeloInfo();
        return neloInfo != null ? (String)neloInfo.get(LNCKEY_FOR_NELO_LOGLEVEL): null;
    }
    
    public static Boolean isNeloHspLogUse() {
        Map<String, Object> neloInfo = getNeloInfo();
        // Defaults differ by case: no nelo map gives true, a nelo map without stabilityStatus
        // gives false, and "Y" gives true.
        return (neloInfo !=null ? Boolean.valueOf(TRUE.equalsIgnoreCase((String)neloInfo.get(LNCKEY_FOR_NELO_HSP_LOG_USE))) : Boolean.valueOf(true));
    }
    
    
    public static String getLogType() {
        // "nelo" is kept only when clientAttributes is absent or when reading logtype throws.
        String logType = LNCKEY_FOR_NELO_KEY; //기본값은 NELO 사용
        Map<String, Object> clientInfo = getClientInfo();
        if (clientInfo != null) {
            try {
                // A missing logtype entry throws NullPointerException, which the catch absorbs and
                // keeps "nelo". If logtype exists but has no "selected" entry, though, logType
                // becomes null.
                logType = (String)((Map<String, Object>)clientInfo.get(LNCKEY_FOR_LOGTYPE_KEY)).get("selected");
            }
            catch (Exception e) {
            }
        }
        
        Log.d(TAG, "getLogType() : " + logType);
        return logType;
    }


    /**
     * TLog 사용시 appKey
     * @return
     */
    public static String getTLogAppkey() {
        Map<String, Object> logncrashInfo = getTLogInfo();
        // Returns null when clientAttributes or its logncrash entry is missing.
        return logncrashInfo != null ? (String)logncrashInfo.get(LNCKEY_FOR_TLOG_APPKEY) : null;
    }

    /**
     * TLog 사용시 logLevel
     * @return
     */
    public static String getTLogLevel() {
        Map<String, Object> logncrashInfo = getTLogInfo();
        return logncrashInfo != null ? (String)logncrashInfo.get(LNCKEY_FOR_TLOG_LOGLEVEL) : null;
    }
    
    /**
     * TLog 사용시 Stability 사용 여부
     * @return
     */
    public static String getTLogHspLog() {
        Map<String, Object> logncrashInfo = getTLogInfo();
        // Returned as the raw string, unlike isNeloHspLogUse, which turns the same key into a
        // Boolean.
        return logncrashInfo !=null ?  (String)logncrashInfo.get(LNCKEY_FOR_TLOG_HSP_LOG_USE) : null;
    }
    

    public static LncIdpInfo getIdpInfo(String idpName) {
        Map<String, Object> idpInfo = getIdpInfoMap();      
        // Returns null when idpInfo is missing or has no entry for idpName; otherwise the entry is
        // cast to a string map and wrapped by LncIdpInfo.createIntance.
        return (idpInfo != null && idpInfo.get(idpName) != null) ?  LncIdpInfo.createIntance((Map<String, String>)idpInfo.get(idpName)) : null;
    }

    public static  String getIdpClientId() {
        Map<String, Object> idpInfoMap = getIdpInfoMap();
        // Read from the idpInfo map itself, alongside the per-IDP entries.
        String neoClientId = idpInfoMap == null ? null : (String)idpInfoMap.get(LNCKEY_FOR_NEOCLIENTID);
        
        if(neoClientId == null) {
            neoClientId = null;
        } 
        
        return neoClientId;
    }
    
    public static  String getIdpClientId(String oAuthProvider) {
        // Delegates to the no-argument form, so every provider gets the same neoClientId.
        return getIdpClientId();
    }
    
    
    /**
     * 게임 리다일렉션 URL 값을 얻어 온다.
     * @return
     */
    public static String getGameRedirectionUrl() {
        return getWebUrl(HSPServiceProperties.HSPWebName.HSP_WEBNAME_GAME_REDIRECTION);
    }
    
    /**
     * 약관 URL를 얻어 온다 
     * @return
     */
    public static String getTersmsUrl() {
        return getLanchingInfoString(LNCKEY_FOR_TERMS_URL);
    }
    
    /**
     * 약관 Webview URL을 얻어 온다.
     * @return
     */   
     public static String getTermsWebviewUrl() {
         return getLanchingInfoString(LNCKEY_FOR_TERMS_WEBVIEW_URL);
     }

    /**
     * GDPR Parameters 확인
     * @return
     */
    public static boolean hasGDPRParameters() {
        // True only when both gdprAffected and gdprTermsUrl are non-empty strings; a non-string
        // value counts as empty because getLanchingInfoString returns null for it.
        return !TextUtils.isEmpty(getLanchingInfoString(LNCKEY_FOR_GDPR_AFFECTED)) &&
                !TextUtils.isEmpty(getLanchingInfoString(LNCKEY_FOR_GDPR_TERMS_URL));
    }

    /**
     * GDPR 적용 국가 체크
     * @return
     */
    public static boolean isGDPRAffected() {
        String value = getLanchingInfoString(LNCKEY_FOR_GDPR_AFFECTED);
        // Only "Y"/"y" counts as affected, so a missing value means not affected.
        return TRUE.equalsIgnoreCase(value);
    }

    /**
     * GDPR 약관 URL
     * @return
     */
    public static String getGDPRTermsUrl() {
        return getLanchingInfoString(LNCKEY_FOR_GDPR_TERMS_URL);
    }
    
    /**
     * Device Possession URL를 launching Info 얻어 온다
     * @return
     */            
    public static String getDevicePossessionUrl() {
        return getLanchingInfoString(LNCKEY_FOR_DEVICE_POSSESSION_URL);
    }

    /**
     * Mapping Ixrorio NoUrl
     * @return
     */
    public static String getMappingMobileNoUrl() {
        return getLanchingInfoString(LNCKEY_FOR_MAPPING_MOBILE_NO_URL);
    }
    
    /**
     * 개인정보 수집 이용 URL 를 액세스 하다.
     * @return
     */
    public static String getPersonalInfoCollectionUrl() {
        return getLanchingInfoString(LNCKEY_FOR_PERSONAL_INFO_COLLECTION_URL);
    }

    /**
     * 라인 게임 URL 들고 오다.
     * @return
     */
    public static String getLineGameUrl() {
        return getLanchingInfoString(LNCKEY_FOR_LINEGAME_URL);
    }
    
    /**
     * 라인 게임 ConfigKey
     * @return
     */
    public static String getLineConfigKey() {
        return getLanchingInfoString(LNCKEY_FOR_LINEGAME_CONFIG_KEY);
    }
    
    /**
     * 라인 게임 GCMProjectNum
     * @return
     */
    public static String getLineGcmProjectNum() {
        return getLanchingInfoString(LNCKEY_FOR_LINEGAME_GCMPROJECTNUM_KEY);
    }
    
    /**
     * 고객센터 URL 정보를 얻어 온다
     * @return
     */
    public static String getCustomerCenterUrl() {
        return getLanchingInfoString(LNCKEY_FOR_CUSTOMER_CENTER_URL);
    }

    /**.
     * 페북 게임 URL을 사용 할것인가? 알아 오기
     * @param snsName
     * @return
     */
    public static Boolean isUseFacebookGameApp(String snsName) {
        Boolean b = Boolean.valueOf(false);
        // snsName is compared case-insensitively, so "Facebook" matches too; other names always
        // return false.
        if("facebook".equalsIgnoreCase(snsName)) {
            
            LncIdpInfo lncIdpInfo= getIdpInfo(LNCKEY_FOR_IDPINFO_FACEBOOK4FEED_KEY);
            b = lncIdpInfo != null ? Boolean.valueOf(true) : Boolean.valueOf(false);
        }
        return b;
    }
    
    public static String getSnsConsumerKey(String snsName) {
        String consumerKey = null;
        // For "facebook", the facebook4Feed IDP entry takes priority; the sns map is used only
        // when that entry is missing.
        if("facebook".equalsIgnoreCase(snsName)) {
            LncIdpInfo lncIdpInfo= getIdpInfo(LNCKEY_FOR_IDPINFO_FACEBOOK4FEED_KEY);
            if(lncIdpInfo != null) {
                consumerKey = lncIdpInfo.getId();
                Log.d(TAG, "getSnsConsumerKey :" + consumerKey);
            } else {
                consumerKey = getData(snsName, LNCKEY_FOR_SNS_CONSUMER_KEY);
            }
        } else {
            consumerKey = getData(snsName, LNCKEY_FOR_SNS_CONSUMER_KEY);
        }
        
        return consumerKey;
    }

    public static String getSnsConsumerSecret(String snsName) {
        String consumerSecret = null;
        
        // Same precedence as getSnsConsumerKey: the IDP secret first, then the consumerSecret
        // entry of the sns map.
        if("facebook".equalsIgnoreCase(snsName)) {
            LncIdpInfo lncIdpInfo= getIdpInfo(LNCKEY_FOR_IDPINFO_FACEBOOK4FEED_KEY);
            if(lncIdpInfo != null) {
                consumerSecret = lncIdpInfo.getSecret();
                Log.d(TAG, "getSnsConsumerSecret : loaded=" + (consumerSecret != null));
            } else {
                consumerSecret = getData(snsName, LNCKEY_FOR_SNS_CONSUMER_SECRET);
            }
        } else {
            consumerSecret = getData(snsName, LNCKEY_FOR_SNS_CONSUMER_SECRET);
        }
        
        return consumerSecret;
    }
    
    
    public static String getSnsRedirectionUrl(String snsName) {
        String redirectionUrl = null;
        
        if("facebook".equalsIgnoreCase(snsName)) {
            LncIdpInfo lncIdpInfo= getIdpInfo(LNCKEY_FOR_IDPINFO_FACEBOOK4FEED_KEY);
            // When the facebook4Feed entry exists but its reserved field is null, the result stays
            // null; there is no fallback to the sns map.
            if(lncIdpInfo != null) {
                if(lncIdpInfo.getReserved() != null) {
                    // The reserved string is parsed by SimpleJsonParser.json2Map, and
                    // redirectionUrl is read from the result.
                    redirectionUrl = (String) SimpleJsonParser.json2Map(lncIdpInfo.getReserved()).get(LNCKEY_FOR_SNS_REDIRECTION_URL);
                    Log.d(TAG, "getSnsConsumerSecret :" + redirectionUrl);
                }  
            } else {
                redirectionUrl = getData(snsName, LNCKEY_FOR_SNS_REDIRECTION_URL);
            }
        } else {
            redirectionUrl = getData(snsName, LNCKEY_FOR_SNS_REDIRECTION_URL);
        }
       
        return redirectionUrl;
    }
    
    /**
     * A two-level lookup, sns then snsName then key; a missing level yields null, and a non-map
     * entry or non-string value throws ClassCastException.
     */
    private static String getData(String snsName, String key) {
        String s = null;
        Map<String, Object> snsMap = getSnsMap();
        if (snsMap != null) {
            Map<String, Object> snsItemMap = (Map<String, Object>)snsMap.get(snsName);
            if (snsItemMap != null) {
                s = (String)snsItemMap.get(key);
            }
        }
        return s;
    }

    public static int getCacheTTLTime() {
        // Uses 0 instead of the usual -1 fallback, so a missing or bad cacheTTLSec reads as zero
        // seconds.
        return getLanchingInfoInt(LNCKEY_FOR_CACHE_TTL_TIME, 0);
    }

    // serverInfos의 LIGHTHOUSE URL
    public static String getLightHouseUrl() {
        Map<String, Object> serverInfoMap = getServerInfoMap();
        return serverInfoMap != null ? (String)serverInfoMap.get(LNCKEY_FOR_LIGHTHOUSE) : null;
    }

    // serverInfos의 GAME PLUS URL
    public static String getGamePlusUrl() {
        Map<String, Object> serverInfoMap = getServerInfoMap();
        return serverInfoMap != null ? (String)serverInfoMap.get(LNCKEY_FOR_GAMEPLUS) : null;
    }

    public static String getPunishReasonUrl() {
        return getLanchingInfoString(LNCKEY_FOR_PUNISH_REASON_URL);
    }

    private static String getServerUrl(HSPServiceProperties.HSPServerName serverName) {
        // HSPCore.getInstance() is called on each lookup, so these URLs follow whatever service
        // properties are current.
        return HSPCore.getInstance().getServiceProperties().getServerAddress(serverName);
    }

    private static String getWebUrl(HSPServiceProperties.HSPWebName webName) {
        return HSPCore.getInstance().getServiceProperties().getWebURL(webName);
    }

    private static Object getServiceInfo(String key) {
        Map<String, Object> serviceInfoMap = getServiceInfoMap();
        // Logs and returns null both when the launching map is missing and when it has no
        // serviceInfo entry.
        if (serviceInfoMap != null) {
            return serviceInfoMap.get(key);
        } else {
            Log.e(TAG, "serviceInfoMap is empty");
            return null;
        }
    }

    /**
     * The shared raw lookup: it returns null either for a missing map or for a missing key.
     */
    private static Object getLanchingInfo(String key) {
        Map<String, Object> launchingInfoMap = getLaunchingInfoMap();
        if (launchingInfoMap != null) {
            return launchingInfoMap.get(key);
        } else {
            Log.e(TAG, "launchingInfoMap is empty");
            return null;
        }
    }

    private static String getLanchingInfoString(String key) {
        Object value = getLanchingInfo(key);
        // Only real strings pass; a numeric value such as 5 returns null with a warning, not "5".
        if (value instanceof String) {
            return (String)value;
        } else {
            Log.w(TAG, "invalid key=" + key + ",value=" + value);
            return null;
        }
    }

    private static int getLanchingInfoInt(String key) {
        return getLanchingInfoInt(key, -1);
    }

    /**
     * Numbers are narrowed with intValue, so 30.7 gives 30. Strings are parsed, so "60" gives 60,
     * while "abc" logs the exception and returns defaultValue. Null or any other type also returns
     * defaultValue.
     */
    private static int getLanchingInfoInt(String key, int defaultValue) {
        Object value = getLanchingInfo(key);
        if (value instanceof Number) {
            return ((Number)value).intValue();
        } else if (value instanceof String) {
            try {
                return Integer.parseInt((String)value);
            } catch (NumberFormatException ex) {
                Log.e(TAG, ex.toString(), ex);
                return defaultValue;
            }
        } else {
            Log.w(TAG, "invalid key=" + key + ",value=" + value);
            return defaultValue;
        }
    }

    /**
     * Mirrors getLanchingInfoInt with long conversion and a fixed -1 fallback; there is no
     * overload that takes a default value.
     */
    private static long getLanchingInfoLong(String key) {
        Object value = getLanchingInfo(key);
        if (value instanceof Number) {
            return ((Number)value).longValue();
        } else if (value instanceof String) {
            try {
                return Long.parseLong((String)value);
            } catch (NumberFormatException ex) {
                Log.e(TAG, ex.toString(), ex);
                return -1;
            }
        } else {
            Log.w(TAG, "invalid key=" + key + ",value=" + value);
            return -1;
        }
    }

}
