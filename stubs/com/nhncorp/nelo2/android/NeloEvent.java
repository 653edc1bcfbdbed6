// Stand-in for the Nelo2 SDK's NeloEvent: one log event. Not the real SDK.
package com.nhncorp.nelo2.android;

import java.util.HashMap;

public class NeloEvent {
	public String body;
	public String logLevel;
	public String logType;
	public String SessionID;
	public HashMap<String, String> fields = new HashMap<String, String>();

	public NeloEvent(String body, String logLevel, String logType, String logSource, NeloHandle handle, String sessionID) {
		this.body = body;
		this.logLevel = logLevel;
		this.logType = logType;
		this.SessionID = sessionID;
	}

	public void putCustomMessage(String key, String value) {
		fields.put(key, value);
	}
}
