/*
 * Holds debug support as static state. It keeps a bounded in-memory list of error lines, which
 * saveErrorInfo writes to a private app file on a pool thread. It also has a log-level switch that
 * turns on ProfilingManager, a short caller-trace helper and a connectivity logger. saveErrorInfo
 * writes only the lines gathered by buildErrorInfo up to the moment the pool task runs.
 */
package com.ixrorio.hsp.debug;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.ui.ResourceUtil;

import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public final class DebugManager {

	private static final String TAG = "DebugUtil";
	/**
	 * Holds formatted lines of the form "[tag] message\n" in arrival order. buildErrorInfo caps it
	 * at MAX_LIST_SIZE, and nothing in this class clears it.
	 */
	private static final ArrayList<String> errorLogList = new ArrayList<String>();
	private static int MAX_LIST_SIZE = 100;
	private static String logFileName;
	private static int debugIndex = 0;
	
	public static void setDebugIndex(int index){
		debugIndex = index;
	}
	
	public static int getDebugIndex(){
		return debugIndex;
	} 
	
	public static void initDebugIndex(){
		debugIndex = 0;
	}

	// DEBUG ON/OFF
	/**
	 * @param debugLevel
	 *            디버그 레벨 (HIGH, MIDDLE, LOW, NONE)
	 */
	public static void setDebugLevel(String debugLevel) {
		// Matching ignores case, and an unrecognised value keeps the current logging level.
		// Profiling is still enabled on every call, including "NONE".
		Log.w(TAG, "HSP Set Debug Level: " + debugLevel);
		
		if ("HIGH".equalsIgnoreCase(debugLevel)) {
			setLoggingLevel(android.util.Log.VERBOSE);
		} else if ("MIDDLE".equalsIgnoreCase(debugLevel)) {
			setLoggingLevel(android.util.Log.DEBUG);
		} else if ("LOW".equalsIgnoreCase(debugLevel)) {
			setLoggingLevel(android.util.Log.ERROR);
		} else if ("NONE".equalsIgnoreCase(debugLevel)) {
			setLoggingLevel(android.util.Log.ASSERT);
		}

		ProfilingManager.enable();
	}

	/**
	 * 에러 로그를 목록에 추가한다. 최대 개수를 넘으면 가장 오래된 로그를 버린다.
	 */
	public static void buildErrorInfo(String tag, String errorMessage) {
		String log = "[" + tag + "] " + errorMessage + "\n";
		// Once the list holds MAX_LIST_SIZE entries, the oldest entry is dropped before the new
		// one is appended. With 100 stored, the next call removes index 0 and adds one, which
		// leaves 100.
		if (errorLogList.size() > 1
				&& errorLogList.size() >= MAX_LIST_SIZE) {
			errorLogList.remove(0);
			errorLogList.add(log);
		} else {
			errorLogList.add(log);
		}
	}

	public static void saveErrorInfo() {
		long currentTime = System.currentTimeMillis();
		Date today = new Date(currentTime);
		// The second-resolution timestamp keeps file names distinct, so a later save overwrites an
		// earlier one only if both fall in the same second.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		String strNow = dateFormat.format(today);

		logFileName = "errorLog_" + HSPCore.getInstance().getGameNo() + "_"
				+ HSPCore.getInstance().getGameID() + "_" + strNow + ".txt";

		HSPThreadPoolManager.execute(new Runnable() {
			public void run() {
				try {
					// MODE_PRIVATE creates or truncates the file in app-private storage. The
					// ObjectOutputStream constructor writes a serialization stream header before
					// the log bytes, which getBytes encodes with the platform default charset.
					FileOutputStream fos = ResourceUtil.getContext()
							.openFileOutput(logFileName, Context.MODE_PRIVATE);
					ObjectOutputStream objectOutputStream = new ObjectOutputStream(
							fos);

					for (String log : errorLogList) {
						objectOutputStream.write(log.getBytes());
					}
					objectOutputStream.close();
				} catch (Exception e) {
					// Any failure to open or write the file is logged at debug level, and that
					// save is dropped.
					com.ixrorio.hsp.util.Log.d(TAG, e.toString(), e);
				}
			}
		});
	}

	private static void setLoggingLevel(int level) {
		com.ixrorio.hsp.util.Log.setLoggingLevel(level);
	}

	public static String getCallerTrace(){
		// Frame 0 is this method, so the loop starts at 1 and appends at most four caller frames,
		// each followed by " <- ". With a 3-frame stack, only frames 1 and 2 appear.
		StackTraceElement[] ste = new Throwable().getStackTrace();
		StringBuffer sb = new StringBuffer();
		for(int i=1;i < Math.min(ste.length, 5);++i){
			sb.append(ste[i].toString());
			sb.append(" <- ");
		}
		return sb.toString();
	}
	
	public static void monitorNetwork(Context context){
		IntentFilter connectivityIntentFilter = new IntentFilter();
		
		connectivityIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context context, Intent intent) {
				// Logs each connectivity change, with a "NO " prefix when the broadcast reports no
				// connectivity. The receiver stays registered on the context it was given.
				boolean noConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
				NetworkInfo currentNetworkInfo = (NetworkInfo)intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
				NetworkInfo otherNetworkInfo   = (NetworkInfo)intent.getParcelableExtra(ConnectivityManager.EXTRA_OTHER_NETWORK_INFO);
				com.ixrorio.hsp.util.Log.i("NETWORK-MONITOR", (noConnectivity?"NO ":"")+"CONNECT: "+currentNetworkInfo);
			}
		};
		context.registerReceiver(connectivityReceiver, connectivityIntentFilter);
	}
}
