// Stand-in for the HSP platform servers' ranking and achievement services on the Lighthouse. Not the real servers.
package com.ixrorio.hsp.stub;

import com.ixrorio.hsp.stub.Lighthouse.Member;
import com.ixrorio.hsp.xdr.hsp13.request.RankingScore;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetAchievements;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetRankingScores;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetRankings;
import com.ixrorio.hsp.xdr.hsp13.request.ReqSetAchieved;
import com.ixrorio.hsp.xdr.hsp13.request.ReqSetRankingScoreList;
import com.ixrorio.hsp.xdr.hsp13.response.AchievementInfo;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetAchievements;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetRankingScores;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetRankings;
import com.ixrorio.hsp.xdr.hsp13.response.AnsHeader;
import com.ixrorio.hsp.xdr.hsp13.response.AnsSetAchieved;
import com.ixrorio.hsp.xdr.hsp13.response.AnsSetRankingScoreList;
import com.ixrorio.hsp.xdr.hsp13.response.RankingInfo;
import com.ixrorio.hsp.xdr.hsp13.response.ScoreInfo;

import XDR.IMessage;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.java_websocket.WebSocket;

/**
 * Every game has the same rankings and achievements (below). Periods are the SDK's ordinals (daily, weekly,
 * monthly, total) in UTC; a week starts on Monday. A member keeps its best score of each period; higher ranks
 * first, an earlier score first among equals, equal scores share a grade. The grade change is the grade of the
 * period before minus this one (0 without both). Friends are the members of the asker's IdP; game mates are the
 * friends who played the game, which in a game's ranking are the friends ranked there. A member list, when sent, is
 * the scope (with the asker). The ranking clock is the UTC date, shifted by {@link #shiftDays} for a test.
 */
public final class LighthouseRanking {
	private static final int[] FACTORS = { 1, 2 };
	private static final String[] NAMES = { "Score", "Stage" };
	private static final String[] UNITS = { "pt", "stage" };
	private static final int[][] PERIODS = { { 0, 1, 2, 3 }, { 1, 3 } };
	private static final int REP_FACTOR = 1;
	private static final int REP_PERIOD = 1;
	/** id, title, detail, score */
	private static final String[][] ACHIEVEMENTS = { { "ach1", "Beginner", "Clear the first stage", "10" },
			{ "ach2", "Expert", "Clear every stage", "20" } };

	private static final class Score {
		final long memberNo;
		final double score;
		final String extra;
		final long seq;

		Score(long memberNo, double score, String extra, long seq) {
			this.memberNo = memberNo;
			this.score = score;
			this.extra = extra;
			this.seq = seq;
		}
	}

	private final Lighthouse lh;
	/** "game:factor:period:period start" -> member -> best score */
	private final Map<String, Map<Long, Score>> scores = new HashMap<String, Map<Long, Score>>();
	/** "game:member:achievement id" */
	private final Set<String> achieved = new HashSet<String>();
	private long seq;
	private static volatile int sShiftDays;

	LighthouseRanking(Lighthouse lh) {
		this.lh = lh;
		lh.handlers.put(ReqGetRankings.nMsgID, this::getRankings);
		lh.handlers.put(ReqSetRankingScoreList.nMsgID, this::setScores);
		lh.handlers.put(ReqGetRankingScores.nMsgID, this::getScores);
		lh.handlers.put(ReqSetAchieved.nMsgID, this::setAchieved);
		lh.handlers.put(ReqGetAchievements.nMsgID, this::getAchievements);
	}

	/** Runs the ranking clock days from today (0: today), so that scores can be reported in an earlier period. */
	public static void shiftDays(int days) {
		sShiftDays = days;
	}

	private static int ranking(int factor) {
		for (int i = 0; i < FACTORS.length; i++) {
			if (FACTORS[i] == factor) {
				return i;
			}
		}
		return -1;
	}

	/** Start of the period back periods before the current one; the total period has none before. */
	private static LocalDate start(int period, int back) {
		LocalDate today = LocalDate.now(ZoneOffset.UTC).plusDays(sShiftDays);
		switch (period) {
		case 0:
			return today.minusDays(back);
		case 1:
			return today.with(DayOfWeek.MONDAY).minusWeeks(back);
		case 2:
			return today.withDayOfMonth(1).minusMonths(back);
		default:
			return back == 0 ? LocalDate.EPOCH : null;
		}
	}

	private List<Score> ranked(int gameNo, int factor, int period, int back, Set<Long> in) {
		List<Score> list = new ArrayList<Score>();
		LocalDate start = start(period, back);
		Map<Long, Score> bucket = start == null ? null : scores.get(gameNo + ":" + factor + ":" + period + ":" + start);
		if (bucket != null) {
			for (Score s : bucket.values()) {
				if (in == null || in.contains(s.memberNo)) {
					list.add(s);
				}
			}
		}
		list.sort(Comparator.comparingDouble((Score s) -> -s.score).thenComparingLong(s -> s.seq));
		return list;
	}

	private static int indexOf(List<Score> ranked, long memberNo) {
		for (int i = 0; i < ranked.size(); i++) {
			if (ranked.get(i).memberNo == memberNo) {
				return i;
			}
		}
		return -1;
	}

	/** 0 without a score */
	private static int grade(List<Score> ranked, long memberNo) {
		int i = indexOf(ranked, memberNo);
		int g = i;
		while (g > 0 && ranked.get(g - 1).score == ranked.get(i).score) {
			g--;
		}
		return g + 1;
	}

	private static ScoreInfo info(long memberNo, List<Score> ranked, List<Score> before) {
		ScoreInfo info = new ScoreInfo();
		info.memberNo = memberNo;
		int i = indexOf(ranked, memberNo);
		if (i >= 0) {
			info.score = ranked.get(i).score;
			info.extraData = ranked.get(i).extra;
			info.grade = grade(ranked, memberNo);
			int was = grade(before, memberNo);
			info.changeGrade = was > 0 ? was - info.grade : 0;
		}
		return info;
	}

	// ---- handlers

	/** Each (factor, period) of the game's rankings, or of the asked factor only (0: all). */
	private IMessage getRankings(byte[] frame, AnsHeader h, WebSocket conn) throws Exception {
		ReqGetRankings req = Lighthouse.load(new ReqGetRankings(), frame);
		AnsGetRankings ans = new AnsGetRankings();
		ans.header = h;
		ans.repFactor = REP_FACTOR;
		ans.repPeriod = REP_PERIOD;
		for (int i = 0; i < FACTORS.length; i++) {
			if (req.rankingFactor != 0 && req.rankingFactor != FACTORS[i]) {
				continue;
			}
			for (int period : PERIODS[i]) {
				RankingInfo info = new RankingInfo();
				info.rankingFactor = FACTORS[i];
				info.rankingPeriod = period;
				info.name = NAMES[i];
				info.unit = UNITS[i];
				LocalDate reset = start(period, -1);
				info.resetYmdt = reset == null ? "" : reset.format(DateTimeFormatter.BASIC_ISO_DATE) + "000000";
				ans.rankingList.add(info);
			}
		}
		return ans;
	}

	/** Keeps each member's score in every period of the factor's ranking when it beats the one there. */
	private IMessage setScores(byte[] frame, AnsHeader h, WebSocket conn) throws Exception {
		ReqSetRankingScoreList req = Lighthouse.load(new ReqSetRankingScoreList(), frame);
		AnsSetRankingScoreList ans = new AnsSetRankingScoreList();
		ans.header = h;
		for (Object obj : req.scoreList) {
			RankingScore s = (RankingScore) obj;
			if (lh.members.get(s.memberNo) == null) {
				h.status = Lighthouse.ERR_UNKNOWN_MEMBER;
				return ans;
			}
			if (ranking(s.rankingFactor) < 0) {
				h.status = Lighthouse.ERR_BAD_REQUEST;
				return ans;
			}
		}
		for (Object obj : req.scoreList) {
			RankingScore s = (RankingScore) obj;
			for (int period : PERIODS[ranking(s.rankingFactor)]) {
				Map<Long, Score> bucket = scores.computeIfAbsent(
						req.gameNo + ":" + s.rankingFactor + ":" + period + ":" + start(period, 0),
						k -> new HashMap<Long, Score>());
				Score old = bucket.get(s.memberNo);
				if (old == null || s.rankingScore > old.score) {
					bucket.put(s.memberNo, new Score(s.memberNo, s.rankingScore, s.rankingExtra, ++seq));
				}
			}
		}
		return ans;
	}

	/**
	 * The asked member's score (grade 0 without one) and the ranks from startIdx, count of them; around a member,
	 * startIdx is relative to that member's rank (none when it has no score).
	 */
	private IMessage getScores(byte[] frame, AnsHeader h, WebSocket conn) throws Exception {
		ReqGetRankingScores req = Lighthouse.load(new ReqGetRankingScores(), frame);
		AnsGetRankingScores ans = new AnsGetRankingScores();
		ans.header = h;
		int r = ranking(req.rankingFactor);
		boolean hasPeriod = false;
		for (int period : r < 0 ? new int[0] : PERIODS[r]) {
			hasPeriod |= period == req.rankingPeriod;
		}
		if (!hasPeriod) {
			h.status = Lighthouse.ERR_BAD_REQUEST;
			return ans;
		}
		Set<Long> in = null;
		if (!req.memberNoList.isEmpty() || req.scope != 0) {
			in = new HashSet<Long>();
			in.add(req.memberNo);
			for (Object no : req.memberNoList) {
				in.add((Long) no);
			}
			Member me = lh.members.get(req.memberNo);
			if (req.memberNoList.isEmpty() && me != null && !me.idType.isEmpty()) {
				for (Member m : lh.members.values()) {
					if (m.idType.equals(me.idType)) {
						in.add(m.memberNo);
					}
				}
			}
		}
		int back = req.previous ? 1 : 0;
		List<Score> ranked = ranked(req.gameNo, req.rankingFactor, req.rankingPeriod, back, in);
		List<Score> before = ranked(req.gameNo, req.rankingFactor, req.rankingPeriod, back + 1, in);
		ans.myScore = info(req.memberNo, ranked, before);
		int from = req.startIdx;
		if (req.around) {
			from = ans.myScore.grade == 0 ? ranked.size() : indexOf(ranked, req.memberNo) + req.startIdx;
		}
		for (int i = Math.max(from, 0); i < Math.min(from + req.count, ranked.size()); i++) {
			ans.scoreList.add(info(ranked.get(i).memberNo, ranked, before));
		}
		return ans;
	}

	private IMessage setAchieved(byte[] frame, AnsHeader h, WebSocket conn) throws Exception {
		ReqSetAchieved req = Lighthouse.load(new ReqSetAchieved(), frame);
		AnsSetAchieved ans = new AnsSetAchieved();
		ans.header = h;
		if (lh.members.get(req.memberNo) == null) {
			h.status = Lighthouse.ERR_UNKNOWN_MEMBER;
			return ans;
		}
		for (String[] a : ACHIEVEMENTS) {
			if (a[0].equals(req.achieveId)) {
				achieved.add(req.gameNo + ":" + req.memberNo + ":" + a[0]);
				return ans;
			}
		}
		h.status = Lighthouse.ERR_BAD_REQUEST;
		return ans;
	}

	private IMessage getAchievements(byte[] frame, AnsHeader h, WebSocket conn) throws Exception {
		ReqGetAchievements req = Lighthouse.load(new ReqGetAchievements(), frame);
		AnsGetAchievements ans = new AnsGetAchievements();
		ans.header = h;
		if (lh.members.get(req.memberNo) == null) {
			h.status = Lighthouse.ERR_UNKNOWN_MEMBER;
			return ans;
		}
		for (String[] a : ACHIEVEMENTS) {
			AchievementInfo info = new AchievementInfo();
			info.achieveId = a[0];
			info.title = a[1];
			info.detail = a[2];
			info.score = Integer.parseInt(a[3]);
			String icon = HspServerStub.HTTP_URL + "image/achievement/" + req.gameNo + "/" + a[0];
			info.achievedIconUrl = icon + "_on";
			info.unachievedIconUrl = icon + "_off";
			info.achieved = achieved.contains(req.gameNo + ":" + req.memberNo + ":" + a[0]);
			ans.achievementList.add(info);
		}
		return ans;
	}
}
