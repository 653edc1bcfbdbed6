package com.ixrorio.hsp;

/**
 * State of the HSP SDK as the game sees it (HSPCore.getState()).
 */
public enum HSPState {
	/** Created, not logged in. */
	HSP_STATE_INIT,
	/** Logged in and connected. */
	HSP_STATE_ONLINE,
	/** Logged in but not connected. */
	HSP_STATE_OFFLINE,
	/** Unusable (invalid or unavailable). */
	HSP_STATE_UNKNOWN
}
