package com.ixrorio.hsp.auth;

/**
 * The IdP account of the logged-in member.
 */
public class OAuthInfo {
	public final String oAuthUserID;
	public final String oAuthProvider;

	public OAuthInfo(String oAuthUserID, String oAuthProvider) {
		this.oAuthUserID = oAuthUserID;
		this.oAuthProvider = oAuthProvider;
	}
}
