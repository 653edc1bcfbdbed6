package com.ixrorio.hsp.auth.login;

/**
 * The default (device) member of this device as the login server reported it.
 */
public class DefaultMemberResult {
	public long defaultMemberNo;
	public String defaultNickname;
	public boolean isMapping;
	public String returnMessage;
	public String reserved;
}
