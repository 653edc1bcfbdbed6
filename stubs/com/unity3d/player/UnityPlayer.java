// Stand-in for the Unity engine's UnityPlayer: only the members the SDK calls. Not the real engine.
// UnitySendMessage records each message (for the host example and tests) and prints it.
package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {
	public static Activity currentActivity;

	/** What the SDK sent, as {gameObjectName, methodName, message}. */
	public static final List<String[]> sent = new ArrayList<String[]>();

	public static void UnitySendMessage(String gameObjectName, String methodName, String message) {
		synchronized (sent) {
			sent.add(new String[] { gameObjectName, methodName, message });
			sent.notifyAll();
		}
		System.out.println("UnitySendMessage(" + gameObjectName + ", " + methodName + ", " + message + ")");
	}
}
