// Stand-in for the Nelo2 SDK's NeloHandle: the project settings NeloNetworkInsight reads. Not the real SDK.
package com.nhncorp.nelo2.android;

import android.content.Context;

public class NeloHandle {
	public Context androidContext;
	public String projectName;
	public String projectVersion;
	public String reportServer;
	public String logSource;
	public String userId;
	public String deviceID;
	public String symMethod;
	public String crashStyle;
	public long sendTime;
}
