package com.ixrorio.hsp;

import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.core.HSPUiResHandler;
import com.ixrorio.hsp.core.MashupMessageUtil;
import com.ixrorio.hsp.util.CalendarUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetMemberProfiles;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetMemberProfiles;
import com.ixrorio.hsp.xdr.hsp13.response.MemberProfile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.function.BiConsumer;

/**
 * 멤버의 기본 프로필. 상세 프로필은 {@link #loadDetailedProfile}로 받는다.
 */
public class HSPProfile {
	private static final String TAG = "HSPProfile";

	private long mMemberNo;
	private boolean mIsValid;
	private Date mLastLoginDate;
	private int mRecentPlayedGameNo;
	String mNickname;
	boolean mIsOnlineExposed;
	HSPDetailedProfile mDetailedProfile;

	HSPProfile(MemberProfile info) {
		mMemberNo = info.memberNo;
		mIsValid = info.valid;
		mNickname = info.nickname;
		mIsOnlineExposed = info.onlineExposed;
		mLastLoginDate = CalendarUtil.convertString14ToDate(info.lastLoginTimestamp);
		mRecentPlayedGameNo = info.recentPlayedGameNo;
	}

	public long getMemberNo() {
		return mMemberNo;
	}

	public String getNickname() {
		return mNickname;
	}

	/** 탈퇴하지 않은(존재하는) 멤버이면 true */
	public boolean isValid() {
		return mIsValid;
	}

	public boolean isOnlineExposed() {
		return mIsOnlineExposed;
	}

	public Date getLastLoginDate() {
		return mLastLoginDate;
	}

	public int getRecentPlayedGameNo() {
		return mRecentPlayedGameNo;
	}

	/** 마지막으로 받은 상세 프로필. 받기 전에는 null */
	public HSPDetailedProfile getDetailedProfile() {
		return mDetailedProfile;
	}

	public String getProfileImageURL(boolean isThumbnail) {
		return getProfileImageURL(mMemberNo, isThumbnail);
	}

	public void loadDetailedProfile(final HSPLoadDetailedProfileCB callback) {
		Log.i(TAG, "loadDetailedProfile(memberNo=" + mMemberNo + ")");
		requestProfiles(Collections.singletonList(mMemberNo), (list, result) -> {
			if (list != null) {
				mDetailedProfile = new HSPDetailedProfile((MemberProfile) list.elementAt(0));
			}
			if (callback != null) {
				callback.onDetailedProfileLoad(list != null ? mDetailedProfile : null, result);
			}
		});
	}

	/**
	 * 프로필 이미지 URL: LNC의 IMAGE(썸네일은 IMAGE_RESIZE) 서버 주소('/'로 끝난다) + 회원번호.
	 * 서버 주소가 없으면 null.
	 */
	public static String getProfileImageURL(long memberNo, boolean isThumbnail) {
		String server = isThumbnail ? LncInfoManager.getImageResizeServerUrl() : LncInfoManager.getImageServerUrl();
		return (server == null) ? null : server + memberNo;
	}

	/**
	 * 멤버들의 프로필 이미지 URL을 받는다. 존재하지 않는 멤버의 URL은 null.
	 */
	public static void requestProfileImageUrls(final List<Long> memberNos, final boolean isThumbnail,
			final HSPRequestProileImageUrlsCB callback) {
		Log.i(TAG, "requestProfileImageUrls(memberNos=" + memberNos + ",isThumbnail=" + isThumbnail + ")");
		requestProfiles(memberNos, (list, result) -> {
			List<String> urls = null;
			if (list != null) {
				urls = new ArrayList<String>();
				for (Object obj : list) {
					MemberProfile info = (MemberProfile) obj;
					urls.add(info.valid ? getProfileImageURL(info.memberNo, isThumbnail) : null);
				}
			}
			if (callback != null) {
				callback.onProfileImageUrlsReceive(urls, result);
			}
		});
	}

	public static void loadProfiles(final List<Long> memberNos, final HSPLoadProfilesCB callback) {
		Log.i(TAG, "loadProfiles(memberNos=" + memberNos + ")");
		requestProfiles(memberNos, (list, result) -> {
			List<HSPProfile> profiles = null;
			if (list != null) {
				profiles = new ArrayList<HSPProfile>();
				for (Object obj : list) {
					profiles.add(new HSPProfile((MemberProfile) obj));
				}
			}
			if (callback != null) {
				callback.onProfilesLoad(profiles, result);
			}
		});
	}

	/**
	 * 멤버들이 지금 접속해 있는 게임 번호를 받는다. 접속해 있지 않으면 0.
	 */
	public static void queryCurrentGameNos(final List<Long> memberNos, final HSPQueryCurrentGameNosCB callback) {
		Log.i(TAG, "queryCurrentGameNos(memberNos=" + memberNos + ")");
		requestProfiles(memberNos, (list, result) -> {
			Map<Long, Integer> gameNoMap = null;
			if (list != null) {
				gameNoMap = new HashMap<Long, Integer>();
				for (Object obj : list) {
					MemberProfile info = (MemberProfile) obj;
					gameNoMap.put(info.memberNo, info.currentGameNo);
				}
			}
			if (callback != null) {
				callback.onCurrentGameNosReceive(gameNoMap, result);
			}
		});
	}

	/**
	 * 서버에 멤버들의 프로필을 요청한다. done은 UI thread에서 (요청 순서대로의 MemberProfile 목록, 결과)를 받는다.
	 * 실패하면 목록은 null.
	 */
	static void requestProfiles(List<Long> memberNos, final BiConsumer<Vector, HSPResult> done) {
		HSPUiResHandler resHandler = new HSPUiResHandler() {
			@Override
			public void onReceive(Object context, HSPResult result, byte[] resData) {
				if (result.isSuccess()) {
					AnsGetMemberProfiles ansMsg = new AnsGetMemberProfiles();
					MashupMessageUtil.load(ansMsg, resData);
					if (ansMsg.header.status == 0) {
						done.accept(ansMsg.profileList, result);
					} else {
						done.accept(null, HSPResult.getResult("MASHUP", ansMsg.header.status));
					}
				} else {
					done.accept(null, result);
				}
			}
		};
		ReqGetMemberProfiles reqMsg = new ReqGetMemberProfiles();
		MashupMessageUtil.makeHeader(reqMsg.header);
		reqMsg.gameNo = HSPCore.getInstance().getGameNo();
		reqMsg.memberNo = HSPCore.getInstance().getMemberNo();
		reqMsg.memberNoList.addAll(memberNos);
		MashupMessageUtil.request(reqMsg, resHandler);
	}

	public interface HSPLoadDetailedProfileCB {
		void onDetailedProfileLoad(HSPDetailedProfile detailedProfile, HSPResult result);
	}

	public interface HSPRequestProileImageUrlsCB {
		void onProfileImageUrlsReceive(List<String> urls, HSPResult result);
	}

	public interface HSPLoadProfilesCB {
		void onProfilesLoad(List<HSPProfile> profiles, HSPResult result);
	}

	public interface HSPQueryCurrentGameNosCB {
		void onCurrentGameNosReceive(Map<Long, Integer> gameNoMap, HSPResult result);
	}
}
