// Stand-in for the HSP platform servers' terms-of-service records on the Lighthouse. Not the real servers.
package com.ixrorio.hsp.stub;

import com.ixrorio.hsp.stub.Lighthouse.Member;
import com.ixrorio.hsp.xdr.hsp13.request.ReqTermsOfService;
import com.ixrorio.hsp.xdr.hsp13.response.AnsHeader;
import com.ixrorio.hsp.xdr.hsp13.response.AnsTermsOfService;
import com.ixrorio.hsp.xdr.hsp13.response.TermsOfService;

import XDR.IMessage;

import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.java_websocket.WebSocket;

/**
 * Each member's answers by category, per game: a setter records each answer ("Y"/"N"), its first date once and its
 * modification date whenever the answer changes; getter and setter both answer the member's whole list. Only the
 * member logged in on the connection may read or write its own terms; another member number is refused as invalid.
 */
final class LighthouseTerms {
	/** The client's HSP_SERVER_STATUS_CODE_INVALID_SNO. */
	static final int ERR_INVALID_SNO = 1310822;
	private static final DateTimeFormatter YMDT = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");

	private final Lighthouse lh;
	/** "gameNo:memberNo" -> category -> { answer, firstDate, modDate } */
	private final Map<String, Map<String, String[]>> terms = new HashMap<String, Map<String, String[]>>();

	LighthouseTerms(Lighthouse lh) {
		this.lh = lh;
		lh.handlers.put(ReqTermsOfService.nMsgID, this::termsOfService);
	}

	private IMessage termsOfService(byte[] frame, AnsHeader h, WebSocket conn) throws Exception {
		ReqTermsOfService req = Lighthouse.load(new ReqTermsOfService(), frame);
		AnsTermsOfService ans = new AnsTermsOfService();
		ans.header = h;
		ans.gameNo = req.gameNo;
		ans.memberNo = req.memberNo;
		Member m = lh.byConn.get(conn);
		if (m == null || m.memberNo != req.memberNo) {
			h.status = ERR_INVALID_SNO;
			return ans;
		}
		Map<String, String[]> mine = terms.computeIfAbsent(req.gameNo + ":" + req.memberNo, k -> new LinkedHashMap<String, String[]>());
		if (!req.isGetter) {
			String now = LocalDateTime.now(ZoneOffset.UTC).format(YMDT);
			for (Object o : req.tosList) {
				com.ixrorio.hsp.xdr.hsp13.request.TermsOfService t = (com.ixrorio.hsp.xdr.hsp13.request.TermsOfService) o;
				String answer = "Y".equalsIgnoreCase(t.answer) ? "Y" : "N";
				String[] old = mine.get(t.category);
				if (old == null) {
					mine.put(t.category, new String[] { answer, now, now });
				} else if (!old[0].equals(answer)) {
					old[0] = answer;
					old[2] = now;
				}
			}
		}
		for (Map.Entry<String, String[]> e : mine.entrySet()) {
			TermsOfService t = new TermsOfService();
			t.category = e.getKey();
			t.answer = e.getValue()[0];
			t.firstDate = e.getValue()[1];
			t.modDate = e.getValue()[2];
			ans.tosList.add(t);
		}
		return ans;
	}
}
