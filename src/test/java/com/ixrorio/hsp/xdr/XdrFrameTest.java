package com.ixrorio.hsp.xdr;

import static org.junit.Assert.assertEquals;

import com.ixrorio.hsp.util.ByteUtil;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetTransferKey;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetTransferKey;

import org.junit.Test;

/** An existing message round-trips, and its header puts the transaction id where the transport reads it. */
public class XdrFrameTest {
	@Test
	public void requestAndReplyFramesCarryTheTransactionId() throws Exception {
		ReqGetTransferKey req = new ReqGetTransferKey();
		req.header.gameNo = 7;
		req.header.memberNo = 1234567890123L;
		req.header.transactionId = -987654321012345L;
		req.header.authTicket = "ticket";
		req.gameNo = 7;
		req.memberNo = 1234567890123L;
		req.validTime = 600;
		byte[] frame = req.Save();
		assertEquals(req.GetLength(), frame.length);
		// WebSocketConnectionManager reads a request's transaction id at byte 16
		assertEquals(-987654321012345L, ByteUtil.getLong(frame, 16));

		ReqGetTransferKey loaded = new ReqGetTransferKey();
		assertEquals(frame.length, loaded.Load(frame, 0));
		assertEquals("ticket", loaded.header.authTicket);
		assertEquals(1234567890123L, loaded.header.memberNo);
		assertEquals(600, loaded.validTime);
		assertEquals("", loaded.reserved);

		AnsGetTransferKey ans = new AnsGetTransferKey();
		ans.header.transactionId = 42L;
		ans.header.status = 73747;
		ans.transferKey = "KEY";
		byte[] reply = ans.Save();
		// ... and a reply's at byte 4
		assertEquals(42L, ByteUtil.getLong(reply, 4));
		AnsGetTransferKey back = new AnsGetTransferKey();
		back.Load(reply, 0);
		assertEquals(73747, back.header.status);
		assertEquals("KEY", back.transferKey);
	}
}
