package com.milevo.hsp.unity;

import static com.milevo.hsp.example.UnityHost.params;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.webkit.WebView;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.stub.HspServerStub;
import com.ixrorio.hsp.ui.HSPUiActivity;
import com.milevo.hsp.example.UnityHost;
import com.unity3d.player.UnityPlayer;

import java.util.Iterator;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.Shadows;

/** Jobs 17-18: screens launched by URI, the current view, closing, UI events; the web client's URIs. */
public class HspUiTest extends HspTestBase {

	/** Waits for a message the SDK sends without a handle (a listener event). */
	static void awaitEvent(String method) {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			synchronized (UnityPlayer.sent) {
				for (Iterator<String[]> it = UnityPlayer.sent.iterator(); it.hasNext();) {
					if (it.next()[1].equals(method)) {
						it.remove();
						return;
					}
				}
			}
			UnityHost.runDevice();
		}
		throw new AssertionError("no " + method);
	}

	/** Runs the device until the condition holds. */
	static void until(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			UnityHost.runDevice();
		}
	}

	static UnityMessage webClient(String uri) {
		int handle = UnityHost.nextHandle();
		HspUtil.hspUtilCall(20, handle, params(uri));
		return UnityHost.await(handle);
	}

	private static String launch(String action) {
		return HspUi.hspUiGet(0, params(Integer.parseInt(HspUi.hspUiGet(6, params(action)))));
	}

	private static String current(int getter, Object... key) {
		Object[] p = new Object[key.length + 1];
		p[0] = Integer.parseInt(HspUi.hspUiGet(1, ""));
		System.arraycopy(key, 0, p, 1, key.length);
		return HspUi.hspUiGet(getter, params(p));
	}

	static String lastLoaded(Activity activity) {
		return Shadows.shadowOf(UnityHost.find(activity.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl();
	}

	@Test
	public void launchAScreenByUriThenCloseAll() throws Exception {
		guestLogin();
		assertEquals("-1", HspUi.hspUiGet(6, params("profile.userprofile"))); // not registered
		assertEquals("true", launch("supports.notice"));
		Activity ui = UnityHost.awaitActivity(1);
		assertTrue(ui instanceof HSPUiActivity);
		awaitEvent("onUiShow");
		assertEquals("true", HspUi.hspUiGet(2, ""));
		assertEquals("supports.notice", current(3));
		// the notice page comes from the launching info's NOTICE server, for this game and member
		String page = lastLoaded(ui);
		assertTrue(page, page.startsWith(HspServerStub.HTTP_URL + "notice/"));
		assertTrue(page, page.contains("_memberNo=" + HSPCore.getInstance().getMemberNo()));
		assertTrue("it loads", fetch(page).contains("member " + HSPCore.getInstance().getMemberNo()));

		HspUi.hspUiCall(0, 0, "");
		awaitEvent("onUiClose");
		assertEquals("false", HspUi.hspUiGet(2, ""));
		assertNull(current(3)); // no current view
		until(ui::isDestroyed); // the activity finished
		assertEquals(0, code(core(2)));
	}

	@Test
	public void closingAViewShowsThePreviousOneWithHistory() throws Exception {
		guestLogin();
		launch("supports.notice");
		Activity ui = UnityHost.awaitActivity(1);
		launch("webview"); // _history=false: not shown again
		launch("supports.faq");
		UnityHost.runDevice();
		assertEquals("supports.faq", current(3));
		assertTrue("the launching info's FAQ page loads", fetch(lastLoaded(ui)).contains("faqUrl"));
		UnityHost.page("hsp://closeView");
		until(() -> "supports.notice".equals(current(3)));
		assertEquals("supports.faq", current(5, "returnView"));
		assertEquals("true", HspUi.hspUiGet(2, ""));
		UnityHost.page("hsp://closeView"); // the first view: all close
		awaitEvent("onUiClose");
		assertEquals("false", HspUi.hspUiGet(2, ""));
		assertEquals(0, code(core(2)));
	}

	@Test
	public void webClientSupportsAndProcessesHspHsplspAndHspuiUris() {
		assertEquals("true", HspUtil.hspUtilGet(20, params("hsp://getMemberNo")));
		assertEquals("true", HspUtil.hspUtilGet(20, params("HSPLSP://getUserNo")));
		assertEquals("true", HspUtil.hspUtilGet(20, params("hspui://anything")));
		assertEquals("false", HspUtil.hspUtilGet(20, params("hsp://noSuchCommand")));

		long memberNo = guestLogin();
		UnityMessage m = webClient("hsplsp://GetUserNo?callback=onUser");
		assertEquals("javascript:onUser(0, '" + HSPCore.getInstance().getTicket() + "', " + memberNo + ");", m.getStringValue());
		assertEquals(0, code(m));

		m = webClient("hspui://supports.faq?_title=FAQ");
		m.getStringValue();
		assertEquals(0, code(m));
		UnityHost.awaitActivity(1);
		assertEquals("supports.faq", current(3));
		assertEquals("FAQ", current(5, "_title"));

		m = webClient("hsp://closeAllView");
		m.getStringValue();
		assertEquals(0, code(m));
		awaitEvent("onUiClose");
		assertEquals(0, code(core(2)));
	}

	@Test
	public void anUnsupportedUriIsAnsweredWithTheWebClientError() {
		for (String uri : new String[] { "hsp://noSuchCommand", "hspui://no.such.view", "not a uri" }) {
			UnityMessage m = webClient(uri);
			assertEquals("", m.getStringValue()); // no javascript
			assertEquals("WEBCLIENTSERVICE", m.getStringValue());
			assertEquals(uri, -2130657280, m.getIntValue());
		}
		assertEquals("false", HspUi.hspUiGet(2, ""));
	}

	@Test
	public void aHandlersJavascriptReplyIsBuiltFromItsCallbackParameter() {
		guestLogin();
		launch("supports.notice");
		Activity ui = UnityHost.awaitActivity(1);
		UnityHost.page("hsp://setNoticeLastReadTime?time=it's%20now&callback=saved");
		until(() -> lastLoaded(ui).startsWith("javascript:"));
		assertEquals("javascript:saved(0);", lastLoaded(ui));
		UnityHost.page("hsp://getNoticeLastReadTime?callback=window.readTime");
		until(() -> !lastLoaded(ui).contains("saved"));
		assertEquals("javascript:window.readTime(0, 'it\\'s now');", lastLoaded(ui));
		// without a callback the page gets no reply
		UnityMessage m = webClient("hsp://getNoticeLastReadTime");
		assertEquals("", m.getStringValue());
		assertEquals(0, code(m));
		// a page of another site that the notice links to runs no app command
		UnityHost.page("https://other.example/");
		UnityHost.page("hspui://supports.faq");
		UnityHost.runDevice();
		assertEquals("supports.notice", current(3));
		HspUi.hspUiCall(0, 0, "");
		awaitEvent("onUiClose");
		assertEquals(0, code(core(2)));
	}
}
