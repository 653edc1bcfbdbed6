// Stand-in for the HSP platform servers' Lighthouse (the game WebSocket server), started in-process on this machine. Not the real servers.
package com.ixrorio.hsp.stub;

import com.ixrorio.hsp.xdr.hsp13.request.LoginReqCommonData;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetRecommendLoginType;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetServerGMTTime;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetShortTermTicket;
import com.ixrorio.hsp.xdr.hsp13.request.ReqHeartBeat2;
import com.ixrorio.hsp.xdr.hsp13.request.ReqNotifySyncMemberInfo;
import com.ixrorio.hsp.xdr.hsp13.request.ReqSetOffline;
import com.ixrorio.hsp.xdr.hsp13.request.ReqToastAutoLogin;
import com.ixrorio.hsp.xdr.hsp13.request.ReqToastCheckLoginStatus;
import com.ixrorio.hsp.xdr.hsp13.request.ReqToastGetDefaultMemberNo;
import com.ixrorio.hsp.xdr.hsp13.request.ReqToastGuestLogin;
import com.ixrorio.hsp.xdr.hsp13.request.ReqToastLoginByOAuth;
import com.ixrorio.hsp.xdr.hsp13.request.ReqToastLogout;
import com.ixrorio.hsp.xdr.hsp13.request.ReqToastSetOnline;
import com.ixrorio.hsp.xdr.hsp13.request.ReqToastUpdateLoginStatus;
import com.ixrorio.hsp.xdr.hsp13.request.ToastLoginReqOAuthProfile;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetRecommendLoginType;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetServerGMTTime;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetShortTermTicket;
import com.ixrorio.hsp.xdr.hsp13.response.AnsHeader;
import com.ixrorio.hsp.xdr.hsp13.response.AnsNotifySyncMemberInfo;
import com.ixrorio.hsp.xdr.hsp13.response.AnsSetOffline;
import com.ixrorio.hsp.xdr.hsp13.response.AnsToastAutoLogin;
import com.ixrorio.hsp.xdr.hsp13.response.AnsToastCheckLoginStatus;
import com.ixrorio.hsp.xdr.hsp13.response.AnsToastGetDefaultMemberNo;
import com.ixrorio.hsp.xdr.hsp13.response.AnsToastGuestLogin;
import com.ixrorio.hsp.xdr.hsp13.response.AnsToastLoginByOAuth;
import com.ixrorio.hsp.xdr.hsp13.response.AnsToastLogout;
import com.ixrorio.hsp.xdr.hsp13.response.AnsToastSetOnline;
import com.ixrorio.hsp.xdr.hsp13.response.AnsToastUpdateLoginStatus;
import com.ixrorio.hsp.xdr.hsp13.response.ToastLoginAnsMemberData;
import com.ixrorio.hspls.MemberServerErrorTypes;

import XDR.IMessage;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * Reads each binary frame with the project's own Req class and answers the matching Ans.
 * Handlers are looked up by request message id; a handler returning null sends no reply.
 */
public final class Lighthouse extends WebSocketServer {
	/** Status of a frame it can't read or has no handler for (sent as a text error frame). */
	public static final int ERR_BAD_REQUEST = 0x140000;
	public static final int ERR_INVALID_TOKEN = 0x140001;
	public static final int ERR_UNKNOWN_MEMBER = 0x140002;

	interface Handler {
		IMessage on(byte[] frame, AnsHeader h, WebSocket conn) throws Exception;
	}

	/** A platform member. idType is "" for a guest, else the IdP ("google", ...). */
	public static final class Member {
		public final long memberNo;
		public final String oAuthProvider;
		public String idType;
		public String userId;
		public String nickname;
		public String token;
		public String shortTermTicket;
		public boolean online;
		public int heartBeats;

		Member(long memberNo, String oAuthProvider, String idType, String userId, String nickname) {
			this.memberNo = memberNo;
			this.oAuthProvider = oAuthProvider;
			this.idType = idType;
			this.userId = userId;
			this.nickname = nickname;
		}
	}

	final Map<Integer, Handler> handlers = new HashMap<Integer, Handler>();
	final Map<Long, Member> members = new LinkedHashMap<Long, Member>();
	final Map<String, Member> byDevice = new HashMap<String, Member>();
	final Map<String, Member> byIdp = new HashMap<String, Member>();
	final Map<String, Member> byToken = new HashMap<String, Member>();
	final Map<WebSocket, Member> byConn = new HashMap<WebSocket, Member>();
	private long nextMemberNo = 100001;
	private int sessions;
	private final CountDownLatch started = new CountDownLatch(1);
	private Exception startError;

	Lighthouse(int port) {
		super(new InetSocketAddress("localhost", port));
		setReuseAddr(true);
		handlers.put(ReqToastGuestLogin.nMsgID, this::guestLogin);
		handlers.put(ReqToastAutoLogin.nMsgID, this::autoLogin);
		handlers.put(ReqToastLoginByOAuth.nMsgID, this::loginByOAuth);
		handlers.put(ReqToastGetDefaultMemberNo.nMsgID, this::getDefaultMemberNo);
		handlers.put(ReqToastCheckLoginStatus.nMsgID, this::checkLoginStatus);
		handlers.put(ReqToastUpdateLoginStatus.nMsgID, this::updateLoginStatus);
		handlers.put(ReqToastSetOnline.nMsgID, this::setOnline);
		handlers.put(ReqSetOffline.nMsgID, this::setOffline);
		handlers.put(ReqToastLogout.nMsgID, this::logout);
		handlers.put(ReqGetRecommendLoginType.nMsgID, this::recommendLoginType);
		handlers.put(ReqHeartBeat2.nMsgID, this::heartBeat);
		handlers.put(ReqGetServerGMTTime.nMsgID, this::serverGMTTime);
		handlers.put(ReqGetShortTermTicket.nMsgID, this::shortTermTicket);
		handlers.put(ReqNotifySyncMemberInfo.nMsgID, this::notifySyncMemberInfo);
		new LighthouseProfile(this);
		new LighthouseRanking(this);
		new LighthouseAccount(this);
		new LighthousePayment(this);
		new LighthouseMessage(this);
		new LighthouseTerms(this);
		new LighthousePush(this);
		HttpUserAuth.hook(this);
	}

	void startAndWait() throws IOException, InterruptedException {
		start();
		if (!started.await(10, TimeUnit.SECONDS) || startError != null) {
			throw new IOException("Lighthouse did not start on port " + getPort(), startError);
		}
		LighthouseFlusher.start(this);
	}

	public synchronized int memberCount() {
		return members.size();
	}

	public synchronized Member member(long memberNo) {
		return members.get(memberNo);
	}

	@Override
	public void onStart() {
		started.countDown();
	}

	@Override
	public void onOpen(WebSocket conn, ClientHandshake handshake) {
	}

	@Override
	public synchronized void onClose(WebSocket conn, int code, String reason, boolean remote) {
		Member m = byConn.remove(conn);
		if (m != null) {
			m.online = false;
		}
	}

	@Override
	public void onError(WebSocket conn, Exception ex) {
		if (conn == null) {
			startError = ex;
			started.countDown();
		}
		System.err.println("[Lighthouse] " + ex);
	}

	@Override
	public void onMessage(WebSocket conn, String message) {
	}

	@Override
	@SuppressWarnings("unchecked")
	public synchronized void onMessage(WebSocket conn, ByteBuffer message) {
		byte[] frame = new byte[message.remaining()];
		message.get(frame);
		int id = frame.length >= 4 ? ByteBuffer.wrap(frame).getInt(0) : 0;
		AnsHeader h = new AnsHeader();
		h.transactionId = frame.length >= 24 ? ByteBuffer.wrap(frame).getLong(16) : 0;
		Handler handler = handlers.get(id);
		try {
			if (handler == null) {
				throw new IllegalArgumentException("no handler for message id " + id);
			}
			IMessage ans = handler.on(frame, h, conn);
			System.out.println("[Lighthouse] " + id + " -> " + (ans == null ? "no reply" : ans.GetName() + " status " + h.status));
			if (ans != null) {
				conn.send(ans.Save());
			}
		} catch (Exception e) {
			System.err.println("[Lighthouse] " + id + ": " + e);
			JSONObject head = new JSONObject();
			head.put("reqUri", String.valueOf(id));
			head.put("trId", h.transactionId);
			head.put("status", ERR_BAD_REQUEST);
			JSONObject params = new JSONObject();
			params.put("message", e.toString());
			JSONArray error = new JSONArray();
			error.add("error");
			error.add(head);
			error.add(params);
			conn.send(error.toJSONString());
		}
	}

	// ---- state

	static <T extends IMessage> T load(T req, byte[] frame) throws Exception {
		req.Load(frame, 0);
		return req;
	}

	static boolean empty(String s) {
		return s == null || s.isEmpty();
	}

	static String key(String s) {
		return empty(s) ? null : s.toLowerCase();
	}

	Member newMember(String oAuthProvider, String idType, String userId, String nickname) {
		long no = nextMemberNo++;
		Member m = new Member(no, oAuthProvider, idType, userId, empty(nickname) ? "Guest" + no : nickname);
		members.put(no, m);
		return m;
	}

	Member device(String... ids) {
		for (String id : ids) {
			Member m = byDevice.get(key(id));
			if (m != null) {
				return m;
			}
		}
		return null;
	}

	/** A new login: a new token replaces the last one, and the member is online on this connection. */
	String login(Member m, WebSocket conn) {
		if (m.token != null) {
			byToken.remove(m.token);
		}
		m.token = Long.toHexString(m.memberNo) + "-" + UUID.randomUUID();
		byToken.put(m.token, m);
		online(m, conn);
		return m.token;
	}

	void online(Member m, WebSocket conn) {
		m.online = true;
		byConn.put(conn, m);
	}

	static void profile(Member m, ToastLoginReqOAuthProfile p) {
		if (!empty(p.nickname)) {
			m.nickname = p.nickname;
		}
	}

	static void fill(ToastLoginAnsMemberData d, Member m) {
		d.memberNo = m.memberNo;
		d.oAuthProvider = m.oAuthProvider;
		d.oAuthUserID = m.userId;
		d.nickname = m.nickname;
		d.displayName = m.nickname;
		d.idType = m.idType;
	}

	static String fail(AnsHeader h, int status) {
		h.status = status;
		return status == ERR_INVALID_TOKEN ? "INVALID_TOKEN" : "UNKNOWN_MEMBER";
	}

	// ---- handlers, one per request message

	private IMessage guestLogin(byte[] frame, AnsHeader h, WebSocket conn) throws Exception {
		ReqToastGuestLogin req = load(new ReqToastGuestLogin(), frame);
		Member m = device(req.clientUUID);
		if (m == null) {
			m = newMember(req.oAuthProvider, "", "", null);
		}
		// the client UUID and the device's udid both name this guest
		for (String id : new String[] { req.clientUUID, req.biData.deviceIdentifier }) {
			if (key(id) != null) {
				byDevice.put(key(id), m);
			}
		}
		AnsToastGuestLogin ans = new AnsToastGuestLogin();
		ans.header = h;
		ans.token = login(m, conn);
		fill(ans.memberData, m);
		ans.returnMessage = MemberServerErrorTypes.SUCCESS;
		return ans;
	}

	private IMessage autoLogin(byte[] frame, AnsHeader h, WebSocket conn) throws Exception {
		ReqToastAutoLogin req = load(new ReqToastAutoLogin(), frame);
		AnsToastAutoLogin ans = new AnsToastAutoLogin();
		ans.header = h;
		Member m = byToken.get(req.token);
		if (m == null) {
			ans.returnMessage = fail(h, ERR_INVALID_TOKEN);
			return ans;
		}
		profile(m, req.oAuthProfile);
		ans.token = login(m, conn);
		fill(ans.memberData, m);
		ans.returnMessage = MemberServerErrorTypes.SUCCESS;
		return ans;
	}

	/**
	 * The IdP account is the OAuth token "idp:accessToken" (a bare token is a "toast" account),
	 * or the profile's user id when one is sent.
	 */
	private IMessage loginByOAuth(byte[] frame, AnsHeader h, WebSocket conn) throws Exception {
		ReqToastLoginByOAuth req = load(new ReqToastLoginByOAuth(), frame);
		AnsToastLoginByOAuth ans = new AnsToastLoginByOAuth();
		ans.header = h;
		String token = req.oAuthData.token;
		if (empty(token)) {
			ans.returnMessage = fail(h, ERR_INVALID_TOKEN);
			return ans;
		}
		int i = token.indexOf(':');
		String idType = i > 0 ? token.substring(0, i) : "toast";
		String accessToken = token.substring(i + 1);
		String userId = empty(req.oAuthProfile.userID) ? accessToken : req.oAuthProfile.userID;
		Member m = byIdp.get(idType + ":" + userId);
		if (m == null) {
			m = newMember(req.oAuthProvider, idType, userId, idType + "-" + userId);
			byIdp.put(idType + ":" + userId, m);
		}
		profile(m, req.oAuthProfile);
		ans.token = login(m, conn);
		ans.oAuthAccessToken = accessToken;
		fill(ans.memberData, m);
		ans.returnMessage = MemberServerErrorTypes.SUCCESS;
		return ans;
	}

	private IMessage getDefaultMemberNo(byte[] frame, AnsHeader h, WebSocket conn) throws Exception {
		ReqToastGetDefaultMemberNo req = load(new ReqToastGetDefaultMemberNo(), frame);
		AnsToastGetDefaultMemberNo ans = new AnsToastGetDefaultMemberNo();
		ans.header = h;
		Member m = device(req.machineID, req.udid);
		if (m != null) {
			ans.defaultMemberNo = m.memberNo;
			ans.defaultNickname = m.nickname;
			ans.isMapping = !m.idType.isEmpty();
		}
		ans.returnMessage = MemberServerErrorTypes.SUCCESS;
		return ans;
	}

	private IMessage checkLoginStatus(byte[] frame, AnsHeader h, WebSocket conn) throws Exception {
		ReqToastCheckLoginStatus req = load(new ReqToastCheckLoginStatus(), frame);
		AnsToastCheckLoginStatus ans = new AnsToastCheckLoginStatus();
		ans.header = h;
		Member m = byToken.get(req.token);
		if (m == null) {
			ans.returnMessage = fail(h, ERR_INVALID_TOKEN);
			return ans;
		}
		fill(ans.memberData, m);
		ans.returnMessage = MemberServerErrorTypes.SUCCESS;
		return ans;
	}

	private IMessage updateLoginStatus(byte[] frame, AnsHeader h, WebSocket conn) throws Exception {
		ReqToastUpdateLoginStatus req = load(new ReqToastUpdateLoginStatus(), frame);
		AnsToastUpdateLoginStatus ans = new AnsToastUpdateLoginStatus();
		ans.header = h;
		Member m = byToken.get(req.token);
		if (m == null || m.memberNo != req.memberNo) {
			ans.returnMessage = fail(h, ERR_INVALID_TOKEN);
			return ans;
		}
		profile(m, req.oAuthProfile);
		online(m, conn);
		fill(ans.memberData, m);
		ans.returnMessage = MemberServerErrorTypes.SUCCESS;
		return ans;
	}

	private IMessage setOnline(byte[] frame, AnsHeader h, WebSocket conn) throws Exception {
		ReqToastSetOnline req = load(new ReqToastSetOnline(), frame);
		AnsToastSetOnline ans = new AnsToastSetOnline();
		ans.header = h;
		Member m = byToken.get(req.token);
		if (m == null || m.memberNo != req.memberNo) {
			fail(h, ERR_INVALID_TOKEN);
		} else {
			online(m, conn);
		}
		return ans;
	}

	private IMessage setOffline(byte[] frame, AnsHeader h, WebSocket conn) throws Exception {
		ReqSetOffline req = load(new ReqSetOffline(), frame);
		AnsSetOffline ans = new AnsSetOffline();
		ans.header = h;
		Member m = members.get(req.header.memberNo);
		if (m == null) {
			fail(h, ERR_UNKNOWN_MEMBER);
		} else {
			m.online = false;
			byConn.remove(conn);
		}
		return ans;
	}

	private IMessage logout(byte[] frame, AnsHeader h, WebSocket conn) throws Exception {
		ReqToastLogout req = load(new ReqToastLogout(), frame);
		AnsToastLogout ans = new AnsToastLogout();
		ans.header = h;
		Member m = byToken.remove(req.token);
		if (m == null) {
			ans.returnMessage = fail(h, ERR_INVALID_TOKEN);
			return ans;
		}
		m.token = null;
		m.online = false;
		byConn.remove(conn);
		ans.returnMessage = MemberServerErrorTypes.SUCCESS;
		return ans;
	}

	/** 0: no member on this device, 1: guest (device) login, 3: IdP login. */
	private IMessage recommendLoginType(byte[] frame, AnsHeader h, WebSocket conn) throws Exception {
		LoginReqCommonData c = load(new ReqGetRecommendLoginType(), frame).commonData;
		AnsGetRecommendLoginType ans = new AnsGetRecommendLoginType();
		ans.header = h;
		Member m = device(c.machineID, c.udid);
		ans.sessionID = empty(c.sessionID) ? "session-" + (++sessions) : c.sessionID;
		if (m != null) {
			ans.loginTypeRecommendedByServer = m.idType.isEmpty() ? 1 : 3;
			ans.lastLoggedInIDPUserID = m.userId;
			ans.defaultNickname = m.nickname;
		}
		ans.returnMessage = MemberServerErrorTypes.SUCCESS;
		return ans;
	}

	private IMessage heartBeat(byte[] frame, AnsHeader h, WebSocket conn) throws Exception {
		Member m = members.get(load(new ReqHeartBeat2(), frame).header.memberNo);
		if (m != null) {
			m.heartBeats++;
		}
		return null;
	}

	private IMessage serverGMTTime(byte[] frame, AnsHeader h, WebSocket conn) throws Exception {
		load(new ReqGetServerGMTTime(), frame);
		AnsGetServerGMTTime ans = new AnsGetServerGMTTime();
		ans.header = h;
		SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss");
		f.setTimeZone(TimeZone.getTimeZone("GMT"));
		ans.serverGMTTime = f.format(new Date());
		return ans;
	}

	private IMessage shortTermTicket(byte[] frame, AnsHeader h, WebSocket conn) throws Exception {
		ReqGetShortTermTicket req = load(new ReqGetShortTermTicket(), frame);
		AnsGetShortTermTicket ans = new AnsGetShortTermTicket();
		ans.header = h;
		Member m = members.get(req.memberNo);
		if (m == null || m.token == null) {
			fail(h, ERR_UNKNOWN_MEMBER);
		} else {
			m.shortTermTicket = req.gameNo + "-" + m.memberNo + "-" + UUID.randomUUID();
			ans.ticket = m.shortTermTicket;
		}
		return ans;
	}

	private IMessage notifySyncMemberInfo(byte[] frame, AnsHeader h, WebSocket conn) throws Exception {
		ReqNotifySyncMemberInfo req = load(new ReqNotifySyncMemberInfo(), frame);
		AnsNotifySyncMemberInfo ans = new AnsNotifySyncMemberInfo();
		ans.header = h;
		if (members.get(req.memberNo) == null) {
			fail(h, ERR_UNKNOWN_MEMBER);
		}
		return ans;
	}
}
