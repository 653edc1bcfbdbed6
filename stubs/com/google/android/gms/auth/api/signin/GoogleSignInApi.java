// Stand-in for Google Play services' GoogleSignInApi: a device with no signed-in Google account, so sign-in ends
// cancelled, unless a test's own call to setSignedInAccount puts one there. Sign-out and revoke succeed. Not the real library.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class GoogleSignInApi {
	private static String sServerAuthCode;

	/** The account signed in on the device, named by the server auth code it gives (null: none). */
	public static synchronized void setSignedInAccount(String serverAuthCode) {
		sServerAuthCode = serverAuthCode;
	}

	public Intent getSignInIntent(GoogleApiClient client) {
		return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
	}

	/** The answer of the sign-in screen: the device's account, or cancelled when there is none. */
	public GoogleSignInResult getSignInResultFromIntent(Intent data) {
		synchronized (GoogleSignInApi.class) {
			if (sServerAuthCode == null) {
				return new GoogleSignInResult(null, new Status(GoogleSignInStatusCodes.SIGN_IN_CANCELLED, "No Google account signed in"));
			}
			return new GoogleSignInResult(new GoogleSignInAccount(sServerAuthCode), new Status(0, null));
		}
	}

	public PendingResult<Status> signOut(GoogleApiClient client) {
		return new PendingResult<Status>(new Status(0, null));
	}

	public PendingResult<Status> revokeAccess(GoogleApiClient client) {
		return new PendingResult<Status>(new Status(0, null));
	}
}
