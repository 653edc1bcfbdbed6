package com.ixrorio.hsp.social;

/**
 * IdP(SNS) 친구 한 명의 프로필. {@link com.ixrorio.hsp.HSPSocial#loadFriends}로 받는다.
 */
public class SocialFriendProfile {
	private String mSocialId;
	private String mSocialNickname;
	private String mSocialPhotoUrl;

	public SocialFriendProfile(String socialId, String socialNickname, String socialPhotoUrl) {
		mSocialId = socialId;
		mSocialNickname = socialNickname;
		mSocialPhotoUrl = socialPhotoUrl;
	}

	public String getSocialId() {
		return mSocialId;
	}

	public String getSocialNickname() {
		return mSocialNickname;
	}

	public String getSocialPhotoUrl() {
		return mSocialPhotoUrl;
	}
}
