// Stand-in for the HSP platform servers' push message service on the Lighthouse. Not the real servers.
package com.ixrorio.hsp.stub;

import com.ixrorio.hsp.xdr.hsp13.request.ReqSendPushMsg;
import com.ixrorio.hsp.xdr.hsp13.response.AnsHeader;
import com.ixrorio.hsp.xdr.hsp13.response.AnsSendPushMsg;

import XDR.IMessage;

import java.util.HashMap;
import java.util.Map;

import org.java_websocket.WebSocket;

/**
 * A member on this connection sends a push to another member: the params plus the message as its "body" go to
 * the push API (HttpPush.send, uid = member number) as a notification, not an ad. An unknown receiver, or a sender
 * that isn't logged in, is refused with ERR_UNKNOWN_MEMBER.
 */
final class LighthousePush {
	private final Lighthouse lh;

	LighthousePush(Lighthouse lh) {
		this.lh = lh;
		lh.handlers.put(ReqSendPushMsg.nMsgID, this::send);
	}

	@SuppressWarnings("unchecked")
	private IMessage send(byte[] frame, AnsHeader h, WebSocket conn) throws Exception {
		ReqSendPushMsg req = Lighthouse.load(new ReqSendPushMsg(), frame);
		AnsSendPushMsg ans = new AnsSendPushMsg();
		ans.header = h;
		if (lh.byConn.get(conn) == null || lh.member(req.memberNo) == null) {
			Lighthouse.fail(h, Lighthouse.ERR_UNKNOWN_MEMBER);
			return ans;
		}
		Map<String, String> data = new HashMap<String, String>(req.param);
		data.put("body", req.message);
		HttpPush.send(String.valueOf(req.memberNo), data, false, System.currentTimeMillis());
		return ans;
	}
}
