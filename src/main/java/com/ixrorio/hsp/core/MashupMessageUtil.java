package com.ixrorio.hsp.core;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.mashup.HSPMashupService;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.xdr.hsp13.request.ReqHeader;
import com.ixrorio.hsp.xdr.hsp13.response.AnsHeader;

import XDR.IMessage;

/**
 * XDR 메시지를 HSPMashupService로 보내고 받는 도우미.
 */
public final class MashupMessageUtil {
	private static final String TAG = "MashupMessageUtil";

	private MashupMessageUtil() {
	}

	public static void makeHeader(ReqHeader header) {
		HSPMashupService.makeHeader(header);
	}

	public static void request(IMessage reqMsg, HSPResHandler handler) {
		Log.d(TAG, "request: " + reqMsg.GetName());
		byte[] sendData;
		try {
			sendData = reqMsg.Save();
		} catch (Exception e) {
			Log.e(TAG, e.toString(), e);
			HandlerDelegator.delegateEventHolder(handler, null, HSPResult.getResult("MASHUP", 61441));
			return;
		}
		HSPMashupService.request(null, sendData, handler);
	}

	public static void load(IMessage ansMsg, byte[] data) {
		try {
			ansMsg.Load(data, 0);
		} catch (Exception e) {
			Log.e(TAG, "load " + ansMsg.GetName() + " failed", e);
			// an answer that can't be read fails with the status that callers check
			try {
				((AnsHeader) ansMsg.getClass().getField("header").get(ansMsg)).status = 61441;
			} catch (Exception noHeader) {
				Log.e(TAG, ansMsg.GetName() + " has no header", noHeader);
			}
		}
	}
}
