package com.milevo.hsp.unity;

import static com.milevo.hsp.example.UnityHost.params;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.stub.HspServerStub;
import com.ixrorio.hsp.stub.Lighthouse.Member;
import com.ixrorio.hsp.util.StringUtil;
import com.milevo.hsp.example.UnityHost;

import java.net.URL;
import java.text.SimpleDateFormat;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

/** Jobs 4-7 on a Toast game: suspend, withdraw, mapping and remapping, time, tickets, transfer, token login. */
public class HspAccountTest extends HspTestBase {

	private static Member member(long memberNo) {
		return HspServerStub.lighthouse().member(memberNo);
	}

	/** Login with an IdP access token (call 15): returns the member number. */
	private static long tokenLogin(String authType, String token) {
		UnityMessage m = core(15, authType, 1, "accessToken", token);
		assertTrue(m.getBoolValue());
		m.getIntValue();
		long memberNo = m.getLongValue();
		m.getStringValue();
		assertEquals(0, code(m));
		return memberNo;
	}

	/** A mapping answer (login type, member number, ticket): its code. */
	static int mapped(UnityMessage m) {
		m.getIntValue();
		m.getLongValue();
		m.getStringValue();
		return code(m);
	}

	/** Starts an HspCore call whose answer comes once a screen has done its part. */
	private static int start(int id, Object... params) {
		int handle = UnityHost.nextHandle();
		HspCore.hspCoreCall(id, handle, params(params));
		return handle;
	}

	@Test
	public void suspendAnswersOnlyOnline() {
		assertEquals(61442, code(core(3)));
		guestLogin();
		assertEquals(0, code(core(3)));
		assertEquals(0, code(core(2))); // logout cancels the pending suspend
		assertEquals("0", HspCore.hspCoreGet(1, ""));
	}

	@Test
	public void withdrawnMembersAutoLoginStartsFresh() {
		long memberNo = guestLogin();
		assertEquals("reset is for Ixrorio games only", 4109, code(core(4)));
		assertEquals(0, code(core(5)));
		assertNull(member(memberNo));
		UnityMessage auto = core(0, false);
		auto.getBoolValue();
		assertEquals("no account: the login screen", 4105, mapped(auto));
		assertNotEquals(memberNo, guestLogin());
		assertEquals(0, code(core(2)));
	}

	@Test
	public void mappingThroughTheToastLoginPage() {
		long memberNo = guestLogin();
		int handle = start(6);
		UnityHost.awaitActivity(1);
		UnityHost.page("hsptoast://login?token=ixrorio:carol&tokenSecret=s&refreshToken=r&tokenExpireTime=0");
		assertEquals(0, mapped(UnityHost.await(handle)));
		assertEquals(memberNo, HSPCore.getInstance().getMemberNo());
		assertEquals("ixrorio:carol", member(memberNo).idType + ":" + member(memberNo).userId);
		assertEquals(0, code(core(2)));
	}

	@Test
	public void ixrorioIdSessionLogsOutThroughItsLogoutView() {
		long memberNo = guestLogin();
		int handle = start(7, 0); // an Ixrorio ID
		UnityHost.awaitActivity(1);
		UnityHost.page("hsptoast://login?token=ixrorio:kim&tokenSecret=s&refreshToken=r&tokenExpireTime=0");
		assertEquals(0, mapped(UnityHost.await(handle)));
		handle = start(2);
		UnityHost.dialog(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("closed: still logged in", 16389, code(UnityHost.await(handle)));
		assertEquals(memberNo, HSPCore.getInstance().getMemberNo());
		handle = start(2);
		UnityHost.dialog(DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, code(UnityHost.await(handle)));
		assertEquals("0", HspCore.hspCoreGet(1, ""));
	}

	@Test
	public void mappingByType() {
		long memberNo = guestLogin();
		assertEquals("no Toast mapping page for Google", 4105, mapped(core(7, 4)));
		int handle = start(7, 1); // a Toast (NE ID) account
		UnityHost.awaitActivity(1);
		UnityHost.page("hsptoast://login?token=neid:dan&tokenSecret=s&refreshToken=r&tokenExpireTime=0");
		assertEquals(0, mapped(UnityHost.await(handle)));
		assertEquals("neid", member(memberNo).idType);
		assertEquals(0, code(core(2)));
	}

	/** Reads a remapping answer up to its HSPResult: the previous member number. */
	private static long previousMember(UnityMessage m) {
		long prev = m.getLongValue();
		m.getIntValue();
		assertEquals(HSPCore.getInstance().getMemberNo(), m.getLongValue());
		m.getStringValue();
		return prev;
	}

	@Test
	public void remappingWithOverwriteTakesTheGoogleAccount() {
		long owner = tokenLogin("google", "dave");
		assertEquals(0, code(core(2)));
		long memberNo = guestLogin();
		GoogleSignInApi.setSignedInAccount("dave"); // the device's Google account, named by its server auth code
		int handle = start(8, 4, true);
		ShadowActivity google = Shadows.shadowOf(UnityHost.awaitActivity(2)); // GoogleLoginActivity
		google.receiveResult(google.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
		UnityMessage m = UnityHost.await(handle);
		assertEquals(0, previousMember(m));
		assertEquals(0, code(m));
		assertEquals("google", member(memberNo).idType);
		assertEquals("", member(owner).idType);
		GoogleSignInApi.setSignedInAccount(null);
		assertEquals(0, code(core(2)));
	}

	@Test
	public void remappingToAFreeTwitterAccount() throws Exception {
		long memberNo = guestLogin();
		int handle = start(8, 3, false);
		UnityHost.awaitActivity(1);
		WebView web = null;
		while (web == null || !String.valueOf(Shadows.shadowOf(web).getLastLoadedUrl()).contains("/authorize?")) {
			UnityHost.runDevice();
			web = UnityHost.find(UnityHost.activities.get(0).getWindow().getDecorView(), WebView.class);
		}
		// Twitter's page: helen signs in, it shows the PIN and hands it to the SDK's JavaScript interface
		String page = StringUtil.toString(new URL(Shadows.shadowOf(web).getLastLoadedUrl() + "&screen_name=helen").openStream());
		Object sns = Shadows.shadowOf(web).getJavascriptInterface("sns");
		sns.getClass().getMethod("getPinCode", String.class).invoke(sns, page.replaceAll("(?s).*<code>(.*)</code>.*", "$1"));
		UnityMessage m = UnityHost.await(handle);
		assertEquals(0, previousMember(m));
		assertEquals(0, code(m));
		assertEquals("twitter", member(memberNo).idType);
		assertEquals(0, code(core(2)));
	}

	@Test
	public void remappingWithTokenReportsThePreviousMember() {
		long owner = tokenLogin("facebook", "gina");
		assertEquals(0, code(core(2)));
		long memberNo = guestLogin();
		UnityMessage m = core(16, "facebook", false, 1, "accessToken", "gina");
		assertEquals(owner, previousMember(m));
		assertEquals(1310829, code(m));
		assertEquals("", member(memberNo).idType);
		assertEquals(0, code(core(2)));
	}

	@Test
	public void serverUtcAndShortTermTicket() throws Exception {
		long memberNo = guestLogin();
		UnityMessage utc = core(9);
		long time = new SimpleDateFormat("yyyyMMddHHmmss").parse(utc.getStringValue()).getTime();
		assertEquals(0, code(utc));
		assertTrue(Math.abs(System.currentTimeMillis() - time) < 60000);
		UnityMessage ticket = core(11);
		assertEquals(member(memberNo).shortTermTicket, ticket.getStringValue());
		assertEquals(0, code(ticket));
		assertEquals(0, code(core(2)));
	}

	@Test
	public void transferKeyMovesItsMemberToThisDevice() {
		long owner = tokenLogin("google", "alice");
		UnityMessage k = core(12);
		String key = k.getStringValue();
		assertEquals(0, code(k));
		assertEquals(0, code(core(2)));
		long guest = guestLogin();
		assertEquals("unknown key", 0x140003, code(core(13, "NO-SUCH-KEY")));
		assertEquals(0, code(core(13, key)));
		assertEquals(owner, HSPCore.getInstance().getMemberNo());
		assertNull("the guest it replaced is gone", member(guest));
		assertEquals("a key is used once", 0x140003, code(core(13, key)));
		assertEquals(0, code(core(2)));
	}

	@Test
	public void tokenLoginNamesTheIdpAccount() {
		assertThrows(IllegalArgumentException.class, () -> core(15, "yahoo", 1, "accessToken", "erin"));
		assertThrows(IllegalArgumentException.class, () -> core(15, "google", 2, "accessToken", "erin", "secret", "x"));
		long memberNo = tokenLogin("google", "erin");
		assertEquals("google:erin", member(memberNo).idType + ":" + member(memberNo).userId);
		assertEquals(0, code(core(2)));
		assertEquals(memberNo, tokenLogin("google", "erin"));
		assertEquals(0, code(core(2)));
	}
}
