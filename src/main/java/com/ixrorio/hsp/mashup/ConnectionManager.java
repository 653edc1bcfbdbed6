package com.ixrorio.hsp.mashup;

/**
 * HSP 서버(Lighthouse)와의 연결.
 */
public interface ConnectionManager {

	boolean isConnected();

	/** 요청을 보내고 같은 transaction id의 응답을 기다린다. timeout이면 null. */
	byte[] syncCall(byte[] message, long timeout);

	void asyncCall(byte[] message);

	void disconnect();

	long getCurTransactionId();
}
