/*
 * Wraps an HSPDetailedProfile looked up through ObjectManager by an integer handle and exposes its
 * fields as primitives and strings. Every getter checks the wrapped profile first. If the handle
 * did not resolve to a profile, it returns a fixed default: false, 0, -1 or null. Relation and
 * gender enums are turned into small integer codes by the two private mappers.
 */
package com.milevo.hsp.unity;

import com.ixrorio.hsp.HSPDetailedProfile;
import com.ixrorio.hsp.HSPDetailedProfile.HSPGender;
import com.ixrorio.hsp.HSPDetailedProfile.HSPRelationType;

import java.util.List;

public class HspDetailedProfile {
	/**
	 * Stays null when the handle maps to nothing or to an object of another type; every getter
	 * tests it before delegating.
	 */
	HSPDetailedProfile profile = null;
	
	public HspDetailedProfile(int handle) {
		Object obj = ObjectManager.getObject(handle);
		if(null != obj) {
			if(obj instanceof HSPDetailedProfile) {
				profile = (HSPDetailedProfile) obj;
			}
		}
	}
	
	public boolean isAdmin() {
		return (null != profile) ? profile.isAdmin() : false;
	}

	public int getRelationTypeFromMe() {
		return (null != profile) ? getRelationTypeToInt(profile.getRelationTypeFromMe()) : 0;
	}

	public int getRelationTypeToMe() {
		return (null != profile) ? getRelationTypeToInt(profile.getRelationTypeToMe()) : 0;
	}

	public boolean isNicknameChanged() {
		return (null != profile) ? profile.isNicknameChanged() : false;
	}

	public int getAge() {
		// The fallback here is -1, unlike the 0 used by the enum-code getters.
		return (null != profile) ? profile.getAge() : -1;
	}

	public int getGender() {
		return (null != profile) ? getGenderTypeToInt(profile.getGender()) : 0;
	}

	public String getTodayWords() {
		return (null != profile) ? profile.getTodayWords() : null;
	}

	public boolean isAgeExposed() {
		return (null != profile) ? profile.isAgeExposed() : false;
	}

	public boolean isGenderExposed() {
		return (null != profile) ? profile.isGenderExposed() : false;
	}

	/**
	 * Packs the played game numbers into one UnityMessage string with addIntList. Returns null
	 * when there is no profile or the profile has no list.
	 */
	public String getPlayedGameNoList() {
		if(null != profile) {
			List<Integer> gameNoList = profile.getPlayedGameNoList();
			if(null != gameNoList) {      
				 UnityMessage msg = new UnityMessage();
				 msg.addIntList(gameNoList);
				 return msg.getMessage();
			}
		} 
		return null;
	}

	public String getGameUserData() {
		return (null != profile) ? profile.getGameUserData() : null;
	}
	
	/* Private method */
	private int getRelationTypeToInt(HSPRelationType relationTypeFromMe) {
		if(relationTypeFromMe == HSPRelationType.HSP_RELATIONTYPE_FOLLOW) {
			return 1;
		} else if(relationTypeFromMe == HSPRelationType.HSP_RELATIONTYPE_BLOCK) {
			return 2;
		}
		return 0;
	}
	
	/**
	 * MALE gives 1, FEMALE gives 2, anything else 0. These are the same codes that reportGender in
	 * HspMyProfile turns back into HSPGender values.
	 */
	private int getGenderTypeToInt(HSPGender gender) {
		if(gender == HSPGender.HSP_GENDER_MALE) {
			return 1;
		} else if(gender == HSPGender.HSP_GENDER_FEMALE) {
			return 2;
		}
		return 0;
	}
	/* Private method end */
}
