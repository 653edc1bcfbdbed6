package com.milevo.hsp.unity;

import static com.milevo.hsp.example.UnityHost.params;
import static org.junit.Assert.assertEquals;

import com.milevo.hsp.example.UnityHost;
import com.unity3d.player.UnityPlayer;

import java.util.Iterator;

/** Members who sign in with a Google account's token, calls answered by handle, and listener events. */
abstract class HspMemberTestBase extends HspTestBase {

	/** Logs in with the token login (HspCore call 15) as a Google user: returns the member number. */
	static long login(String user) {
		return loggedIn(core(15, "google", 1, "accessToken", user));
	}

	static void logout() {
		assertEquals(0, code(core(2)));
	}

	interface Call {
		void run(int handle);
	}

	/** A bridge call that answers with a handle. */
	static UnityMessage call(Call call) {
		int handle = UnityHost.nextHandle();
		call.run(handle);
		return UnityHost.await(handle);
	}

	/** A bridge call that must succeed. */
	static void ok(Call call) {
		assertEquals(0, code(call(call)));
	}

	/** Waits for a listener event, sent to Unity without a handle: returns its message. */
	static String event(String method) {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			synchronized (UnityPlayer.sent) {
				for (Iterator<String[]> it = UnityPlayer.sent.iterator(); it.hasNext();) {
					String[] sent = it.next();
					if (sent[1].equals(method)) {
						it.remove();
						return sent[2];
					}
				}
			}
			UnityHost.runDevice();
		}
		throw new AssertionError("no " + method);
	}

	/** "memberNo:score:grade:changeGrade" of a ranking score handle. */
	static String score(int handle) {
		String h = params(handle);
		return HspRanking.hspRankingScoreGet(3, h) + ":" + HspRanking.hspRankingScoreGet(0, h) + ":"
				+ HspRanking.hspRankingScoreGet(1, h) + ":" + HspRanking.hspRankingScoreGet(2, h);
	}

	/** The scores of the list of score handles that follows in the message. */
	static String scores(UnityMessage m) {
		StringBuilder s = new StringBuilder();
		for (int n = m.getIntValue(); n > 0; n--) {
			s.append(' ').append(score(m.getIntValue()));
		}
		return s.toString().trim();
	}
}
