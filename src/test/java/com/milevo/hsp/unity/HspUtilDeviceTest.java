package com.milevo.hsp.unity;

import static com.milevo.hsp.example.UnityHost.params;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.referrer.InstallReceiver;
import com.ixrorio.hsp.stub.HspServerStub;
import com.ixrorio.hsp.stub.HttpCollectors;
import com.ixrorio.hsp.stub.Lighthouse;
import com.ixrorio.hsp.ui.view.DevicePossessionWebView;
import com.milevo.hsp.example.UnityHost;
import com.pridalio.android.optimaldomain.DomainOptimizer;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Jobs 21-23 and 25-27: device and locale information, contacts and phone, user-auth checks, logs and reports, channel helpers, referrer. */
public class HspUtilDeviceTest extends HspTestBase {

	static UnityMessage util(int id, Object... values) {
		int handle = UnityHost.nextHandle();
		HspUtil.hspUtilCall(id, handle, params(values));
		return UnityHost.await(handle);
	}

	static String get(int id, Object... values) {
		return HspUtil.hspUtilGet(id, params(values));
	}

	/** A login whose account the server has linked to a Toast ID: the IdP user id is the SDK's member id. */
	static long toastLogin(String userId) {
		long memberNo = guestLogin();
		Lighthouse.Member member = HspServerStub.lighthouse().member(memberNo);
		member.idType = "toast";
		member.userId = userId;
		UnityMessage m = core(0, false);
		m.getBoolValue();
		assertEquals(0, m.getIntValue()); // no longer a guest
		assertEquals(memberNo, m.getLongValue());
		m.getStringValue();
		assertEquals(0, code(m));
		assertEquals(userId, HSPCore.getInstance().getMemberID());
		return memberNo;
	}

	/** Waits for a log with these fields (key, value, ...). */
	static Map<String, String> awaitLog(List<Map<String, String>> logs, String... fields) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			synchronized (logs) {
				for (Map<String, String> log : logs) {
					boolean all = true;
					for (int i = 0; i < fields.length; i += 2) {
						all &= fields[i + 1].equals(log.get(fields[i]));
					}
					if (all) {
						return log;
					}
				}
			}
		}
		throw new AssertionError("no log " + String.join(",", fields));
	}

	static TelephonyManager telephony() {
		return RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
	}

	/** The page that the SDK shows last. */
	static WebView page() {
		return find(UnityHost.activities.get(UnityHost.activities.size() - 1).getWindow().getDecorView());
	}

	private static WebView find(View view) {
		WebView web = view instanceof WebView ? (WebView) view : null;
		for (int i = 0; web == null && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			web = find(((ViewGroup) view).getChildAt(i));
		}
		return web;
	}

	/** The page's server answer: its body, or its next page (Location) when it moves on. */
	@Test
	public void deviceAndLocaleInformation() {
		shadowOf(telephony()).setSimCountryIso("kr");
		shadowOf(telephony()).setNetworkOperatorName("Ixtel");
		shadowOf(telephony()).setSimOperator("45005");
		assertTrue(get(0).matches("\\d+\\.\\d+\\.\\d+"));
		assertEquals(20, get(1).length());
		assertEquals(Locale.getDefault().toString(), get(2));
		assertEquals("KR", get(3)); // the SIM's country
		assertEquals("Ixtel", get(4));
		assertEquals("45005", get(5));
		assertEquals("KR", get(11));
		assertEquals(Locale.getDefault().getCountry(), get(12));
		assertEquals("false", get(23));
	}

	@Test
	public void addressBookAndSms() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
		DeviceContacts.fill(new Object[] { "Lee", "+821033334444", Phone.TYPE_MOBILE },
				new Object[] { "Office", "+82212345678", Phone.TYPE_WORK },
				new Object[] { "Kim", "+821011112222", Phone.TYPE_MOBILE });
		UnityMessage count = util(16);
		assertEquals(2, count.getIntValue()); // mobile numbers only
		assertEquals(0, code(count));
		UnityMessage page = util(5, 1, 10);
		assertEquals(1, page.getIntValue());
		assertEquals("Lee", page.getStringValue());
		assertEquals("+821033334444", page.getStringValue());
		assertEquals(0, code(page));

		HspUtil.hspUtilCall(15, UnityHost.nextHandle(), params("+821011112222", "Join me"));
		Intent sms = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("sms:+821011112222", sms.getDataString());
		assertEquals("Join me", sms.getStringExtra("sms_body"));
	}

	@Test
	public void myPhoneNumberRegisteredAndConfirmed() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf(telephony()).setSimCountryIso("kr");
		shadowOf(telephony()).setLine1Number("010-5555-6666");
		long memberNo = toastLogin("dana");
		UnityMessage mine = util(12);
		assertEquals("+821055556666", mine.getStringValue());
		assertEquals(0, code(mine));
		UnityMessage none = util(17, memberNo);
		none.getStringValue();
		assertEquals("nothing registered yet", 61700, code(none));

		assertEquals(0, code(util(13)));
		UnityMessage registered = util(17, memberNo);
		assertEquals("+821055556666", registered.getStringValue());
		assertEquals(0, code(registered));

		// the device possession page: the SDK reads the body of the page that loads
		int handle = UnityHost.nextHandle();
		HspUtil.hspUtilCall(14, handle, "");
		UnityHost.awaitActivity(1);
		WebView web = page();
		String url = shadowOf(web).getLastLoadedUrl();
		shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
		((DevicePossessionWebView.JavaScriptInterface) shadowOf(web).getJavascriptInterface("GetJavaScriptInterface"))
				.getHTMLBody(fetch(url));
		assertEquals(0, code(UnityHost.await(handle)));
		assertEquals(0, code(core(2)));
	}

	@Test
	public void userAuthChecksAndReauthToken() throws Exception {
		guestLogin();
		UnityMessage guest = util(7);
		guest.getStringValue();
		guest.getBoolValue();
		assertEquals("a guest has no Toast ID", -2130661376, code(guest));
		UnityMessage domain = util(6);
		domain.getStringValue();
		domain.getBoolValue();
		assertEquals("not an Ixrorio domain", 4109, code(domain));
		assertEquals(0, code(core(2)));

		long memberNo = toastLogin("erin");
		assertTrue(get(6).contains("&authTicket=" + HSPCore.getInstance().getTicket() + "&memberNo=" + memberNo + "&"));
		assertTrue(get(7, "1").endsWith("certifReason=Identification"));
		assertTrue(get(10, "reauth_shop").endsWith("certifReason=reauth_shop"));
		UnityMessage before = util(7);
		assertEquals("", before.getStringValue());
		assertTrue("to be certified", before.getBoolValue());
		assertEquals(0, code(before));

		// the re-authentication page: it moves on to hsp://closeWithQueryView with its token
		int handle = UnityHost.nextHandle();
		HspUtil.hspUtilCall(37, handle, params("reauth_shop", 1, "item", "sword"));
		UnityHost.awaitActivity(1);
		String url = shadowOf(page()).getLastLoadedUrl();
		assertTrue(url.contains("item=sword"));
		String next = fetch(url);
		UnityHost.page(next);
		UnityMessage token = UnityHost.await(handle);
		assertEquals(next.substring(next.indexOf('?') + 1), token.getStringValue());
		assertEquals(0, code(token));

		UnityMessage after = util(7);
		assertNotEquals("", after.getStringValue());
		assertFalse(after.getBoolValue());
		assertEquals(0, code(after));
		assertEquals(0, code(core(2)));
	}

	@Test
	public void logsAndReports() throws Exception {
		long memberNo = guestLogin();
		String member = String.valueOf(memberNo);
		awaitLog(HttpCollectors.logs(HttpCollectors.STABILITY), "StabilityCode", "HSP_LOGIN_COMPLETE", "UserId", member);

		HspUtil.hspUtilCall(10, 0, params("stage", 1, "stage", "3"));
		awaitLog(HttpCollectors.bipLogs(), "path", "/game_indicator_bip/gameLog", "logType", "stage", "stage", "3", "memberNo", member);
		assertEquals(0, code(util(21, "character", 1, "level", "7")));
		awaitLog(HttpCollectors.bipLogs(), "path", "/game_indicator_bip/gameMeta", "type", "character", "level", "7");
		assertEquals(0, code(util(22, 2)));
		awaitLog(HttpCollectors.bipLogs(), "path", "/stability_bip/inflowStep", "step", "2", "memberNo", member);
		assertEquals(0, code(util(23)));
		awaitLog(HttpCollectors.bipLogs(), "path", "/rta_bip/connectedInfo", "memberNo", member);

		List<Map<String, String>> nelo = HttpCollectors.logs(HttpCollectors.NELO);
		HspUtil.hspUtilCall(24, 0, params(2, "quest", "boss", "E7", "stage3"));
		awaitLog(nelo, "logLevel", "WARN", "StabilityCode", "quest", "DetailMessage", "boss", "errorCode", "E7", "Location", "stage3", "UserId", member);
		HspUtil.hspUtilCall(25, 0, params(3, "quest", "E42"));
		awaitLog(nelo, "logLevel", "ERROR", "StabilityCode", "quest", "errorCode", "E42");
		HspUtil.hspUtilCall(11, 0, params("WARN", "low memory"));
		awaitLog(nelo, "logLevel", "WARN", "DetailMessage", "low memory");
		assertEquals(0, code(core(2)));
	}

	@Test
	public void channelHelpersAnswerThatTheVendorModuleIsAbsent() throws Exception {
		assertNull(HspSupportPlatform.hspSupportPlatformGet(0, ""));
		int handle = UnityHost.nextHandle();
		HspSupportPlatform.hspSupportPlatformCall(4, handle, ""); // the 360 quit popup and its callback
		HspSupportPlatform.hspSupportPlatformCall(6, handle, params("z1", "Zone 1"));
		for (int i = 0; i < 20; i++) {
			UnityHost.runDevice();
		}
		synchronized (UnityPlayer.sent) {
			for (String[] sent : UnityPlayer.sent) {
				assertFalse(sent[2].startsWith(handle + "$"));
			}
		}
	}

	public static class Referrals extends BroadcastReceiver {
		static final List<String> received = new ArrayList<String>();

		@Override
		public void onReceive(Context context, Intent intent) {
			received.add(intent.getStringExtra("referrer"));
		}
	}

	@Test
	public void installReferrerIsForwardedAndTheLaunchingServerIsTheOptimizersPick() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		PackageManager pm = app.getPackageManager();
		ActivityInfo receiver = pm.getReceiverInfo(new ComponentName(app, InstallReceiver.class), PackageManager.GET_META_DATA);
		receiver.metaData = new Bundle(); // the game's manifest names its own receivers
		receiver.metaData.putString("1", Referrals.class.getName());
		shadowOf(pm).addOrUpdateReceiver(receiver);
		app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName())
				.putExtra("referrer", "utm_source=ad7"));
		ShadowLooper.idleMainLooper();
		assertEquals("utm_source=ad7", Referrals.received.get(0));

		guestLogin();
		String zone = HspConfiguration.hspConfigGet(0, "");
		assertEquals(DomainOptimizer.getInstance().getOptimizedDomain("LNC", zone).get(0),
				HSPCore.getInstance().getConfiguration().getAddressLaunching());
		assertEquals(0, code(core(2)));
	}

	@Test
	public void launchingAnotherGameIsReported() throws Exception {
		long memberNo = guestLogin();
		ResolveInfo other = new ResolveInfo();
		other.activityInfo = new ActivityInfo();
		other.activityInfo.packageName = "com.other.game";
		other.activityInfo.name = "com.other.game.Main";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("othergame://")), other);
		UnityMessage m = util(20, "hsp://launchGame?gameNo=777&urlScheme=othergame://&bundleId=com.other.game&trackingId=ad-9");
		m.getStringValue();
		assertEquals(0, code(m));
		awaitLog(HttpCollectors.redirections(), "fromGameNo", String.valueOf(GAME_NO), "toGameNo", "777",
				"memberNo", String.valueOf(memberNo), "customTargetUrl", "ad-9");
		assertEquals(0, code(core(2)));
	}
}
