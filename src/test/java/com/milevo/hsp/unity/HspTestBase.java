package com.milevo.hsp.unity;

import static com.milevo.hsp.example.UnityHost.params;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.LayoutInflater;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.milevo.hsp.example.UnityHost;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
		if (HSPCore.getInstance() == null) {
			HspConfiguration.hspConfigCall(3, params(10L)); // a slow test machine: 10 s for a Lighthouse reply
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
		}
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

	/** A guest login: returns the member number. */
	static long guestLogin() {
		UnityMessage m = core(19);
		m.getBoolValue();
		m.getIntValue();
		long memberNo = m.getLongValue();
		m.getStringValue();
		assertEquals(0, code(m));
		return memberNo;
	}
}
