/*
 * Measures named intervals in wall-clock milliseconds. startTimeMeasure stores a start time per
 * event, endTimeMeasure moves the elapsed time into profileData, and the getters format those
 * results as a query string or as JSON. Recording is skipped until enable is called, which
 * DebugManager.setDebugLevel does. Both maps are static and shared by every caller, with no
 * locking.
 */
package com.ixrorio.hsp.debug;

import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class ProfilingManager {

	/**
	 * Holds pending events, mapping each name to its start time; an entry is removed when its
	 * event ends.
	 */
	private static Map<String, Long> eventManager = new LinkedHashMap<String, Long>();
	/**
	 * Holds finished events, mapping each name to its duration in first-finish order, until
	 * clearProfileData empties it.
	 */
	private static Map<String, Long> profileData = new LinkedHashMap<String, Long>();

	private static boolean enable = false;

	public static String lastProfilingEventTag = null;

	private ProfilingManager() {

	}

	static void enable() {
		enable = true;
	}

	static void disable() {
		enable = false;
	}

	public static void startTimeMeasure(String event) {
		if (enable) {
			long currentTime = System.currentTimeMillis();
			// Starting an event that is still pending overwrites its start time.
			eventManager.put(event, currentTime);
			lastProfilingEventTag = event;
		}
	}

	public static void endTimeMeasure(String event) {
		if (enable) {
			try {
				// If the event has no pending start, unboxing the null start time throws, and the
				// empty catch skips the event without recording anything.
				long lastStartTime = eventManager.get(event);
				long duringTime = calculateEventTime(lastStartTime);
				profileData.put(event, duringTime);

				eventManager.remove(event);
				Log.i("HSPPROFILING-M", event + " : " + duringTime);
			} catch (Exception e) {
			}
			// Ending "Complete" (in any case) also ends every other pending event, so each gets a
			// duration measured up to this moment.
			if(event.equalsIgnoreCase("Complete")) {
				TerminateRemainMeasureAll();
			}
		}
	}
	
	private static void TerminateRemainMeasureAll() {
		// endTimeMeasure removes entries, so iterate over a copy of the keys
		for(String key : new ArrayList<String>(eventManager.keySet())) {
			if(!key.equalsIgnoreCase("Complete")) {
				endTimeMeasure(key);
			}
		}
	}

	private static long calculateEventTime(long startTime) {
		long currentTime = System.currentTimeMillis();
		return currentTime - startTime;
	}

	public static Map<String, Long> getProfileData() {
		return profileData;
	}

	public static Map<String, Long> getEventData() {
		return eventManager;
	}

	public static String getProfileFromKey(String key) { 
		if (!enable) {
			// Returns "0" both when profiling is off and when the key has no recorded duration.
			return String.valueOf(0);
		} else if(profileData.get(key) == null) {
			return "0";
		}
		return String.valueOf(profileData.get(key));
	}

	public static String getProfileString() {
		String output = "";

		int idx = 0;

		// Yields, for example, "login=120&load=45" in insertion order, or an empty string when
		// nothing is recorded.
		for (String key : profileData.keySet()) {
			if (idx++ > 0) {
				output += "&";
			}
			output += String.format("%s=%s", key, profileData.get(key));
		}

		return output;
	}

	/**
	 * Durations are written as strings, and the addParameter entries come after them, replacing
	 * any duration with the same key. Any exception, such as a null addParameter, makes the method
	 * return null.
	 */
	public static String getProfileJsonString(Map<String, String> addParameter) {
		try {
			JSONObject mapJsonObj = new JSONObject();
			Map.Entry<String, Long> pairs;
			// profileData
			Iterator<Map.Entry<String, Long>> it = profileData.entrySet().iterator();
			while (it.hasNext()) {
		        pairs = (Map.Entry<String, Long>)it.next();
		        mapJsonObj.put(pairs.getKey(),  String.valueOf(pairs.getValue()));
		    }
			// add parameters
			Iterator<Map.Entry<String, String>> addParamIt = addParameter.entrySet().iterator();
			while (addParamIt.hasNext()) {
				Map.Entry<String, String> addParamPairs = (Map.Entry<String, String>) addParamIt.next();
				mapJsonObj.put(addParamPairs.getKey(), String.valueOf(addParamPairs.getValue()));
			}
		    return mapJsonObj.toString();
		} catch (JSONException e) {
			return null;
		} catch (Exception e) {
			return null;
		}
		
	}
	
	public static void clearProfileData() {
		profileData.clear();
	}
}
