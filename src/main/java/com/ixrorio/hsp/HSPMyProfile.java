package com.ixrorio.hsp;

import android.graphics.Bitmap;

import com.ixrorio.hsp.HSPDetailedProfile.HSPGender;
import com.ixrorio.hsp.core.HSPUiResHandler;
import com.ixrorio.hsp.core.MashupMessageUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.xdr.hsp13.request.ReqSetMyProfile;
import com.ixrorio.hsp.xdr.hsp13.response.AnsSetMyProfile;
import com.ixrorio.hsp.xdr.hsp13.response.MemberProfile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.function.Consumer;

/**
 * 로그인한 멤버 자신의 프로필. 상세 프로필을 함께 받고, 바꾼 값은 {@link HSPChangeMyProfileListener}에 알린다.
 */
public class HSPMyProfile extends HSPProfile {
	private static final String TAG = "HSPMyProfile";

	private static final Set<HSPChangeMyProfileListener> sChangeMyProfileListenerSet =
			new LinkedHashSet<HSPChangeMyProfileListener>();

	private String mIxrorioID;
	private boolean mUseAddressBook;
	private String mPhoneNo;

	private HSPMyProfile(MemberProfile info) {
		super(info);
		mDetailedProfile = new HSPDetailedProfile(info);
		mIxrorioID = info.ixrorioID;
		mUseAddressBook = info.useAddressBook;
		mPhoneNo = info.phoneNo;
	}

	public String getIxrorioID() {
		return mIxrorioID;
	}

	public boolean useAddressBook() {
		return mUseAddressBook;
	}

	public String getPhoneNo() {
		return mPhoneNo;
	}

	public static void loadMyProfile(final HSPLoadMyProfileCB callback) {
		Log.i(TAG, "loadMyProfile()");
		requestProfiles(Collections.singletonList(HSPCore.getInstance().getMemberNo()), (list, result) -> {
			if (callback != null) {
				callback.onMyProfileLoad(list != null ? new HSPMyProfile((MemberProfile) list.elementAt(0)) : null, result);
			}
		});
	}

	public void reportNickname(String nickname, final HSPReportNicknameCB callback) {
		report("nickname", nickname, value -> {
			mNickname = value;
			notifyChange(l -> l.onMyProfileNicknameChange(value));
		}, callback == null ? null : callback::onReport);
	}

	public void reportTodayWords(String todayWords, final HSPReportTodayWordsCB callback) {
		report("todayWords", todayWords, value -> {
			mDetailedProfile.mTodayWords = value;
			notifyChange(l -> l.onMyProfileTodayWordsChange(value));
		}, callback == null ? null : callback::onReport);
	}

	/** 전화번호로 인증번호(SMS)를 요청한다. */
	public void requestCertificationNo(String phoneNo, final HSPRequestCertificationNoCB callback) {
		report("certificationPhoneNo", phoneNo, null, callback == null ? null : callback::onReport);
	}

	/** 받은 인증번호로 인증한 전화번호를 내 전화번호로 등록한다. */
	public void reportPhoneNo(int certificationNo, final HSPReportPhoneNoCB callback) {
		report("certificationNo", String.valueOf(certificationNo), value -> {
			mPhoneNo = value;
			notifyChange(l -> l.onMyProfilePhoneNoChange(value));
		}, callback == null ? null : callback::onReport);
	}

	public void reportBirthDate(int year, int month, int day, final HSPReportBirthDateCB callback) {
		report("birthDate", String.format(Locale.US, "%04d%02d%02d", year, month, day), value -> {
			int age = Integer.parseInt(value);
			mDetailedProfile.mAge = age;
			notifyChange(l -> l.onMyProfileBirthDateChange(age));
		}, callback == null ? null : callback::onReport);
	}

	public void reportGender(HSPGender gender, final HSPReportGenderCB callback) {
		report("gender", String.valueOf(gender.ordinal()), value -> {
			HSPGender newGender = HSPGender.values()[Integer.parseInt(value)];
			mDetailedProfile.mGender = newGender;
			notifyChange(l -> l.onMyProfileGenderChange(newGender));
		}, callback == null ? null : callback::onReport);
	}

	public void reportGameUserData(String gameUserData, final HSPReportGameUserDataCB callback) {
		report("gameUserData", gameUserData, value -> {
			mDetailedProfile.mGameUserData = value;
			notifyChange(l -> l.onMyProfileGameUserDataChange(value));
		}, callback == null ? null : callback::onReport);
	}

	public void confirmToExposeOnline(boolean isExposed, final HSPConfirmToExposeOnlineCB callback) {
		report("exposeOnline", String.valueOf(isExposed), value -> {
			mIsOnlineExposed = Boolean.parseBoolean(value);
			notifyChange(l -> l.onMyProfileExposeOnlineChange(mIsOnlineExposed));
		}, callback == null ? null : callback::onConfirm);
	}

	public void confirmToExposeAge(boolean isExposed, final HSPConfirmToExposeAgeCB callback) {
		report("exposeAge", String.valueOf(isExposed), value -> {
			mDetailedProfile.mIsAgeExposed = Boolean.parseBoolean(value);
			notifyChange(l -> l.onMyProfileExposeAgeChange(mDetailedProfile.mIsAgeExposed));
		}, callback == null ? null : callback::onConfirm);
	}

	public void confirmToExposeGender(boolean isExposed, final HSPConfirmToExposeGenderCB callback) {
		report("exposeGender", String.valueOf(isExposed), value -> {
			mDetailedProfile.mIsGenderExposed = Boolean.parseBoolean(value);
			notifyChange(l -> l.onMyProfileExposeGenderChange(mDetailedProfile.mIsGenderExposed));
		}, callback == null ? null : callback::onConfirm);
	}

	public void confirmToUseAddressbook(boolean useAddressbook, final HSPConfirmToUseAddressbookCB callback) {
		report("useAddressBook", String.valueOf(useAddressbook), value -> {
			mUseAddressBook = Boolean.parseBoolean(value);
			notifyChange(l -> l.onMyProfileUseAddressBookChange(mUseAddressBook));
		}, callback == null ? null : callback::onConfirm);
	}

	public static void addMyProfileChangeListener(HSPChangeMyProfileListener listener) {
		Log.i(TAG, "addMyProfileChangeListener()");
		if (listener == null) {
			Log.w(TAG, "listener is null");
		} else {
			synchronized (sChangeMyProfileListenerSet) {
				sChangeMyProfileListenerSet.add(listener);
			}
		}
	}

	/** 계정이 바뀌는 등 내 프로필 전체가 바뀌었음을 알린다. */
	public static void notifyMyProfileAllPropertiesChange() {
		notifyChange(l -> l.onMyProfileAllPropertiesChange());
	}

	private static void notifyChange(Consumer<HSPChangeMyProfileListener> event) {
		List<HSPChangeMyProfileListener> listeners;
		synchronized (sChangeMyProfileListenerSet) {
			listeners = new ArrayList<HSPChangeMyProfileListener>(sChangeMyProfileListenerSet);
		}
		for (HSPChangeMyProfileListener l : listeners) {
			try {
				event.accept(l);
			} catch (Exception e) {
				Log.e(TAG, e.toString(), e);
			}
		}
	}

	/**
	 * 내 프로필 항목 key를 value로 바꾸도록 서버에 요청한다.
	 * 성공하면 apply가 서버가 돌려준 새 값을 받고, 그 다음 done이 결과를 받는다 (UI thread).
	 */
	private void report(String key, String value, final Consumer<String> apply, final Consumer<HSPResult> done) {
		Log.i(TAG, "report(" + key + "=" + value + ")");
		HSPUiResHandler resHandler = new HSPUiResHandler() {
			@Override
			public void onReceive(Object context, HSPResult result, byte[] resData) {
				if (result.isSuccess()) {
					AnsSetMyProfile ansMsg = new AnsSetMyProfile();
					MashupMessageUtil.load(ansMsg, resData);
					if (ansMsg.header.status == 0) {
						if (apply != null) {
							apply.accept(ansMsg.value);
						}
					} else {
						result = HSPResult.getResult("MASHUP", ansMsg.header.status);
					}
				}
				if (done != null) {
					done.accept(result);
				}
			}
		};
		ReqSetMyProfile reqMsg = new ReqSetMyProfile();
		MashupMessageUtil.makeHeader(reqMsg.header);
		reqMsg.gameNo = HSPCore.getInstance().getGameNo();
		reqMsg.memberNo = HSPCore.getInstance().getMemberNo();
		reqMsg.key = key;
		reqMsg.value = value;
		MashupMessageUtil.request(reqMsg, resHandler);
	}

	public interface HSPLoadMyProfileCB {
		void onMyProfileLoad(HSPMyProfile myProfile, HSPResult result);
	}

	public interface HSPReportNicknameCB {
		void onReport(HSPResult result);
	}

	public interface HSPReportTodayWordsCB {
		void onReport(HSPResult result);
	}

	public interface HSPRequestCertificationNoCB {
		void onReport(HSPResult result);
	}

	public interface HSPReportPhoneNoCB {
		void onReport(HSPResult result);
	}

	public interface HSPReportBirthDateCB {
		void onReport(HSPResult result);
	}

	public interface HSPReportGenderCB {
		void onReport(HSPResult result);
	}

	public interface HSPReportGameUserDataCB {
		void onReport(HSPResult result);
	}

	public interface HSPConfirmToExposeOnlineCB {
		void onConfirm(HSPResult result);
	}

	public interface HSPConfirmToExposeAgeCB {
		void onConfirm(HSPResult result);
	}

	public interface HSPConfirmToExposeGenderCB {
		void onConfirm(HSPResult result);
	}

	public interface HSPConfirmToUseAddressbookCB {
		void onConfirm(HSPResult result);
	}

	/** 내 프로필 변경 이벤트. UI thread에서 불린다. */
	public interface HSPChangeMyProfileListener {
		void onMyProfileAllPropertiesChange();

		void onMyProfileNicknameChange(String nickname);

		void onMyProfileImageChange(Bitmap image);

		void onMyProfileTodayWordsChange(String todayWords);

		void onMyProfileBirthDateChange(int age);

		void onMyProfileGenderChange(HSPGender gender);

		void onMyProfileGameUserDataChange(String gameUserData);

		void onMyProfilePhoneNoChange(String phoneNo);

		void onMyProfileIdpIDChange();

		void onMyProfileExposeOnlineChange(boolean expose);

		void onMyProfileExposeAgeChange(boolean expose);

		void onMyProfileExposeGenderChange(boolean expose);

		void onMyProfileExposeIdpIDChange();

		void onMyProfileUseAddressBookChange(boolean use);
	}
}
