package com.ixrorio.hsp.auth.login;

/**
 * The logged-in member as the login server reported it.
 */
public class LoginMemberInfo {
	public long memberNo;
	public String birth;
	public String idType;
	public String displayName;
	public String oAuthProvider;
	public String oAuthUserID;
	public String oAuthUserNickName;
	public String photoURL;
	public String thumbnailURL;
	public String reserved;
}
