package com.milevo.hsp.unity;

import static com.milevo.hsp.example.UnityHost.params;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.stub.HspServerStub;
import com.ixrorio.hsp.stub.Lighthouse.Member;
import com.ixrorio.hsp.util.StringUtil;
import com.milevo.hsp.example.UnityHost;

import java.net.URL;
import java.net.URLEncoder;

import org.junit.Before;
import org.junit.Test;

/** Jobs 5-6 as an Ixrorio game has them: reset account, mapping to an e-mail account, change the guest member number. */
public class HspIxrorioAccountTest extends HspTestBase {

	@Before
	public void ixrorioGame() {
		HspServerStub.setServiceDomain(GAME_NO, "IXRORIO");
	}

	@Test
	public void resetForgetsTheGuest() {
		long memberNo = guestLogin();
		assertEquals(0, code(core(4)));
		assertEquals("0", HspCore.hspCoreGet(1, ""));
		assertNull(HspServerStub.lighthouse().member(memberNo));
		assertNotEquals(memberNo, guestLogin());
		assertEquals(0, code(core(2)));
	}

	@Test
	public void userAuthCheckOfAnIxrorioIdMember() {
		guestLogin();
		assertEquals(0, code(core(4))); // no account on the device: manual login opens the welcome page
		int handle = UnityHost.nextHandle();
		HspCore.hspCoreCall(0, handle, params(true));
		UnityHost.awaitActivity(1);
		UnityHost.page("hsplsp://ProcessCompletionForIDPLogin?oAuthProvider=ixrorio&token=ixrorio:kim&tokenSecret=s&refreshToken=r&tokenExpireTime=0");
		long memberNo = loggedIn(UnityHost.await(handle));
		UnityMessage check = HspUtilDeviceTest.util(6);
		assertEquals("", check.getStringValue());
		assertTrue("not re-authenticated yet", check.getBoolValue());
		assertEquals(0, code(check));
		HspServerStub.lighthouse().member(memberNo).userId = "lee"; // the id the SDK asks for is no longer known
		check = HspUtilDeviceTest.util(6);
		check.getStringValue();
		assertFalse(check.getBoolValue());
		assertEquals(61441, code(check));
		assertEquals(0, code(core(2)));
	}

	@Test
	public void mappingToAnEmailAccountThroughItsPage() {
		long memberNo = guestLogin();
		int handle = UnityHost.nextHandle();
		HspCore.hspCoreCall(7, handle, params(1));
		String url = HspUiTest.lastLoaded(UnityHost.awaitActivity(1));
		assertTrue(url, url.contains("webui/auth/mapping/email"));
		UnityHost.page("hsptoast://login?token=neid:dan&tokenSecret=s&refreshToken=r&tokenExpireTime=0");
		assertEquals(0, HspAccountTest.mapped(UnityHost.await(handle)));
		Member member = HspServerStub.lighthouse().member(memberNo);
		assertEquals("neid:dan", member.idType + ":" + member.userId);
		assertEquals(0, code(core(2)));
	}

	@Test
	public void changeGuestMemberNoThroughItsPage() throws Exception {
		long memberNo = guestLogin();
		int handle = UnityHost.nextHandle();
		HspCore.hspCoreCall(10, handle, "");
		UnityHost.awaitActivity(1);
		// the page posts its form with the session ticket, then ends with guest login
		String ticket = HSPCore.getInstance().getTicket();
		StringUtil.toString(new URL(HspServerStub.HTTP_URL + "webui/auth/changeMemberNo?ticket=" + URLEncoder.encode(ticket, "UTF-8")).openStream());
		UnityHost.page("hsplsp://ProcessCompletionForGuestLogin");
		UnityMessage m = UnityHost.await(handle);
		long changed = m.getLongValue();
		m.getStringValue();
		assertEquals(0, code(m));
		assertNotEquals(memberNo, changed);
		assertNull(HspServerStub.lighthouse().member(memberNo));
		UnityHost.page("hsp://closeView");
		assertEquals(0, code(core(2)));
	}
}
