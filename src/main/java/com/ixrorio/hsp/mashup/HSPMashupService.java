/*
 * Gives static access to one shared ConnectionManager, which is built by initialize and used by
 * every request method with a timeout in milliseconds. The async request runs on a pool thread,
 * reconnects through resume when needed and hands the reply bytes to a handler. requestSync and
 * syncCall block the caller instead. resume marks the session online and starts a Timer that sends
 * heartbeats, and suspend asks the server to go offline and stops that Timer. A map of response
 * hookers, keyed by transaction id, lets callers receive specific replies through
 * handleResponseHooker.
 */
package com.ixrorio.hsp.mashup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPUtil;
import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.auth.login.HSPSilosService;
import com.ixrorio.hsp.core.HSPInternalState;
import com.ixrorio.hsp.core.HSPResHandler;
import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.core.HandlerDelegator;
import com.ixrorio.hsp.mashup.lighthouse.koush.WebSocketConnectionManager;
import com.ixrorio.hsp.util.AndroidVersionUtil;
import com.ixrorio.hsp.util.LocaleUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.NetworkUtil;
import com.ixrorio.hsp.util.TimeZoneUtil;
import com.ixrorio.hsp.xdr.hsp13.request.ReqHeader;
import com.ixrorio.hsp.xdr.hsp13.request.ReqHeartBeat2;
import com.ixrorio.hsp.xdr.hsp13.request.ReqSetOffline;
import com.ixrorio.hsp.xdr.hsp13.response.AnsSetOffline;

import java.net.SocketTimeoutException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public final class HSPMashupService {
	private static final String TAG = "HSPMashupService";
	
	/**
	 * Stays null until initialize succeeds. After that, initialize returns success without
	 * building a new manager.
	 */
	private static ConnectionManager sConnectionManager;
	private static TimerTask sHeartBeatTask = null;
	private static Timer sHeartBeatTimer = null;
	/**
	 * Holds milliseconds converted from the seconds passed to initialize; for example, 30 becomes
	 * 30000.
	 */
	private static long sDefaultTimeout;
	/**
	 * Decides whether core-module requests reconnect on their own and whether makeHeader leaves
	 * out the auth ticket.
	 */
	private static boolean sIsLighthouse = false;

	/**
	 * response 콜백을 제어하기 위한 인터페이스 interface
	 * 
	 */
	public interface ResponseHooker {

		void onReceiveResponse(int respTransactionId, final byte[] message);
	}

	/**
	 * All access synchronizes on the map itself.
	 */
	private static final Map<Integer, ResponseHooker> sResponseHookerMap = new LinkedHashMap<Integer, ResponseHooker>();
	
	private HSPMashupService() {
	}
	
	private static class HeartBeatTimerTask extends TimerTask {

		@Override
		public void run() {
			ReqHeartBeat2 req = new ReqHeartBeat2();
			HSPMashupService.makeHeader(req.header);
			req.extraDataInfo = HSPMashupService.getBiData();
			Log.d(TAG, "HeartBeatTimerTask gameNo : " + req.header.gameNo);
			Log.d(TAG, "HeartBeatTimerTask memberNo : " + req.header.memberNo);
			Log.d(TAG, "HeartBeatTimerTask extraDataInfo : " + req.extraDataInfo);
			// While online, the heartbeat is serialized and sent without waiting for a reply.
			// Otherwise the timer is stopped and the connection is closed.
			if (HSPInternalState.isOnline()) {
				
				try {
					byte[] message = req.Save();
					if (sConnectionManager != null) {
						sConnectionManager.asyncCall(message);
					}
				} catch (Exception e) {
					Log.e(TAG, e.getLocalizedMessage(), e);
				}
			} else {
				Log.d(TAG, "HeartBeatTimerTask DISCONNECT");
				// 로그아웃 된 상태이므로 connection하지 않는다. 기존 connection이 있다면 disconnect한다.
				stopHeartBeatTask();
				sConnectionManager.disconnect();
			}
		}
	}

	public static synchronized HSPResult initialize(Context context) {
		// Uses the core-module path with the configured TCP timeout.
		return initialize(context, true, null, HSPCore.getInstance().getConfiguration().getTimeoutTCP());
	}

	public static synchronized HSPResult initialize(Context context,
			boolean isCoreModule, String lightHouseUrl, long tcpTimeout) {
		Log.d(TAG, "initialize");
		
		// Assigned on every call, even when a manager already exists, so a later call changes the
		// timeout for all later requests.
		sDefaultTimeout = 1000 * tcpTimeout;
		
		HSPResult result;
		
		if (sConnectionManager != null) {
			result = HSPResult.getSuccessResult("MASHUP");
		}

		else {
			try {
				// Lighthouse url check
				if (isCoreModule) {
					String lightHouseResult = LncInfoManager.getLightHouseUrl();
					sIsLighthouse = (lightHouseResult != null) ? true : false;
				} else {
					sIsLighthouse = true;
				}
				Log.d(TAG, "initialize: sIsLighthouse : " + sIsLighthouse);
				if (sIsLighthouse) {

					if (isCoreModule) {
						sConnectionManager = new WebSocketConnectionManager();
					} else {
						sConnectionManager = new WebSocketConnectionManager(
								lightHouseUrl);
					}
					// Below Honeycomb, a receiver closes the connection whenever a broadcast
					// reports no connectivity.
					if (!AndroidVersionUtil.isHoneyCombAndAbove()) {
						IntentFilter connectivityIntentFilter = new IntentFilter();

						connectivityIntentFilter
								.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
						BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {

							@Override
							public void onReceive(Context context,
									Intent intent) {
								boolean noConnectivity = intent
										.getBooleanExtra(
												ConnectivityManager.EXTRA_NO_CONNECTIVITY,
												false);
								if (noConnectivity) {
									Log.d(HSPMashupService.TAG, "disconnect for NO_CONNECTIVITY");
									// 네트워크가 단절된다. connection을 끊는다.: 해당 네트워크를 거절한다.
									sConnectionManager.disconnect();
								}
							}
						};
						context.registerReceiver(connectivityReceiver,
								connectivityIntentFilter);
					}
					result = HSPResult.getSuccessResult("MASHUP");
				} else {
					// sConnectionManager stays null here, so the next initialize call tries again.
					result = HSPResult.getResult("LAUNCHINGSERVICE", 61446);
				}
			} catch (Exception e) {
				Log.e(TAG, e.toString(), e);
				// Any failure during setup returns code 4101, the same code suspend and resume
				// give when the manager is missing.
				result = HSPResult.getResult("MASHUP", 4101);
			}
		}
		return result;
	}

	public static HSPResult suspend() {
		Log.d(TAG, "suspend()");
		HSPResult result;
		if (sConnectionManager == null) {
			Log.e(TAG, "connection manager is not initialized");
			result = HSPResult.getResult("MASHUP", 4101);
		} else {
			result = requestOffline();
		}
		return result;
	}

	public static void makeHeader(ReqHeader header, boolean isCoreModule) {
		makeHeader(header, (short) 1, isCoreModule);
	}

	public static void makeHeader(ReqHeader header) {
		makeHeader(header, (short) 1, true);
	}

	public static void makeHeader(ReqHeader header, short verProtocol,
			boolean isCoreModule) {
		// Every header carries version 1.3, osNo 2 and a fresh random transaction id. Game and
		// member numbers are added only for the core module, and the ticket only when Lighthouse
		// is off. The reserved field holds a JSON object with the UTC time zone string.
		header.verMajor = 1;
		header.verMinor = 3;
		header.verProtocol = verProtocol;
		header.osNo = 2;// Android
		header.transactionId = getTransactionId();

		if (isCoreModule) {
			header.gameNo = HSPCore.getInstance().getGameNo();
			header.memberNo = HSPCore.getInstance().getMemberNo();

			Log.d(TAG, "makeHeader: sIsLighthouse : " + sIsLighthouse);
			if (!sIsLighthouse) {
				header.authTicket = HSPCore.getInstance().getTicket();
			}
		}
		JSONObject obj = new JSONObject();

		obj.put("timezone", TimeZoneUtil.getUTCTimeZoneString());

		header.reserved = obj.toJSONString();
	}

	/**
	 * 서버로 request를 독립 thread로 보냄 sendData로 보낸 후 결과를 handler에 전달한다.
	 * 
	 * @param sendData
	 */
	public static void request(final Object context, final byte[] sendData,
			final HSPResHandler handler, final boolean isCoreModule) {
		request(context, sendData, sDefaultTimeout, handler, isCoreModule);
	}
	
	public static void request(final Object context, final byte[] sendData,
			final HSPResHandler handler) {
		request(context, sendData, sDefaultTimeout, handler, true);
	}

	public static void request(final Object context, final byte[] sendData,
			final long timeout, final HSPResHandler handler) {
		request(context, sendData, timeout, handler, true);
	}

	/**
	 * 서버로 request를 독립 thread로 보냄 sendData로 보낸 후 결과를 handler에 전달한다.
	 * 
	 * @param sendData
	 */
	public static void request(final Object context, final byte[] sendData,
			final long timeout, final HSPResHandler handler, final boolean isCoreModule) {
		Log.d(TAG, "request");
		// Every path ends in a handler call. A failed reconnect delivers the resume result with
		// null data. A null reply or an exception, including a null manager, delivers code 4098. A
		// non-null reply delivers success with the bytes.
		HSPThreadPoolManager.execute(new Runnable() {

			public void run() {
				byte[] mRecData = null;
				boolean isReveived = false;
				try {
					// Only Lighthouse core-module requests try to reconnect; other requests go
					// straight to syncCall.
					if (sIsLighthouse && isCoreModule) {
						/* 서버와 접속이 끊겨있다면 online을 시도한다. */
						if (!sConnectionManager.isConnected()) {
							HSPResult resutl = resume();
							if (!resutl.isSuccess()) {
								HandlerDelegator.delegateEventHolder(handler,
										context, resutl, null);
								return;
							}
						}
					}

					mRecData = sConnectionManager.syncCall(sendData, timeout);
					isReveived = (mRecData != null) ? true : false;
				} catch (Exception e) {
					Log.e(TAG, e.toString(), e);
				}

				HSPResult hspResult;
				if (isReveived) {
					hspResult = HSPResult.getSuccessResult("MASHUP");
				} else {
					hspResult = HSPResult.getResult("MASHUP", 4098);
				}
				HandlerDelegator.delegateEventHolder(handler, context,
						hspResult, mRecData);

			}
		});
	}

	public static byte[] requestSync(final byte[] sendData) throws Exception {
		return requestSync(sendData, sDefaultTimeout);
	}
	
	public static byte[] requestSync(final byte[] sendData, final long timeout) throws Exception {
		Log.d(TAG, "requestSync");
		byte[] mRecData = null;
		// An exception makes the method return null, while a call that returns no reply raises
		// SocketTimeoutException, so callers see the two failures differently.
		try {
			mRecData = sConnectionManager.syncCall(sendData, timeout);
		} catch (Exception e) {
			Log.e(TAG, e.toString(), e);
			return null;
		}
		Log.d(TAG, "requestSync returns: " + mRecData);
		if (mRecData == null) {
			throw new SocketTimeoutException();
		}
		return mRecData;
	}

	public static void putResponseHooker(final int transactionId,
			final ResponseHooker responseCallBack) {
		synchronized (sResponseHookerMap) {
			// Registering an id again replaces the earlier hooker.
			sResponseHookerMap.put(transactionId, responseCallBack);
		}
	}

	public static void removeResponseHooker(final int transactionId) {
		synchronized (sResponseHookerMap) {
			sResponseHookerMap.remove(transactionId);
		}
	}

	public static boolean handleResponseHooker(final int transactionId,
			final byte[] message) {
		synchronized (sResponseHookerMap) {
			// The hooker runs while the map lock is held, so put and remove calls from other
			// threads wait until it returns. The entry stays registered until removeResponseHooker
			// is called.
			if (sResponseHookerMap.containsKey(transactionId)) {
				sResponseHookerMap.get(transactionId).onReceiveResponse(transactionId,
						message);
				return true;
			}
		}
		return false;
	}

	/**
	 * On success the heartbeat is restarted, replacing any running timer; on failure it is
	 * stopped.
	 */
	private static HSPResult resume() {
		Log.d(TAG, "resume()");
		HSPResult result;

		if (sConnectionManager == null) {
			Log.e(TAG, "connection manager is not initialized");
			result = HSPResult.getResult("MASHUP", 4101);
		} else {
			result = HSPSilosService.setOnline();
			if (result.isSuccess()) {
				startHeartBeatTask();
			} else {
				stopHeartBeatTask();
			}
		}
		return result;
	}

	/**
	 * 로그아웃한다. sConnectionManager 안에서 오프라인 관련 처리
	 * 
	 * @return 서버에 의해 오프라인 된 처리에 대한 결과값
	 */
	private static HSPResult requestOffline() {
		HSPResult hspResult;
		// When already disconnected, only the local heartbeat is stopped and success is returned
		// without contacting the server.
		if(sConnectionManager.isConnected()==false){
			stopHeartBeatTask();
			return HSPResult.getSuccessResult("MASHUP");
		}
		ReqSetOffline reqSetOffline = new ReqSetOffline();
		AnsSetOffline ansSetOffline = new AnsSetOffline();
		
		makeHeader(reqSetOffline.header);
		try {
			byte[] sendData = reqSetOffline.Save();
			byte[] receiveData = sConnectionManager
					.syncCall(sendData, sDefaultTimeout);
			// A missing reply returns 4098 and leaves the heartbeat running, while an exception
			// returns 4112.
			if (receiveData == null) {
				Log.e(TAG, "HSP Server timeout logout failed");
				return HSPResult.getResult("MASHUP", 4098);
			}
			ansSetOffline.Load(receiveData, 0);
			Log.d(TAG, "ansSetOffline.header.status : " + ansSetOffline.header.status);
		} catch (Exception e) {
			Log.e(TAG, "suspend failed", e);
			return HSPResult.getResult("MASHUP", 4112);
		}

		// The server's status becomes the result code, and the heartbeat is stopped only when that
		// status counts as success.
		hspResult = HSPResult.getResult("MASHUP", ansSetOffline.header.status);

		/* 서버 요청에 의한 정상적인 Offline 처리 */
		if (hspResult.isSuccess()) {
			stopHeartBeatTask();
		}
		return hspResult;
	}

	// 동기 요청
	public static byte[] syncCall(byte[] req) {
		return sConnectionManager.syncCall(req, sDefaultTimeout);
	}

	private synchronized static long getTransactionId() {
		// XORs halves of two random UUIDs, so ids are random rather than sequential and carry no
		// ordering.
		return UUID.randomUUID().getLeastSignificantBits()
				^ UUID.randomUUID().getMostSignificantBits();
	}
	
	@SuppressWarnings("unchecked")
	public static String getBiData() {
		// A LinkedHashMap keeps the JSON keys in the order they are put.
		Map<String, String> obj = new LinkedHashMap<String, String>();
		
		obj.put("os_no", Integer.toString(2));
		obj.put("telecom_cd", NetworkUtil.getNetworkOperatorName());
		obj.put("game_ver", HSPCore.getInstance().getGameVersion());
		obj.put("platform_sdk_ver", HSPUtil.getHSPVersion());
		obj.put("devicemodel", Build.MODEL);
		obj.put("countrycode", LocaleUtil.getCountry());
		obj.put("marketcode", HSPCore.getInstance().getConfiguration().getMarketCode());
		
		return JSONValue.toJSONString(obj);
	}
	
	public synchronized static void startHeartBeatTask() {
		// Stopping any existing task first keeps at most one heartbeat Timer alive.
		if (sHeartBeatTask != null) {
			stopHeartBeatTask();
		}

		/* Lighthouse로부터 내려오는 TimeInterval을 우선 적용 */
		int period= getHeartBeatPeriod();
		
		Log.v(TAG, "startHeartBeatTask: " + period);
		
		sHeartBeatTask = new HeartBeatTimerTask();
		sHeartBeatTimer = new Timer();
		// The period serves as both the initial delay and the repeat interval in milliseconds, so
		// the first heartbeat is sent one full period after the start.
		sHeartBeatTimer.schedule(sHeartBeatTask, period, period);
	}

	public synchronized static void stopHeartBeatTask() {
		Log.v(TAG, "stopHeartBeatTask");
		// Calling this when no task is scheduled does nothing.
		if (sHeartBeatTask != null) {
			sHeartBeatTimer.cancel();
			sHeartBeatTimer = null;
			sHeartBeatTask = null;
		}
	}
	
	private static int getHeartBeatPeriod() {
		/* Lighthouse로부터 내려오는 TimeInterval을 우선 적용 */
		int period = LncInfoManager.getHeartBeatInterval();
		// A positive Lighthouse interval is used as it is. Otherwise the configured value is
		// multiplied by 1000; for example, 60 gives 60000.
		if(period > 0)
			return period;
		else
			return (int) HSPCore.getInstance().getConfiguration().getHeartBeatTimeInterval() * 1000;
		
	}

	public static long getCurTransactionId() {
		// Returns 0 until initialize has created a manager.
		return sConnectionManager == null ? 0 : sConnectionManager.getCurTransactionId();
	}
}
