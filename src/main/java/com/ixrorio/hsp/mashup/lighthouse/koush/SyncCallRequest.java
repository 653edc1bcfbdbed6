package com.ixrorio.hsp.mashup.lighthouse.koush;

import java.util.HashMap;
import java.util.Map;

/**
 * 응답을 기다리는 요청. transaction id가 같은 응답이 오거나 timeout이 지나면 깨어난다.
 */
final class SyncCallRequest {
	private static final Map<Long, SyncCallRequest> sRequests = new HashMap<Long, SyncCallRequest>();

	private final long mTransactionId;
	private boolean mResponded = false;
	private byte[] mResponseMessage;

	SyncCallRequest(long transactionId) {
		mTransactionId = transactionId;
		synchronized (sRequests) {
			sRequests.put(transactionId, this);
		}
	}

	/** 응답을 기다리는 요청이 없으면(서버 통보) 무시한다. */
	static void setResponse(long transactionId, byte[] message) {
		SyncCallRequest req;
		synchronized (sRequests) {
			req = sRequests.remove(transactionId);
		}
		if (req != null) {
			synchronized (req) {
				req.mResponseMessage = message;
				req.mResponded = true;
				req.notifyAll();
			}
		}
	}

	/** timeout(ms, 0이면 무한)까지 응답을 기다린다. */
	void waitResponse(long timeout) throws InterruptedException {
		long end = System.currentTimeMillis() + timeout;
		try {
			synchronized (this) {
				while (!mResponded) {
					long wait = 0;
					if (timeout > 0) {
						wait = end - System.currentTimeMillis();
						if (wait <= 0) {
							break;
						}
					}
					wait(wait);
				}
			}
		} finally {
			synchronized (sRequests) {
				sRequests.remove(mTransactionId);
			}
		}
	}

	synchronized byte[] getResponseMessage() {
		return mResponseMessage;
	}
}
