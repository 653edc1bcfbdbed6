/*
 * Wraps a profile object that is looked up by integer handle in ObjectManager, exposing its fields
 * through getters, plus static calls that query profiles by member number. Each getter returns a
 * default (0, -1, false or null) when the handle did not resolve to an HSPProfile. Asynchronous
 * calls take a handle that is passed, with the HSPResult, to UnityMessage.sendMessage when the
 * library callback fires. Each message is named after its event and carries whatever payload was
 * added before sending.
 */
package com.milevo.hsp.unity;

import com.ixrorio.hsp.HSPDetailedProfile;
import com.ixrorio.hsp.HSPProfile;
import com.ixrorio.hsp.HSPProfile.HSPLoadDetailedProfileCB;
import com.ixrorio.hsp.HSPProfile.HSPLoadProfilesCB;
import com.ixrorio.hsp.HSPProfile.HSPQueryCurrentGameNosCB;
import com.ixrorio.hsp.HSPProfile.HSPRequestProileImageUrlsCB;
import com.ixrorio.hsp.HSPResult;

import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class HspProfile {
	/**
	 * Stays null if the handle is unknown or names another type, and every instance method checks
	 * it first.
	 */
	HSPProfile profile = null;
	
	public HspProfile(int handle) {
		Object obj = ObjectManager.getObject(handle);
		if(null != obj) {
			if(obj instanceof HSPProfile) {
				profile = (HSPProfile)obj;
			}
		}
	}
	
	public long getMemberNo() {
		return (null != profile) ? profile.getMemberNo() : 0;
	}

	public String getNickname() {
		return (null != profile) ? profile.getNickname() : null;
	}

	public boolean isValid() {
		return (null != profile) ? profile.isValid() : false;
	}

	public boolean isOnlineExposed() {
		return (null != profile) ? profile.isOnlineExposed() : false;
	}

	public String getLastLoginDate() {
		// With no profile this returns null rather than a converted date string.
		return (null != profile) ? Util.convertDateToString(profile.getLastLoginDate()) : null;
	}

	public int getRecentPlayedGameNo() {
		return (null != profile) ? profile.getRecentPlayedGameNo() : -1;
	}

	public int getDetailedProfile() {
		// Returns the handle that ObjectManager.addObject gives for the detailed profile, or -1
		// with no profile.
		return (null != profile) ? ObjectManager.addObject(profile.getDetailedProfile()) : -1;
	}

	public String getProfileImageURL(boolean isThumbnail) {
		return (null != profile) ? profile.getProfileImageURL(isThumbnail) : null;
	}

	/**
	 * With no profile, nothing is sent and the callback handle never gets a message.
	 */
	public void loadDetailedProfile(final int handle) {
		if(null != profile) {
			profile.loadDetailedProfile(new HSPLoadDetailedProfileCB() {
				@Override
				public void onDetailedProfileLoad(HSPDetailedProfile detailedProfile, HSPResult result) {
					UnityMessage msg = new UnityMessage("onDetailedProfileLoad");
					msg.addObject(detailedProfile);
					msg.sendMessage(handle, result);
				}
			});
		}
	}
	
	public static String hspGetProfileImageUrl2(long memberNo, boolean isThumbnail) {
		return HSPProfile.getProfileImageURL(memberNo, isThumbnail);
	}

	public static void hspLoadProfileImageUrls(long[] memberNos, boolean isThumbnail, final int handle) {
		// The long array is converted to a list by Util, and handle is final so the anonymous
		// callback can capture it.
		HSPProfile.requestProfileImageUrls(Util.convertArrayToList(memberNos), isThumbnail, new HSPRequestProileImageUrlsCB() {
			@Override
			public void onProfileImageUrlsReceive(List<String> urls, HSPResult result) {
				UnityMessage msg = new UnityMessage("onProfileImageUrlsLoad");
				msg.addStringList(urls);
				msg.sendMessage(handle, result);
			}
		});
	}

	public static void hspLoadProfiles(long[] memberNos, final int handle) { 
		HSPProfile.loadProfiles(Util.convertArrayToList(memberNos), new HSPLoadProfilesCB() {
			@Override
			public void onProfilesLoad(List<HSPProfile> profiles, HSPResult result) {
				UnityMessage msg = new UnityMessage("onProfilesLoad");
				msg.addObjectList(profiles);
				msg.sendMessage(handle, result);
			}
		});
	}

	public static void hspLoadCurrentGameNos(long[] memberNos, final int handle) {
		HSPProfile.queryCurrentGameNos(Util.convertArrayToList(memberNos), new HSPQueryCurrentGameNosCB() {
			@Override
			public void onCurrentGameNosReceive(Map<Long, Integer> gameNoMap, HSPResult result) {
				UnityMessage msg = new UnityMessage("onCurrentGameNosLoad");
				// The payload is an int count, then a long member number and an int game number
				// for each entry whose value is non-null; a null map sends only a count of 0.
				if(null != gameNoMap) {
					msg.addIntValue(Util.countNonNullValues(gameNoMap));
					for (Entry<Long, Integer> entry: gameNoMap.entrySet()) { 
						Long key = entry.getKey();
						Integer value =	entry.getValue(); 
						if((null != value) && (value instanceof Integer)) {
					          msg.addLongValue(key);
					          msg.addIntValue(value);
						}
					} 
				} else {
					msg.addIntValue(0);
				}
				msg.sendMessage(handle, result);
			}
		});
	}
}
