// Stand-in for an outage of the HSP platform servers' Lighthouse, for tests. Not the real servers.
package com.ixrorio.hsp.stub;

import java.net.ConnectException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.function.UnaryOperator;

import XDR.IMessage;

/**
 * While the outage lasts the Lighthouse keeps its tables but can't serve a request: it answers each one with its
 * error frame, so the game's call fails at once as when the server can't be reached. A cut, begun by
 * {@link #cutAnswers()} instead, serves each request but breaks off its answer.
 */
public final class LighthouseOutage {
	private static Map<Integer, Lighthouse.Handler> sSaved;

	private LighthouseOutage() {
	}

	public static void begin() {
		replaceHandlers(handler -> (frame, h, conn) -> {
			throw new ConnectException("the server can't be reached");
		});
	}

	/** Until {@link #end()} each answer is sent without its last byte, as a reply that breaks off. */
	public static void cutAnswers() {
		replaceHandlers(handler -> (frame, h, conn) -> {
			IMessage ans = handler.on(frame, h, conn);
			if (ans != null) {
				byte[] data = ans.Save();
				conn.send(Arrays.copyOf(data, data.length - 1));
			}
			return null;
		});
	}

	private static void replaceHandlers(UnaryOperator<Lighthouse.Handler> replacement) {
		Lighthouse lh = HspServerStub.lighthouse();
		synchronized (lh) {
			if (sSaved == null) {
				sSaved = new HashMap<Integer, Lighthouse.Handler>(lh.handlers);
				lh.handlers.replaceAll((id, handler) -> replacement.apply(handler));
			}
		}
	}

	public static void end() {
		Lighthouse lh = HspServerStub.lighthouse();
		synchronized (lh) {
			if (sSaved != null) {
				lh.handlers.putAll(sSaved);
				sSaved = null;
			}
		}
	}
}
