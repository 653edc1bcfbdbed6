package com.milevo.hsp.unity;

import static com.milevo.hsp.example.UnityHost.params;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.LayoutInflater;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.milevo.hsp.example.UnityHost;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;

/**
 * Each test class runs in its own JVM (see pom.xml), so the SDK is created once per class, as a game does; each
 * test leaves the SDK logged out.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class HspTestBase {
	public static final int GAME_NO = 12345;

	@Before
	public void startHost() throws Exception {
		HspUnityActivity game = UnityHost.start();
		hostReceivers = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers();
		if (HSPCore.getInstance() == null) {
			HspConfiguration.hspConfigCall(3, params(10L)); // a slow test machine: 10 s for a Lighthouse reply
			for (int i = 0; i < settings().length; i += 2) { // before the SDK is created, as a game may
				HspConfiguration.hspConfigCall(10, params(settings()[i], settings()[i + 1]));
			}
			assertEquals("true", create());
		} else {
			// Robolectric gives each test a new Application; a game's process keeps one
			// and a new game activity: point the SDK at them
			Application app = RuntimeEnvironment.getApplication();
			set(ResourceUtil.class, null, "sAppContext", app);
			set(ResourceUtil.class, null, "sResources", app.getResources());
			set(ResourceUtil.class, null, "sLayoutInflater", LayoutInflater.from(app));
			set(HSPCore.class, HSPCore.getInstance(), "mGameActivity", game);
			set(HSPCore.class, HSPCore.getInstance(), "mAppContext", app);
			for (ShadowApplication.Wrapper kept : sReceivers) { // and the receivers the SDK registered
				app.registerReceiver(kept.broadcastReceiver, kept.intentFilter);
			}
		}
	}

	private static List<ShadowApplication.Wrapper> sReceivers = new ArrayList<ShadowApplication.Wrapper>();
	private List<ShadowApplication.Wrapper> hostReceivers;

	@After
	public void keepReceivers() {
		sReceivers = new ArrayList<ShadowApplication.Wrapper>(
				Shadows.shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers());
		sReceivers.removeAll(hostReceivers); // the game activity's own go with it
	}

	/** HSPConfiguration items (key, value, ...) this class sets before it creates the SDK. */
	protected String[] settings() {
		return new String[0];
	}

	private static void set(Class<?> type, Object owner, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(owner, value);
	}

	static String create() {
		return HspCore.hspCoreGet(0, params(GAME_NO, "HSPGAME", "1.0.0", UnityHost.GAME_OBJECT));
	}

	/** An HspCore call; the answer is read after the handle. */
	static UnityMessage core(int id, Object... params) {
		int handle = UnityHost.nextHandle();
		HspCore.hspCoreCall(id, handle, params(params));
		return UnityHost.await(handle);
	}

	/** Reads an HSPResult that ends an answer: returns its code. */
	static int code(UnityMessage answer) {
		answer.getStringValue();
		return answer.getIntValue();
	}

	/** GETs a page: its body, or where it redirects to; a failing status throws. */
	static String fetch(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setInstanceFollowRedirects(false);
		String next = conn.getHeaderField("Location");
		return next != null ? next : new String(conn.getInputStream().readAllBytes(), "UTF-8");
	}

	/** A guest login: returns the member number. */
	static long guestLogin() {
		return loggedIn(core(19));
	}

	/** Reads a successful onLogin answer: returns the member number. */
	static long loggedIn(UnityMessage m) {
		m.getBoolValue();
		m.getIntValue();
		long memberNo = m.getLongValue();
		m.getStringValue();
		assertEquals(0, code(m));
		return memberNo;
	}
}
