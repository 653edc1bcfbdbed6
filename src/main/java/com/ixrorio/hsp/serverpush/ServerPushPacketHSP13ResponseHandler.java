package com.ixrorio.hsp.serverpush;

import com.ixrorio.hsp.xdr.serverpush.AnsServerPushPacket;

/**
 * 서버가 보낸 사용자 정의 패킷(HSP 1.3)을 받는 핸들러.
 */
public interface ServerPushPacketHSP13ResponseHandler {

    void receivePacket(AnsServerPushPacket packet);
}
