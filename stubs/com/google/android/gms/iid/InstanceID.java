// Stand-in for Google Play services' InstanceID: computes this app instance's token from the package, the device id and the sender, on the device. Not the real library.
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class InstanceID {
	private final Context context;

	private InstanceID(Context context) {
		this.context = context;
	}

	public static InstanceID getInstance(Context context) {
		return new InstanceID(context.getApplicationContext());
	}

	private SharedPreferences prefs() {
		return context.getSharedPreferences("com.google.android.gms.iid", Context.MODE_PRIVATE);
	}

	/** The instance id: from the package, the device id and how often the instance was deleted. */
	public String getId() {
		String seed = context.getPackageName() + ":"
				+ Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID) + ":"
				+ prefs().getInt("generation", 0);
		return UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "").substring(0, 11);
	}

	/** A token that lets the sender (authorizedEntity) reach this instance. */
	public String getToken(String authorizedEntity, String scope) throws IOException {
		String id = getId();
		return id + ":" + scope + "-" + UUID.nameUUIDFromBytes((id + authorizedEntity + scope).getBytes(StandardCharsets.UTF_8));
	}

	/** Drops this instance: later tokens differ (as when the platform rotates them). */
	public void deleteInstanceID() throws IOException {
		SharedPreferences p = prefs();
		p.edit().putInt("generation", p.getInt("generation", 0) + 1).commit();
	}
}
