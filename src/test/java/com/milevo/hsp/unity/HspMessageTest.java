package com.milevo.hsp.unity;

import static com.milevo.hsp.example.UnityHost.params;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.util.Base64;

import com.ixrorio.hsp.HSPMessage;
import com.ixrorio.hsp.stub.HspServerStub;
import com.ixrorio.hsp.xdr.hsp13.request.ReqSendMsg;
import com.ixrorio.hsp.xdr.hsp13.request.ReqSendPacket;
import com.ixrorio.hsp.xdr.hsp13.response.AnsSendMsg;
import com.ixrorio.hsp.xdr.hsp13.response.AnsSendPacket;
import com.ixrorio.hsp.xdr.serverpush.AnsServerPushMsg;
import com.ixrorio.hsp.xdr.serverpush.AnsServerPushPacket;
import com.milevo.hsp.deprecated.HspMessage;
import com.milevo.hsp.example.UnityHost;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.Test;

/** Job 13: messages and packets between two members, pushes to the one online, notices and message images. */
public class HspMessageTest extends HspTestBase {

	private static UnityMessage msgCall(int id, Object... params) {
		int handle = UnityHost.nextHandle();
		HspMessage.hspMsgCall(id, handle, params(params));
		return UnityHost.await(handle);
	}

	private static long sendFrom(OtherMember b, long to, String text) throws Exception {
		ReqSendMsg req = new ReqSendMsg();
		req.senderMemberNo = b.memberNo;
		req.receiverMemberNo = to;
		req.messageContentType = 1;
		req.messageContent = text;
		AnsSendMsg ans = b.call(req, req.header, new AnsSendMsg());
		assertEquals(0, ans.header.status);
		return ans.msg.messageNo;
	}

	static <T> T poll(BlockingQueue<T> q) {
		for (long end = System.currentTimeMillis() + 10000; q.isEmpty() && System.currentTimeMillis() < end;) {
			UnityHost.runDevice();
		}
		return q.remove();
	}

	@Test
	public void sendTextMessageAndPacketToAnOnlineMember() throws Exception {
		long a = guestLogin();
		try (OtherMember b = new OtherMember()) {
			UnityMessage sent = msgCall(3, b.memberNo, "hello B");
			HspMessage msg = new HspMessage(sent.getIntValue());
			assertEquals(0, code(sent));
			assertEquals(a, msg.getSenderMemberNo());
			assertEquals(b.memberNo, msg.getReceiverMemberNo());
			AnsServerPushMsg push = b.push(new AnsServerPushMsg());
			assertEquals(msg.getMessageNo(), push.info.messageNo);
			assertEquals("hello B", push.info.messageContent);

			int handle = UnityHost.nextHandle();
			HspMessage.hspSendPacket(b.memberNo, 7, new byte[] { 1, 2, 3 }, handle);
			assertEquals(0, code(UnityHost.await(handle)));
			AnsServerPushPacket packet = b.push(new AnsServerPushPacket());
			assertEquals(GAME_NO, packet.gameNo);
			assertEquals(7, packet.type);
			assertEquals(a, packet.sourceMemberNo);
			assertEquals("[1, 2, 3]", packet.packet.toString());
		}
		assertEquals(0, code(core(2)));
	}

	@Test
	public void loadMessagesAndNewMessageCount() throws Exception {
		long a = guestLogin();
		msgCall(0, 0L, 0); // everything so far is read
		UnityMessage count = msgCall(1);
		assertEquals(0, count.getIntValue());
		try (OtherMember b = new OtherMember()) {
			long first = sendFrom(b, a, "one");
			sendFrom(b, a, "two");
			sendFrom(b, a, "three");
			count = msgCall(1);
			assertEquals(3, count.getIntValue());
			assertEquals(0, code(count));

			UnityMessage loaded = msgCall(0, first - 1, 2);
			assertEquals(2, loaded.getIntValue());
			HspMessage one = new HspMessage(loaded.getIntValue());
			HspMessage two = new HspMessage(loaded.getIntValue());
			assertEquals(0, code(loaded));
			assertEquals("one", one.getContent());
			assertEquals("two", two.getContent());
			assertEquals(1, msgCall(1).getIntValue());

			loaded = msgCall(0, two.getMessageNo(), 10);
			assertEquals(1, loaded.getIntValue());
			assertEquals("three", new HspMessage(loaded.getIntValue()).getContent());
			assertEquals(0, msgCall(1).getIntValue());
		}
		assertEquals(0, code(core(2)));
	}

	@Test
	public void pushedMessageAndPacketReachTheListenersWhileSet() throws Exception {
		long a = guestLogin();
		BlockingQueue<HSPMessage> heard = new LinkedBlockingQueue<HSPMessage>();
		HSPMessage.HSPReceiveMessageListener listener = heard::add;
		HSPMessage.addMessageReceiveListener(listener);
		try (OtherMember b = new OtherMember()) {
			long no = sendFrom(b, a, "ping");
			UnityMessage event = OtherMember.event("onMessageReceive");
			HspMessage msg = new HspMessage(event.getIntValue());
			assertEquals(no, msg.getMessageNo());
			assertEquals("ping", msg.getContent());
			assertEquals(no, poll(heard).getMessageNo());

			HSPMessage.removeMessageReceiveListener(listener);
			sendFrom(b, a, "pong");
			assertEquals("pong", new HspMessage(OtherMember.event("onMessageReceive").getIntValue()).getContent());
			assertTrue("removed listener hears nothing", heard.isEmpty());

			ReqSendPacket req = new ReqSendPacket();
			req.gameNo = GAME_NO;
			req.senderMemberNo = b.memberNo;
			req.receiverMemberNo = a;
			req.type = 3;
			req.packet.add((byte) 9);
			req.packet.add((byte) -1);
			assertEquals(0, b.call(req, req.header, new AnsSendPacket()).header.status);
			event = OtherMember.event("onPacketReceive");
			assertEquals(GAME_NO, event.getIntValue());
			assertEquals(3, event.getIntValue());
			assertEquals(b.memberNo, event.getLongValue());
			assertArrayEquals(new byte[] { 9, -1 }, Base64.decode(event.getStringValue(), Base64.DEFAULT));
		} finally {
			HSPMessage.removeMessageReceiveListener(listener);
		}
		assertEquals(0, code(core(2)));
	}

	@Test
	public void sendImageMessageAndDownloadIt() throws Exception {
		guestLogin();
		try (OtherMember b = new OtherMember()) {
			BlockingQueue<Object[]> results = new LinkedBlockingQueue<Object[]>();
			HSPMessage.sendImageMessage(b.memberNo, Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888),
					(message, result) -> results.add(new Object[] { message, result }));
			Object[] sent = poll(results);
			HSPMessage message = (HSPMessage) sent[0];
			assertTrue(sent[1].toString(), message != null);
			assertTrue(message.getContent().startsWith(HspServerStub.HTTP_URL + "image/"));
			AnsServerPushMsg push = b.push(new AnsServerPushMsg());
			assertEquals(2, push.info.messageContentType);
			assertEquals(message.getContent(), push.info.messageContent);

			message.downloadImage((image, result) -> results.add(new Object[] { image, result }));
			Bitmap image = (Bitmap) poll(results)[0];
			assertEquals(40, image.getWidth());
			assertEquals(30, image.getHeight());
			message.downloadResizedImage(20, 15, (resized, result) -> results.add(new Object[] { resized, result }));
			Bitmap resized = (Bitmap) poll(results)[0];
			assertEquals(20, resized.getWidth());
			assertEquals(15, resized.getHeight());
		}
		assertEquals(0, code(core(2)));
	}

	@Test
	public void newNoticeCountSinceTheLastAsked() {
		guestLogin();
		UnityMessage count = msgCall(2);
		assertEquals(3, count.getIntValue());
		assertEquals(0, code(count));
		assertEquals(0, msgCall(2).getIntValue());
		assertEquals(0, code(core(2)));
	}

	@Test
	public void messageToUnknownMemberFails() {
		guestLogin();
		UnityMessage sent = msgCall(3, 987654321L, "anyone?");
		assertNull(ObjectManager.getObject(sent.getIntValue()));
		assertEquals("MASHUP", sent.getStringValue());
		assertEquals(0x140002, sent.getIntValue()); // the Lighthouse's unknown-member status, as the HSPResult code
		assertEquals(0, code(core(2)));
	}
}
