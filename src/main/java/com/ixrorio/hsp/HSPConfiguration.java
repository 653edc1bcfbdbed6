/*
 * Holds the SDK's process-wide settings in one lazily created instance. The constructor first
 * initializes DomainOptimizer, then reads the launching zones from the app's XML resource
 * hsp_launching_zone into launchingZoneMap, and then parses the asset HSPConfiguration.xml. Each
 * configuration element of that asset passes through processConfigurationItem, which sets a typed
 * field and also records the raw pair in mConfigurationItemMap. Zones must be loaded before the
 * asset, because an HSP_LAUNCHING_ZONE item is looked up in launchingZoneMap. Most setters ignore
 * changes once HSPCore reports it is initialized. Several logging getters fall back to values from
 * LncInfoManager's launching info.
 */
package com.ixrorio.hsp;

import android.app.Notification;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.text.TextUtils;

import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.debug.DebugManager;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.StringUtil;
import com.pridalio.android.optimaldomain.DomainOptimizer;
import com.pridalio.android.optimaldomain.DomainOptimizerConfiguration;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Fields start at the defaults written below and are overwritten by items from the asset during
 * construction, or by setter calls made before HSPCore is initialized.
 */
@SuppressWarnings("nls")
public final class HSPConfiguration {

	private final static String TAG = "HSPConfiguration";
	/**
	 * Assigned only when construction succeeds; if the constructor throws, it stays null and the
	 * next getInstance call tries again.
	 */
	private static HSPConfiguration sInstance;

	/**
	 * mMarketCode stores whatever string it is given; this class never checks it against these
	 * constants.
	 */
	public static final String HSP_MARKET_KG = "KG";
	public static final String HSP_MARKET_KS = "KS";
	public static final String HSP_MARKET_KN = "KN";
	public static final String HSP_MARKET_C9 = "C9";
	public static final String HSP_MARKET_C8 = "C8";
	public static final String HSP_MARKET_C3 = "C3";
	public static final String HSP_MARKET_C0 = "C0";

	public static final String HSP_MARKET_KL = "KL";
	public static final String HSP_MARKET_CT = "CT";
	public static final String HSP_MARKET_KT = "KT";

	public static final String HSP_MARKET_CX = "CX";
	public static final String HSP_MARKET_CU = "CU";
	public static final String HSP_MARKET_JG = "JG";
	
	/**
	 * The country codes of the two locales, "KR" and "JP"; the KR code is the default for mLocale.
	 */
	public static final String HSP_LOCALE_KR = Locale.KOREA.getCountry();
	public static final String HSP_LOCALE_JP = Locale.JAPAN.getCountry();
	public static final String HSP_LOCALE_GLOBAL = "GLOBAL";
	
	/**
	 * Parsing in this class compares against the literal "true" ignoring case, so any other value,
	 * including null, reads as false.
	 */
	public static final String HSP_BOOLEAN_TRUE = "true";
	public static final String HSP_BOOLEAN_FALSE = "false";
	
	//Development Level
	// HIGH/MIDDLE/LOW or NONE
	public static final String HSP_DEBUG_NONE = "NONE"; 
	/**
	 * setDebugLevel turns DomainOptimizer debug mode on for HIGH or MIDDLE and off for every other
	 * value, including LOW and NONE.
	 */
	public static final String HSP_DEBUG_LOW = "LOW";
	public static final String HSP_DEBUG_MIDDLE = "MIDDLE"; 
	public static final String HSP_DEBUG_HIGH = "HIGH";
		
	//GCM Project Number
	public static final String GCM_PROJECT_NUM = "GCM_PROJECT_NUM";
	
	//Debug log Type (for crash)
	private static final String LOGTYPE_NELO = "nelo";
	/**
	 * getLogType returns one of these two strings; the launching info's type is compared to
	 * LOGTYPE_TLOG with case-sensitive equals.
	 */
	private static final String LOGTYPE_TLOG = "logncrash";	
		
	/**
	 * One entry per zone name. addresses collects the address of every launchingZone element that
	 * shares the name, but locale and isRealZone come only from the first such element.
	 */
	private static final class LaunchingZoneData {
		private String name;
		private List<String> addresses;
		private String locale;
		private String isRealZone;
	}
	
	/**
	 * Keyed by the exact name attribute, so setLaunchingZone needs the zone name in the same case
	 * as the resource.
	 */
	private final Map<String, LaunchingZoneData> launchingZoneMap = new HashMap<String, LaunchingZoneData>();

	/**
	 * Group key under which a zone's addresses are registered with DomainOptimizer and read back
	 * as optimized domains.
	 */
	public static final String DOMAIN_OPTIMIZER_KEY_LNC = "LNC";

	/**
	 * Zone and address stay at these defaults unless the asset sets HSP_LAUNCHING_ZONE or a setter
	 * runs.
	 */
	private String mLaunchingZone = "ALPHA-KR"; 
	private String mAddressLaunching = "http://alpha-lnc.launcher.example:10080/hsp/lnc"; 
	/**
	 * True only when the selected zone's isRealZone attribute equals "true" ignoring case; a
	 * missing attribute gives false.
	 */
	private boolean mRealLaunchingZone = false;
	private String mLocale = HSP_LOCALE_KR;
	private long mLncRefreshTimeInterval = 300;
	private long mHeartBeatTimeInterval = 120;
	private String mDebugLevel = HSP_DEBUG_HIGH;
	private String mMarketCode = "KG";
	private long mTimeoutTCP = 5;		//seconds
	private long mTimeoutHTTP = 10;		//seconds
	private boolean mShowUiVersionCheck = true;
	private boolean mShowUiMaintenance = true;
	private boolean mShowUiWelcomeMessage = true;
	private boolean mShowLoginWelcomeview = true;
	private boolean mUsePush = false;
	private String mGcmProjectNum = "";
	/** App2Web에서 facebook을 강제 할 것인지 여부(app2web 실행 시 facebook으로 강제 실행) */
	private boolean mEnforceApp2WebFacebook = false;
	/** App2Web에서 Naver을 강제 할 것인지 여부(app2web 실행 시 Naver로 강제 실행) */
	private boolean mEnforceApp2WebNaver = false;
	/**
	 * Filled from HSP_PUSH_NOTIFICATION_PRIORITY; any unrecognized value maps back to
	 * PRIORITY_DEFAULT.
	 */
	private int mPushNotificationPriority = Notification.PRIORITY_DEFAULT;
	private boolean mUseRodaOasis = false;
	/**
	 * "NONE" equals none of the HSP_PACKAGE constants, so all five isXxxType checks return false
	 * until setPackageType is called.
	 */
	private String mPackageType = "NONE";
	private boolean mShowNickNm = false;
	private boolean mUseJoga = false;
	private String mTopbarColor = "#f53b3b";
	private boolean mResendFailedData = true;
	private long mSuspendDelayTime = 10;		//seconds
	private boolean mEnforcedDeviceLogin = false;
	private boolean mUseAutoSuspend = true;
	/**
	 * These three stay null when the asset omits them, which makes their getters fall back to
	 * launching info.
	 */
	private String mNeloLogLvl = null;
	private String mUseNelo = null;
	private String mTLogAppKey = null;

	/** 로그인 IDP 설정값. 미설정시 null. */
	private String mLoginIdp = null;

	/**
	 * Set only from HSP_RETRY_TIMES in the asset; there is no setter.
	 */
	private int mRetryTimes = 0;
	/**
	 * Seconds, so the default of 120 is two minutes.
	 */
	private int mTransferKeyValidTime = 120;

	private String mGmessengerAddress = null;
	/**
	 * Both ports stay 0 unless the asset supplies them.
	 */
	private int mGmessengerAddressPort = 0;
	private int mGmessengerAddressSslPort = 0;
	private boolean mUseGmessenger = false;

	private boolean mWebviewHardwareAccelerate = true;

	/** 국내/일본 공동 PP 고지 활성화 여부 */
	private boolean mTermsShowPrivacyProviding = true;
	/** 국내 카카오 개인정보 위탁방침 고지 활성화 여부 */
	private boolean mTermsShowKakaoPrivacyConsignment = false;

	/**
	 * Raw key/value pairs from the asset and from setConfigurationItem, with keys in the case they
	 * were written.
	 */
	private final Map<String, String> mConfigurationItemMap = new HashMap<String, String>();

	/**
	 * Order matters: loadLaunchingZone must run before loadConfiguration so that an
	 * HSP_LAUNCHING_ZONE item can find its zone. Any exception ends construction.
	 */
	private HSPConfiguration(Context context) throws Exception {
		initializeDomainOptimizer(context);
		loadLaunchingZone(context);
		loadConfiguration(context);
	}
	
	/**
	 * Synchronized so only one thread builds the instance. It passes the application context so
	 * the singleton holds no Activity. If construction throws, the exception is logged and null is
	 * returned, so callers must handle null.
	 */
	public static synchronized HSPConfiguration getInstance(Context context) {
		if (sInstance == null) {
			try {
				sInstance = new HSPConfiguration(context.getApplicationContext());
			} catch (Exception ex) {
				Log.e(TAG, ex.toString(), ex);
			}
		}
		return sInstance;
	}

	// Domain Optimizer 모듈을 초기화 한다.
	private void initializeDomainOptimizer(Context context) {
		// Builds a DomainOptimizerConfiguration with the builder's defaults.
		DomainOptimizerConfiguration configure = new DomainOptimizerConfiguration.Builder().build();
		DomainOptimizer.getInstance().init(context, configure);
	}

	public String getLaunchingZone() {
		return mLaunchingZone;
	}

	/**
	 * Rejected with only a log once HSPCore is initialized. An unknown zone throws
	 * IllegalArgumentException, which during construction aborts getInstance. A known zone's
	 * addresses are registered under the LNC group, and the first optimized domain becomes the
	 * launching address. The zone's locale and real-zone flag are applied next. For example, a
	 * zone listed twice with addresses a/ and b/ registers both, and the address becomes element 0
	 * of the list the optimizer returns.
	 */
	public void setLaunchingZone(String zone) {
		Log.i(TAG,"setLaunchingZone(" + zone + ")");
		
		if (isHSPInitialized()) {
			Log.e(TAG, "After HSPCore is initialized, HSPConfiguration.setLaunchingZone API is not working. Please call this method in advance.");
			return;			
		}

		LaunchingZoneData data = launchingZoneMap.get(zone);

		if (data == null) {
			String errorMsg = "invalid lanching zone setting: " + zone;
			Log.e(TAG, errorMsg);
			throw new IllegalArgumentException(errorMsg);
		}

		this.mLaunchingZone = zone;
		DomainOptimizer.getInstance().addGroupData(DOMAIN_OPTIMIZER_KEY_LNC, zone, data.addresses);
		this.setAddressLaunching((String) DomainOptimizer.getInstance().getOptimizedDomain(DOMAIN_OPTIMIZER_KEY_LNC, mLaunchingZone).get(0));
		// setLocale runs its own initialization check; that check has already passed here, so the
		// zone's locale is applied.
		this.setLocale(data.locale);
		this.mRealLaunchingZone = "true".equalsIgnoreCase(data.isRealZone);
	}

	public String getAddressLaunching() {
		return mAddressLaunching;
	}

	/**
	 * Has no initialization check, so the address can be replaced at any time.
	 */
	public void setAddressLaunching(String address) {
		Log.i(TAG,"setAddressLaunching(" + address + ")");
		this.mAddressLaunching = address;
	}

	public boolean isRealLaunchingZone() {
		return mRealLaunchingZone;
	}

	public String getLocale() {
		return mLocale;
	}

	public void setLocale(String locale) {
		Log.i(TAG,"setLocale(" + locale + ")");
		
		// Same guard as most setters: after initialization the call is logged and ignored, and the
		// old value stays.
		if (isHSPInitialized()) {
			return;			
		}

		this.mLocale = locale;
	}

	public long getLncRefreshTimeInterval() {
		return mLncRefreshTimeInterval;
	}

	public void setLncRefreshTimeInterval(long interval) {
		Log.i(TAG,"setLncRefreshTimeInterval(" + interval + ")");
		
		if (isHSPInitialized()) {
			return;			
		}
		
		this.mLncRefreshTimeInterval = interval;
	}

	public long getHeartBeatTimeInterval() {
		return mHeartBeatTimeInterval;
	}

	public void setHeartBeatTimeInterval(long interval) {
		Log.i(TAG,"setHeartBeatTimeInterval(" + interval + ")");
		
		if (isHSPInitialized()) {
			return;			
		}
		
		this.mHeartBeatTimeInterval = interval;
	}

	public String getDebugLevel() {
		return mDebugLevel;
	}

	/**
	 * Stores any string, including ones outside the four constants, and forwards it to
	 * DebugManager. The comparison ignores case, so "middle" turns optimizer debug on and "LOW"
	 * turns it off.
	 */
	public void setDebugLevel(String debugLevel) {
		Log.i(TAG,"setDebugLevel(" + debugLevel + ")");
		
		if (isHSPInitialized()) {
			return;			
		}
		
		this.mDebugLevel = debugLevel;
		DebugManager.setDebugLevel(mDebugLevel);
		
		if (HSPConfiguration.HSP_DEBUG_HIGH.equalsIgnoreCase(mDebugLevel)) {
			DomainOptimizer.getInstance().setDebugMode(true);
		} else if (HSPConfiguration.HSP_DEBUG_MIDDLE.equalsIgnoreCase(mDebugLevel)) {
			DomainOptimizer.getInstance().setDebugMode(true);
		} else {
			DomainOptimizer.getInstance().setDebugMode(false);
		}
	}
	
	public String getGcmProjectNum() {
		return mGcmProjectNum;
	}	

	public String getMarketCode() {
		return mMarketCode;
	}

	public void setMarketCode(String marketCode) {
		Log.i(TAG,"setMarketCode(" + marketCode + ")");
		
		if (isHSPInitialized()) {
			return;			
		}
		
		this.mMarketCode = marketCode;
	}

	public long getTimeoutTCP() {
		return mTimeoutTCP;
	}

	public void setTimeoutTCP(long timeoutTCP) {
		Log.i(TAG,"setTimeoutTCP(" + timeoutTCP + ")");
		
		if (isHSPInitialized()) {
			return;			
		}
		
		this.mTimeoutTCP = timeoutTCP;
	}

	public long getTimeoutHTTP() {
		return mTimeoutHTTP;
	}

	public void setTimeoutHTTP(long timeoutHTTP) {
		Log.i(TAG,"setTimeoutHTTP(" + timeoutHTTP + ")");
		
		if (isHSPInitialized()) {
			return;			
		}
		
		this.mTimeoutHTTP = timeoutHTTP;
	}

	public boolean isShowUiVersionCheck() {
		return mShowUiVersionCheck;
	}

	public void setShowUiVersionCheck(boolean isShowUiVersionCheck) {
		Log.i(TAG,"setShowUiVersionCheck(" + isShowUiVersionCheck + ")");
		
		if (isHSPInitialized()) {
			return;			
		}
		
		this.mShowUiVersionCheck = isShowUiVersionCheck;
	}

	public boolean isShowUiMaintenance() {
		return mShowUiMaintenance;
	}

	public void setShowUiMaintenance(boolean isShowUiMaintenance) {
		Log.i(TAG,"setShowUiMaintenance(" + isShowUiMaintenance + ")");
		
		if (isHSPInitialized()) {
			return;			
		}
		
		this.mShowUiMaintenance = isShowUiMaintenance;
	}

	public boolean isShowUiWelcomeMessage() {
		return mShowUiWelcomeMessage;
	}

	/**
	 * Unlike most setters this has no initialization check, so it takes effect even after HSPCore
	 * is initialized.
	 */
	public void setShowUiWelcomeMessage(boolean isShowUiWelcomeMessage) {
		Log.i(TAG,"setShowUiWelcomeMessage(" + isShowUiWelcomeMessage + ")");
		
		this.mShowUiWelcomeMessage = isShowUiWelcomeMessage;
	}

	public boolean isShowLoginWelcomeview() {
		return mShowLoginWelcomeview;
	}

	public void setShowLoginWelcomeview(boolean isShowLoginWelcomeview) {
		Log.i(TAG,"setShowLoginWelcomeview(" + isShowLoginWelcomeview + ")");
		
		this.mShowLoginWelcomeview = isShowLoginWelcomeview;
	}
	
	public boolean isUseGmessenger() {
		return mUseGmessenger;
	}
	
	public boolean isEnforceApp2WebFacebook() {
		return mEnforceApp2WebFacebook;
	}
	
	public boolean isEnforceApp2WebNaver() {
		return mEnforceApp2WebNaver;
	}
	
	public boolean isUsePush() {
		return mUsePush;
	}

	/**
	 * Ignored after initialization; before that it overrides the asset's HSP_USE_PUSH value.
	 */
	public void setIsUsePush(boolean isUsePush) {
		Log.i(TAG,"setIsUsePush(" + isUsePush + ")");
		if (isHSPInitialized()) {
			return;
		}

		this.mUsePush = isUsePush;
	}

	public int getPushNotificationPriority() { return mPushNotificationPriority; }

	/** Roda Oasis 서버를 사용할지 여부 */
	public boolean isUseRodaOasis() {
		return mUseRodaOasis;
	}
	/** Roda Oasis 서버 사용 설정 */
	public void setIsUseRodaOasis(boolean isUseOasis) {
		Log.i(TAG,"setIsUseRodaOasis(" + isUseOasis + ")");
		this.mUseRodaOasis = isUseOasis;
	}

	/**
	 * Each package check compares mPackageType with its constant ignoring case, so "toast" matches
	 * HSP_PACKAGE_TOAST.
	 */
	public boolean isOneBuildType() {
		return mPackageType.equalsIgnoreCase(HSP_PACKAGE_ONEBUILD);
	}

	public boolean isToastType() {
		return mPackageType.equalsIgnoreCase(HSP_PACKAGE_TOAST);
	}

	public boolean isNaverType() {
		return mPackageType.equalsIgnoreCase(HSP_PACKAGE_NAVER);
	}

	public boolean isLineType() {
		return mPackageType.equalsIgnoreCase(HSP_PACKAGE_LINE);
	}
	
	public boolean isToastIxrorioType() {
		return mPackageType.equalsIgnoreCase(HSP_PACKAGE_TOAST_IXRORIO);
	}
	
	/**
	 * No initialization check, so the package type can change at any time.
	 */
	public void setPackageType(String packageType) {
		Log.i(TAG, "setPackageType(" + packageType + ")");
		this.mPackageType = packageType;
	}
	
	public boolean isShowNickNm() {
		return mShowNickNm;
	}

	public void setShowNickNm(boolean isShowNickNm) {
		Log.i(TAG,"setBridgeToastWithNickNm(" + isShowNickNm + ")");
		this.mShowNickNm = isShowNickNm;
	}

	/** 조가 서버를 사용할 지 여부 */
	public boolean isUseJoga() {
		return mUseJoga;
	}

	/** 조가 서버 사용 설정 */
	public void setIsUseJoga(boolean isUseJoga) {
		Log.i(TAG,"setIsUseJoga(" + isUseJoga + ")");
		if (isHSPInitialized()) {
			return;
		}

		this.mUseJoga = isUseJoga;
	}

	public String getTopbarColor() {
		return mTopbarColor;
	}

	public boolean isResendFailedData() {
		return mResendFailedData;
	}

	public void setResendFailedData(boolean isResendFailedData) {
		Log.i(TAG,"setResendFailedData(" + isResendFailedData + ")");
		if (isHSPInitialized()) {
			return;
		}

		this.mResendFailedData = isResendFailedData;
	}

	public long getSuspendDelayTime() {
		return mSuspendDelayTime;
	}

	public void setSuspendDelayTime(long suspendDelayTime) {
		Log.i(TAG,"setSuspendDelayTime(" + suspendDelayTime + ")");
		if (isHSPInitialized()) {
			return;
		}

		this.mSuspendDelayTime = suspendDelayTime;
	}

	public boolean isEnforcedDeviceLogin() {
		return this.mEnforcedDeviceLogin;
	}

	/**
	 * Neither logged nor guarded by the initialization check; processConfigurationItem also sets
	 * the flag through this method.
	 */
	public void setEnforcedDeviceLogin(boolean isEnforced) {
		this.mEnforcedDeviceLogin = isEnforced;
	}

	/**
	 * 안드로이드 기본 로그 레벨(NELO).
	 * 미설정시 런칭 정보의 값, 그것도 없으면 ERROR.
	 */
	public String getNeloLogLvl() {
		// Resolves once and then caches. A value from the asset wins; otherwise the launching
		// info's level is stored into the field; failing that, "ERROR" is stored. After the first
		// call resolves a value, later changes to launching info are not seen.
		if (TextUtils.isEmpty(mNeloLogLvl)) {
			mNeloLogLvl = LncInfoManager.getNeloLogLevel();
			if (!TextUtils.isEmpty(mNeloLogLvl)) {
				return mNeloLogLvl;
			} else {
				mNeloLogLvl = "ERROR"; // 기본 NELO 로그 레벨
			}
		}
		return mNeloLogLvl;
	}

	public boolean isNeloHspLogUse() {
		// An unset or empty mUseNelo defers to the launching info; any set value counts as true
		// only when it equals "true" ignoring case.
		return TextUtils.isEmpty(mUseNelo) ? LncInfoManager.isNeloHspLogUse().booleanValue() : "true".equalsIgnoreCase(mUseNelo);
	}

	/**
	 * 사용할 로그 타입 정보.
	 * 값을 설정하지 않았을 때의 기본값은 NELO
     */
	public String getLogType() {
		// Without launching info, a configured app key selects TLOG and no key selects NELO. With
		// launching info, only its log type decides, and the local app key is ignored.
		if (LncInfoManager.isExistLaunchingInfo() == false) {
			if (TextUtils.isEmpty(mTLogAppKey)) {
				Log.d(TAG, "LOGTYPE_NELO 1");
				return LOGTYPE_NELO; // 기본값
			} else {
				Log.d(TAG, "LOGTYPE_TLOG 1");
				return LOGTYPE_TLOG;
			}
		} else {
			if (LncInfoManager.getLogType().equals(LOGTYPE_TLOG)) {
				Log.d(TAG, "LOGTYPE_TLOG 2");
				return LOGTYPE_TLOG;
			} else {
				Log.d(TAG, "LOGTYPE_NELO 2");
				return LOGTYPE_NELO;
			}
		}
	}

	/**
	 * The launching info's non-empty key wins; otherwise the asset's key is used if non-empty;
	 * otherwise null. An empty configured key also gives null.
	 */
	public String getTLogAppKey() {
		String key = null;
		if (LncInfoManager.isExistLaunchingInfo()) {
			key = LncInfoManager.getTLogAppkey();
			if (!TextUtils.isEmpty(key)) {
				return key;
			}
		}
		key = null;
		if (TextUtils.isEmpty(mTLogAppKey) == false) {
			key = mTLogAppKey;
		}
		return key;
	}

	/**
	 * TLog 로그 레벨.
	 * 런칭 정보에 값이 없으면 DEBUG.
	 */
	public String getTLogLevel() {
		// Reads no local setting: only a non-empty level from the launching info replaces the
		// "DEBUG" default.
		String level = "DEBUG";
		if (LncInfoManager.isExistLaunchingInfo()) {
			String lncLogLvl = LncInfoManager.getTLogLevel();
			if (!TextUtils.isEmpty(lncLogLvl)) {
				level = lncLogLvl;
			}
		}
		return level;
	}

	/**
	 * Defaults to true. A non-empty launching info value makes the result true only when it equals
	 * "Y" ignoring case; for example "n" gives false, and an empty value keeps true.
	 */
	public boolean isTLogHspLog() {
		boolean isHspLogToWrite = true;
		if (LncInfoManager.isExistLaunchingInfo()) {
			String lncTLogHspLog = LncInfoManager.getTLogHspLog();
			Log.d(TAG, "lncTLogHspLog:" + lncTLogHspLog);
			if (TextUtils.isEmpty(lncTLogHspLog) == false) {
				isHspLogToWrite = "Y".equalsIgnoreCase(lncTLogHspLog) == true ? true : false;
			}
		}
		return isHspLogToWrite;
	}

	/**
	 * Returns an empty string instead of null when HSP_LOGIN_IDP was not configured.
	 */
	public String getLoginIdp() {
		// 미설정시 빈값 리턴.
		return StringUtil.isEmpty(mLoginIdp) ? "" : mLoginIdp;
	}

	public String getGmessengerAddress() {
		// 미설정시 빈값 리턴.
		return StringUtil.isEmpty(mGmessengerAddress) ? "" : mGmessengerAddress;
	}

	public int getGmessengerAddressPort() {
		return mGmessengerAddressPort;
	}

	public int getGmessengerAddressSslPort() {
		return mGmessengerAddressSslPort;
	}

	public boolean isWebviewHardwareAccelerate() {
		return mWebviewHardwareAccelerate;
	}

	public void setWebviewHardwareAccelerate(boolean mWebviewHardwareAccelerate) {
		Log.i(TAG, "setWebviewHardwareAccelerate(" + mWebviewHardwareAccelerate + ")");
		this.mWebviewHardwareAccelerate = mWebviewHardwareAccelerate;
	}

	public boolean isUseAutoSuspend() {
		return mUseAutoSuspend;
	}

	public void setUseAutoSuspend(boolean isUseAutoSuspend) {
		Log.i(TAG,"setUseAutoSuspend(" + isUseAutoSuspend + ")");
		this.mUseAutoSuspend = isUseAutoSuspend;
	}

	/**
	 * TransferKey 유효시간 반환
	 * @return 초단위 유효시간 (기본 2분)
	 */
	public int getTransferKeyValidTime() {
		return mTransferKeyValidTime;
	}

	/**
	 * TransferKey 유효시간 설정.
	 * 기본 2분을 사용한다.
	 */
	public void setTransferKeyValidTime(int validTime) {
		// No range check; processConfigurationItem also routes HSP_TRANSFERKEY_VALID_TIME through
		// here.
		this.mTransferKeyValidTime = validTime;
	}


	/**
	 * 국내/일본 공동 PP 고지 활성화 여부
     */
	public boolean isTermsShowPrivacyProviding() {
		return mTermsShowPrivacyProviding;
	}

	/**
	 * 국내/일본 공동 PP 고지 활성화 여부
     */
	public void setTermsShowPrivacyProviding(boolean showPrivacyProviding) {
		Log.i(TAG, "setTermsShowPrivacyProviding(" + showPrivacyProviding + ")");
		mTermsShowPrivacyProviding = showPrivacyProviding;
	}

	/**
	 * 국내 카카오 개인정보 위탁방침 고지 활성화 여부
	 */
	public boolean isTermsShowKakaoPrivacyConsignment() {
		return mTermsShowKakaoPrivacyConsignment;
	}

	/**
	 * 국내 카카오 개인정보 위탁방침 고지 활성화 여부
	 */
	public void setTermsShowKakaoPrivacyConsignment(boolean showKakaoPrivacyConsignment) {
		Log.i(TAG, "setTermsShowKakaoPrivacyConsigment(" + showKakaoPrivacyConsignment + ")");
		mTermsShowKakaoPrivacyConsignment = showKakaoPrivacyConsignment;
	}

	/**
	 * Exact-case lookup. processConfigurationItem matches keys ignoring case but stores them as
	 * written, so an asset key "hsp_market" is not found by getConfigurationItem("HSP_MARKET").
	 */
	public String getConfigurationItem(String key){
		return mConfigurationItemMap.get(key);
	}
	
	/**
	 * Only updates the raw map; typed fields such as mMarketCode are not recomputed from it.
	 */
	public void setConfigurationItem(String key, String value){
		Log.i(TAG,"setConfigurationItem(key="+key+",value=" + value + ")");
		
		if (isHSPInitialized()) {
			return;			
		}
		
		this.mConfigurationItemMap.put(key, value);
	}
	
	/**
	 * Shows only the raw map, not the typed fields or the launching zone.
	 */
	public String toString() {
		return "HSPConfiguration: " + mConfigurationItemMap.toString();
	}
	
	public int getRetryTimes() {
		return mRetryTimes;
	}

	/**
	 * Shared guard for the setters: it asks HSPCore and logs a warning whenever the answer is
	 * true.
	 */
	private boolean isHSPInitialized() {
		boolean isInitialized = HSPCore.isInitialized();
		if (isInitialized == true) {
			Log.w(TAG, "HSP is aleady initialized");
		}
		return isInitialized;
	}

	private void loadLaunchingZone(Context context) throws Exception {

		// Cleared first so the map holds only what this parse reads.
		launchingZoneMap.clear();

		Resources resource = context.getResources();
		
		// getIdentifier returns 0 when no such XML resource exists. The exception thrown below
		// then aborts construction, and getInstance returns null.
		int id = resource.getIdentifier("hsp_launching_zone", "xml", context.getPackageName());
		
		if (id == 0) {
			throw new FileNotFoundException("hsp_launching_zone file is not exist");
		}

		XmlResourceParser parser = resource.getXml(id);

		String elementName = null;

		try {
			// 현재 이벤트 타입을 구한다.
			int eventType = parser.getEventType(); 

			while (eventType != XmlPullParser.END_DOCUMENT) {

				// Only start tags named launchingZone, in any case, are used; all other events and
				// tags are skipped.
				if (eventType == XmlPullParser.START_TAG) {

					// 태그 이름을 구한다.  
					elementName = parser.getName(); 

					// <launchingZone> 태그 처리 
					if (elementName.equalsIgnoreCase("launchingZone")) {
						
						String name = parser.getAttributeValue(null, "name");					
						// Each launchingZone element needs an address attribute, because the slash
						// check below dereferences it.
						String address = parser.getAttributeValue(null, "address");
						
						// address 값 뒤에 / 가 없으면 붙여 준다.
						if (address.endsWith("/") == false) {
							address = address + "/";
						}
						
						// A repeated name only adds another address to the existing entry; its
						// locale and isRealZone attributes are not read.
						if (launchingZoneMap.containsKey(name)) {
							LaunchingZoneData data = launchingZoneMap.get(name);
							data.addresses.add(address);							
						} else {
							LaunchingZoneData data = new LaunchingZoneData();
							data.name = name;
							data.addresses = new ArrayList<String>();
							data.addresses.add(address);
							data.locale = parser.getAttributeValue(null, "locale");
							data.isRealZone = parser.getAttributeValue(null, "isRealZone");
							launchingZoneMap.put(data.name, data);
						}							
 					}
				}
				
				eventType = parser.next(); 
			}
		} finally {
			if (parser != null) {
				parser.close();
			}
		}
	}

	@SuppressWarnings("unchecked")

	private void loadConfiguration(Context context) throws Exception {        

		InputStream is = null;

		// Configuration Value 값 저장
		String configKey = null;
		String configValue = null;

		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();

			// ACCESS_BUFFER asks AssetManager for buffered access suited to reading the whole file
			// at once.
			int flag = AssetManager.ACCESS_BUFFER;
			is = context.getAssets().open("HSPConfiguration.xml", flag);

			int size = is.available();
			byte[] buffer = new byte[size];
			is.read(buffer);
			String xml = new String(buffer);
			
			parser.setInput(new StringReader(xml));
			int eventType = parser.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT) { 
				// Reset on every event so that non-start-tag events never match "configuration".
				String strNode = ""; 

				if (eventType == XmlPullParser.START_TAG) {
					strNode = parser.getName();

				// Items are applied in document order, so a key that appears twice ends with its
				// last value.
				if (strNode.equalsIgnoreCase("configuration")) {       

						// <configuration> 태그 처리
						configKey = parser.getAttributeValue(null, "key");
						configValue = parser.getAttributeValue(null, "value");

						// 태그에 따른 객체에 값 할당
						processConfigurationItem(configKey, configValue);
					}
				}

				eventType = parser.next();

			} // end while document

		} finally {
			// A failure to close is only logged, so it cannot replace an exception thrown by the
			// parse.
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					Log.e(TAG, e.toString(), e);
				}
			}
		}
	}

	/**
	 * Keys match ignoring case; unrecognized keys only land in the raw map. A numeric value that
	 * fails to parse throws NumberFormatException, and a bad zone name throws
	 * IllegalArgumentException; either one aborts construction. Most items assign fields directly
	 * and skip the setters' logging and initialization check. Zone, debug level, device login and
	 * transfer key time go through their setters.
	 */
	private void processConfigurationItem(String key, String value) {
		// [HSP_LAUNCHING_ZONE]
		if ("HSP_LAUNCHING_ZONE".equalsIgnoreCase(key)) {
			this.setLaunchingZone(value);
		} else if ("HSP_MARKET".equalsIgnoreCase(key)) {
			this.mMarketCode = value;
		} else if ("GCM_PROJECT_NUM".equalsIgnoreCase(key)) {
			this.mGcmProjectNum = value;
		} else if ("HSP_USE_PUSH".equalsIgnoreCase(key)) {
			this.mUsePush = "true".equalsIgnoreCase(value);
		} else if ("HSP_ENFORCE_APP2WEB_FACEBOOK".equalsIgnoreCase(key)) {
			this.mEnforceApp2WebFacebook = "true".equalsIgnoreCase(value);
		} else if ("HSP_ENFORCE_APP2WEB_NAVER".equalsIgnoreCase(key)) {
			this.mEnforceApp2WebNaver = "true".equalsIgnoreCase(value);
		} else if ("HSP_PUSH_NOTIFICATION_PRIORITY".equalsIgnoreCase(key)) {
			// Case-insensitive mapping; for example "low" gives PRIORITY_LOW, and "urgent" gives
			// PRIORITY_DEFAULT.
			if ("MIN".equalsIgnoreCase(value.toUpperCase()))
				this.mPushNotificationPriority = Notification.PRIORITY_MIN;
			else if ("LOW".equalsIgnoreCase(value.toUpperCase()))
				this.mPushNotificationPriority = Notification.PRIORITY_LOW;
			else if ("HIGH".equalsIgnoreCase(value.toUpperCase()))
				this.mPushNotificationPriority = Notification.PRIORITY_HIGH;
			else if ("MAX".equalsIgnoreCase(value.toUpperCase()))
				this.mPushNotificationPriority = Notification.PRIORITY_MAX;
			else
				this.mPushNotificationPriority = Notification.PRIORITY_DEFAULT;
		} else if ("HSP_USE_RODA_OASIS".equalsIgnoreCase(key)) {
			this.mUseRodaOasis = "true".equalsIgnoreCase(value);
		} else if ("HSP_USE_JOGA".equalsIgnoreCase(key)) {
			this.mUseJoga = "true".equalsIgnoreCase(value);
		} else if ("HSP_TOPBAR_COLOR".equalsIgnoreCase(key)) {
			this.mTopbarColor = value;
		} else if ("HSP_DEBUG_LEVEL".equalsIgnoreCase(key)) {
			this.setDebugLevel(value);
		} else if ("HSP_TIMEOUT_TCP".equalsIgnoreCase(key)) {
			this.mTimeoutTCP = Long.parseLong(value);
		} else if ("HSP_TIMEOUT_HTTP".equalsIgnoreCase(key)) {
			this.mTimeoutHTTP = Long.parseLong(value);
		} else if ("HSP_LAUNCHING_REFRESH_TIMEINTERVAL".equalsIgnoreCase(key)) {
			this.mLncRefreshTimeInterval = Long.parseLong(value);
		} else if ("HSP_HEARTBEAT_TIMEINTERVAL".equalsIgnoreCase(key)) {
			this.mHeartBeatTimeInterval = Long.parseLong(value);
		} else if ("HSP_SHOW_UI_VERSIONCHECK".equalsIgnoreCase(key)) {
			this.mShowUiVersionCheck = "true".equalsIgnoreCase(value);
		} else if ("HSP_SHOW_UI_MAINTENANCE".equalsIgnoreCase(key)) {
			this.mShowUiMaintenance = "true".equalsIgnoreCase(value);
		} else if ("HSP_SHOW_UI_WELCOMEMESSAGE".equalsIgnoreCase(key)) {
			this.mShowUiWelcomeMessage = "true".equalsIgnoreCase(value);
		} else if ("HSP_SHOW_LOGIN_WELCOMEVIEW".equalsIgnoreCase(key)) {
			this.mShowLoginWelcomeview = "true".equalsIgnoreCase(value);
		} else if ("HSP_SUSPEND_DELAY_TIME".equalsIgnoreCase(key)) {
			this.mSuspendDelayTime = Long.parseLong(value);
		} else if ("HSP_ENFORCED_DEVICE_LOGIN".equalsIgnoreCase(key)) {
			this.setEnforcedDeviceLogin("true".equalsIgnoreCase(value));
		} else if ("HSP_USE_AUTOSUSPEND".equalsIgnoreCase(key)) {
			this.mUseAutoSuspend = "true".equalsIgnoreCase(value);
		} else if ("HSP_NELO_DEBUG_LEVEL".equalsIgnoreCase(key)) {
			this.mNeloLogLvl = value;
		} else if ("HSP_USE_NELO".equalsIgnoreCase(key)) {
			this.mUseNelo = value;
		} else if ("HSP_LOGCRASH_APPKEY".equalsIgnoreCase(key)) {
			this.mTLogAppKey = value;
		} else if ("HSP_LOGIN_IDP".equalsIgnoreCase(key)) {
			this.mLoginIdp = value;
		} else if ("GMESSENGER_SERVER_ADDR".equalsIgnoreCase(key)) {
			this.mGmessengerAddress = value;
		} else if ("GMESSENGER_SERVER_ADDR_PORT".equalsIgnoreCase(key)) {
			this.mGmessengerAddressPort = Integer.parseInt(value);
		} else if ("GMESSENGER_SERVER_ADDR_SSL_PORT".equalsIgnoreCase(key)) {
			this.mGmessengerAddressSslPort = Integer.parseInt(value);
		} else if ("HSP_USE_GMESSENGER".equalsIgnoreCase(key)) {
			this.mUseGmessenger = "true".equalsIgnoreCase(value);
		} else if ("HSP_USE_WEBVIEW_HARDWARE_ACCELERATE".equalsIgnoreCase(key)) {
			this.mWebviewHardwareAccelerate = "true".equalsIgnoreCase(value);
		} else if ("HSP_RETRY_TIMES".equalsIgnoreCase(key)) {
			this.mRetryTimes = Integer.parseInt(value);
		} else if ("HSP_TRANSFERKEY_VALID_TIME".equalsIgnoreCase(key)) {
			this.setTransferKeyValidTime(Integer.parseInt(value));
		} else if ("HSP_TERMS_SHOW_PRIVACY_PROVIDING".equalsIgnoreCase(key)) {
			this.mTermsShowPrivacyProviding = "true".equalsIgnoreCase(value);
		} else if ("HSP_TERMS_SHOW_KAKAO_PRIVACY_CONSIGNMENT".equalsIgnoreCase(key)) {
			this.mTermsShowKakaoPrivacyConsignment = "true".equalsIgnoreCase(value);
		}

		// Runs after the typed handling, whether or not the key was recognized, and keeps the
		// key's original case. If a branch above throws, this line is not reached.
		mConfigurationItemMap.put(key, value);
	}

	/**
	 * Compared ignoring case by the isXxxType checks; HSP_PACKAGE_TOAST_IXRORIO matches the
	 * literal "TOAST_HAN".
	 */
	public static final String HSP_PACKAGE_ONEBUILD = "ONEBUILD";
	public static final String HSP_PACKAGE_TOAST = "TOAST";
	public static final String HSP_PACKAGE_NAVER = "NAVER";
	public static final String HSP_PACKAGE_LINE = "LINE";
	public static final String HSP_PACKAGE_TOAST_IXRORIO = "TOAST_HAN";
	
}
