package com.milevo.hsp.example;

import static com.milevo.hsp.example.UnityHost.params;
import static com.milevo.hsp.example.UnityHost.print;

import android.content.DialogInterface;

import com.ixrorio.hsp.HSPCore;
import com.milevo.hsp.deprecated.HspAchievement;
import com.milevo.hsp.deprecated.HspGame;
import com.milevo.hsp.deprecated.HspGameLog;
import com.milevo.hsp.deprecated.HspGameMail;
import com.milevo.hsp.deprecated.HspMessage;
import com.milevo.hsp.unity.HspConfiguration;
import com.milevo.hsp.unity.HspCore;
import com.milevo.hsp.unity.HspMyProfile;
import com.milevo.hsp.unity.HspProfile;
import com.milevo.hsp.unity.HspPurchase;
import com.milevo.hsp.unity.HspRanking;
import com.milevo.hsp.unity.HspSocial;
import com.milevo.hsp.unity.HspSupportPlatform;
import com.milevo.hsp.unity.HspUi;
import com.milevo.hsp.unity.HspUtil;
import com.milevo.hsp.unity.UnityMessage;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.function.IntConsumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The Unity host example: a Unity script's calls, made in order, against the server stand-in on this machine.
 * Run with the README's start command; each call and each UnitySendMessage is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

	private static String get(int id, String param) {
		String answer = HspCore.hspCoreGet(id, param);
		print("HspCore.hspCoreGet(" + id + ", \"" + param + "\")", answer);
		return answer;
	}

	private static UnityMessage call(int id, String param) {
		int handle = UnityHost.nextHandle();
		print("HspCore.hspCoreCall(" + id + ", " + handle + ", \"" + param + "\")", null);
		HspCore.hspCoreCall(id, handle, param);
		return UnityHost.await(handle);
	}

	@Test
	public void run() throws Exception {
		UnityHost.start();
		// the start: create the SDK, read its state and configuration, load the service properties
		get(0, params(12345, "HSPGAME", "1.0.0", UnityHost.GAME_OBJECT));
		get(1, "");
		print("HspConfiguration.hspConfigGet(0, \"\")", HspConfiguration.hspConfigGet(0, ""));
		call(14, "");
		get(3, params("faqUrl"));
		get(4, params(0));
		get(5, "");
		get(6, "");
		// login: auto login without an account, guest login, auto login, suspend and resume, logout
		call(0, params(false));
		call(19, "");
		get(1, "");
		get(2, "");
		call(0, params(false));
		call(3, "");
		call(17, "");
		call(2, "");
		// manual login: the welcome page opens and the player picks the guest login there
		int handle = UnityHost.nextHandle();
		print("HspCore.hspCoreCall(0, " + handle + ", \"true$\")", null);
		HspCore.hspCoreCall(0, handle, params(true));
		UnityHost.awaitActivity(1);
		UnityHost.page("hsplsp://ProcessCompletionForGuestLogin");
		UnityHost.await(handle);

		// purchase and item delivery: product infos, Google SKU infos and subscriptions, the gambling flag, a purchase
		// the player confirms (Google Play answers unpaid: the player taps the alert away), the last purchase info,
		// the redeem broadcast flag and a redeem (nothing redeemed on Play), item delivery, closing the service
		purchase(3, "");
		purchase(4, params(2, "hsp.gem.100", "subscript.ggprod001"));
		purchase(7, "");
		print("HspPurchase.hspPurchaseGet(4, \"\")", HspPurchase.hspPurchaseGet(4, ""));
		purchase(8, params("gem"));
		int buy = UnityHost.nextHandle();
		print("HspPurchase.hspPurchaseCall(0, " + buy + ", \"" + params("hsp.gem.100") + "\")", null);
		HspPurchase.hspPurchaseCall(0, buy, params("hsp.gem.100"));
		UnityHost.dialog(DialogInterface.BUTTON_POSITIVE);
		UnityHost.await(buy);
		UnityHost.dialog(DialogInterface.BUTTON_POSITIVE);
		print("HspPurchase.hspPurchaseGet(0, \"\")", HspPurchase.hspPurchaseGet(0, ""));
		print("HspPurchase.hspPurchaseGet(1, \"\")", HspPurchase.hspPurchaseGet(1, ""));
		purchase(5, params(1, "hsp.gem.100"));
		String finish = params(purchase(6, "").getLongValue(), 0); // the delivery's transaction, no items given
		print("HspPurchase.hspPurchaseGet(3, \"" + finish + "\")", HspPurchase.hspPurchaseGet(3, finish));
		print("HspPurchase.hspPurchaseGet(2, \"\")", HspPurchase.hspPurchaseGet(2, ""));
		call(18, params(false));
		get(1, "");

		// messages and game mail, sent to oneself: the message and the packet also come back as pushes
		UnityMessage login = call(19, "");
		login.getBoolValue();
		login.getIntValue();
		long me = login.getLongValue();
		msg(3, params(me, "hello"));
		msg(1, "");
		msg(0, params(0L, 10));
		msg(2, "");
		handle = UnityHost.nextHandle();
		print("HspMessage.hspSendPacket(" + me + ", 1, {1, 2}, " + handle + ")", null);
		HspMessage.hspSendPacket(me, 1, new byte[] { 1, 2 }, handle);
		UnityHost.await(handle);
		mail(2, params(me, 0, "100 gold"));
		mail(1, params(0));
		mail(0, params(0, 1, new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()), 1, 10, true));

		// UI and the web client: a notice screen launched by URI, the current view, a web-client command, close all
		int screens = UnityHost.activities.size();
		String notice = HspUi.hspUiGet(6, params("supports.notice"));
		print("HspUi.hspUiGet(6, \"supports.notice\")", notice);
		print("HspUi.hspUiGet(0, " + notice + ")", HspUi.hspUiGet(0, params(Integer.parseInt(notice))));
		UnityHost.awaitActivity(screens + 1);
		print("HspUi.hspUiGet(3, current view)", HspUi.hspUiGet(3, params(Integer.parseInt(HspUi.hspUiGet(1, "")))));
		print("HspUi.hspUiGet(2, \"\")", HspUi.hspUiGet(2, ""));
		print("HspUtil.hspUtilGet(20, \"hsp://getMemberNo\")", HspUtil.hspUtilGet(20, params("hsp://getMemberNo")));
		util(20, params("hsp://getMemberNo?callback=onMemberNo"));
		print("HspUi.hspUiCall(0, 0, \"\")", null);
		HspUi.hspUiCall(0, 0, "");
		// terms of service, GDPR, a permission
		UnityMessage terms = new UnityMessage();
		for (String value : new String[] { "agreedApplicationTerms", "Y", "", "" }) {
			terms.addStringList(Collections.singletonList(value));
		}
		util(32, terms.getMessage());
		util(33, "");
		util(38, "");
		UnityMessage contacts = new UnityMessage();
		contacts.addStringList(Collections.singletonList("android.permission.READ_CONTACTS"));
		print("HspUtil.hspUtilGet(21, \"" + contacts.getMessage() + "\")", HspUtil.hspUtilGet(21, contacts.getMessage()));
		call(2, "");

		// session and account: token login, server time, tickets, transfer key, remapping, the mapping page,
		// transfer, withdraw
		call(15, params("google", 1, "accessToken", "alice"));
		call(9, "");
		call(11, "");
		String key = call(12, "").getStringValue();
		call(2, "");
		call(19, "");
		call(16, params("google", false, 1, "accessToken", "alice"));
		handle = UnityHost.nextHandle();
		print("HspCore.hspCoreCall(6, " + handle + ", \"\")", null);
		screens = UnityHost.activities.size();
		HspCore.hspCoreCall(6, handle, "");
		UnityHost.awaitActivity(screens + 1);
		UnityHost.page("hsptoast://login?token=ixrorio:carol&tokenSecret=s&refreshToken=r&tokenExpireTime=0");
		UnityHost.await(handle);
		call(13, params(key));
		call(5, "");
		get(1, "");

		// push: settings, ad-push agreement, a push to a member, the launch-from-push bundle
		call(19, "");
		utilGet(8, "");
		util(9, params(false));
		util(9, params(true));
		util(27, params(true, false, false));
		util(28, "");
		util(8, params(HSPCore.getInstance().getMemberNo(), "Hello", 1, "stage", "3"));
		utilGet(9, "");
		utilGet(25, "");
		// device and locale information, user-auth pages, address book, phone, logs and reports, channel helpers
		for (int id : new int[] { 0, 1, 2, 3, 4, 5, 11, 12, 23 }) {
			utilGet(id, "");
		}
		utilGet(6, "");
		utilGet(7, params("0"));
		utilGet(10, params("reauth"));
		util(7, "");
		util(16, "");
		util(12, "");
		report(10, params("stage", 1, "stage", "3"));
		util(21, params("character", 1, "level", "7"));
		util(22, params(1));
		util(23, "");
		report(24, params(2, "quest", "boss", "E7", "stage3"));
		report(25, params(3, "quest", "E42"));
		report(11, params("WARN", "low memory"));
		print("HspSupportPlatform.hspSupportPlatformGet(0, \"\")", HspSupportPlatform.hspSupportPlatformGet(0, ""));
		call(2, "");

		// profiles, rankings, social, achievements, games: two members signed in with Google tokens
		UnityMessage signedIn = call(15, params("google", 1, "accessToken", "bob"));
		signedIn.getBoolValue();
		signedIn.getIntValue();
		final long bob = signedIn.getLongValue();
		async("HspRanking.hspRankingCall(3, h, \"50.0$1$1$b$\")", h -> HspRanking.hspRankingCall(3, h, "50.0$1$1$b$"));
		call(2, "");
		call(15, params("google", 1, "accessToken", "alice"));
		final HspMyProfile alice = new HspMyProfile(async("HspMyProfile.loadMyProfile(h)", HspMyProfile::loadMyProfile).getIntValue());
		async("alice.reportNickname(\"Alice\", h)", h -> alice.reportNickname("Alice", h));
		async("alice.reportTodayWords(\"hello\", h)", h -> alice.reportTodayWords("hello", h));
		async("HspProfile.hspLoadProfiles({bob}, h)", h -> HspProfile.hspLoadProfiles(new long[] { bob }, h));
		async("HspRanking.hspRankingCall(0, h, \"\")", h -> HspRanking.hspRankingCall(0, h, ""));
		async("HspRanking.hspRankingCall(3, h, \"80.5$1$1$a$\")", h -> HspRanking.hspRankingCall(3, h, "80.5$1$1$a$"));
		final int ranking = async("HspRanking.hspRankingCall(1, h, \"1$\")", h -> HspRanking.hspRankingCall(1, h, "1$")).getIntValue();
		UnityMessage scores = async("HspRanking.hspRankingCall(4, h, \"" + ranking + "$0$3$0$10$\")",
				h -> HspRanking.hspRankingCall(4, h, ranking + "$0$3$0$10$"));
		print("HspRanking.hspRankingScoreGet(1, \"<my score>$\")", HspRanking.hspRankingScoreGet(1, scores.getIntValue() + "$"));
		async("HspSocial.hspSocialCall(2, h, \"1$0$10$\")", h -> HspSocial.hspSocialCall(2, h, "1$0$10$"));
		async("HspAchievement.hspReportAchievement(\"ach1\", h)", h -> HspAchievement.hspReportAchievement("ach1", h));
		async("HspGame.hspLoadGames(0, 10, h)", h -> HspGame.hspLoadGames(0, 10, h));
		async("HspGameLog.hspLoadGameLogs({12345}, bob, h)", h -> HspGameLog.hspLoadGameLogs(new int[] { 12345 }, bob, h));
		call(2, "");
	}

	private static UnityMessage async(String call, IntConsumer bridge) {
		int handle = UnityHost.nextHandle();
		print(call + " [h = " + handle + "]", null);
		bridge.accept(handle);
		return UnityHost.await(handle);
	}

	private static void utilGet(int id, String param) {
		print("HspUtil.hspUtilGet(" + id + ", \"" + param + "\")", HspUtil.hspUtilGet(id, param));
	}

	/** A call that sends no answer. */
	private static void report(int id, String param) {
		print("HspUtil.hspUtilCall(" + id + ", 0, \"" + param + "\")", null);
		HspUtil.hspUtilCall(id, 0, param);
	}

	private static UnityMessage purchase(int id, String param) {
		int handle = UnityHost.nextHandle();
		print("HspPurchase.hspPurchaseCall(" + id + ", " + handle + ", \"" + param + "\")", null);
		HspPurchase.hspPurchaseCall(id, handle, param);
		return UnityHost.await(handle);
	}

	private static UnityMessage util(int id, String param) {
		int handle = UnityHost.nextHandle();
		print("HspUtil.hspUtilCall(" + id + ", " + handle + ", \"" + param + "\")", null);
		HspUtil.hspUtilCall(id, handle, param);
		return UnityHost.await(handle);
	}

	private static UnityMessage msg(int id, String param) {
		int handle = UnityHost.nextHandle();
		print("HspMessage.hspMsgCall(" + id + ", " + handle + ", \"" + param + "\")", null);
		HspMessage.hspMsgCall(id, handle, param);
		return UnityHost.await(handle);
	}

	private static UnityMessage mail(int id, String param) {
		int handle = UnityHost.nextHandle();
		print("HspGameMail.hspMailCall(" + id + ", " + handle + ", \"" + param + "\")", null);
		HspGameMail.hspMailCall(id, handle, param);
		return UnityHost.await(handle);
	}
}
