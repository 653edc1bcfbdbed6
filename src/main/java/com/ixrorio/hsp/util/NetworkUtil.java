package com.ixrorio.hsp.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.ixrorio.hsp.ui.ResourceUtil;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public final class NetworkUtil {
	private static final String TAG = "NetworkUtil";

	private NetworkUtil() {
	}

	/** The running application. */
	private static Context getContext() {
		return ResourceUtil.getContext();
	}

	private static NetworkInfo getActiveNetworkInfo() {
		ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	private static TelephonyManager getTelephonyManager() {
		return (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
	}

	public static boolean isNetworkConnected() {
		NetworkInfo info = getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** Type of the active network, e.g. "WIFI" or "MOBILE"; "unknown" without one. */
	public static String getCurrentNetwork() {
		NetworkInfo info = getActiveNetworkInfo();
		return info == null ? "unknown" : info.getTypeName();
	}

	/** Like getCurrentNetwork, with the mobile subtype, e.g. "MOBILE(LTE)". */
	public static String getNetworkType() {
		NetworkInfo info = getActiveNetworkInfo();
		if (info == null) {
			return "unknown";
		}
		if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
			return info.getTypeName() + "(" + info.getSubtypeName() + ")";
		}
		return info.getTypeName();
	}

	/** First non-loopback IPv4 address of this device, or null. */
	public static String getLocalIpAddress() {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress addr : Collections.list(ni.getInetAddresses())) {
					if (!addr.isLoopbackAddress() && addr.getAddress().length == 4) {
						return addr.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			Log.w(TAG, "getLocalIpAddress", e);
		}
		return null;
	}

	/** Mobile country code (MCC) of the registered network, or "". */
	public static String getNetworkMobileCountry() {
		String operator = getTelephonyManager().getNetworkOperator();
		return operator != null && operator.length() >= 3 ? operator.substring(0, 3) : "";
	}

	public static String getNetworkOperatorName() {
		return getTelephonyManager().getNetworkOperatorName();
	}

	/** MCC+MNC of the SIM's operator. */
	public static String getSimOperator() {
		return getTelephonyManager().getSimOperator();
	}
}
