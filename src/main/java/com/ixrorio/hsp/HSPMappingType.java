/*
 * Enumerates account mapping types, each holding the string key that getName returns; keys are
 * fixed at declaration and some differ from the constant's name.
 */
package com.ixrorio.hsp;

public enum HSPMappingType {
    ID("id"),
    IXRORIO("ixrorio"),
    TOAST("email"),
    BAND("band"),
    FACEBOOK("facebook"),
    GOOGLE("google"),
    NAVER("naver"),
    TWITTER("twitter"),
    LINE("line"),
		KAKAO("kakao"),
		KAKAO2("kakao_v2"),
		PAYCO("payco"),
		WEIXIN("weixin"),
		WEIBO("weibo"),
		COMICOJP("comicojp"),
		HANGAMEJP("hangamejp"),
		HANGAMEJP_EMAIL("hangamejp_email"),
		LINE2("line_v2");

	String mName;

	HSPMappingType(String name) {
		mName = name;
	}
	
	public String getName() {
		return mName;
	}
}
