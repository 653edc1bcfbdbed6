package com.milevo.hsp.unity;

import static com.milevo.hsp.example.UnityHost.params;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.stub.HspServerStub;
import com.ixrorio.hsp.ui.HSPUiActivity;
import com.milevo.hsp.example.UnityHost;

import org.junit.Test;

/** Jobs 1-3: create the SDK, its state and configuration, the service properties, login and logout. */
public class HspCoreStartTest extends HspTestBase {

	@Test
	public void a_createStateAndConfiguration() {
		assertEquals("a second create answers false", "false", create());
		assertEquals("false", HspCore.hspCoreGet(0, params(GAME_NO, "HSPGAME", "1.0.0", "")));
		assertEquals("0", HspCore.hspCoreGet(1, "")); // initialized, not logged in
		assertNull(HspCore.hspCoreGet(2, ""));
		assertEquals("LOCAL", HspConfiguration.hspConfigGet(0, ""));
		assertEquals("123456789012", HspConfiguration.hspConfigGet(10, "GCM_PROJECT_NUM"));
		// once the SDK is created its configuration no longer changes
		HspConfiguration.hspConfigCall(10, params("GAME_KEY", "value-1"));
		assertNull(HspConfiguration.hspConfigGet(10, "GAME_KEY"));
	}

	@Test
	public void b_serviceProperties() {
		assertEquals(0, code(core(14)));
		assertEquals("true", HspCore.hspCoreGet(7, ""));
		assertEquals(HspServerStub.HTTP_URL + "web/faqUrl?gameNo=" + GAME_NO, HspCore.hspCoreGet(3, params("faqUrl")));
		assertEquals(HspServerStub.HTTP_URL + "notice", HspCore.hspCoreGet(4, params(0)));
		assertEquals("0", HspCore.hspCoreGet(5, "")); // launching state OK
		assertEquals("100", HspCore.hspCoreGet(6, ""));
		assertTrue(HspCore.hspCoreGet(8, "").contains("LIGHTHOUSE"));
	}

	@Test
	public void c_autoLoginGuestLoginResumeAndLogout() throws Exception {
		UnityMessage first = core(0, false);
		first.getBoolValue();
		first.getIntValue();
		first.getLongValue();
		first.getStringValue();
		assertEquals("no account yet: auto login needs the login screen", 4105, code(first));

		int members = HspServerStub.memberCount();
		long memberNo = guestLogin();
		assertEquals("1", HspCore.hspCoreGet(1, "")); // online
		assertEquals(members + 1, HspServerStub.memberCount());
		assertNotNull(HSPCore.getInstance().getTicket());

		// the same device logs in again as the same member
		UnityMessage again = core(0, false);
		assertTrue(again.getBoolValue());
		assertEquals(1, again.getIntValue()); // guest
		assertEquals(memberNo, again.getLongValue());
		assertEquals(HSPCore.getInstance().getTicket(), again.getStringValue());
		assertEquals(0, code(again));

		UnityMessage resumed = core(17);
		resumed.getBoolValue();
		resumed.getIntValue();
		assertEquals(memberNo, resumed.getLongValue());

		assertEquals(0, code(core(2)));
		assertEquals("0", HspCore.hspCoreGet(1, ""));
		assertEquals("logout answers only when online", 61442, code(core(18, false)));
	}

	@Test
	public void d_loginWithGuestProviderAndLogoutWithoutView() {
		UnityMessage m = core(1, 0); // provider 0: guest
		m.getBoolValue();
		assertEquals(1, m.getIntValue());
		assertTrue(m.getLongValue() > 0);
		m.getStringValue();
		assertEquals(0, code(m));
		assertEquals(0, code(core(18, false)));
	}

	@Test
	public void e_manualLoginThroughTheWelcomePage() {
		int handle = UnityHost.nextHandle();
		HspCore.hspCoreCall(0, handle, params(true)); // no account: the welcome page opens
		assertTrue(UnityHost.awaitActivity(1) instanceof HSPUiActivity);
		UnityHost.page("hsplsp://ProcessCompletionForGuestLogin");
		UnityMessage m = UnityHost.await(handle);
		assertTrue(m.getBoolValue());
		assertEquals(1, m.getIntValue()); // guest
		assertTrue(m.getLongValue() > 0);
		m.getStringValue();
		assertEquals(0, code(m));
		assertEquals(0, code(core(2)));
	}
}
