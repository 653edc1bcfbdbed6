package com.ixrorio.hsp;

import com.ixrorio.hsp.core.HSPUiResHandler;
import com.ixrorio.hsp.core.MashupMessageUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetAchievements;
import com.ixrorio.hsp.xdr.hsp13.request.ReqSetAchieved;
import com.ixrorio.hsp.xdr.hsp13.response.AchievementInfo;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetAchievements;
import com.ixrorio.hsp.xdr.hsp13.response.AnsSetAchieved;

import java.util.ArrayList;
import java.util.List;

/**
 * 게임의 업적과 멤버의 달성 여부.
 */
public final class HSPAchievement {
	private static final String TAG = "HSPAchievement";

	public interface HSPLoadAchievementsCB {
		void onAchievementsLoad(List<HSPAchievement> achievements, int allCount, int allScore, int achievedCount,
				int achievedScore, HSPResult result);
	}

	public interface HSPLoadAchievedInfoCB {
		void onAchievedInfoLoad(int achievedCount, int achievedScore, HSPResult result);
	}

	public interface HSPReportAchievementCB {
		void onAchievementReport(HSPResult result);
	}

	private String mAchievementID;
	private String mTitle;
	private String mDetail;
	private int mScore;
	private String mAchievedIconURL;
	private String mUnachievedIconURL;
	private boolean mAchieved;

	private HSPAchievement() {
	}

	public String getAchievementID() {
		return mAchievementID;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getDetail() {
		return mDetail;
	}

	public int getScore() {
		return mScore;
	}

	public String getAchievedIconURL() {
		return mAchievedIconURL;
	}

	public String getUnachievedIconURL() {
		return mUnachievedIconURL;
	}

	public boolean isAchieved() {
		return mAchieved;
	}

	/**
	 * 게임의 모든 업적과 memberNo의 달성 여부, 전체/달성한 업적의 수와 점수 합을 가져온다.
	 */
	public static void loadAchievements(int gameNo, long memberNo, final HSPLoadAchievementsCB callback) {
		Log.i(TAG, "loadAchievements(gameNo=" + gameNo + ",memberNo=" + memberNo + ")");
		ReqGetAchievements reqMsg = new ReqGetAchievements();
		MashupMessageUtil.makeHeader(reqMsg.header);
		reqMsg.gameNo = gameNo;
		reqMsg.memberNo = memberNo;
		MashupMessageUtil.request(reqMsg, new HSPUiResHandler() {
			@Override
			public void onReceive(Object context, HSPResult result, byte[] resData) {
				if (callback == null) {
					return;
				}
				if (!result.isSuccess()) {
					callback.onAchievementsLoad(null, 0, 0, 0, 0, result);
					return;
				}
				AnsGetAchievements ansMsg = new AnsGetAchievements();
				MashupMessageUtil.load(ansMsg, resData);
				if (ansMsg.header.status != 0) {
					callback.onAchievementsLoad(null, 0, 0, 0, 0, HSPResult.getResult("MASHUP", ansMsg.header.status));
					return;
				}
				List<HSPAchievement> achievements = new ArrayList<HSPAchievement>();
				int allScore = 0;
				int achievedCount = 0;
				int achievedScore = 0;
				for (Object obj : ansMsg.achievementList) {
					AchievementInfo info = (AchievementInfo) obj;
					HSPAchievement achievement = new HSPAchievement();
					achievement.mAchievementID = info.achieveId;
					achievement.mTitle = info.title;
					achievement.mDetail = info.detail;
					achievement.mScore = info.score;
					achievement.mAchievedIconURL = info.achievedIconUrl;
					achievement.mUnachievedIconURL = info.unachievedIconUrl;
					achievement.mAchieved = info.achieved;
					achievements.add(achievement);
					allScore += info.score;
					if (info.achieved) {
						achievedCount++;
						achievedScore += info.score;
					}
				}
				callback.onAchievementsLoad(achievements, achievements.size(), allScore, achievedCount, achievedScore,
						result);
			}
		});
	}

	/**
	 * memberNo가 달성한 업적의 수와 점수 합을 가져온다.
	 */
	public static void loadAchievedInfo(int gameNo, long memberNo, final HSPLoadAchievedInfoCB callback) {
		Log.i(TAG, "loadAchievedInfo(gameNo=" + gameNo + ",memberNo=" + memberNo + ")");
		loadAchievements(gameNo, memberNo, new HSPLoadAchievementsCB() {
			@Override
			public void onAchievementsLoad(List<HSPAchievement> achievements, int allCount, int allScore,
					int achievedCount, int achievedScore, HSPResult result) {
				if (callback != null) {
					callback.onAchievedInfoLoad(achievedCount, achievedScore, result);
				}
			}
		});
	}

	/**
	 * 내가 업적을 달성했음을 알린다. 통신에 실패하면 재전송 설정에 따라 저장해 두었다가 로그인 후 다시 보낸다.
	 */
	public static void reportAchievement(final String achievementID, final HSPReportAchievementCB callback) {
		Log.i(TAG, "reportAchievement(" + achievementID + ")");
		ReqSetAchieved reqMsg = new ReqSetAchieved();
		MashupMessageUtil.makeHeader(reqMsg.header);
		reqMsg.gameNo = HSPCore.getInstance().getGameNo();
		reqMsg.memberNo = HSPCore.getInstance().getMemberNo();
		reqMsg.achieveId = achievementID;
		MashupMessageUtil.request(reqMsg, new HSPUiResHandler() {
			@Override
			public void onReceive(Object context, HSPResult result, byte[] resData) {
				if (result.isSuccess()) {
					AnsSetAchieved ansMsg = new AnsSetAchieved();
					MashupMessageUtil.load(ansMsg, resData);
					if (ansMsg.header.status != 0) {
						result = HSPResult.getResult("MASHUP", ansMsg.header.status);
					}
				} else if (HSPCore.getInstance().getConfiguration().isResendFailedData()) {
					FailedDataCacheManager.addAchievementID(achievementID);
				}
				if (callback != null) {
					callback.onAchievementReport(result);
				}
			}
		});
	}
}
