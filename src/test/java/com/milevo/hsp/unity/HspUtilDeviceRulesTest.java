package com.milevo.hsp.unity;

import static com.milevo.hsp.example.UnityHost.params;
import static com.milevo.hsp.unity.HspUtilDeviceTest.awaitLog;
import static com.milevo.hsp.unity.HspUtilDeviceTest.toastLogin;
import static com.milevo.hsp.unity.HspUtilDeviceTest.util;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.ixrorio.hsp.stub.HspServerStub;
import com.ixrorio.hsp.stub.HttpCollectors;
import com.ixrorio.hsp.stub.Lighthouse;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The rules jobs 21-27 rest on: failed reports replayed, the log level filter, the auth check's answer, contacts, Reflection. */
public class HspUtilDeviceRulesTest extends HspTestBase {

	private static boolean logged(List<Map<String, String>> logs, String key, String value) {
		synchronized (logs) {
			return logs.stream().anyMatch(log -> value.equals(log.get(key)));
		}
	}

	@Test
	public void aReportThatFailsIsDumpedAndReplayedAfterTheNextLogin() throws Exception {
		guestLogin(); // the launching info is loaded
		assertEquals(0, code(core(2)));
		File dump = new File(RuntimeEnvironment.getApplication().getFilesDir(), "hspdebug.dump");
		HspServerStub.stop(); // the servers and the collector can't be reached
		try {
			UnityMessage failed = core(19);
			failed.getBoolValue();
			failed.getIntValue();
			failed.getLongValue();
			failed.getStringValue();
			assertNotEquals(0, code(failed));
			for (long end = System.currentTimeMillis() + 10000; !(dump.exists()
					&& Files.readString(dump.toPath()).contains("HSP_LOGIN_FAILED")); Thread.sleep(20)) {
				assertTrue("the failed report is dumped", System.currentTimeMillis() < end);
			}
		} finally {
			HspServerStub.start();
		}
		guestLogin();
		awaitLog(HttpCollectors.logs(HttpCollectors.STABILITY), "StabilityCode", "HSP_LOGIN_FAILED", "IsDelayedReport", "Y");
		assertEquals(0, code(core(2)));
	}

	@Test
	public void logsBelowTheLaunchingInfosLevelAreNotSent() throws Exception {
		guestLogin();
		List<Map<String, String>> nelo = HttpCollectors.logs(HttpCollectors.NELO);
		HspUtil.hspUtilCall(11, 0, params("DEBUG", "nelo debug")); // Nelo's level: INFO
		HspUtil.hspUtilCall(11, 0, params("INFO", "nelo info"));
		awaitLog(nelo, "DetailMessage", "nelo info");
		assertFalse(logged(nelo, "DetailMessage", "nelo debug"));

		HttpCollectors.setLogType(GAME_NO, HttpCollectors.TLOG);
		try {
			assertEquals(0, code(core(14))); // the launching info again: TLog, level WARN
			List<Map<String, String>> tlog = HttpCollectors.logs(HttpCollectors.TLOG);
			HspUtil.hspUtilCall(11, 0, params("INFO", "tlog info"));
			HspUtil.hspUtilCall(11, 0, params("ERROR", "tlog error"));
			awaitLog(tlog, "DetailMessage", "tlog error", "logLevel", "ERROR", "projectName", "logncrash-" + GAME_NO);
			assertFalse(logged(tlog, "DetailMessage", "tlog info"));
			assertFalse(logged(nelo, "DetailMessage", "tlog error"));
		} finally {
			HttpCollectors.setLogType(GAME_NO, HttpCollectors.NELO);
			assertEquals(0, code(core(14)));
		}
		assertEquals(0, code(core(2)));
	}

	@Test
	public void anIdTheAuthServerDoesNotKnowFailsTheCheck() {
		long memberNo = toastLogin("frank");
		Lighthouse.Member member = HspServerStub.lighthouse().member(memberNo);
		member.idType = ""; // the server unlinked the Toast ID; the SDK still has it
		member.userId = "";
		UnityMessage m = util(7);
		assertEquals("", m.getStringValue());
		assertFalse(m.getBoolValue());
		m.getStringValue();
		assertEquals(61441, m.getIntValue());
		assertNotEquals(0, m.getIntValue()); // the server's code
		assertTrue(m.getStringValue().contains("frank"));
		assertEquals(0, code(core(2)));
	}

	@Test
	public void anEmptyAddressBook() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
		DeviceContacts.fill();
		UnityMessage count = util(16);
		assertEquals(0, count.getIntValue());
		assertEquals(0, code(count));
		UnityMessage page = util(5, 0, 10);
		assertEquals(0, page.getIntValue());
		assertEquals(0, code(page));
	}

	@Test
	public void aReflectionCallToAnAbsentClassAnswersNull() throws Exception {
		final List<String> calls = new ArrayList<String>();
		assertNull(Reflection.callStaticMethod("com.obdano.hsp.baidu.HSPBaidu", "closeFloatView"));
		assertNull(Reflection.proxyHandler("com.obdano.hsp.baidu.HSPBaidu", "ChangeAccountCB", (proxy, method, args) -> calls.add("absent")));
		// the same calls reach a class that is there
		assertEquals("ff", Reflection.callStaticMethod("java.lang.Integer", "toHexString", 255));
		Object handler = Reflection.proxyHandler("java.lang.Thread", "UncaughtExceptionHandler", (proxy, method, args) -> calls.add(method.getName()));
		((Thread.UncaughtExceptionHandler) handler).uncaughtException(Thread.currentThread(), new Exception());
		assertEquals("[uncaughtException]", calls.toString());
	}
}
