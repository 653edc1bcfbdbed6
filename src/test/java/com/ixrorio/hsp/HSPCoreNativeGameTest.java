package com.ixrorio.hsp;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.milevo.hsp.example.UnityHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 1 for a native game, which may create the SDK with its application context. */
@RunWith(RobolectricTestRunner.class)
public class HSPCoreNativeGameTest {

	@Test
	public void createdWithTheApplicationContext() throws Exception {
		UnityHost.start(); // the device and the server stand-in
		assertTrue(HSPCore.createInstance(RuntimeEnvironment.getApplication(), 12345, "HSPGAME", "1.0.0"));
		assertNull(HSPCore.getInstance().getGameActivity());
	}
}
