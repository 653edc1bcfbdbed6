package com.ixrorio.hsp.serverpush;

import com.ixrorio.hsp.xdr.serverpush.AnsServerPushMsg;

/**
 * 서버가 보낸 메시지(HSP 1.3)를 받는 핸들러.
 */
public interface ServerPushMsgHSP13ResponseHandler {

    void receivePacket(AnsServerPushMsg packet);
}
