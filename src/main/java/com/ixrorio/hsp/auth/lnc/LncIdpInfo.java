package com.ixrorio.hsp.auth.lnc;

import java.util.Map;

/**
 * One IdP entry of the launching info's idpInfo: {"id", "secret", "clientId", "reserved"}.
 */
public class LncIdpInfo {
	private final Map<String, String> mInfo;

	private LncIdpInfo(Map<String, String> info) {
		mInfo = info;
	}

	public static LncIdpInfo createIntance(Map<String, String> info) {
		return new LncIdpInfo(info);
	}

	public String getId() {
		return mInfo.get("id");
	}

	public String getSecret() {
		return mInfo.get("secret");
	}

	public String getClientId() {
		return mInfo.get("clientId");
	}

	public String getReserved() {
		return mInfo.get("reserved");
	}
}
