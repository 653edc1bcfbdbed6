// Stand-in for SK planet's T store IAP plugin (com.skplanet.dodo): only the value the SDK uses. Not the real plugin.
package com.skplanet.dodo;

public enum ProcessType {
	FOREGROUND_IF_NEEDED
}
