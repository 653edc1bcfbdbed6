package com.ixrorio.hspls.api;

import android.content.Context;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.auth.OAuthData;
import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.auth.login.DefaultMemberResult;
import com.ixrorio.hsp.auth.login.LoginMemberInfo;
import com.ixrorio.hsp.core.HSPServiceDomain;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.DeviceInfoUtil;
import com.ixrorio.hspls.HandleResponse;

import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;

/**
 * Connector to the login (silos) server of a service domain. It keeps the login state in {@link #loginInfo}.
 * Made after the launching info is loaded.
 */
public abstract class SilosConnectorApi {
	public enum LogInStatus {
		Status_NotLogIn, Status_DeviceLogIn, Status_IDPLogIn, Status_IDPAutoLogIn, Status_Reset
	}

	public static class LoginInfo {
		public int loginStatus = LogInStatus.Status_NotLogIn.ordinal();
		/** 1: device (guest) login, 3: IdP login, 0: none */
		public int loginType;
		public String sessionId;
		public String lastLoginIDPUserID;
		public String defaultNickname;
		public String oAuthAccessToken;
		public LoginMemberInfo loginMemberInfo;
	}

	protected final LoginInfo loginInfo = new LoginInfo();
	protected final String mServiceDomain;
	protected final int mGameNo;
	protected final String mClientId;
	protected final String mMachineID;
	protected final String mMacAddress;
	protected final String mDeviceId;

	protected SilosConnectorApi() {
		Context context = ResourceUtil.getContext();
		mServiceDomain = HSPServiceDomain.getServiceDomain();
		mGameNo = HSPCore.getInstance().getGameNo();
		mClientId = LncInfoManager.getIdpClientId();
		mMachineID = DeviceInfoUtil.getUdid(context);
		mMacAddress = DeviceInfoUtil.getMacAddress(context);
		mDeviceId = DeviceInfoUtil.getDeviceId(context);
	}

	public abstract HandleResponse deviceLogin();

	public abstract HandleResponse guestLogin();

	public abstract HandleResponse releaseDevice();

	public abstract HandleResponse idpAutoLogin(Map<String, String> idpDataMap);

	public abstract HandleResponse loginByOAuth(String oAuthProvider, OAuthData oAuthData, Map<String, String> idpDataMap);

	public abstract HandleResponse mappingDeviceToIdp(String oAuthProvider, OAuthData oAuthData);

	public abstract HandleResponse mapByOAuth(String oAuthProvider, OAuthData oAuthData);

	public abstract HandleResponse mapByOAuth(String oAuthProvider, OAuthData oAuthData, String overwriteYN);

	public abstract HandleResponse importByOAuth(String oAuthProvider, OAuthData oAuthData);

	public abstract HandleResponse exportByOAuth(String oAuthProvider, OAuthData oAuthData);

	public abstract HandleResponse logout();

	public abstract HandleResponse resetDevice();

	public abstract HandleResponse withdrawAccount();

	public abstract HandleResponse checkLoginStatus(Map<String, String> idpDataMap);

	public abstract HandleResponse updateLoginStatus(Map<String, String> idpDataMap);

	public abstract HandleResponse getRecommendLoginType();

	public abstract DefaultMemberResult getDefaultMemberResult(boolean upperCase);

	public abstract String getDefaultNickname();

	public abstract String getSessionAuthData();

	public abstract String getExtraData();

	public abstract boolean hasLoginAuthData();

	public abstract boolean hasGuestLoginAuthData();

	public abstract void deleteGuestLoginAuthData();

	public abstract void setAdIdToBiData(HashMap<String, Object> adIdMap);

	public abstract HSPResult setOnline();

	public abstract void getTransferkey(HSPCore.HSPTransferkeyCB callback);

	public abstract void transferAccount(HSPCore.HSPTransferkeyCB callback, String transferKey);

	public LoginMemberInfo getLoginMemberInfo() {
		return loginInfo.loginMemberInfo;
	}

	public String getLastLoginId() {
		return loginInfo.lastLoginIDPUserID;
	}

	public String getOAuthAccessToken() {
		return loginInfo.oAuthAccessToken;
	}

	public HSPCore.HSPLoginType getLoginType() {
		if (loginInfo.loginType == 1) {
			return HSPCore.HSPLoginType.HSP_LOGIN_TYPE_GUEST;
		}
		if (loginInfo.loginType == 3 && loginInfo.loginMemberInfo != null
				&& "facebook".equals(loginInfo.loginMemberInfo.oAuthProvider)) {
			return HSPCore.HSPLoginType.HSP_LOGIN_TYPE_FACEBOOK;
		}
		return HSPCore.HSPLoginType.HSP_LOGIN_TYPE_UNKNOWN;
	}

	protected boolean isLoggedIn() {
		return loginInfo.loginMemberInfo != null;
	}

	/**
	 * Response for a failed request: a timeout is -2147434495 (HSP 4098), anything else 61441.
	 */
	protected HandleResponse getErrorMessage(Exception e) {
		HandleResponse response = new HandleResponse();
		response.setResultCode((e instanceof SocketTimeoutException) ? -2147434495 : 61441);
		response.setResultString(e.toString());
		return response;
	}
}
