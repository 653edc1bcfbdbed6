package com.ixrorio.hsp;

import com.ixrorio.hsp.xdr.hsp13.response.MemberProfile;

import java.util.ArrayList;
import java.util.List;

/**
 * 멤버의 상세 프로필. {@link HSPProfile#loadDetailedProfile}로 받는다.
 */
public class HSPDetailedProfile {

	/** 성별. 서버 코드는 ordinal (0 모름, 1 남, 2 여) */
	public enum HSPGender {
		HSP_GENDER_UNKNOWN,
		HSP_GENDER_MALE,
		HSP_GENDER_FEMALE
	}

	/** 관계. 서버 코드는 ordinal (0 없음, 1 팔로우, 2 차단) */
	public enum HSPRelationType {
		HSP_RELATIONTYPE_UNKNOWN,
		HSP_RELATIONTYPE_FOLLOW,
		HSP_RELATIONTYPE_BLOCK
	}

	/** SNS IdP 코드 */
	public enum HSPIDPCode {
		HSP_IDP_FACEBOOK("facebook"),
		HSP_IDP_TWITTER("twitter");

		String mName;

		HSPIDPCode(String name) {
			mName = name;
		}

		public String getName() {
			return mName;
		}
	}

	private boolean mIsAdmin;
	private HSPRelationType mRelationTypeFromMe;
	private HSPRelationType mRelationTypeToMe;
	private boolean mIsNicknameChanged;
	private List<Integer> mPlayedGameNoList;
	// 아래는 HSPMyProfile이 변경한다
	int mAge;
	HSPGender mGender;
	String mTodayWords;
	boolean mIsAgeExposed;
	boolean mIsGenderExposed;
	String mGameUserData;

	@SuppressWarnings("unchecked")
	HSPDetailedProfile(MemberProfile info) {
		mIsAdmin = info.admin;
		mRelationTypeFromMe = HSPRelationType.values()[info.relationTypeFromMe];
		mRelationTypeToMe = HSPRelationType.values()[info.relationTypeToMe];
		mIsNicknameChanged = info.nicknameChanged;
		mAge = info.age;
		mGender = HSPGender.values()[info.gender];
		mTodayWords = info.todayWords;
		mIsAgeExposed = info.ageExposed;
		mIsGenderExposed = info.genderExposed;
		mPlayedGameNoList = new ArrayList<Integer>(info.playedGameNoList);
		mGameUserData = info.gameUserData;
	}

	public boolean isAdmin() {
		return mIsAdmin;
	}

	/** 내가 이 멤버에게 맺은 관계 */
	public HSPRelationType getRelationTypeFromMe() {
		return mRelationTypeFromMe;
	}

	/** 이 멤버가 나에게 맺은 관계 */
	public HSPRelationType getRelationTypeToMe() {
		return mRelationTypeToMe;
	}

	public boolean isNicknameChanged() {
		return mIsNicknameChanged;
	}

	public int getAge() {
		return mAge;
	}

	public HSPGender getGender() {
		return mGender;
	}

	public String getTodayWords() {
		return mTodayWords;
	}

	public boolean isAgeExposed() {
		return mIsAgeExposed;
	}

	public boolean isGenderExposed() {
		return mIsGenderExposed;
	}

	public List<Integer> getPlayedGameNoList() {
		return mPlayedGameNoList;
	}

	public String getGameUserData() {
		return mGameUserData;
	}
}
