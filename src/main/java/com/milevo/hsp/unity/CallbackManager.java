/*
 * Queues one message per Unity method name and later sends all of them to the Unity game object in
 * a single pass, emptying the queue afterwards.
 */
package com.milevo.hsp.unity;

import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class CallbackManager {
	private static CallbackManager instance;
	private Map<String,String> waitCallbackMap;
	
	/** This method for creating CallbackManager instance. */
	public static CallbackManager getInstance(){
		if(instance == null) {
			instance = new CallbackManager();
			instance.waitCallbackMap = new HashMap<String, String>();
		}
		return instance;
	}
	
	/** Add callback message for waiting. */
	public void addCallbackForWaiting(String targetMethod, String message) {
		// A second message for the same method replaces the first, so only the latest one is
		// delivered.
		waitCallbackMap.put(targetMethod, message);
	}
	
	/** Call unity method with waiting callbacks. */
	public void callWaitingCallbacks() {
		if(!checkWaitingCallback())
			return;
		
        Set<String> keys = waitCallbackMap.keySet();
        // HashMap order is unspecified, so the messages reach Unity in no fixed order.
        for(String key : keys) {
            UnityPlayer.UnitySendMessage(HspUnity.getGameObjectName(), key, waitCallbackMap.get(key));
        }
        waitCallbackMap.clear();
	}
	
	private boolean checkWaitingCallback() {
		return waitCallbackMap.size() > 0;
	}
}
