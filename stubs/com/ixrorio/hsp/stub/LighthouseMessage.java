// Stand-in for the HSP platform servers' message, packet and game mail services on the Lighthouse. Not the real servers.
package com.ixrorio.hsp.stub;

import com.ixrorio.hsp.stub.Lighthouse.Member;
import com.ixrorio.hsp.xdr.hsp13.request.ReqDeleteGameMail2;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetNewGameMailCount;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetNewMsg;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetReceivedGameMails4;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetReceivedMsgs;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetSentGameMails2;
import com.ixrorio.hsp.xdr.hsp13.request.ReqModifyGameMail2;
import com.ixrorio.hsp.xdr.hsp13.request.ReqSendGameMail;
import com.ixrorio.hsp.xdr.hsp13.request.ReqSendMsg;
import com.ixrorio.hsp.xdr.hsp13.request.ReqSendPacket;
import com.ixrorio.hsp.xdr.hsp13.response.AnsDeleteGameMail2;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetNewGameMailCount;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetNewMsg;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetReceivedGameMails4;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetReceivedMsgs;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetSentGameMails2;
import com.ixrorio.hsp.xdr.hsp13.response.AnsHeader;
import com.ixrorio.hsp.xdr.hsp13.response.AnsModifyGameMail2;
import com.ixrorio.hsp.xdr.hsp13.response.AnsSendGameMail;
import com.ixrorio.hsp.xdr.hsp13.response.AnsSendMsg;
import com.ixrorio.hsp.xdr.hsp13.response.AnsSendPacket;
import com.ixrorio.hsp.xdr.hsp13.response.Mail;
import com.ixrorio.hsp.xdr.hsp13.response.MsgInfo;
import com.ixrorio.hsp.xdr.serverpush.AnsServerPushMsg;
import com.ixrorio.hsp.xdr.serverpush.AnsServerPushPacket;

import XDR.IMessage;

import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.java_websocket.WebSocket;

/**
 * Messages and game mails, kept per member. A message or packet to a member who is online is also pushed to each
 * of its sockets (AnsServerPushMsg / AnsServerPushPacket, transaction id 0); a packet to a member who is offline
 * is refused. Messages load oldest first after the given message number; the loaded ones are read, the others
 * new. A mail is in its sender's outbox and its receiver's inbox until removed from each; boxes load for one game
 * and content type, the mails sent at or before the basis time (UTC yyyyMMddHHmmss), newest first, in pages
 * numbered from 1 (a size of 0: all), with the count of all such mails. Loading the inbox may mark the page's mails read (their
 * received time); the unread ones are the new mails. Either party may modify a mail's content.
 */
final class LighthouseMessage {
	static final int ERR_NOT_ONLINE = 0x140010;
	static final int ERR_UNKNOWN_MAIL = 0x140011;
	private static final DateTimeFormatter YMDT = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");

	private static final class Msg {
		long no;
		long sender;
		long receiver;
		byte type;
		String content;
		String time;
	}

	private static final class GameMail {
		long no;
		int gameNo;
		long sender;
		long receiver;
		int type;
		String content;
		String sent;
		String received = "";
	}

	private final Lighthouse lh;
	private final Map<Long, List<Msg>> messages = new HashMap<Long, List<Msg>>();
	/** member -> the last message number it has loaded */
	private final Map<Long, Long> read = new HashMap<Long, Long>();
	private final Map<Long, List<GameMail>> inbox = new HashMap<Long, List<GameMail>>();
	private final Map<Long, List<GameMail>> outbox = new HashMap<Long, List<GameMail>>();
	private long messageSeq;
	private long mailSeq;

	LighthouseMessage(Lighthouse lh) {
		this.lh = lh;
		lh.handlers.put(ReqSendMsg.nMsgID, this::sendMsg);
		lh.handlers.put(ReqGetReceivedMsgs.nMsgID, this::getMsgs);
		lh.handlers.put(ReqGetNewMsg.nMsgID, this::newMsgCount);
		lh.handlers.put(ReqSendPacket.nMsgID, this::sendPacket);
		lh.handlers.put(ReqSendGameMail.nMsgID, this::sendMail);
		lh.handlers.put(ReqGetReceivedGameMails4.nMsgID, this::getReceivedMails);
		lh.handlers.put(ReqGetSentGameMails2.nMsgID, this::getSentMails);
		lh.handlers.put(ReqGetNewGameMailCount.nMsgID, this::newMailCount);
		lh.handlers.put(ReqModifyGameMail2.nMsgID, this::modifyMail);
		lh.handlers.put(ReqDeleteGameMail2.nMsgID, this::deleteMail);
	}

	private static String now() {
		return YMDT.format(LocalDateTime.now(ZoneOffset.UTC));
	}

	private static <T> List<T> of(Map<Long, List<T>> box, long memberNo) {
		return box.computeIfAbsent(memberNo, no -> new ArrayList<T>());
	}

	private boolean known(AnsHeader h, long... memberNos) {
		for (long no : memberNos) {
			if (lh.members.get(no) == null) {
				h.status = Lighthouse.ERR_UNKNOWN_MEMBER;
				return false;
			}
		}
		return true;
	}

	/** Sends the push to each socket of the member; returns how many. */
	private int push(long memberNo, IMessage push) throws Exception {
		int sent = 0;
		for (Map.Entry<WebSocket, Member> e : lh.byConn.entrySet()) {
			if (e.getValue().memberNo == memberNo && e.getValue().online && e.getKey().isOpen()) {
				e.getKey().send(push.Save());
				sent++;
			}
		}
		return sent;
	}

	// ---- messages and packets

	private static MsgInfo info(Msg m) {
		MsgInfo i = new MsgInfo();
		i.messageNo = m.no;
		i.sender.memberNo = m.sender;
		i.receiver.memberNo = m.receiver;
		i.messageContentType = m.type;
		i.messageContent = m.content;
		i.timestamp = m.time;
		return i;
	}

	private IMessage sendMsg(byte[] frame, AnsHeader h, WebSocket conn) throws Exception {
		ReqSendMsg req = Lighthouse.load(new ReqSendMsg(), frame);
		AnsSendMsg ans = new AnsSendMsg();
		ans.header = h;
		if (!known(h, req.senderMemberNo, req.receiverMemberNo)) {
			return ans;
		}
		Msg m = new Msg();
		m.no = ++messageSeq;
		m.sender = req.senderMemberNo;
		m.receiver = req.receiverMemberNo;
		m.type = req.messageContentType;
		m.content = req.messageContent;
		m.time = now();
		of(messages, m.receiver).add(m);
		ans.msg = info(m);
		AnsServerPushMsg push = new AnsServerPushMsg();
		push.info.messageNo = m.no;
		push.info.senderMemberNo = m.sender;
		push.info.receiverMemberNo = m.receiver;
		push.info.messageContentType = m.type;
		push.info.messageContent = m.content;
		push.info.timestamp = m.time;
		push(m.receiver, push);
		return ans;
	}

	private IMessage getMsgs(byte[] frame, AnsHeader h, WebSocket conn) throws Exception {
		ReqGetReceivedMsgs req = Lighthouse.load(new ReqGetReceivedMsgs(), frame);
		AnsGetReceivedMsgs ans = new AnsGetReceivedMsgs();
		ans.header = h;
		if (!known(h, req.receiverMemberNo)) {
			return ans;
		}
		for (Msg m : of(messages, req.receiverMemberNo)) {
			if (m.no > req.beginMessageNo && (req.count <= 0 || ans.msgList.size() < req.count)) {
				ans.msgList.add(info(m));
				read.merge(m.receiver, m.no, Math::max);
			}
		}
		return ans;
	}

	private IMessage newMsgCount(byte[] frame, AnsHeader h, WebSocket conn) throws Exception {
		ReqGetNewMsg req = Lighthouse.load(new ReqGetNewMsg(), frame);
		AnsGetNewMsg ans = new AnsGetNewMsg();
		ans.header = h;
		if (known(h, req.memberNo)) {
			long last = read.getOrDefault(req.memberNo, 0L);
			ans.msgCount = (int) of(messages, req.memberNo).stream().filter(m -> m.no > last).count();
		}
		return ans;
	}

	private IMessage sendPacket(byte[] frame, AnsHeader h, WebSocket conn) throws Exception {
		ReqSendPacket req = Lighthouse.load(new ReqSendPacket(), frame);
		AnsSendPacket ans = new AnsSendPacket();
		ans.header = h;
		if (!known(h, req.senderMemberNo, req.receiverMemberNo)) {
			return ans;
		}
		AnsServerPushPacket push = new AnsServerPushPacket();
		push.gameNo = req.gameNo;
		push.type = req.type;
		push.sourceMemberNo = req.senderMemberNo;
		push.packet = req.packet;
		if (push(req.receiverMemberNo, push) == 0) {
			h.status = ERR_NOT_ONLINE;
		}
		return ans;
	}

	// ---- game mails

	private static Mail mail(GameMail g) {
		Mail m = new Mail();
		m.mailNo = g.no;
		m.sender.memberNo = g.sender;
		m.receiver.memberNo = g.receiver;
		m.contentType = g.type;
		m.content = g.content;
		m.sentTimestamp = g.sent;
		m.receivedTimestamp = g.received;
		return m;
	}

	/** The box's mails of the game and type sent by the basis time, newest first: puts the page's in shown, returns the count. */
	private static int page(List<GameMail> box, int gameNo, int type, String basis, int pageNo, int pageSize,
			List<GameMail> shown) {
		List<GameMail> list = new ArrayList<GameMail>();
		for (GameMail g : box) {
			if (g.gameNo == gameNo && g.type == type && (Lighthouse.empty(basis) || g.sent.compareTo(basis) <= 0)) {
				list.add(0, g);
			}
		}
		int from = pageSize <= 0 ? 0 : (Math.max(pageNo, 1) - 1) * pageSize;
		int to = pageSize <= 0 ? list.size() : Math.min(list.size(), from + pageSize);
		shown.addAll(list.subList(Math.min(from, to), to));
		return list.size();
	}

	private IMessage sendMail(byte[] frame, AnsHeader h, WebSocket conn) throws Exception {
		ReqSendGameMail req = Lighthouse.load(new ReqSendGameMail(), frame);
		AnsSendGameMail ans = new AnsSendGameMail();
		ans.header = h;
		if (!known(h, req.senderMemberNo, req.receiverMemberNo)) {
			return ans;
		}
		GameMail g = new GameMail();
		g.no = ++mailSeq;
		g.gameNo = req.gameNo;
		g.sender = req.senderMemberNo;
		g.receiver = req.receiverMemberNo;
		g.type = req.contentType;
		g.content = req.content;
		g.sent = now();
		of(outbox, g.sender).add(g);
		of(inbox, g.receiver).add(g);
		ans.mail = mail(g);
		return ans;
	}

	private IMessage getReceivedMails(byte[] frame, AnsHeader h, WebSocket conn) throws Exception {
		ReqGetReceivedGameMails4 req = Lighthouse.load(new ReqGetReceivedGameMails4(), frame);
		AnsGetReceivedGameMails4 ans = new AnsGetReceivedGameMails4();
		ans.header = h;
		if (known(h, req.receiverMemberNo)) {
			List<GameMail> shown = new ArrayList<GameMail>();
			ans.totalCount = page(of(inbox, req.receiverMemberNo), req.gameNo, req.contentType, req.basisYmdt, req.pageNo,
					req.pageSize, shown);
			String time = now();
			for (GameMail g : shown) {
				if (req.updateReceivedTimestamp && g.received.isEmpty()) {
					g.received = time;
				}
				ans.mailList.add(mail(g));
			}
		}
		return ans;
	}

	private IMessage getSentMails(byte[] frame, AnsHeader h, WebSocket conn) throws Exception {
		ReqGetSentGameMails2 req = Lighthouse.load(new ReqGetSentGameMails2(), frame);
		AnsGetSentGameMails2 ans = new AnsGetSentGameMails2();
		ans.header = h;
		if (known(h, req.senderMemberNo)) {
			List<GameMail> shown = new ArrayList<GameMail>();
			ans.totalCount = page(of(outbox, req.senderMemberNo), req.gameNo, req.contentType, req.basisYmdt, req.pageNo,
					req.pageSize, shown);
			for (GameMail g : shown) {
				ans.mailList.add(mail(g));
			}
		}
		return ans;
	}

	private IMessage newMailCount(byte[] frame, AnsHeader h, WebSocket conn) throws Exception {
		ReqGetNewGameMailCount req = Lighthouse.load(new ReqGetNewGameMailCount(), frame);
		AnsGetNewGameMailCount ans = new AnsGetNewGameMailCount();
		ans.header = h;
		if (known(h, req.memberNo)) {
			ans.mailCount = (int) of(inbox, req.memberNo).stream()
					.filter(g -> g.gameNo == req.gameNo && g.type == req.contentType && g.received.isEmpty()).count();
		}
		return ans;
	}

	/** The mail of that number between those members, in the given member's box, or null. */
	private GameMail find(Map<Long, List<GameMail>> box, long memberNo, long mailNo, long sender, long receiver) {
		for (GameMail g : of(box, memberNo)) {
			if (g.no == mailNo && g.sender == sender && g.receiver == receiver) {
				return g;
			}
		}
		return null;
	}

	private IMessage modifyMail(byte[] frame, AnsHeader h, WebSocket conn) throws Exception {
		ReqModifyGameMail2 req = Lighthouse.load(new ReqModifyGameMail2(), frame);
		AnsModifyGameMail2 ans = new AnsModifyGameMail2();
		ans.header = h;
		long asker = req.header.memberNo;
		GameMail g = asker == req.receiverMemberNo ? find(inbox, asker, req.mailNo, req.senderMemberNo, req.receiverMemberNo)
				: find(outbox, asker, req.mailNo, req.senderMemberNo, req.receiverMemberNo);
		if (g == null) {
			h.status = ERR_UNKNOWN_MAIL;
		} else {
			g.type = req.contentType;
			g.content = req.content;
		}
		return ans;
	}

	/** targetOption "send" removes the mail from its sender's outbox, "recv" from its receiver's inbox. */
	private IMessage deleteMail(byte[] frame, AnsHeader h, WebSocket conn) throws Exception {
		ReqDeleteGameMail2 req = Lighthouse.load(new ReqDeleteGameMail2(), frame);
		AnsDeleteGameMail2 ans = new AnsDeleteGameMail2();
		ans.header = h;
		boolean sent = "send".equals(req.targetOption);
		if (!sent && !"recv".equals(req.targetOption)) {
			h.status = Lighthouse.ERR_BAD_REQUEST;
			return ans;
		}
		long owner = sent ? req.senderMemberNo : req.receiverMemberNo;
		GameMail g = find(sent ? outbox : inbox, owner, req.mailNo, req.senderMemberNo, req.receiverMemberNo);
		if (g == null || owner != req.header.memberNo) {
			h.status = ERR_UNKNOWN_MAIL;
		} else {
			of(sent ? outbox : inbox, owner).remove(g);
		}
		return ans;
	}
}
