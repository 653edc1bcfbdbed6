/*
 * Login view that marks its URI to force a close-view event and starts the Twitter login through
 * the HSPTwitter singleton as soon as it is constructed.
 */
package com.obdano.hsp.auth.twitterlogin.view;

import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.util.Log;
import com.obdano.hsp.auth.twitterlogin.HSPTwitter;
import com.cynebex.hsp.auth.login.view.ToastLoginView;

public class TwitterLoginView extends ToastLoginView {
     private static final String TAG = TwitterLoginView.class.getSimpleName();

    public TwitterLoginView(HSPUiUri uri) {
        super(uri);

        Log.d(TAG, TAG + " : " + uri.toString());

        uri.setParameter(HSPUiUri.HSPUiUriParameterKey.FORCE_CLOSEVIEW_EVENT, "true");

        HSPTwitter.getInstance().login();
    }
}
