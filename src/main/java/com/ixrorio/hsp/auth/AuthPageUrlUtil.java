package com.ixrorio.hsp.auth;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPServiceProperties;
import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.util.StringUtil;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * URLs of the auth web pages: HSP pages under the launching info's webUiBase,
 * the Toast login page next to the loginUrl's toastLoginUrl token login.
 */
public final class AuthPageUrlUtil {

	private AuthPageUrlUtil() {
	}

	public static String getWelcomePageUrl() {
		return getWebUiUrl("auth/welcome", null, null);
	}

	public static String getNeoWelcomePageUrl() {
		return getWebUiUrl("auth/neo/welcome", null, null);
	}

	public static String getAgreementPageUrl() {
		return getWebUiUrl("auth/agreement", null, null);
	}

	public static String getChangeMemberNoPageUrl() {
		return getWebUiUrl("auth/changeMemberNo", null, null);
	}

	public static String getLoginPageUrl() {
		return getWebUiUrl("auth/login", null, null);
	}

	public static String getLoginPageUrl(String oAuthProvider) {
		return getWebUiUrl("auth/login", "oAuthProvider", oAuthProvider);
	}

	public static String getLoginIxrorioJpPageUrl(String oAuthProvider) {
		return getWebUiUrl("auth/jp/login", "oAuthProvider", oAuthProvider);
	}

	public static String getMappingPageUrl(String nickname) {
		return getWebUiUrl("auth/mapping", "nickname", nickname);
	}

	public static String getMappingEmailPageUrl(String nickname) {
		return getWebUiUrl("auth/mapping/email", "nickname", nickname);
	}

	public static String getToastLoginPageUrl(String oAuthProvider) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("snsCd", oAuthProvider);
		params.put("clientId", LncInfoManager.getIdpInfo("toast").getClientId());
		return StringUtil.makeRequestURLString(LncInfoManager.getLoginUrlMap().get("toastLoginUrl") + "login.nhn", params);
	}

	private static String getWebUiUrl(String page, String key, String value) {
		String base = HSPCore.getInstance().getServiceProperties().getWebURL(HSPServiceProperties.HSPWebName.HSP_WEBNAME_WEBUIBASE);
		if (base == null) {
			return null;
		}
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("gameNo", Integer.toString(HSPCore.getInstance().getGameNo()));
		if (key != null) {
			params.put(key, value);
		}
		return StringUtil.makeRequestURLString(base + page, params);
	}
}
