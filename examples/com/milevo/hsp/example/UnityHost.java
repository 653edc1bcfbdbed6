package com.milevo.hsp.example;

import com.ixrorio.hsp.stub.HspServerStub;
import com.milevo.hsp.unity.HspUnityActivity;
import com.milevo.hsp.unity.UnityMessage;
import com.unity3d.player.UnityPlayer;

import java.util.Iterator;

import android.content.pm.PermissionInfo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/**
 * The host's part of a Unity game: starts the server stand-in and the game's activity, makes the calls a Unity
 * script makes, and waits for what the SDK sends back through UnityPlayer.UnitySendMessage.
 */
public final class UnityHost {
	public static final String GAME_OBJECT = "HSPGameObject";
	private static int sNextHandle = 1;

	private UnityHost() {
	}

	/** Starts the server stand-in and the game's activity, as the Unity player would. */
	public static HspUnityActivity start() throws Exception {
		HspServerStub.start();
		synchronized (UnityPlayer.sent) {
			UnityPlayer.sent.clear();
		}
		// the device knows the platform's own permissions
		for (String name : new String[] { "android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE",
				"android.permission.ACCESS_WIFI_STATE" }) {
			PermissionInfo info = new PermissionInfo();
			info.name = name;
			Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addPermissionInfo(info);
		}
		return Robolectric.buildActivity(HspUnityActivity.class).setup().get();
	}

	/** A parameter string, encoded as Unity's side encodes it. */
	public static String params(Object... values) {
		UnityMessage m = new UnityMessage();
		for (Object v : values) {
			if (v instanceof Integer) {
				m.addIntValue((Integer) v);
			} else if (v instanceof Long) {
				m.addLongValue((Long) v);
			} else if (v instanceof Boolean) {
				m.addBoolValue((Boolean) v);
			} else {
				m.addStringValue(String.valueOf(v));
			}
		}
		return m.getMessage();
	}

	public static int nextHandle() {
		return sNextHandle++;
	}

	public static void print(String call, Object answer) {
		System.out.println("Unity> " + call + (answer == null ? "" : " = " + answer));
	}

	/** Waits for the async answer with this handle; the message that comes back starts after the handle. */
	public static UnityMessage await(int handle) {
		String prefix = handle + "$";
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			synchronized (UnityPlayer.sent) {
				for (Iterator<String[]> it = UnityPlayer.sent.iterator(); it.hasNext();) {
					String[] sent = it.next();
					if (sent[2].startsWith(prefix)) {
						it.remove();
						UnityMessage answer = new UnityMessage(sent[1]);
						answer.setMessage(sent[2].substring(prefix.length()));
						return answer;
					}
				}
			}
			ShadowLooper.idleMainLooper();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				break;
			}
		}
		throw new AssertionError("no answer for handle " + handle);
	}
}
