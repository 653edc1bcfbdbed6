// Stand-in for the Nelo2 SDK's Transport: posts JSON to the collector URL it is given, or keeps it if none. Not the real SDK.
package com.nhncorp.nelo2.android;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Transport {
	private final Context context;
	private final String url;
	private final String logSource;
	public final List<String> kept = new ArrayList<String>();

	public Transport(Context context, String url, String logSource) {
		this.context = context;
		this.url = url;
		this.logSource = logSource;
	}

	public String getLogSource() {
		return logSource;
	}

	public String getCountryCode() {
		return Locale.getDefault().getCountry();
	}

	public String getCarrier() {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm == null ? null : tm.getNetworkOperatorName();
	}

	public void sendNetworkInsight(String json) {
		if (url == null) {
			kept.add(json);
			return;
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json");
			OutputStream os = conn.getOutputStream();
			os.write(json.getBytes("UTF-8"));
			os.close();
			conn.getResponseCode();
		} catch (Exception e) {
			kept.add(json);
		} finally {
			if (conn != null) conn.disconnect();
		}
	}
}
