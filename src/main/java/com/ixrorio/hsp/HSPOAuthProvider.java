/*
 * Enumerates OAuth login providers, each holding the fixed string key that getName returns;
 * several keys differ from the constant name.
 */
package com.ixrorio.hsp;

public enum HSPOAuthProvider {
	TWITTER("twitter"),
	MIXI("mixi"),
	FACEBOOK("facebook"),
	GOOGLE("google"),
	IXRORIO("ixrorio"),
	NAVER("naver"),
	LINE("line"),
	LINE2("line_v2"),
	KAKAO("kakao"),
	KAKAO2("kakao_v2"),
	GREE("gree"),
	IXRORIO_EX("ixrorioEx"), 
	POKETROKET("poketroket"),
	HANGAMEJP("hangamejp"),
	HANGAMEJP_EMAIL("hangamejp_email"),
	NEID("neid"),
	GUEST("guest"), 
	GSQUARE("gsquare"),
	BAND("band"),
	PAYCO("payco"),
	BAIDU("baidu"),
	/**
	 * Java identifiers cannot start with a digit, so numeric keys use underscore-prefixed
	 * constants, as _360 holds 360.
	 */
	_360("360"),
	MI("xiaomi"),
	_37("wan37"),
	UC("uc"),
	BILIBILI("bilibili"),
	FLYME("flyme"),
	HUAWEI("huawei"),
	OPPO("oppo"),
	LENOVO("lenovo"),
	ANZHI("anzhi"),
	WANDOU("wandou"),
	DANGLE("dangle"),
	VIVO("vivo"),
	OTAKU("otaku"),
	OTAKU_CHANNEL("otakuchannel"),
	WEIXIN("weixin"),
	WEIBO("weibo"),
	COMICOJP("comicojp"),
	XINDONG("xindong"),
	ACFUN("acfun");

	String mName;

	HSPOAuthProvider(String name) {
		mName = name;
	}
	
	public String getName() {
		return mName;
	}
}
