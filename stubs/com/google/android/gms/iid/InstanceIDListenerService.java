// Stand-in for Google Play services' InstanceIDListenerService: a plain Service that calls onTokenRefresh when the platform says the token changed. Not the real library.
package com.google.android.gms.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class InstanceIDListenerService extends Service {
	/** The action the platform starts the service with when the instance's tokens changed. */
	public static final String ACTION_TOKEN_REFRESH = "com.google.android.gms.iid.InstanceID";

	public void onTokenRefresh() {
	}

	/** The action this service is started with when the token changed. */
	protected String tokenRefreshAction() {
		return ACTION_TOKEN_REFRESH;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && tokenRefreshAction().equals(intent.getAction())) {
			onTokenRefresh();
		}
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
