package com.ixrorio.hsp;

import com.ixrorio.hsp.auth.lnc.HSPLaunchingService;
import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.core.HSPResHandler;
import com.ixrorio.hsp.core.HSPUiResHandler;
import com.ixrorio.hsp.util.Log;

import java.util.Map;

/**	
 *	Launching 서버에서 서비스간 중복되거나 관리가 필요한 서비스 정보를 제공한다.<br>
 *	Launching 서버에서 제공하는 서버 주소 정보나 URL 정보를 얻을 수 있다.<br>
 */
public final class HSPServiceProperties {
	private static final String TAG = "HSPServiceProperties";
	
	/**	
	 * 서비스 정보를 가져오는 callback 함수
	 */
	public interface HSPLoadServicePropertiesCB {
		/**	
		 * @param result	{@link HSPResult}
		 */
		public void onServicePropertiesLoad(HSPResult result);
	}
	
	/**	
	 * {@link HSPServiceProperties#getWebURL(HSPWebName)} 의 인자로 사용된다.
	 * 
	 */
	public enum HSPWebName {
		/**	웹 개인정보 보호 약관 */ 
		HSP_WEBNAME_PRIVACY_URL("privacyUrl"),
		/**	웹 게임 이용 약관 */ 
		HSP_WEBNAME_TERMS_URL("termsUrl"),
		
		/**	모바일 스마트 가입 약관 */ 
		HSP_WEBNAME_SMART_TERMS_URL("smartTermsUrl"),		

		/**	개인정보 수집 URL */ 
		HSP_WEBNAME_PERSONALINFO_COLLECTION("personalInfoCollectionUrl"),
		/**	개인정보 취급(카카오위탁) */ 
		HSP_WEBNAME_KAKAO_PERSONALINFO_CONSIGNMENT("personalInfoConsignmentUrl"),
		/**	헹게임 개인정보 제 3자 제공 */ 
		HSP_WEBNAME_IXRORIO_PERSONALINFO_PROVIDING("ixrorioPersonalInfoProvidingUrl"),
		/**	개인정보 제3자 제공 */ 
		HSP_WEBNAME_PERSONALINFO_PROVIDING("personalInfoSupportsUrl"),		
		/**	게임 다운로드 URL */ 
		HSP_WEBNAME_DOWNLOAD_URL("downloadUrl"),
		/**	SMS 인증 도움말 URL */ 
		HSP_WEBNAME_SMS_CERT_HELP_URL("smsCertHelpUrl"),		
		/**	자주하는 질문 URL */ 
		HSP_WEBNAME_FAQ_URL("faqUrl"),	
		/**	제재 정보 URL */ 
		HSP_WEBNAME_PUNISH_INFO_URL("punishInfoUrl"),
		/**	미니 배너 URL */ 
		HSP_WEBNAME_MINI_BANNER_URL("miniBannerUrl"),
		/**	고객센터 URL */ 
		HSP_CUSTOMER_CENTER_URL("customerCenterUrl"),		
		/**	웹 고객센터 URL */ 
		HSP_WEBNAME_WEB_CS_URL("webCSUrl"),		
		/**	웹 리다이렉션 URL */ 
		HSP_WEBNAME_GAME_REDIRECTION("gameRedirectionUrl"),	
		/** 헹게임 기본 UI Scheme */
		HSP_WEBNAME_WEBUIBASE("webUiBase"),
		/** 헹게임 서버 점검 URL */
		HSP_WEBNAME_MAINTENANCE_INFO_URL("maintenanceInfoUrl"),
		/** 토스트 이벤트 페이지 URL */
		HSP_WEBNAME_TOAST_EVENT_URL("toastEventPageUrl");

		private final String mName;
		
		/**
		 * HSPWebName {@link HSPWebName}
		 */
		private HSPWebName(String name) {
			mName = name;
		}
		
		private String getName() {
			return mName;
		}
		
	}

	
	/**	
	 * 헹게임 보유하고 있는 서버 정보이다.
	 * {@link HSPServiceProperties#getServerAddress(HSPServerName)} 의 인자로 사용된다.
	 * 
	 */
	public enum HSPServerName {
		/**	Notice 서버  */
		HSP_SERVERNAME_NOTICE("NOTICE"),
		/**	BIP 서버  */
		HSP_SERVERNAME_GAME_INDICATOR_BIP("GAME_INDICATOR_BIP"),
		/**	MFS Server  */
		HSP_SERVERNAME_MFS("MFS"),
		/**	고객센터 Server  */
		HSP_SERVERNAME_CS("CS"),
		/**	이미지 업로드 서버  */
		HSP_SERVERNAME_IMAGE("IMAGE"),
		/**	이미지 리사이즈 서버  */
		HSP_SERVERNAME_IMAGE_RESIZE("IMAGE_RESIZE"),
		/**	게임 Plus 서버  */
		HSP_SERVERNAME_GAME_PLUS("GAME_PLUS"),
		/**	Stability BIP 서버  */
		HSP_SERVERNAME_STABILITY_BIP("STABILITY_BIP"),
		/**	SILOS 서버  */
		HSP_SERVERNAME_SILOS("SILOS"),
		/**	로그인 서버  */
		HSP_SERVERNAME_LOGIN("LOGIN"),
		/**	게임 서버  */
		HSP_SERVERNAME_GAMESVR("GAMESVR"),
		/**	노마드 서버  */
		HSP_SERVERNAME_NOMAD("NOMAD"),
		/**	RTA BIP 서버  */
		HSP_SERVERNAME_RTA_BIP("RTA_BIP"),
		/** 사진첩 서버 */
		HSP_SERVERNAME_PHOTO("PHOTO"),
		/** Log Collect Server */
		HSP_SERVERNAME_LCS("LCS");
		
		
		private final String mName;
		/**
		 * for internal use
		 */
		private HSPServerName(String name) {
			mName = name;
		}
		
		private String getName() {
			return mName;
		}	
		
	}
	
	/**	
	 * 헹게임 Launching 상태 코드이다.
	 * {@link HSPServiceProperties#getLaunchingState()} 를 통해 얻어올 수 있다.
	 */
	public enum HSPLaunchingState {
		/**	Launching 정상  */
		HSP_LAUNCHINGSTATE_OK(0, 0x0000),
		/**	GameInfo 조회 장애  */
		HSP_LAUNCHINGSTATE_GAME_INFO_FAIL(1, 0x2001),
		/** Client Version 조회 장애  */
		HSP_LAUNCHINGSTATE_CLIENT_VERSION_FAIL(2, 0x2002),
		/** ClientVersion이 낮아 앱 업데이트가 필요한 경우  */
		HSP_LAUNCHINGSTATE_CLIENT_LATESET_VERSION_EXIST(3, 0x2003),
		/** 헹게임 점검  */
		HSP_LAUNCHINGSTATE_IXRORIO_INSPECTION(4, 0x2004),
		/** 게임 점검  */
		HSP_LAUNCHINGSTATE_GAME_INSPECTION(8, 0x2005),
		/**	플랫폼 점검  */
		HSP_LAUNCHINGSTATE_PLATFORM_INSPECTION(10, 0x2006),
		/**	Resource Update 장애  */
		HSP_LAUNCHINGSTATE_RESOURCE_UPDATE_FAIL(20, 0x2009),
		/**	Blocked Device Model  */
		HSP_LAUNCHINGSTATE_BLOCKED_DEVICE(91, 0x2007),
		/**	Not usable Device Model  */
		HSP_LAUNCHINGSTATE_NOT_USABLE_DEVICE(92, 0x2008),
		/**	Service Closed  */
		HSP_LAUNCHINGSTATE_SERVICE_CLOSED(98, 0x200c),
		/**	내부 Exception  */
		HSP_LAUNCHINGSTATE_INTERNAL_ERROR(99, 0xf001),
		/**	접근 거부 (그 외 모든 상태)  */
		HSP_LAUNCHINGSTATE_ACCESS_DENIED(0xff, 0x0001);
		
		private final int mCode;
		private final int mResultCode;
		
		private HSPLaunchingState(int code, int resultCode) {
			mCode = code;
			mResultCode = resultCode;
		}
		
		public final int getCode() {
			return mCode;
		}

		public int getResultCode() {
			return mResultCode;
		}		
		
		@Override
		public String toString() {
			return String.format("%02d", mCode);
		}
	}
	
	/**	
	 * for internal use
	 */
	HSPServiceProperties() {}
	
	/**
	 * Launching 서버에서 활용되는 웹 서버 주소, 인자, 설정 정보를 가져온다.
	 * 
	 * @param callback {@link HSPLoadServicePropertiesCB}
	 */
	public void loadServiceProperties(final HSPLoadServicePropertiesCB callback) {
		Log.d(TAG, "loadServiceProperties()");

	    HSPResHandler resHandler = new HSPUiResHandler() {
			@Override
			public void onReceive(Object userData, HSPResult result, byte[] data) {
				if (callback != null) {
					callback.onServicePropertiesLoad(result);
				}
			}
	    };
	    
	    HSPLaunchingService.loadLaunchingInfo(resHandler);		
	}
	
	/**
	 * Launching 서버에서 활용되는 웹 서버 주소, 인자 등을 Map 으로 리턴한다.
	 * 
	 * @return Map {@link Map}
	 */
	@SuppressWarnings("unchecked")
	public Map<String, Object> getServicePropertiesMap() {
		Log.d(TAG, "getServicePropertiesMap()");		
		return LncInfoManager.getLaunchingInfoMap();
	}

	/**
	 * 서비스 파라미터를 획득한다.
	 *
	 * @param key 검색 String
	 * @return 인자에 매핑된 값의 Object 형태를 가져옴.
	 */
	public Object getValue(String key) {
		Log.d(TAG, "getValue(key=" + key + ")");
		Object value = null;

		try {
			Map<String, Object> getServiceProperties = getServicePropertiesMap();
			if(null != getServiceProperties){
				if (getServiceProperties.containsKey(key)== true ) {
					value = getServiceProperties.get(key);
				} else {
					Log.e(TAG, "key " + key + " is not exist!");
				}
			}
		} catch(Exception e) {
			Log.e(TAG, "An exception occurred : " + e.getMessage());
			value = null;
		}
		return value;
	}
	
	/**
	 * Launching 서버에서 기본 정보로 설정된 Web URL 정보를 가져온다.
	 * 
	 * @param webName 서버의 Web Information 정보에서 가져올 항목.
	 * @return webName 에 매핑된 String 값을 가져옴.
	 */
	public String getWebURL(HSPWebName webName) {
		Log.d(TAG, "getWebURL(webName=" + webName.getName() + ")");
		return (String)getValue(webName.getName());
	}
	
	/**
	 * Launching 서버에서 기본 정보로 설정된 Web URL 정보를 가져온다.
	 * 
	 * @param lncKey 서버의 Web Information 정보에서 가져올 키.
	 * @return lncKey 에 매핑된 String 값을 가져옴.
	 */
	public String getWebURL(String lncKey) {
		Log.d(TAG, "getWebURL(lncKey=" + lncKey + ")");
		return (String)getValue(lncKey);
	}
	
	/**
	 * Launching 서버에서 기본 정보로 설정된 Server IP/Port 정보를 가져온다.
	 * 
	 * @param serverName 서버의 Server Information 정보에서
	 * 			Server IP/Port 정보를 가져옴.
	 * @return serverName 에 매핑된 String 값을 가져옴.
	 * 			Exception 발생시 null.
	 */
	public String getServerAddress(HSPServerName serverName) {
		Log.d(TAG, "getServerAddress(serverName=" + serverName.getName() + ")");		
		String serverAddress = null;

		try {
			Map<String, Object> serverInfoMap = LncInfoManager.getServerInfoMap();
			if(null != serverInfoMap){
				if (serverInfoMap.containsKey(serverName.getName()) == true ) {
					serverAddress = (String)serverInfoMap.get(serverName.getName());
				} else {
					Log.w(TAG, "serverName " + serverName.getName() + " is not exist!");
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "An exception occurred : " + e.getMessage());
			serverAddress = null;
		}

		return serverAddress;
	}
	
	/**
	 * Launching 서버에서 기본 정보로 설정된 헹게임 Launching 상태를 가져온다.
	 * 알 수 없는 상태 코드는 HSP_LAUNCHINGSTATE_ACCESS_DENIED 로 처리된다.
	 * 
	 * @return HSPLaunchingState
	 */
	public HSPLaunchingState getLaunchingState() {
		int lncState = LncInfoManager.getState();
		Log.d(TAG, "getLaunchingState() " + lncState);

		HSPLaunchingState state = null;
		if (lncState == HSPLaunchingState.HSP_LAUNCHINGSTATE_OK.getCode()) {
			state = HSPLaunchingState.HSP_LAUNCHINGSTATE_OK;				
		} else if (lncState == HSPLaunchingState.HSP_LAUNCHINGSTATE_GAME_INFO_FAIL.getCode()) {
			state = HSPLaunchingState.HSP_LAUNCHINGSTATE_GAME_INFO_FAIL;
		} else if (lncState == HSPLaunchingState.HSP_LAUNCHINGSTATE_CLIENT_VERSION_FAIL.getCode()) {
			state = HSPLaunchingState.HSP_LAUNCHINGSTATE_CLIENT_VERSION_FAIL;
		} else if (lncState == HSPLaunchingState.HSP_LAUNCHINGSTATE_CLIENT_LATESET_VERSION_EXIST.getCode()) {
			state = HSPLaunchingState.HSP_LAUNCHINGSTATE_CLIENT_LATESET_VERSION_EXIST;
		} else if (lncState == HSPLaunchingState.HSP_LAUNCHINGSTATE_IXRORIO_INSPECTION.getCode()) {
			state = HSPLaunchingState.HSP_LAUNCHINGSTATE_IXRORIO_INSPECTION;
		} else if (lncState == HSPLaunchingState.HSP_LAUNCHINGSTATE_GAME_INSPECTION.getCode()) {
			state = HSPLaunchingState.HSP_LAUNCHINGSTATE_GAME_INSPECTION;
		} else if (lncState == HSPLaunchingState.HSP_LAUNCHINGSTATE_PLATFORM_INSPECTION.getCode()) {
			state = HSPLaunchingState.HSP_LAUNCHINGSTATE_PLATFORM_INSPECTION;
		} else if (lncState == HSPLaunchingState.HSP_LAUNCHINGSTATE_RESOURCE_UPDATE_FAIL.getCode()) {
			state = HSPLaunchingState.HSP_LAUNCHINGSTATE_RESOURCE_UPDATE_FAIL;
		} else if (lncState == HSPLaunchingState.HSP_LAUNCHINGSTATE_BLOCKED_DEVICE.getCode()) {
			state = HSPLaunchingState.HSP_LAUNCHINGSTATE_BLOCKED_DEVICE;
		} else if (lncState == HSPLaunchingState.HSP_LAUNCHINGSTATE_NOT_USABLE_DEVICE.getCode()) {
			state = HSPLaunchingState.HSP_LAUNCHINGSTATE_NOT_USABLE_DEVICE;
		} else if (lncState == HSPLaunchingState.HSP_LAUNCHINGSTATE_SERVICE_CLOSED.getCode()) {
			state = HSPLaunchingState.HSP_LAUNCHINGSTATE_SERVICE_CLOSED;
		} else if (lncState == HSPLaunchingState.HSP_LAUNCHINGSTATE_INTERNAL_ERROR.getCode()) {
			state = HSPLaunchingState.HSP_LAUNCHINGSTATE_INTERNAL_ERROR;
		} else {
			state = HSPLaunchingState.HSP_LAUNCHINGSTATE_ACCESS_DENIED;
		}
		
		return state;
	}
	
	/**
	 * Launching 서버에서 기본 정보로 설정된 MaxRankingSize 값을 Int type 으로 가져온다.
	 * 
	 * @return MaxRankingSize 값
	 */
	public int getMaxRankingSize() {
		Log.d(TAG, "getMaxRankingSize()");
		return LncInfoManager.getMaxRankingSize();
	}
}
