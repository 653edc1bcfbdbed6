/*
 * Same forwarding as the Firebase listener, for Google Play services instance ID refreshes.
 */
package com.pridalio.android.pushsdk;

import com.google.android.gms.iid.InstanceIDListenerService;

class GcmIdListener extends InstanceIDListenerService {

    @Override
    public void onTokenRefresh() {
        TokenInvalidationHandler.handleInvalidToken(this);
    }
}
