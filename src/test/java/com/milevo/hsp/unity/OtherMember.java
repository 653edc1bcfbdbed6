package com.milevo.hsp.unity;

import static org.junit.Assert.assertEquals;

import com.ixrorio.hsp.stub.HspServerStub;
import com.ixrorio.hsp.xdr.hsp13.request.ReqHeader;
import com.ixrorio.hsp.xdr.hsp13.request.ReqToastGuestLogin;
import com.ixrorio.hsp.xdr.hsp13.response.AnsToastGuestLogin;
import com.milevo.hsp.example.UnityHost;
import com.unity3d.player.UnityPlayer;

import XDR.IMessage;

import java.net.URI;
import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

/** A second member in the same run: another game client on its own Lighthouse socket, with the SDK's XDR classes. */
final class OtherMember extends WebSocketClient implements AutoCloseable {
	final List<byte[]> frames = new CopyOnWriteArrayList<byte[]>();
	final long memberNo;
	private long tx;

	OtherMember() throws Exception {
		super(new URI(HspServerStub.LIGHTHOUSE_URL));
		connectBlocking();
		ReqToastGuestLogin login = new ReqToastGuestLogin();
		login.clientUUID = UUID.randomUUID().toString();
		login.oAuthProvider = "guest";
		AnsToastGuestLogin ans = call(login, login.header, new AnsToastGuestLogin());
		assertEquals(0, ans.header.status);
		memberNo = ans.memberData.memberNo;
	}

	/** Sends the request and loads its answer into ans. */
	<T extends IMessage> T call(IMessage req, ReqHeader h, T ans) throws Exception {
		h.gameNo = HspTestBase.GAME_NO;
		h.memberNo = memberNo;
		h.transactionId = ++tx;
		send(req.Save());
		ans.Load(take(-1, h.transactionId), 0);
		return ans;
	}

	/** Waits for the server push with this message id. */
	<T extends IMessage> T push(T push) throws Exception {
		push.Load(take(push.GetID(), 0), 0);
		return push;
	}

	private byte[] take(int id, long transactionId) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(10)) {
			for (byte[] f : frames) {
				ByteBuffer b = ByteBuffer.wrap(f);
				if (id == -1 ? b.getLong(4) == transactionId : b.getInt(0) == id) {
					frames.remove(f);
					return f;
				}
			}
		}
		throw new AssertionError("no frame " + id + "/" + transactionId);
	}

	/** Waits for what the SDK sent to the game unasked (a listener's event) under that method name. */
	static UnityMessage event(String method) {
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; UnityHost.runDevice()) {
			synchronized (UnityPlayer.sent) {
				for (Iterator<String[]> it = UnityPlayer.sent.iterator(); it.hasNext();) {
					String[] sent = it.next();
					if (sent[1].equals(method)) {
						it.remove();
						UnityMessage m = new UnityMessage(method);
						m.setMessage(sent[2]);
						return m;
					}
				}
			}
		}
		throw new AssertionError("no event " + method);
	}

	@Override
	public void onMessage(ByteBuffer bytes) {
		byte[] f = new byte[bytes.remaining()];
		bytes.get(f);
		frames.add(f);
	}

	@Override
	public void onMessage(String error) {
		System.out.println("OtherMember< " + error);
	}

	@Override
	public void onOpen(ServerHandshake handshake) {
	}

	@Override
	public void onClose(int code, String reason, boolean remote) {
	}

	@Override
	public void onError(Exception ex) {
	}
}
