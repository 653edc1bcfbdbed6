// Stand-in for Firebase's FirebaseInstanceIdService: a plain Service that calls onTokenRefresh when the platform says the token changed, as the Google Play services stand-in does. Not the real library.
package com.google.firebase.iid;

import com.google.android.gms.iid.InstanceIDListenerService;

public class FirebaseInstanceIdService extends InstanceIDListenerService {
	/** The action the platform starts the service with when the instance's token changed. */
	public static final String ACTION_TOKEN_REFRESH = "com.google.firebase.INSTANCE_ID_EVENT";

	@Override
	protected String tokenRefreshAction() {
		return ACTION_TOKEN_REFRESH;
	}
}
