package com.milevo.hsp.unity;

import static com.milevo.hsp.example.UnityHost.params;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import com.ixrorio.hsp.stub.LighthouseOutage;
import com.ixrorio.hsp.stub.LighthouseRanking;
import com.milevo.hsp.deprecated.HspAchievement;
import com.milevo.hsp.example.UnityHost;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;

/**
 * The rules the ranking and profile jobs rest on: order and grade change, scores around a member, a report that
 * failed while the server could not be reached is sent after the next login, bad handles and empty id lists.
 */
public class HspRankingRulesTest extends HspMemberTestBase {

	private static void report(double score, int factor) {
		ok(h -> HspRanking.hspRankingCall(3, h, score + "$" + factor + "$" + params("")));
	}

	private static int ranking(int factor) {
		return call(h -> HspRanking.hspRankingCall(1, h, params(factor))).getIntValue();
	}

	@Test
	public void bestScoreOfEachDayRanksHighFirstAndGradeChangeComparesWithTheDayBefore() {
		long ann;
		long ben;
		long cal;
		LighthouseRanking.shiftDays(-1); // yesterday: ann 100, cal 80, ben 70
		try {
			ann = login("ann");
			report(100, 1);
			logout();
			cal = login("cal");
			report(80, 1);
			logout();
			ben = login("ben");
			report(70, 1);
			report(60, 1); // the best of the day stays
			logout();
		} finally {
			LighthouseRanking.shiftDays(0);
		}
		login("cal"); // today: ben 90, then ann 90 (equal: the earlier first, the same grade), cal 50
		report(50, 1);
		logout();
		login("ben");
		report(90, 1);
		logout();
		login("ann");
		report(90, 1);
		report(40, 1);
		int daily = ranking(1);
		String members = params(daily, 2, ben, cal, 0, 0, 10);
		UnityMessage m = call(h -> HspRanking.hspRankingCall(8, h, members));
		assertEquals(ann + ":90.0:1:0", score(m.getIntValue())); // my score
		assertEquals(ben + ":90.0:1:2 " + ann + ":90.0:1:0 " + cal + ":50.0:3:-1", scores(m));
		m = call(h -> HspRanking.hspRankingCall(9, h, members)); // yesterday's
		m.getIntValue();
		assertEquals(ann + ":100.0:1:0 " + cal + ":80.0:2:0 " + ben + ":70.0:3:0", scores(m));
		logout();
	}

	@Test
	public void scoresAroundAMemberStopAtTheEndsOfTheRanking() {
		long[] members = new long[3];
		for (int i = 0; i < 3; i++) { // factor 2, total: c 30, b 20, a 10
			members[i] = login("around" + i);
			report(10 * (i + 1), 2);
			logout();
		}
		long none = login("around-none");
		int total = ranking(2);
		UnityMessage m = call(h -> HspRanking.hspRankingCall(6, h, params(total, members[1], 3, 1, 1)));
		assertEquals(members[2] + ":30.0:1:0 " + members[1] + ":20.0:2:0 " + members[0] + ":10.0:3:0", scores(m));
		m = call(h -> HspRanking.hspRankingCall(6, h, params(total, members[2], 3, 2, 1)));
		assertEquals(members[2] + ":30.0:1:0 " + members[1] + ":20.0:2:0", scores(m));
		m = call(h -> HspRanking.hspRankingCall(6, h, params(total, members[0], 3, 1, 5)));
		assertEquals(members[1] + ":20.0:2:0 " + members[0] + ":10.0:3:0", scores(m));
		m = call(h -> HspRanking.hspRankingCall(6, h, params(total, none, 3, 1, 1)));
		assertEquals("no score, nothing around", "", scores(m));
		logout();
	}

	@Test
	public void reportsThatFailedWhileTheServerCouldNotBeReachedAreSentAfterTheNextLogin() {
		long frank = login("frank");
		LighthouseOutage.begin();
		try {
			assertNotEquals(0, code(call(h -> HspRanking.hspRankingCall(3, h, "77.0$1$" + params("offline")))));
			assertNotEquals(0, code(call(h -> HspAchievement.hspReportAchievement("ach2", h))));
		} finally {
			LighthouseOutage.end();
		}
		// the next login: resume (an auto login) as when the game comes back; a logout would drop the session's cache
		UnityMessage resumed = core(17);
		resumed.getBoolValue();
		resumed.getIntValue();
		assertEquals(frank, resumed.getLongValue());
		String sent = "";
		long end = System.currentTimeMillis() + 10000;
		while (!sent.equals("77.0 1") && System.currentTimeMillis() < end) {
			UnityMessage m = call(h -> HspRanking.hspRankingCall(2, h, params(frank, 1, 1, 1, 1)));
			m.getIntValue();
			sent = HspRanking.hspRankingScoreGet(0, params(m.getIntValue())) + " "
					+ call(h -> HspAchievement.hspLoadAchievedInfo(GAME_NO, frank, h)).getIntValue();
		}
		assertEquals("the weekly score and one achievement", "77.0 1", sent);
		logout();
	}

	@Test
	public void badHandlesAndEmptyIdListsAnswerAsTheBridgeChecks() throws Exception {
		login("hal");
		report(9, 1);
		logout();
		long gus = login("gus");
		report(5, 1);
		// a handle to no object: getters answer their defaults and calls answer nothing
		HspMyProfile me = new HspMyProfile(-1);
		assertNull(me.getPhoneNo());
		assertFalse(me.useAddressBook());
		HspProfile profile = new HspProfile(-1);
		assertEquals(0, profile.getMemberNo());
		assertEquals(-1, profile.getRecentPlayedGameNo());
		assertNull(HspSocial.hspSocialGet(0, params(-1)));
		int handle = UnityHost.nextHandle();
		me.reportNickname("nobody", handle);
		profile.loadDetailedProfile(handle);
		Thread.sleep(300);
		UnityHost.runDevice();
		synchronized (UnityPlayer.sent) {
			for (String[] sent : UnityPlayer.sent) {
				assertFalse(sent[2].startsWith(handle + "$"));
			}
		}
		// empty id lists: empty answers; in members, the ranking of me alone (not all members: hal ranks first there)
		UnityMessage m = call(h -> HspProfile.hspLoadProfiles(new long[0], h));
		assertEquals(0, m.getIntValue());
		assertEquals(0, code(m));
		m = call(h -> HspSocial.hspSocialCall(1, h, params(0)));
		assertEquals(0, m.getIntValue());
		assertEquals(0, code(m));
		int daily = ranking(1);
		m = call(h -> HspRanking.hspRankingCall(8, h, params(daily, 0, 0, 0, 10)));
		assertEquals(gus + ":5.0:1:0", score(m.getIntValue()));
		assertEquals(gus + ":5.0:1:0", scores(m));
		logout();
	}
}
