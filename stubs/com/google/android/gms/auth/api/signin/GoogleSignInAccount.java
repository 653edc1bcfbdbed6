// Stand-in for Google Play services' GoogleSignInAccount: the server auth code only. Not the real library.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
	private final String mServerAuthCode;

	GoogleSignInAccount(String serverAuthCode) {
		mServerAuthCode = serverAuthCode;
	}

	public String getServerAuthCode() {
		return mServerAuthCode;
	}
}
