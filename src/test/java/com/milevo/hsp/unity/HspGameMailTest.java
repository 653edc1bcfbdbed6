package com.milevo.hsp.unity;

import static com.milevo.hsp.example.UnityHost.params;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.ixrorio.hsp.xdr.hsp13.request.ReqGetSentGameMails2;
import com.ixrorio.hsp.xdr.hsp13.request.ReqSendGameMail;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetSentGameMails2;
import com.ixrorio.hsp.xdr.hsp13.response.AnsSendGameMail;
import com.milevo.hsp.deprecated.HspGameMail;
import com.milevo.hsp.example.UnityHost;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;

/** Job 14: game mails between two members: send, load each box by page and basis time, count, modify, remove. */
public class HspGameMailTest extends HspTestBase {
	private static final int OUTGOING = 0;
	private static final int INCOMING = 1;

	private static UnityMessage mailCall(int id, Object... params) {
		int handle = UnityHost.nextHandle();
		HspGameMail.hspMailCall(id, handle, params(params));
		return UnityHost.await(handle);
	}

	private static String now() {
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
	}

	private static int totalCount;

	/** Loads a page of a box (the received box marking it read): returns its mails and sets totalCount. */
	private static List<HspGameMail> load(int type, int box, String basis, int page, int size) {
		UnityMessage m = mailCall(0, type, box, basis, page, size, box == INCOMING);
		List<HspGameMail> mails = new ArrayList<HspGameMail>();
		for (int n = m.getIntValue(); n > 0; n--) {
			mails.add(new HspGameMail(m.getIntValue()));
		}
		totalCount = m.getIntValue();
		assertEquals(0, code(m));
		return mails;
	}

	private static long sendFrom(OtherMember b, long to, int type, String content) throws Exception {
		ReqSendGameMail req = new ReqSendGameMail();
		req.gameNo = GAME_NO;
		req.senderMemberNo = b.memberNo;
		req.receiverMemberNo = to;
		req.contentType = type;
		req.content = content;
		AnsSendGameMail ans = b.call(req, req.header, new AnsSendGameMail());
		assertEquals(0, ans.header.status);
		return ans.mail.mailNo;
	}

	@Test
	public void sendMailAndLoadTheSentBox() throws Exception {
		guestLogin();
		try (OtherMember b = new OtherMember()) {
			UnityMessage sent = mailCall(2, b.memberNo, 11, "gift: 100 gold");
			HspGameMail mail = new HspGameMail(sent.getIntValue());
			assertEquals(0, code(sent));
			assertEquals(b.memberNo, mail.getReceiverMemberNo());
			assertNull("not read yet", mail.getReceivedDate());

			List<HspGameMail> box = load(11, OUTGOING, now(), 1, 10);
			assertEquals(mail.getMailNo(), box.get(0).getMailNo());
			assertEquals("gift: 100 gold", box.get(0).getContent());
		}
		assertEquals(0, code(core(2)));
	}

	@Test
	public void newMailCountAndLoadTheReceivedBox() throws Exception {
		long a = guestLogin();
		try (OtherMember b = new OtherMember()) {
			sendFrom(b, a, 12, "first");
			sendFrom(b, a, 12, "second");
			UnityMessage count = mailCall(1, 12);
			assertEquals(2, count.getIntValue());
			assertEquals(0, code(count));

			List<HspGameMail> box = load(12, INCOMING, now(), 1, 10);
			assertEquals(2, box.size());
			assertEquals("second", box.get(0).getContent());
			assertNotNull("read by this load", box.get(1).getReceivedDate());
			assertEquals(0, mailCall(1, 12).getIntValue());
		}
		assertEquals(0, code(core(2)));
	}

	@Test
	public void loadPagesUpToTheBasisTime() throws Exception {
		long a = guestLogin();
		try (OtherMember b = new OtherMember()) {
			long first = sendFrom(b, a, 13, "1");
			long second = sendFrom(b, a, 13, "2");
			String basis = now();
			Thread.sleep(1100);
			long third = sendFrom(b, a, 13, "3");

			assertEquals(second, load(13, INCOMING, basis, 1, 1).get(0).getMailNo());
			assertEquals(2, totalCount);
			assertEquals(first, load(13, INCOMING, basis, 2, 1).get(0).getMailNo());
			assertEquals(0, load(13, INCOMING, basis, 3, 1).size());
			assertEquals(third, load(13, INCOMING, now(), 1, 1).get(0).getMailNo());
			assertEquals(3, totalCount);
		}
		assertEquals(0, code(core(2)));
	}

	@Test
	public void modifyMail() throws Exception {
		guestLogin();
		try (OtherMember b = new OtherMember()) {
			HspGameMail mail = new HspGameMail(mailCall(2, b.memberNo, 14, "draft").getIntValue());
			int handle = UnityHost.nextHandle();
			mail.modifyGameMail(14, "final", handle);
			assertEquals(0, code(UnityHost.await(handle)));
			assertEquals("final", load(14, OUTGOING, now(), 1, 10).get(0).getContent());
		}
		assertEquals(0, code(core(2)));
	}

	@Test
	public void removedMailIsGoneFromTheNextLoad() throws Exception {
		long a = guestLogin();
		try (OtherMember b = new OtherMember()) {
			long kept = sendFrom(b, a, 15, "keep");
			sendFrom(b, a, 15, "remove");
			List<HspGameMail> box = load(15, INCOMING, now(), 1, 10);
			int handle = UnityHost.nextHandle();
			box.get(0).removeGameMail(INCOMING, handle);
			assertEquals(0, code(UnityHost.await(handle)));

			box = load(15, INCOMING, now(), 1, 10);
			assertEquals(1, box.size());
			assertEquals(kept, box.get(0).getMailNo());
			assertEquals(1, totalCount);

			// the sender's box keeps it
			ReqGetSentGameMails2 req = new ReqGetSentGameMails2();
			req.gameNo = GAME_NO;
			req.senderMemberNo = b.memberNo;
			req.contentType = 15;
			assertEquals(2, b.call(req, req.header, new AnsGetSentGameMails2()).totalCount);
		}
		assertEquals(0, code(core(2)));
	}
}
