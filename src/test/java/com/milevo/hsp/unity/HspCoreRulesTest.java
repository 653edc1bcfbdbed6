package com.milevo.hsp.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.core.HSPResHandler;
import com.ixrorio.hsp.core.MashupMessageUtil;
import com.ixrorio.hsp.mashup.HSPMashupService;
import com.ixrorio.hsp.stub.HspServerStub;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetServerGMTTime;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetShortTermTicket;
import com.ixrorio.hsp.xdr.hsp13.request.ReqHeartBeat2;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetServerGMTTime;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetShortTermTicket;
import com.milevo.hsp.example.UnityHost;
import com.unity3d.player.UnityPlayer;

import java.net.SocketTimeoutException;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

/** The rules the start rests on: replies matched by transaction id, timeouts, the launching call, the offline queue. */
public class HspCoreRulesTest extends HspTestBase {

	@Test
	public void concurrentRepliesAreMatchedByTransactionId() throws Exception {
		long memberNo = guestLogin();
		ExecutorService pool = Executors.newFixedThreadPool(4);
		try {
			for (int round = 0; round < 5; round++) {
				Future<byte[]> time = pool.submit(call(new ReqGetServerGMTTime()));
				Future<byte[]> ticket = pool.submit(call(new ReqGetShortTermTicket()));
				AnsGetServerGMTTime t = new AnsGetServerGMTTime();
				t.Load(time.get(10, TimeUnit.SECONDS), 0); // throws on another message's id
				AnsGetShortTermTicket s = new AnsGetShortTermTicket();
				s.Load(ticket.get(10, TimeUnit.SECONDS), 0);
				assertEquals(0, s.header.status);
				assertEquals(memberNo, HspServerStub.lighthouse().member(memberNo).memberNo);
			}
		} finally {
			pool.shutdown();
			assertEquals(0, code(core(2)));
		}
	}

	private static Callable<byte[]> call(final XDR.IMessage req) throws Exception {
		if (req instanceof ReqGetServerGMTTime) {
			MashupMessageUtil.makeHeader(((ReqGetServerGMTTime) req).header);
		} else {
			ReqGetShortTermTicket ticket = (ReqGetShortTermTicket) req;
			MashupMessageUtil.makeHeader(ticket.header);
			ticket.gameNo = GAME_NO;
			ticket.memberNo = HSPCore.getInstance().getMemberNo();
		}
		final byte[] frame = req.Save();
		return new Callable<byte[]>() {
			public byte[] call() throws Exception {
				return HSPMashupService.requestSync(frame, 5000);
			}
		};
	}

	@Test
	public void unansweredRequestTimesOut() throws Exception {
		guestLogin();
		ReqHeartBeat2 beat = new ReqHeartBeat2(); // the server never answers a heartbeat
		MashupMessageUtil.makeHeader(beat.header);
		try {
			HSPMashupService.requestSync(beat.Save(), 300);
			fail("expected a timeout");
		} catch (SocketTimeoutException expected) {
		}
		final LinkedBlockingQueue<HSPResult> results = new LinkedBlockingQueue<HSPResult>();
		HSPMashupService.request(null, beat.Save(), 300, new HSPResHandler() {
			public void onReceive(Object context, HSPResult result, byte[] data) {
				results.add(result);
			}
		});
		HSPResult result = results.poll(5, TimeUnit.SECONDS);
		assertEquals("MASHUP", result.getDomain());
		assertEquals(4098, result.getCode());
		assertEquals(0, code(core(2)));
	}

	@Test
	public void loginFailsWhenTheLaunchingServerIsDown() throws Exception {
		HspServerStub.stop();
		try {
			UnityMessage m = core(19);
			m.getBoolValue();
			m.getIntValue();
			m.getLongValue();
			m.getStringValue();
			assertNotEquals(0, code(m));
			assertEquals("3", HspCore.hspCoreGet(1, "")); // unknown until a login succeeds
		} finally {
			HspServerStub.start();
		}
		guestLogin();
		assertEquals(0, code(core(2)));
	}

	@Test
	public void answersWhileOfflineWaitUntilTheGameIsOnlineAgain() throws Exception {
		guestLogin();
		assertEquals(0, code(core(3))); // suspend: offline after the configured delay
		long end = System.currentTimeMillis() + 15000;
		while (!"2".equals(HspCore.hspCoreGet(1, "")) && System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
		assertEquals("2", HspCore.hspCoreGet(1, ""));

		int handle = UnityHost.nextHandle();
		HspCore.hspCoreCall(14, handle, ""); // answered through the offline queue
		Thread.sleep(500);
		ShadowLooper.idleMainLooper();
		synchronized (UnityPlayer.sent) {
			for (String[] sent : UnityPlayer.sent) {
				assertTrue("queued while offline", !sent[2].startsWith(handle + "$"));
			}
		}
		core(17); // resume
		assertEquals(0, code(UnityHost.await(handle)));
		assertEquals(0, code(core(2)));
	}
}
