/*
 * Registers callbacks for two kinds of server push message by hooking HSPMashupService responses
 * under two fixed numeric ids. Each hook decodes the raw XDR bytes into the matching message
 * object and passes it to the handler given at registration.
 */
package com.ixrorio.hsp.serverpush;

import XDR.XDRException;

import com.ixrorio.hsp.mashup.HSPMashupService;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.xdr.serverpush.AnsServerPushMsg;
import com.ixrorio.hsp.xdr.serverpush.AnsServerPushPacket;

import java.io.IOException;

/**
 * ServerPush 관련 service 기능 제공
 */
public class ServerPushService {

    private final static String TAG = "ServerPushService";

    private ServerPushService() {
    }
    
    public static void registerServerPushResponseHandler(final ServerPushMsgHSP13ResponseHandler hsp13ServerPushMsgHandler) { 
        
        // The hook is registered even when the handler is null; in that case it still decodes
        // incoming bytes and then drops the result.
        HSPMashupService.putResponseHooker(225332890, new HSPMashupService.ResponseHooker() {
            
            @Override
            public void onReceiveResponse(int transactionId, byte[] resultXdr) {
                AnsServerPushMsg msg = new AnsServerPushMsg();
                try {
                    // A decode failure is only logged, and the message object, which may be partly
                    // filled, is still passed to the handler below.
                    msg.Load(resultXdr, 0);
                } catch (IOException e) {
                    Log.e(TAG, e.toString(), e);
                } catch (XDRException e) {
                    Log.e(TAG, e.toString(), e);
                }
                
                if (hsp13ServerPushMsgHandler != null) {
                    hsp13ServerPushMsgHandler.receivePacket(msg);
                }
            }
        });
        
    }
    

    /**
     * Server push packet에 대한 핸들러 등록 메소드
     * 
     * @param hsp13ServerPushPacketHandler
     */
    public static void registerServerPushResponseHandler(final ServerPushPacketHSP13ResponseHandler hsp13ServerPushPacketHandler) {
        
        // Follows the same flow as the message handler above, but under a different id and
        // decoding into AnsServerPushPacket.
        HSPMashupService.putResponseHooker(235854330, new HSPMashupService.ResponseHooker() {
            
            @Override
            public void onReceiveResponse(int transactionId, byte[] resultXdr) {
                AnsServerPushPacket msg = new AnsServerPushPacket();
                try {
                    msg.Load(resultXdr, 0);
                } catch (IOException e) {
                    Log.e(TAG, e.toString(), e);
                } catch (XDRException e) {
                    Log.e(TAG, e.toString(), e);
                }

                if (hsp13ServerPushPacketHandler != null) {
                    hsp13ServerPushPacketHandler.receivePacket(msg);
                }
            }
        });
    }
}
