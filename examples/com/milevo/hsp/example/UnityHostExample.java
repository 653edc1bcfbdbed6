package com.milevo.hsp.example;

import static com.milevo.hsp.example.UnityHost.params;
import static com.milevo.hsp.example.UnityHost.print;

import com.milevo.hsp.deprecated.HspGameMail;
import com.milevo.hsp.deprecated.HspMessage;
import com.milevo.hsp.unity.HspConfiguration;
import com.milevo.hsp.unity.HspCore;
import com.milevo.hsp.unity.UnityMessage;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The Unity host example: a Unity script's calls, made in order, against the server stand-in on this machine.
 * Run with the README's start command; each call and each UnitySendMessage is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

	private static String get(int id, String param) {
		String answer = HspCore.hspCoreGet(id, param);
		print("HspCore.hspCoreGet(" + id + ", \"" + param + "\")", answer);
		return answer;
	}

	private static UnityMessage call(int id, String param) {
		int handle = UnityHost.nextHandle();
		print("HspCore.hspCoreCall(" + id + ", " + handle + ", \"" + param + "\")", null);
		HspCore.hspCoreCall(id, handle, param);
		return UnityHost.await(handle);
	}

	@Test
	public void run() throws Exception {
		UnityHost.start();
		// the start: create the SDK, read its state and configuration, load the service properties
		get(0, params(12345, "HSPGAME", "1.0.0", UnityHost.GAME_OBJECT));
		get(1, "");
		print("HspConfiguration.hspConfigGet(0, \"\")", HspConfiguration.hspConfigGet(0, ""));
		call(14, "");
		get(3, params("faqUrl"));
		get(4, params(0));
		get(5, "");
		get(6, "");
		// login: auto login without an account, guest login, auto login, suspend and resume, logout
		call(0, params(false));
		call(19, "");
		get(1, "");
		get(2, "");
		call(0, params(false));
		call(3, "");
		call(17, "");
		call(2, "");
		// manual login: the welcome page opens and the player picks the guest login there
		int handle = UnityHost.nextHandle();
		print("HspCore.hspCoreCall(0, " + handle + ", \"true$\")", null);
		HspCore.hspCoreCall(0, handle, params(true));
		UnityHost.awaitActivity(1);
		UnityHost.page("hsplsp://ProcessCompletionForGuestLogin");
		UnityHost.await(handle);
		call(18, params(false));
		get(1, "");

		// messages and game mail, sent to oneself: the message and the packet also come back as pushes
		UnityMessage login = call(19, "");
		login.getBoolValue();
		login.getIntValue();
		long me = login.getLongValue();
		msg(3, params(me, "hello"));
		msg(1, "");
		msg(0, params(0L, 10));
		msg(2, "");
		handle = UnityHost.nextHandle();
		print("HspMessage.hspSendPacket(" + me + ", 1, {1, 2}, " + handle + ")", null);
		HspMessage.hspSendPacket(me, 1, new byte[] { 1, 2 }, handle);
		UnityHost.await(handle);
		mail(2, params(me, 0, "100 gold"));
		mail(1, params(0));
		mail(0, params(0, 1, new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()), 1, 10, true));
		call(2, "");
	}

	private static UnityMessage msg(int id, String param) {
		int handle = UnityHost.nextHandle();
		print("HspMessage.hspMsgCall(" + id + ", " + handle + ", \"" + param + "\")", null);
		HspMessage.hspMsgCall(id, handle, param);
		return UnityHost.await(handle);
	}

	private static UnityMessage mail(int id, String param) {
		int handle = UnityHost.nextHandle();
		print("HspGameMail.hspMailCall(" + id + ", " + handle + ", \"" + param + "\")", null);
		HspGameMail.hspMailCall(id, handle, param);
		return UnityHost.await(handle);
	}
}
