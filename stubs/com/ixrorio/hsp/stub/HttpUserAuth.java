// Stand-in for the Toast member servers' user-auth check, re-authentication page and mobile numbers (HTTP on the launching server's port, one Lighthouse message), on this machine. Not the real servers.
package com.ixrorio.hsp.stub;

import com.ixrorio.hsp.stub.Lighthouse.Member;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetMobileNoListByMemberNoList;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetMobileNoListByMemberNoList;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.simple.JSONObject;

/**
 * The members are the Lighthouse's; a login token (access_token) names its member, an IdP user id (idNo) the
 * member with that id. Answers are {"header":{"resultCode","resultMessage"}, ...}.
 * GET /auth/check?idNo= : {"finalCertifDate": the member's last re-authentication or "", "certifTargetYn": "Y"
 * until it re-authenticated}; an id no member has: ERR_UNKNOWN_ID. The Ixrorio check, ?memberId=, answers flat:
 * {"statusCode":0,"lastAuthDt","isAuthTarget"}, or {"statusCode":ERR_UNKNOWN_ID,"statusMsg"}.
 * GET /auth/reauth?access_token=&nextUrl=&certifReason= (the re-authentication page): the member re-authenticates
 * now; the page goes on (302) to nextUrl?certifToken=..&certifReason=..; an unknown token: 401.
 * GET /mobile/mapping?access_token=&mobileNo= : registers the number as the member's.
 * GET /mobile/possession?access_token= (the device possession page, its body): the member holds its registered
 * number; none registered: ERR_NO_MOBILE_NO.
 * Lighthouse ReqGetMobileNoListByMemberNoList: the registered number of each member asked for; a guest or unknown
 * member: status ERR_NOT_A_MEMBER.
 */
final class HttpUserAuth {
	static final int ERR_UNKNOWN_ID = 2001;
	static final int ERR_INVALID_TOKEN = 2002;
	static final int ERR_NO_MOBILE_NO = 2003;
	static final int ERR_NOT_A_MEMBER = 73747;

	private static final Map<Long, String> sCertified = new ConcurrentHashMap<Long, String>();
	private static final Map<Long, String> sMobileNos = new ConcurrentHashMap<Long, String>();

	private HttpUserAuth() {
	}

	static void register(HttpServer http) {
		http.createContext("/auth/check", HttpUserAuth::check);
		http.createContext("/auth/reauth", HttpUserAuth::reauth);
		http.createContext("/mobile/", HttpUserAuth::mobile);
	}

	static void hook(Lighthouse lh) {
		lh.handlers.put(ReqGetMobileNoListByMemberNoList.nMsgID, (frame, h, conn) -> {
			ReqGetMobileNoListByMemberNoList req = Lighthouse.load(new ReqGetMobileNoListByMemberNoList(), frame);
			AnsGetMobileNoListByMemberNoList ans = new AnsGetMobileNoListByMemberNoList();
			ans.header = h;
			for (Object no : req.memberNoList) {
				Member m = lh.members.get(no);
				if (m == null || m.idType.isEmpty()) {
					h.status = ERR_NOT_A_MEMBER;
				} else if (sMobileNos.containsKey(m.memberNo)) {
					ans.mobileNoMap.put(m.memberNo, sMobileNos.get(m.memberNo));
				}
			}
			return ans;
		});
	}

	private static Member byToken(String token) {
		Lighthouse lh = HspServerStub.lighthouse();
		synchronized (lh) {
			return token == null ? null : lh.byToken.get(token);
		}
	}

	@SuppressWarnings("unchecked")
	private static void check(HttpExchange ex) throws IOException {
		Map<String, String> q = HspServerStub.query(ex.getRequestURI().getRawQuery());
		boolean ixrorio = q.containsKey("memberId");
		String id = ixrorio ? q.get("memberId") : q.get("idNo");
		Lighthouse lh = HspServerStub.lighthouse();
		Member found = null;
		synchronized (lh) {
			for (Member m : lh.members.values()) {
				if (!m.idType.isEmpty() && m.userId.equals(id)) {
					found = m;
				}
			}
		}
		int code = found == null ? ERR_UNKNOWN_ID : 0;
		String message = found == null ? (ixrorio ? "memberId " : "idNo ") + id + " is no member's" : "";
		JSONObject reply = ixrorio ? new JSONObject() : header(code, message);
		if (ixrorio) { // the Ixrorio check answers flat
			reply.put("statusCode", code);
			reply.put("statusMsg", message);
		}
		if (found != null) {
			String date = sCertified.get(found.memberNo);
			reply.put(ixrorio ? "lastAuthDt" : "finalCertifDate", date == null ? "" : date);
			reply.put(ixrorio ? "isAuthTarget" : "certifTargetYn", date == null ? "Y" : "N");
		}
		send(ex, 200, reply.toJSONString());
	}

	private static void reauth(HttpExchange ex) throws IOException {
		Map<String, String> q = HspServerStub.query(ex.getRequestURI().getRawQuery());
		Member m = byToken(q.get("access_token"));
		if (m == null) {
			send(ex, 401, "unknown access_token");
			return;
		}
		sCertified.put(m.memberNo, new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
		ex.getResponseHeaders().set("Location", q.get("nextUrl") + "?certifToken=" + UUID.randomUUID() + "&certifReason=" + q.get("certifReason"));
		ex.sendResponseHeaders(302, -1);
		ex.close();
	}

	@SuppressWarnings("unchecked")
	private static void mobile(HttpExchange ex) throws IOException {
		Map<String, String> q = HspServerStub.query(ex.getRequestURI().getRawQuery());
		Member m = byToken(q.get("access_token"));
		JSONObject reply = header(ERR_INVALID_TOKEN, "unknown access_token");
		if (m == null) {
			// the reply above
		} else if (ex.getRequestURI().getPath().endsWith("/mapping")) {
			sMobileNos.put(m.memberNo, q.get("mobileNo"));
			reply = header(0, q.get("mobileNo") + " is member " + m.memberNo + "'s");
		} else if (sMobileNos.containsKey(m.memberNo)) {
			reply = header(0, "member " + m.memberNo + " holds " + sMobileNos.get(m.memberNo));
		} else {
			reply = header(ERR_NO_MOBILE_NO, "member " + m.memberNo + " has no mobile number");
		}
		send(ex, 200, reply.toJSONString());
	}

	@SuppressWarnings("unchecked")
	private static JSONObject header(int code, String message) {
		JSONObject header = new JSONObject();
		header.put("resultCode", code);
		header.put("resultMessage", message);
		JSONObject reply = new JSONObject();
		reply.put("header", header);
		return reply;
	}

	private static void send(HttpExchange ex, int status, String text) throws IOException {
		byte[] body = text.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
