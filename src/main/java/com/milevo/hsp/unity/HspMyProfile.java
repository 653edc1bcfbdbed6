/*
 * Wraps the user's own HSPMyProfile, looked up from an integer handle, for calls coming from
 * Unity. The reads return null or false when there is no profile. Each report or confirm method
 * passes its argument to the profile along with an anonymous callback. That callback later builds
 * a UnityMessage with a fixed event name and sends it with the caller's handle and the HSPResult.
 * Without a profile these methods do nothing, so no reply event is ever sent. The static
 * loadMyProfile needs no wrapped profile and sends the loaded profile object back in its message.
 */
package com.milevo.hsp.unity;

import com.ixrorio.hsp.HSPDetailedProfile.HSPGender;
import com.ixrorio.hsp.HSPMyProfile;
import com.ixrorio.hsp.HSPMyProfile.HSPConfirmToExposeAgeCB;
import com.ixrorio.hsp.HSPMyProfile.HSPConfirmToExposeGenderCB;
import com.ixrorio.hsp.HSPMyProfile.HSPConfirmToExposeOnlineCB;
import com.ixrorio.hsp.HSPMyProfile.HSPConfirmToUseAddressbookCB;
import com.ixrorio.hsp.HSPMyProfile.HSPReportBirthDateCB;
import com.ixrorio.hsp.HSPMyProfile.HSPReportGameUserDataCB;
import com.ixrorio.hsp.HSPMyProfile.HSPReportGenderCB;
import com.ixrorio.hsp.HSPMyProfile.HSPReportPhoneNoCB;
import com.ixrorio.hsp.HSPMyProfile.HSPReportTodayWordsCB;
import com.ixrorio.hsp.HSPMyProfile.HSPRequestCertificationNoCB;
import com.ixrorio.hsp.HSPResult;

public class HspMyProfile {
	/**
	 * Null unless the handle resolves to an HSPMyProfile; every instance method checks it first.
	 */
	HSPMyProfile profile = null;
	
	public HspMyProfile(int handle) {
		Object obj = ObjectManager.getObject(handle);
		if(null != obj) {
			if(obj instanceof HSPMyProfile) {
				profile = (HSPMyProfile) obj;
			}
		}
	}
	
	public String getIxrorioID() {
		return (null != profile) ? profile.getIxrorioID() : null;
	}

	public boolean useAddressBook() {
		return (null != profile) ? profile.useAddressBook() : false;
	}

	public String getPhoneNo() {
		return (null != profile) ? profile.getPhoneNo() : null;
	}

	/**
	 * Static, so it can be called without a wrapped profile. The handle is only the reply target,
	 * and the loaded profile is attached to the onMyProfileLoad message with addObject.
	 */
	public static void loadMyProfile(final int handle) {
		HSPMyProfile.loadMyProfile(new HSPMyProfile.HSPLoadMyProfileCB() {
			@Override
			public void onMyProfileLoad(HSPMyProfile myProfile, HSPResult result) {
				UnityMessage msg = new UnityMessage("onMyProfileLoad");
				msg.addObject(myProfile);
				msg.sendMessage(handle, result);
			}
		});
	}

	/**
	 * The handle parameter is the reply target captured by the callback, not a profile handle.
	 * When profile is null the call is skipped and the caller never receives onNicknameReport.
	 */
	public void reportNickname(String nickname, final int handle) {
		if(null != profile) {
			profile.reportNickname(nickname, new HSPMyProfile.HSPReportNicknameCB() {
				@Override
				public void onReport(HSPResult result) {
					UnityMessage msg = new UnityMessage("onNicknameReport");
					msg.sendMessage(handle, result);
				}
			});
		}
	}

	public void reportTodayWords(String todayWords, final int handle) {
		if(null != profile) {
			profile.reportTodayWords(todayWords, new HSPReportTodayWordsCB() {
				@Override
				public void onReport(HSPResult result) {
					UnityMessage msg = new UnityMessage("onTodayWordsReport");
					msg.sendMessage(handle, result);
				}
			});
		}
	}

	/**
	 * Requests a certification number for phoneNo. The onCertNoLoad reply carries only the result,
	 * with no number added to the message. reportPhoneNo takes a certification number as its int
	 * argument.
	 */
	public void loadCertificationNo(String phoneNo, final int handle) {
		if(null != profile) {
			profile.requestCertificationNo(phoneNo, new HSPRequestCertificationNoCB() {
				@Override
				public void onReport(HSPResult result) {
					UnityMessage msg = new UnityMessage("onCertNoLoad");
					msg.sendMessage(handle, result);
				}
			});
		}
	}

	public void reportPhoneNo(int certificationNo, final int handle) {
		if(null != profile) {
			profile.reportPhoneNo(certificationNo, new HSPReportPhoneNoCB() {
				@Override
				public void onReport(HSPResult result) {
					UnityMessage msg = new UnityMessage("onMyPhoneNoReport");
					msg.sendMessage(handle, result);
				}
			});
		}
	}

	/**
	 * Year, month and day are passed through unchanged with no range checks here. The reply event
	 * is named onMyBirthDataReport.
	 */
	public void reportBirthDate(int year, int month, int day, final int handle) {
		if(null != profile) {
			profile.reportBirthDate(year, month, day, new HSPReportBirthDateCB() {
				@Override
				public void onReport(HSPResult result) {
					UnityMessage msg = new UnityMessage("onMyBirthDataReport");
					msg.sendMessage(handle, result);
				}
			});
		}
	}

	/**
	 * Maps 1 to MALE, 2 to FEMALE and every other value to UNKNOWN, mirroring getGenderTypeToInt.
	 * For example, both 0 and 3 report UNKNOWN.
	 */
	public void reportGender(int gender, final int handle) {
		if(null != profile) {
			HSPGender genderType = HSPGender.HSP_GENDER_UNKNOWN;
			if(gender == 1) {
				genderType = HSPGender.HSP_GENDER_MALE;
			} else if(gender == 2) {
				genderType = HSPGender.HSP_GENDER_FEMALE;
			} 
			profile.reportGender(genderType, new HSPReportGenderCB() {
				@Override
				public void onReport(HSPResult result) {
					UnityMessage msg = new UnityMessage("onMyGenderReport");
					msg.sendMessage(handle, result);
				}
			});
		}
	}

	public void reportGameUserData(String gameUserData, final int handle) {
		if(null != profile) {
			profile.reportGameUserData(gameUserData, new HSPReportGameUserDataCB() {
				@Override
				public void onReport(HSPResult result) {
					UnityMessage msg = new UnityMessage("onMyGameUserDataReport");
					msg.sendMessage(handle, result);
				}
			});
		}
	}

	/**
	 * The four confirm methods share one shape: each passes its boolean straight through and
	 * answers with an event carrying only the result.
	 */
	public void confirmToExposeOnline(boolean isExposed, final int handle) {
		if(null != profile) {
			profile.confirmToExposeOnline(isExposed, new HSPConfirmToExposeOnlineCB() {
				@Override
				public void onConfirm(HSPResult result) {
					UnityMessage msg = new UnityMessage("onExposeOnlineConfirm");
					msg.sendMessage(handle, result);
				}
			});
		}
	}

	public void confirmToExposeAge(boolean isExposed, final int handle) {
		if(null != profile) {
			profile.confirmToExposeAge(isExposed, new HSPConfirmToExposeAgeCB() {
				@Override
				public void onConfirm(HSPResult result) {
					UnityMessage msg = new UnityMessage("onExposeAgeConfirm");
					msg.sendMessage(handle, result);
				}
			});
		}
	}

	public void confirmToExposeGender(boolean isExposed, final int handle) {
		if(null != profile) {
			profile.confirmToExposeGender(isExposed, new HSPConfirmToExposeGenderCB() {
				@Override
				public void onConfirm(HSPResult result) {
					UnityMessage msg = new UnityMessage("onExposeGenderConfirm");
					msg.sendMessage(handle, result);
				}
			});
		}
	}

	public void confirmToUseAddressbook(boolean useAddressbook, final int handle) {
		if(null != profile) {
			profile.confirmToUseAddressbook(useAddressbook, new HSPConfirmToUseAddressbookCB() {
				@Override
				public void onConfirm(HSPResult result) {
					UnityMessage msg = new UnityMessage("onUseAddressbookConfirm");
					msg.sendMessage(handle, result);
				}
			});
		}
	}
}
