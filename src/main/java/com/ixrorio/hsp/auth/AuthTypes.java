package com.ixrorio.hsp.auth;

/**
 * IdPs whose token HSPCore.login(activity, authType, data, callback) and requestMappingToAccount take.
 * HSPCore checks authType against these values by reflection.
 */
public class AuthTypes {
	public static final String Google = "google";
	public static final String Facebook = "facebook";
	public static final String Twitter = "twitter";
	public static final String Naver = "naver";
	public static final String Line = "line";
	public static final String Payco = "payco";
	public static final String Kakao = "kakao";
}
