package com.ixrorio.hsp.mashup.lighthouse.koush;

import java.net.URI;
import java.nio.ByteBuffer;
import java.util.Map;

import org.java_websocket.handshake.ServerHandshake;

/**
 * Lighthouse WebSocket 클라이언트. 프로토콜은 Java-WebSocket이 처리하고 이벤트를 Handler에 넘긴다.
 */
public class WebSocketClient extends org.java_websocket.client.WebSocketClient {

	public interface Handler {
		void onConnect();

		void onMessage(String message);

		void onMessage(byte[] data);

		void onDisconnect(int code, String reason);

		void onError(Exception error);
	}

	private final Handler mHandler;

	public WebSocketClient(URI uri, Handler handler, Map<String, String> extraHeaders) {
		super(uri, extraHeaders);
		mHandler = handler;
	}

	public boolean isConnected() {
		return isOpen();
	}

	/** Closes without waiting: onDisconnect comes on the connection's own thread, which may wait for the manager's lock. */
	public void disconnect() {
		close();
	}

	@Override
	public void onOpen(ServerHandshake handshake) {
		mHandler.onConnect();
	}

	@Override
	public void onMessage(String message) {
		mHandler.onMessage(message);
	}

	@Override
	public void onMessage(ByteBuffer bytes) {
		byte[] data = new byte[bytes.remaining()];
		bytes.get(data);
		mHandler.onMessage(data);
	}

	@Override
	public void onClose(int code, String reason, boolean remote) {
		mHandler.onDisconnect(code, reason);
	}

	@Override
	public void onError(Exception ex) {
		mHandler.onError(ex);
	}
}
