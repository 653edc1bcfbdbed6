// Part of the HSP server stand-in (the Lighthouse). Not the real servers.
package com.ixrorio.hsp.stub;

import org.java_websocket.WebSocket;

/**
 * Java-WebSocket's server selector can set a connection back to read-only interest just after a worker thread queued a
 * reply and asked for the write (SocketChannelIOHelper.batch racing onWriteDemand); the reply then waits until the next
 * write. This asks again, every few milliseconds, for the write of any connection that still holds queued data.
 */
final class LighthouseFlusher implements Runnable {
	private final Lighthouse lh;

	private LighthouseFlusher(Lighthouse lh) {
		this.lh = lh;
	}

	static void start(Lighthouse lh) {
		Thread thread = new Thread(new LighthouseFlusher(lh), "LighthouseFlusher");
		thread.setDaemon(true);
		thread.start();
	}

	@Override
	public void run() {
		while (HspServerStub.lighthouse() == null || HspServerStub.lighthouse() == lh) { // until another replaces it
			for (WebSocket conn : lh.getConnections()) {
				if (conn.hasBufferedData()) {
					lh.onWriteDemand(conn);
				}
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}
