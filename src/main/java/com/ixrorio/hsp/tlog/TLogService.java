/*
 * Sends app log and stability events as JSON over HTTP POST to a log-collection server. Callers
 * get the single instance from getInstance and call reportTLog. The first reportTLog lazily fills
 * a shared static map with fixed fields: app key, versions, platform, model, country and game
 * division. This happens only when an app key is configured; otherwise reports are dropped and
 * setup is tried again on the next call. Each report writes its own fields into the same map under
 * the lock, copies it, and hands the copy to the thread pool. There sendHTTPPost turns the copy
 * into JSON via makeJsonString and posts it. Keys that a report does not overwrite keep the values
 * from earlier reports.
 */
package com.ixrorio.hsp.tlog;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.ixrorio.hsp.HSPConfiguration;
import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPUtil;
import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.mashup.HSPMashupService;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.DeviceInfoUtil;
import com.ixrorio.hsp.util.LocaleUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.NetworkUtil;
import com.ixrorio.hsp.util.StringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TLogService {

    private static final String TAG = "TLogService";

    /**
     * Default collector base address, replaced in initialize when the configuration holds a
     * non-empty HSP_LOGCRASH_SERVER_ADDRESS.
     */
    private static final String LOGCRASH_COLLECT_SERVER = "https://api-logncrash.cloud.pridalio.com";
    private static final String LOGCRASH_URI = "/v2/log";

    private static final String PARAM_UUID = "UUID";
    private static final String PARAM_USERID = "UserId";
    private static final String PARAM_HSPVERSION = "HSPVersion";
    private static final String PARAM_NETWORKTYPE = "NetworkType";
    private static final String PARAM_GAMEDIVISIOM = "GameDivision";
    private static final String PARAM_COUNTRYCODE = "CountryCode";
    private static final String PARAM_LOGVERSION = "logVersion";
    private static final String PARAM_LOGSOURCE = "logSource";
    private static final String PARAM_LOGTYPE = "logType";
    private static final String PARAM_PROJECTNAME = "projectName";
    private static final String PARAM_PROJECTVERSION = "projectVersion";
    private static final String PARAM_LOGLEVEL = "logLevel";
    private static final String PARAM_ERRORCODE = "errorCode";
    private static final String PARAM_BODY = "body";
    private static final String PARAM_HOST = "host";
    private static final String PARAM_STABILITY_CODE = "StabilityCode";
    private static final String PARAM_PLATFORM = "Platform";
    private static final String PARAM_DEVICEMODEL = "DeviceModel";
    private static final String PARAM_CARRIER = "Carrier";
    private static final String PARAM_LOCATION = "Location";
    private static final String PARAM_TRANSACTIONID = "TransactionId";
    private static final String PARAM_DETAIL_MESSAGE = "DetailMessage";

    /**
     * Static, so an address read during setup applies to every later send.
     */
    private static String sCollectServer = LOGCRASH_COLLECT_SERVER;
    private static TLogService sInstance = null;
    /**
     * Read and written under lock during setup, and becomes true only when an app key exists.
     */
    private static boolean initialized = false;
    
    /**
     * Holds the application context passed in from getInstance.
     */
    private static Context mContext = null;

    /**
     * Shared by all reports. Carrier, Location, logLevel and errorCode are put only under
     * conditions, so a report can carry the value left by an earlier one.
     */
    private static Map<String, String> sendDataMap = new HashMap<String, String>();

    /**
     * Single monitor guarding both setup and per-report writes to sendDataMap.
     */
    private static final Object lock = new Object[0];
    
    private TLogService(Context context) throws Exception {
        mContext = context;
    }

    /**
     * The context is used only when the instance is first created; later calls ignore it. It is
     * reduced to the application context so no activity is held.
     */
    public static synchronized TLogService getInstance(Context context) {
        if (sInstance == null) {
            try {
                sInstance = new TLogService(context.getApplicationContext());
            } catch (Exception ex) {
                Log.w(TAG, ex.toString(), ex);
            }
        }
        Log.d(TAG, sInstance.toString());
        return sInstance;
    }

    /**
     * Returns early once set up. When getTLogAppKey returns null, nothing is stored and
     * initialized stays false.
     */
    private void initialize() {
        synchronized (lock) {
            if (initialized) { return; }
            
            HSPConfiguration config = HSPConfiguration.getInstance(mContext);
            String appKey = config.getTLogAppKey();
            if(appKey != null) {
                String collectServer = config.getConfigurationItem("HSP_LOGCRASH_SERVER_ADDRESS");
                if (!TextUtils.isEmpty(collectServer)) sCollectServer = collectServer;
                String appVersion = HSPCore.getInstance().getGameVersion();
                // With game ID "G", game number 12 and the real launching zone, the division is
                // "G_12_Real".
                String gameDivision = HSPCore.getInstance().getGameID() + "_" + HSPCore.getInstance().getGameNo() + "_" + (config.isRealLaunchingZone() ? "Real" : "Alpha");

                Log.d(TAG, "appKey: " + appKey + ", appVersion: " + appVersion + ",  gameDivision: " + gameDivision);

                String countryCode = LocaleUtil.getCountry();

                sendDataMap.put(this.PARAM_PROJECTNAME, appKey);
                sendDataMap.put(this.PARAM_PROJECTVERSION, appVersion);
                sendDataMap.put(this.PARAM_LOGTYPE, "TLog");
                sendDataMap.put(this.PARAM_LOGSOURCE, "TLog-android-http");
                sendDataMap.put(this.PARAM_LOGVERSION, "v2");
                sendDataMap.put(this.PARAM_PLATFORM, "Android " + Build.VERSION.RELEASE);
                sendDataMap.put(this.PARAM_DEVICEMODEL, Build.MODEL);
                sendDataMap.put(this.PARAM_COUNTRYCODE, countryCode);
                sendDataMap.put(this.PARAM_GAMEDIVISIOM, gameDivision);
                initialized = true;
            }
        }
    }

    public void reportTLog(String logLevel, String stabilityCode, String message, String errorCode, String location) {
        Log.d(TAG, "reportTLog , stabilityCode:" + stabilityCode + ", message:" + message + ", errorCode:" + errorCode + ", location:" + location);

        initialize();

        // If setup did not complete, the report is only logged as a warning and is not sent.
        if(initialized) { // 초기화가 되었다면
            synchronized (lock) {
                Log.v(TAG, "reportTLog: " + logLevel + " : " + stabilityCode + " : " + message + " : " + errorCode + " : " + location);
                String userId = Long.toString(HSPCore.getInstance().getMemberNo());
                sendDataMap.put(this.PARAM_USERID, userId);

                TelephonyManager manager = (TelephonyManager) ResourceUtil.getContext().getSystemService(Context.TELEPHONY_SERVICE);
                // The carrier name is stored only when the operator name is non-empty.
                if(!TextUtils.isEmpty(manager.getNetworkOperatorName()))
                    sendDataMap.put(this.PARAM_CARRIER, manager.getNetworkOperatorName());

                sendDataMap.put(this.PARAM_NETWORKTYPE, NetworkUtil.getCurrentNetwork());
                // The stability code is sent twice, as the body and as StabilityCode.
                sendDataMap.put(this.PARAM_BODY, stabilityCode);

                sendDataMap.put(this.PARAM_STABILITY_CODE, stabilityCode);
                sendDataMap.put(this.PARAM_HSPVERSION, HSPUtil.getHSPVersion());
                sendDataMap.put(this.PARAM_UUID, getUdid());
                sendDataMap.put(this.PARAM_DETAIL_MESSAGE, message);

                sendDataMap.put(this.PARAM_TRANSACTIONID, String.valueOf(HSPMashupService.getCurTransactionId()));

                if(!TextUtils.isEmpty(location))
                    sendDataMap.put(PARAM_LOCATION, location);


                // The level is matched case-insensitively and sent in upper case. An unmatched
                // level sets neither logLevel nor errorCode, so any values from an earlier report
                // remain.
                if (logLevel.equalsIgnoreCase("DEBUG")) {
                    sendDataMap.put(this.PARAM_LOGLEVEL, "DEBUG");
                    sendDataMap.put(this.PARAM_ERRORCODE, errorCode);
                } else if (logLevel.equalsIgnoreCase("INFO")) {
                    sendDataMap.put(this.PARAM_LOGLEVEL, "INFO");
                    sendDataMap.put(this.PARAM_ERRORCODE, errorCode);
                } else if (logLevel.equalsIgnoreCase("WARN")) {
                    sendDataMap.put(PARAM_LOGLEVEL, "WARN");
                    sendDataMap.put(this.PARAM_ERRORCODE, errorCode);
                } else if (logLevel.equalsIgnoreCase("ERROR")) {
                    sendDataMap.put(PARAM_LOGLEVEL, "ERROR");
                    sendDataMap.put(this.PARAM_ERRORCODE, errorCode);
                } else if (logLevel.equalsIgnoreCase("FATAL")) {
                    sendDataMap.put(PARAM_LOGLEVEL, "FATAL");
                    sendDataMap.put(this.PARAM_ERRORCODE, errorCode);
                }
                // The send works on a snapshot, so later reports that change the shared map do not
                // alter a request already queued.
                final Map<String, String> reportDataMap = new HashMap<String, String>(sendDataMap);
                HSPThreadPoolManager.execute(new Runnable() {
                    @Override
                    public void run() {
                        sendHTTPPost(TLogService.sCollectServer + TLogService.LOGCRASH_URI, reportDataMap);
                    }
                });
            }
        } else {
            Log.w(TAG, "reportTLog: Logncrash is not intialized");
        }
    }

    /**
     * Returns an empty string when the device ID lookup throws.
     */
    private String getUdid() {
        String uuid = "";
        try {
            uuid = DeviceInfoUtil.getUdid(ResourceUtil.getContext(), true);
        } catch (Exception e) {   }
        return uuid;
    }

    /**
     * Runs on a pool thread. Failures and non-200 responses are only logged and never passed to
     * the caller. The three flags record what was opened, so the finally block closes only those.
     */
    private static void sendHTTPPost(String strURL, Map<String, String> sendDataMap) {
        Log.i(TAG, "sendHTTPPost: url=" + strURL);

        HttpURLConnection conn = null;
        InputStream in = null;
        OutputStream oStrm = null;
        boolean outputOpend = false;
        boolean inputOpend = false;
        boolean connOpened = false;
        int rc = HttpURLConnection.HTTP_OK;

        String strData = null;

        try {
            // make json rawdata
             strData = makeJsonString(sendDataMap);
            // A null or empty JSON string ends the send before any connection is opened.
            if (TextUtils.isEmpty(strData)) {
                Log.w(TAG, "json data is null");
                return;
            }
            Log.i(TAG, "sendHTTPPost: data=" + strData);

            URL url = new URL(strURL);
            conn = (HttpURLConnection) url.openConnection();
            connOpened = true;
            conn.setRequestMethod("POST");

            conn.setRequestProperty("Content-Type", "application/json;charset=\"utf-8\"");
            conn.setDoOutput(true);
            oStrm = conn.getOutputStream();
            outputOpend = true;

            // getBytes() uses the platform default charset, which on Android is UTF-8 and matches
            // the declared content type.
            oStrm.write((strData).getBytes());
            oStrm.flush();
            
            rc = conn.getResponseCode();
            // The response body is read and logged only for HTTP 200.
            if(rc == HttpURLConnection.HTTP_OK) {
                in = conn.getInputStream();
                inputOpend = true;
                String result = StringUtil.toString(in);
                Log.i(TAG, "sendHTTPPost result => " + result);
                in.close();
                conn.disconnect();
            } else {
                Log.w(TAG, "sendHTTPPost error => " + rc);
            }
        } catch (IOException e) {
            Log.w(TAG, e.toString(), e);
        } catch (Exception e) {
            Log.w(TAG, e.toString(), e);
        } finally {
            if(outputOpend) {
                try {
                    oStrm.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if(inputOpend) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if(connOpened) {
                conn.disconnect();
            }
        }
    }
    
    /**
     * Copies each map entry into a JSONObject. Android's JSONObject.put drops a key whose value is
     * null. Any exception yields null, which sendHTTPPost treats as nothing to send.
     */
    private static String makeJsonString(Map<String, String> paramMap) {
        try{
            JSONObject mapJsonObj = new JSONObject();
            Iterator<Map.Entry<String, String>> it = paramMap.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, String> pairs = (Map.Entry<String, String>)it.next();
                mapJsonObj.put(pairs.getKey(), pairs.getValue());
            }
            return mapJsonObj.toString();
        } catch (JSONException e) {
            // do nothing;
        } catch (Exception ex) {
            // do nothing;
        }
        return null;
    }
}
