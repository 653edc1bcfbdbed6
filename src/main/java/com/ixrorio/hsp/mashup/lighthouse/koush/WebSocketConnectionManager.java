/*
 * Keeps one WebSocket to the LightHouse server and turns it into blocking request/response calls.
 * syncCall opens the socket on first use, reads the transaction id at offset 16 of the outgoing
 * bytes, sends them, and waits on a SyncCallRequest for that id. The handler reads the id at
 * offset 4 of each binary reply and hands the payload to SyncCallRequest.setResponse, which ends
 * the wait. The field lock guards webSocket for callers and for handler callbacks. Any failure or
 * timeout drops the socket, so the next syncCall reconnects.
 */
package com.ixrorio.hsp.mashup.lighthouse.koush;

import android.text.TextUtils;

import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.debug.ProfilingManager;
import com.ixrorio.hsp.mashup.ConnectionManager;
import com.ixrorio.hsp.mashup.HSPMashupService;
import com.ixrorio.hsp.util.ByteUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.MutexLock;

import java.net.URI;
import java.net.URISyntaxException;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public final class WebSocketConnectionManager
	implements ConnectionManager {
	
	private static final String TAG = "WebSocketConnectionManager";

	/**
	 * Offsets at which ByteUtil.getLong reads the transaction id: 16 in outgoing requests, 4 in
	 * binary replies, right after the message id that getInt reads at offset 0.
	 */
	private static final int INDEX_REQ_TRANSACTION_ID = 16;
	private static final int INDEX_ANS_TRANSACTION_ID = 4;

	/**
	 * Shared with the handler's clearClient, so replacing or clearing webSocket never races with a
	 * caller using it.
	 */
	private final Object lock = new Object();
	private WebSocketClient webSocket;
	
	/**
	 * Id of the latest syncCall; a text error reply whose trId is 0 fails the request waiting
	 * under this id.
	 */
	private long currentTransactionId = 0;

	private final String mLightHouseUrl;
	
	/**
	 * Takes the URL from LncInfoManager and throws IllegalArgumentException if it is null or
	 * empty; no connection is opened until the first syncCall.
	 */
	public WebSocketConnectionManager()
			throws URISyntaxException {
		Log.i(TAG, "WebSocketConnectionManager");
		
		String url = LncInfoManager.getLightHouseUrl();
        if (TextUtils.isEmpty(url)) {
        	Log.e(TAG, "No LightHouse Server URL");
            throw new IllegalArgumentException("No LightHouse Server URL");
        }
        Log.i(TAG, "ConnectionManager: " + url);

        mLightHouseUrl = url;
	}

	public WebSocketConnectionManager(String lightHouseURL)
			throws URISyntaxException {
		Log.i(TAG, "WebSocketConnectionManager");
		
		String newURL = lightHouseURL;
        if (TextUtils.isEmpty(newURL)) {
        	Log.e(TAG, "No LightHouse Server URL");
            throw new IllegalArgumentException("No LightHouse Server URL");
        }
        Log.i(TAG, "ConnectionManager: " + newURL);

        mLightHouseUrl = newURL;
	}

	@Override
	public boolean isConnected() {
		synchronized(lock) {
			return ((webSocket != null) && webSocket.isConnected());
		}
	}

	@Override
	public byte[] syncCall(byte[] message, long timeout) {
		synchronized(lock) {
			Log.i(TAG, "syncCall");
			
			try {
				ProfilingManager.startTimeMeasure("LH");
				
				// Returns at once if already connected, otherwise waits up to timeout; if the
				// socket never opens, isConnected stays false and null is returned below.
				connect(timeout);
				
				ProfilingManager.endTimeMeasure("LH");
				
				if (isConnected() == false) {
					return null;
				}
				
				long transactionId = ByteUtil.getLong(message, INDEX_REQ_TRANSACTION_ID);
				currentTransactionId = transactionId;
				
				Log.i(TAG, "request packet transaction id = " + transactionId);
				Log.i(TAG, "request packet length = " + message.length);
				
				// Created before the message is sent, ahead of any reply the handler may pass to
				// SyncCallRequest.setResponse for this id.
				SyncCallRequest req = new SyncCallRequest(transactionId);
				
				webSocket.send(message);
				req.waitResponse(timeout);
				
				// Null means no reply within timeout or a text error reply; dropping the socket
				// makes the next call start fresh.
				byte[] respMsg = req.getResponseMessage();
				
				if (respMsg != null) {
					Log.i(TAG, "response packet length = " + respMsg.length);
				} else {
					Log.e(TAG, "Timeout is occured.");
					
					disconnect();
				}
				return respMsg;
			} catch (Exception e) {
				Log.e(TAG, "syncCall is failed", e);
				
				disconnect();
				return null;
			}
		}
	}

	@Override
	public void asyncCall(byte[] message) {
		synchronized(lock) {
			try {
				// Does not connect, and waits for no reply; the message is dropped silently while
				// no socket is open.
				if (isConnected() == false) {
					return;
				}
				
				webSocket.send(message);
				
			} catch (Exception e) {
				Log.e(TAG, "asyncCall is failed", e);
				
				disconnect();
			}
		}
	}

	private void connect(long timeout) throws Exception {
		synchronized(lock) {
			Log.d(TAG, "connect");
			
			if (isConnected() == true) {
				return;
			}
			
			Log.i(TAG, "try connect: " + mLightHouseUrl);
			
			// Released by the handler on connect, disconnect or error, so lock(timeout) returns on
			// the first of those or when timeout runs out.
			final MutexLock connectLock = MutexLock.createLock();
			
			try {
				WebSocketHandlerImpl handler = new WebSocketHandlerImpl(connectLock);
				webSocket = new WebSocketClient(URI.create(mLightHouseUrl), handler, null);
				// The handler keeps its own client so late callbacks from a replaced socket cannot
				// clear the newer one.
				handler.client = webSocket;
				webSocket.connect();
			} catch(Exception e) {
				Log.e(TAG, "connect failed", e);
			}
			
			// block until connected
			connectLock.lock(timeout);
			
			Log.i(TAG, "connected: " + webSocket);
		}
	}
	
	private class WebSocketHandlerImpl implements WebSocketClient.Handler {
		private final MutexLock connectLock;
		private volatile WebSocketClient client;
		
		WebSocketHandlerImpl(MutexLock lock) {
			connectLock = lock;
		}

		/**
		 * Clears webSocket only while it is still this handler's client.
		 */
		private void clearClient() {
			synchronized(lock) {
				if (webSocket == client) {
					webSocket = null;
				}
			}
		}

		@Override
		public void onConnect() {
			Log.d(TAG, "onConnect");
			
			try {
				connectLock.unlock();
			} catch(Exception e) {
				Log.e(TAG, "onConnect", e);
			}
		}

		@Override
		public void onMessage(String textMessage) {
			Log.d(TAG, "onMessage: " + textMessage);
			
			try {
				// A text frame is treated as an error reply shaped as [type, header, params]; the
				// waiting request gets a null response, so syncCall disconnects.
				JSONArray messageJSON = (JSONArray)JSONValue.parse(textMessage);
				JSONObject headerJSON = (JSONObject)messageJSON.get(1);
				
				String requestUri = (String)headerJSON.get("reqUri");
				long transactionId = (Long)headerJSON.get("trId");
				int statusCode = ((Long)headerJSON.get("status")).intValue(); 
				
				Log.w(TAG, "onError(type=" + messageJSON.get(0) + ",reqUri=" + requestUri + ",trId=" + transactionId + ",status=" + statusCode + ")");
				
				JSONObject paramsJSON = (JSONObject)messageJSON.get(2);
				
				if(transactionId == 0) {
					SyncCallRequest.setResponse(currentTransactionId, (byte[])null);
				} else {
					SyncCallRequest.setResponse(transactionId, (byte[])null);
				}
				
			} catch(Exception e) {
				Log.e(TAG, "onTextMessage", e);
			}
		}

		@Override
		public void onMessage(byte[] payload) {
			Log.d(TAG, "onMessage: " + payload);
			
			try {
				// A 4-byte payload is logged and not dispatched, so its request waits until
				// timeout.
				if (payload.length == 4) {
					Log.e(TAG, "Invailed Response");
				} else {
					final int messageId = ByteUtil.getInt(payload, 0);
					final long transactionId = ByteUtil.getLong(payload, INDEX_ANS_TRANSACTION_ID);
					Log.d(TAG, "onReceived: transactionId = " + transactionId);
					
					// 서버로 부터 응답/통보를 수신했을 때 호출되는 Hook
					HSPMashupService.handleResponseHooker(messageId, payload);
					
					// The hook sees every reply first, including notices with no waiting request.
					SyncCallRequest.setResponse(transactionId, payload);
				}
				
			} catch(Exception e) {
				Log.e(TAG, "onBinaryMessage", e);
			}
		}

		@Override
		public void onDisconnect(int code, String reason) {
			Log.d(TAG, "onDisconnect: " + code);
			
			try {
				// Unlocking here lets a pending connect() return early with isConnected false.
				connectLock.unlock();
				
				clearClient();
			} catch(Exception e) {
				Log.e(TAG, "onDisconnect", e);
			}
		}

		@Override
		public void onError(Exception e) {
			Log.d(TAG, "onError: " + e, e);
			
			try {
				connectLock.unlock();
				
				clearClient();
			} catch(Exception e2) {
				Log.e(TAG, "onDisconnect", e2);
			}
		}
		
	}
	
	@Override
	public void disconnect() {
		synchronized(lock) {
			Log.i(TAG, "disconnect");
			
			try {
				if (isConnected() == true) {
					webSocket.disconnect();
				}
			} catch(Exception e) {
				Log.e(TAG, e.toString(), e);
			} finally {
				webSocket = null;
			}
		}
	}

	@Override
	public long getCurTransactionId() {
		// Id of the latest syncCall, 0 before any call.
		return currentTransactionId;
	}
}
