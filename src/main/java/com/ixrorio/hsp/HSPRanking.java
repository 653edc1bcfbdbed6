package com.ixrorio.hsp;

import android.text.TextUtils;

import com.ixrorio.hsp.core.HSPUiResHandler;
import com.ixrorio.hsp.core.MashupMessageUtil;
import com.ixrorio.hsp.util.CalendarUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.xdr.hsp13.request.RankingScore;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetRankingScores;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetRankings;
import com.ixrorio.hsp.xdr.hsp13.request.ReqSetRankingScoreList;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetRankingScores;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetRankings;
import com.ixrorio.hsp.xdr.hsp13.response.AnsSetRankingScoreList;
import com.ixrorio.hsp.xdr.hsp13.response.RankingInfo;
import com.ixrorio.hsp.xdr.hsp13.response.ScoreInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 게임의 랭킹(요소 factor별, 기간별)과 점수 등록/조회.
 * 서버에는 기간과 범위를 enum의 ordinal 값으로 보낸다.
 */
public final class HSPRanking {
	private static final String TAG = "HSPRanking";

	public enum HSPRankingPeriod {
		HSP_RANKINGPERIOD_DAILY,
		HSP_RANKINGPERIOD_WEEKLY,
		HSP_RANKINGPERIOD_MONTHLY,
		HSP_RANKINGPERIOD_TOTAL
	}

	public enum HSPRankingScope {
		HSP_RANKINGSCOPE_ALL,
		HSP_RANKINGSCOPE_FRIEND,
		HSP_RANKINGSCOPE_GAMEMATE
	}

	public static final class HSPRankingKey {
		private final int mFactor;
		private final HSPRankingPeriod mPeriod;

		private HSPRankingKey(int factor, HSPRankingPeriod period) {
			mFactor = factor;
			mPeriod = period;
		}

		public static HSPRankingKey getRankingKey(int factor, HSPRankingPeriod period) {
			return new HSPRankingKey(factor, period);
		}
	}

	public interface HSPLoadRankingsCB {
		void onRankingsLoad(List<HSPRanking> rankings, int repFactor, HSPRankingPeriod repPeriod, HSPResult result);
	}

	public interface HSPLoadRankingCB {
		void onRankingLoad(HSPRanking ranking, HSPResult result);
	}

	public interface HSPQueryScoresCB {
		void onScoresReceive(List<HSPScore> scores, HSPResult result);
	}

	public interface HSPReportRankingCB {
		void onRankingReport(HSPResult result);
	}

	public interface HSPQueryScoresByScopeCB {
		void onScoresReceive(HSPScore myScore, List<HSPScore> scores, HSPResult result);
	}

	public interface HSPQueryScoresAroundMemberNoCB {
		void onScoresReceive(List<HSPScore> scores, HSPResult result);
	}

	private final int mGameNo;
	private final int mFactor;
	private String mName;
	private String mUnit;
	private final List<HSPRankingPeriod> mPeriods = new ArrayList<HSPRankingPeriod>();
	private final Map<HSPRankingPeriod, Date> mResetDates = new HashMap<HSPRankingPeriod, Date>();

	private HSPRanking(int gameNo, int factor) {
		mGameNo = gameNo;
		mFactor = factor;
	}

	public int getFactor() {
		return mFactor;
	}

	public String getName() {
		return mName;
	}

	public List<HSPRankingPeriod> getPeriods() {
		return mPeriods;
	}

	public String getUnit() {
		return mUnit;
	}

	/**
	 * @return 해당 기간의 랭킹이 초기화되는 시각. 초기화되지 않으면(전체 기간) null
	 */
	public Date getResetDate(HSPRankingPeriod period) {
		return mResetDates.get(period);
	}

	/**
	 * 게임의 모든 랭킹과 대표 랭킹을 가져온다.
	 */
	public static void loadRankings(final int gameNo, final HSPLoadRankingsCB callback) {
		Log.i(TAG, "loadRankings(gameNo=" + gameNo + ")");
		requestRankings(gameNo, 0, new HSPUiResHandler() {
			@Override
			public void onReceive(Object context, HSPResult result, byte[] resData) {
				if (callback == null) {
					return;
				}
				if (!result.isSuccess()) {
					callback.onRankingsLoad(null, 0, null, result);
					return;
				}
				AnsGetRankings ansMsg = new AnsGetRankings();
				MashupMessageUtil.load(ansMsg, resData);
				if (ansMsg.header.status == 0) {
					callback.onRankingsLoad(makeRankings(gameNo, ansMsg), ansMsg.repFactor,
							HSPRankingPeriod.values()[ansMsg.repPeriod], result);
				} else {
					callback.onRankingsLoad(null, 0, null, HSPResult.getResult("MASHUP", ansMsg.header.status));
				}
			}
		});
	}

	/**
	 * factor에 해당하는 랭킹을 가져온다.
	 */
	public static void loadRanking(final int gameNo, final int factor, final HSPLoadRankingCB callback) {
		Log.i(TAG, "loadRanking(gameNo=" + gameNo + ",factor=" + factor + ")");
		requestRankings(gameNo, factor, new HSPUiResHandler() {
			@Override
			public void onReceive(Object context, HSPResult result, byte[] resData) {
				if (callback == null) {
					return;
				}
				if (!result.isSuccess()) {
					callback.onRankingLoad(null, result);
					return;
				}
				AnsGetRankings ansMsg = new AnsGetRankings();
				MashupMessageUtil.load(ansMsg, resData);
				if (ansMsg.header.status == 0) {
					List<HSPRanking> rankings = makeRankings(gameNo, ansMsg);
					callback.onRankingLoad(rankings.isEmpty() ? null : rankings.get(0), result);
				} else {
					callback.onRankingLoad(null, HSPResult.getResult("MASHUP", ansMsg.header.status));
				}
			}
		});
	}

	/**
	 * 한 멤버의 여러 랭킹(factor, 기간) 점수를 가져온다. 점수는 keys 순서대로 전달된다.
	 */
	public static void queryScores(final long memberNo, final int gameNo, final List<HSPRankingKey> keys,
			final HSPQueryScoresCB callback) {
		Log.i(TAG, "queryScores(memberNo=" + memberNo + ",gameNo=" + gameNo + ")");
		if (keys.isEmpty()) {
			if (callback != null) {
				callback.onScoresReceive(new ArrayList<HSPScore>(), HSPResult.getSuccessResult("MASHUP"));
			}
			return;
		}
		final HSPScore[] scores = new HSPScore[keys.size()];
		final HSPResult[] failure = new HSPResult[1];
		final int[] remain = { keys.size() };
		for (int i = 0; i < keys.size(); i++) {
			final int index = i;
			HSPRankingKey key = keys.get(i);
			requestScores(gameNo, key.mFactor, memberNo, key.mPeriod, false, HSPRankingScope.HSP_RANKINGSCOPE_ALL,
					null, false, 0, 0, new HSPQueryScoresByScopeCB() {
				@Override
				public void onScoresReceive(HSPScore myScore, List<HSPScore> scoreList, HSPResult result) {
					if (result.isSuccess()) {
						scores[index] = myScore;
					} else if (failure[0] == null) {
						failure[0] = result;
					}
					if (--remain[0] == 0 && callback != null) {
						if (failure[0] == null) {
							callback.onScoresReceive(Arrays.asList(scores), result);
						} else {
							callback.onScoresReceive(null, failure[0]);
						}
					}
				}
			});
		}
	}

	/**
	 * 내 점수를 factor 랭킹에 등록한다. 통신에 실패하면 재전송 설정에 따라 저장해 두었다가 로그인 후 다시 보낸다.
	 */
	public static void reportRankingScore(final double score, final int factor, final String extraData,
			final HSPReportRankingCB callback) {
		Log.i(TAG, "reportRankingScore(score=" + score + ",factor=" + factor + ")");
		ReqSetRankingScoreList reqMsg = new ReqSetRankingScoreList();
		MashupMessageUtil.makeHeader(reqMsg.header);
		reqMsg.gameNo = HSPCore.getInstance().getGameNo();
		RankingScore rankingScore = new RankingScore();
		rankingScore.memberNo = HSPCore.getInstance().getMemberNo();
		rankingScore.rankingFactor = factor;
		rankingScore.rankingScore = score;
		rankingScore.rankingExtra = extraData;
		reqMsg.scoreList.add(rankingScore);
		MashupMessageUtil.request(reqMsg, new HSPUiResHandler() {
			@Override
			public void onReceive(Object context, HSPResult result, byte[] resData) {
				if (result.isSuccess()) {
					AnsSetRankingScoreList ansMsg = new AnsSetRankingScoreList();
					MashupMessageUtil.load(ansMsg, resData);
					if (ansMsg.header.status != 0) {
						result = HSPResult.getResult("MASHUP", ansMsg.header.status);
					}
				} else if (HSPCore.getInstance().getConfiguration().isResendFailedData()) {
					FailedDataCacheManager.addRankingScore(score, factor, extraData);
				}
				if (callback != null) {
					callback.onRankingReport(result);
				}
			}
		});
	}

	/**
	 * 범위(전체, 친구, 게임메이트) 안에서 startIdx(0부터) 순위부터 count개 점수와 내 점수를 가져온다.
	 */
	public void queryScoresByScope(HSPRankingScope scope, HSPRankingPeriod period, int startIdx, int count,
			HSPQueryScoresByScopeCB callback) {
		requestScores(mGameNo, mFactor, HSPCore.getInstance().getMemberNo(), period, false, scope, null, false,
				startIdx, count, callback);
	}

	/**
	 * 이전 기간의 {@link #queryScoresByScope}.
	 */
	public void queryPreviousScoresByScope(HSPRankingScope scope, HSPRankingPeriod period, int startIdx, int count,
			HSPQueryScoresByScopeCB callback) {
		requestScores(mGameNo, mFactor, HSPCore.getInstance().getMemberNo(), period, true, scope, null, false,
				startIdx, count, callback);
	}

	/**
	 * 전체 랭킹에서 memberNo 앞의 beforeCount개, memberNo, 뒤의 afterCount개 점수를 가져온다.
	 */
	public void queryScoresAroundMemberNo(long memberNo, HSPRankingPeriod period, int beforeCount, int afterCount,
			HSPQueryScoresAroundMemberNoCB callback) {
		requestScores(mGameNo, mFactor, memberNo, period, false, HSPRankingScope.HSP_RANKINGSCOPE_ALL, null, true,
				-beforeCount, beforeCount + 1 + afterCount, aroundCB(callback));
	}

	public void queryPreviousScoresAroundMemberNo(long memberNo, HSPRankingPeriod period, int beforeCount,
			int afterCount, HSPQueryScoresAroundMemberNoCB callback) {
		requestScores(mGameNo, mFactor, memberNo, period, true, HSPRankingScope.HSP_RANKINGSCOPE_ALL, null, true,
				-beforeCount, beforeCount + 1 + afterCount, aroundCB(callback));
	}

	/**
	 * memberNos와 나로 이루어진 랭킹에서 startIdx 순위부터 count개 점수와 내 점수를 가져온다.
	 */
	public void queryScoresByScopeInMembers(List<Long> memberNos, HSPRankingPeriod period, int startIdx, int count,
			HSPQueryScoresByScopeCB callback) {
		requestScores(mGameNo, mFactor, HSPCore.getInstance().getMemberNo(), period, false,
				HSPRankingScope.HSP_RANKINGSCOPE_ALL, withMe(memberNos), false, startIdx, count, callback);
	}

	public void queryPreviousScoresByScopeInMembers(List<Long> memberNos, HSPRankingPeriod period, int startIdx,
			int count, HSPQueryScoresByScopeCB callback) {
		requestScores(mGameNo, mFactor, HSPCore.getInstance().getMemberNo(), period, true,
				HSPRankingScope.HSP_RANKINGSCOPE_ALL, withMe(memberNos), false, startIdx, count, callback);
	}

	// 나를 넣어 보낸다: 빈 목록은 서버에서 전체 멤버의 랭킹이 되므로, 멤버가 없으면 나만의 랭킹이다
	private static List<Long> withMe(List<Long> memberNos) {
		List<Long> list = new ArrayList<Long>();
		if (memberNos != null) {
			list.addAll(memberNos);
		}
		list.add(HSPCore.getInstance().getMemberNo());
		return list;
	}

	private static HSPQueryScoresByScopeCB aroundCB(final HSPQueryScoresAroundMemberNoCB callback) {
		return new HSPQueryScoresByScopeCB() {
			@Override
			public void onScoresReceive(HSPScore myScore, List<HSPScore> scores, HSPResult result) {
				if (callback != null) {
					callback.onScoresReceive(scores, result);
				}
			}
		};
	}

	private static void requestRankings(int gameNo, int factor, HSPUiResHandler resHandler) {
		ReqGetRankings reqMsg = new ReqGetRankings();
		MashupMessageUtil.makeHeader(reqMsg.header);
		reqMsg.gameNo = gameNo;
		reqMsg.rankingFactor = factor;
		MashupMessageUtil.request(reqMsg, resHandler);
	}

	// 서버는 (factor, 기간)마다 한 항목을 보낸다. factor별로 묶는다.
	private static List<HSPRanking> makeRankings(int gameNo, AnsGetRankings ansMsg) {
		Map<Integer, HSPRanking> rankings = new LinkedHashMap<Integer, HSPRanking>();
		for (Object obj : ansMsg.rankingList) {
			RankingInfo info = (RankingInfo) obj;
			HSPRanking ranking = rankings.get(info.rankingFactor);
			if (ranking == null) {
				ranking = new HSPRanking(gameNo, info.rankingFactor);
				ranking.mName = info.name;
				ranking.mUnit = info.unit;
				rankings.put(info.rankingFactor, ranking);
			}
			HSPRankingPeriod period = HSPRankingPeriod.values()[info.rankingPeriod];
			ranking.mPeriods.add(period);
			if (!TextUtils.isEmpty(info.resetYmdt)) {
				ranking.mResetDates.put(period, CalendarUtil.convertString14ToDate(info.resetYmdt));
			}
		}
		return new ArrayList<HSPRanking>(rankings.values());
	}

	private static void requestScores(int gameNo, int factor, long memberNo, HSPRankingPeriod period,
			boolean previous, HSPRankingScope scope, List<Long> memberNos, boolean around, int startIdx, int count,
			final HSPQueryScoresByScopeCB callback) {
		Log.i(TAG, "requestScores(factor=" + factor + ",memberNo=" + memberNo + ",period=" + period + ",previous="
				+ previous + ",scope=" + scope + ",around=" + around + ",startIdx=" + startIdx + ",count=" + count + ")");
		ReqGetRankingScores reqMsg = new ReqGetRankingScores();
		MashupMessageUtil.makeHeader(reqMsg.header);
		reqMsg.gameNo = gameNo;
		reqMsg.memberNo = memberNo;
		reqMsg.rankingFactor = factor;
		reqMsg.rankingPeriod = period.ordinal();
		reqMsg.previous = previous;
		reqMsg.scope = scope.ordinal();
		if (memberNos != null) {
			reqMsg.memberNoList.addAll(memberNos);
		}
		reqMsg.around = around;
		reqMsg.startIdx = startIdx;
		reqMsg.count = count;
		MashupMessageUtil.request(reqMsg, new HSPUiResHandler() {
			@Override
			public void onReceive(Object context, HSPResult result, byte[] resData) {
				if (callback == null) {
					return;
				}
				if (!result.isSuccess()) {
					callback.onScoresReceive(null, null, result);
					return;
				}
				AnsGetRankingScores ansMsg = new AnsGetRankingScores();
				MashupMessageUtil.load(ansMsg, resData);
				if (ansMsg.header.status == 0) {
					List<HSPScore> scores = new ArrayList<HSPScore>();
					for (Object obj : ansMsg.scoreList) {
						scores.add(new HSPScore((ScoreInfo) obj));
					}
					callback.onScoresReceive(new HSPScore(ansMsg.myScore), scores, result);
				} else {
					callback.onScoresReceive(null, null, HSPResult.getResult("MASHUP", ansMsg.header.status));
				}
			}
		});
	}
}
