// Stand-in for the HSP web UI's account pages (under the launching info's webUiBase) on the launching stand-in's port. Not the real servers.
package com.ixrorio.hsp.stub;

import com.ixrorio.hsp.stub.Lighthouse.Member;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.json.simple.JSONObject;

/**
 * /webui/auth/changeMemberNo?ticket= (the form the change-member-number page posts, with the SDK's session ticket
 * "toast^clientId^token" that the page got by hsplsp://GetSessionAuthData): the ticket's guest gets a new member
 * number; the old number is forgotten and the guest's device now names the new one, which the page's closing
 * hsplsp://ProcessCompletionForGuestLogin logs in. Answers {"resultCode":0,"memberNo":new}; a ticket that names no
 * guest answers resultCode Lighthouse.ERR_INVALID_TOKEN.
 */
final class HttpAccountPages {

	private HttpAccountPages() {
	}

	static void register(HttpServer http) {
		http.createContext("/webui/auth/changeMemberNo", HttpAccountPages::changeMemberNo);
	}

	@SuppressWarnings("unchecked")
	private static void changeMemberNo(HttpExchange ex) throws IOException {
		Map<String, String> q = HspServerStub.query(ex.getRequestURI().getRawQuery());
		String ticket = String.valueOf(q.get("ticket"));
		JSONObject reply = new JSONObject();
		Lighthouse lh = HspServerStub.lighthouse();
		synchronized (lh) {
			Member m = lh.byToken.get(ticket.substring(ticket.lastIndexOf('^') + 1));
			if (m == null || !m.idType.isEmpty()) {
				reply.put("resultCode", Lighthouse.ERR_INVALID_TOKEN);
			} else {
				Member n = lh.newMember(m.oAuthProvider, "", "", null);
				lh.byDevice.replaceAll((id, v) -> v == m ? n : v);
				lh.byToken.remove(m.token);
				lh.byConn.values().removeIf(v -> v == m);
				lh.members.remove(m.memberNo);
				reply.put("resultCode", 0);
				reply.put("memberNo", n.memberNo);
			}
		}
		byte[] body = reply.toJSONString().getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
