/*
 * Builds stability reports as flat string maps and posts them as JSON to a collector URL read from
 * the launching info; reports that fail to send are appended to a dump file and re-sent later. A
 * lazily created singleton first fills a shared map of device and app fields once, in initialize.
 * Each report then copies that map and adds its own event fields before the POST runs on the
 * thread pool. The static lock guards that shared state and the dump file. The file is replayed
 * and deleted on LOGIN_COMPLETE or through reportDelayedLogEvent.
 */
package com.ixrorio.hsp.tlog;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPUtil;
import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.core.HSPServiceDomain;
import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.mashup.HSPMashupService;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.DeviceInfoUtil;
import com.ixrorio.hsp.util.LocaleUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.NetworkUtil;
import com.ixrorio.hsp.util.PreferenceUtil;
import com.ixrorio.hsp.util.StringUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 내부 Report Utility Class.
 *
 */
public class HSPInternalReport {
    private static final String TAG = "HSPInternalReport";
    // Log Level
    public final static String DEBUG = "DEBUG";
    public final static String ERROR = "ERROR";

    /**
     * Public key names, so they can be used in the custom-key map given to reportIndex, whose
     * entries are copied into the report as given. PARAM_LOGIN_DETAIL_MESSAGE and
     * PARAM_DETAIL_MESSAGE are the same key, "DetailMessage", so whichever is put later wins.
     */
    public static final String PARAM_LOGIN_IDP = "IDP";
    public static final String PARAM_LOGIN_LNC_DOMAIN = "lncDomain";
    public static final String PARAM_LOGIN_DETAIL_MESSAGE = "DetailMessage";
    public static final String PARAM_LOGIN_PROFILING= "Profiling";
    public static final String PARAM_LOGIN_PROFILING_LAST_SECTION = "ProfilingLastSection";
    public static final String PARAM_LOGIN_PROFILING_LOGIN = "ProfilingLogin";
    public static final String PARAM_LOGIN_PROFILING_COMPLETE = "ProfilingComplete";
    public static final String PARAM_LOGIN_PROFILING_IDPLOGIN = "ProfilingIDPLogin";
    public static final String PARAM_LOGIN_PROFILING_LH = "ProfilingLH";
    public static final String PARAM_LOGIN_PROFILING_LNC = "ProfilingLNC";
    public static final String PARAM_LOGIN_PROFILING_TOASTWEB = "ProfilingToastWeb";
    /**
     * Receives the HSPResult string form when a result is passed to a report.
     */
    private static final String PARAM_LOGIN_DEBUG_MESSAGE = "txtDebugMessage";
    
    public static final String PARAM_PUSH_DEBUG = "txtTCPushOptions";
    public static final String PARAM_PUSH_APPKEY = "TCPushAppKey";
    
    public static final String PARAM_PURCHASE_DEBUGDATA = "txtDebugPurchaseData";
    public static final String PARAM_PURCHASE_PRODUCTID = "ProductId";
    private static final String PARAM_PURCHASE_STOREID = "StoreID";
    
    /**
     * Keys that reportInternalIndex and saveLogDump fill for each event, plus the default keys
     * that initialize fills once.
     */
    private static final String PARAM_UUID = "UUID";
    private static final String PARAM_USERID = "UserId";
    private static final String PARAM_TRANSACTIONID = "TransactionId";
    private static final String PARAM_NETWORKTYPE = "NetworkType";
    private static final String PARAM_BODY = "body";
    private static final String PARAM_STABILITY_CODE = "StabilityCode";
    private static final String PARAM_ERRORCODE = "ErrorCode";
    private static final String PARAM_ERRORHEXCODE = "ErrorHexCode";
    private static final String PARAM_PLATFORM = "Platform";
    private static final String PARAM_DEVICEMODEL = "DeviceModel";
    public static final String PARAM_DETAIL_MESSAGE = "DetailMessage";
    private static final String PARAM_DEVICECOUNTRY = "DeviceCountry";
    private static final String PARAM_LANGUAGECODE = "LanguageCode";
    private static final String PARAM_CARRIER = "Carrier";
    private static final String PARAM_USIMCOUNTRY = "UsimCountry";
    private static final String PARAM_UNIQUEDEVICEID = "UniqueDeviceId";
    private static final String PARAM_ADID = "ADID";
    private static final String PARAM_SERVICEDOMAIN = "ServiceDomain";
    private static final String PARAM_HSPVERSION = "HSPVersion";
    private static final String PARAM_LAUNCHINGZONE = "LaunchingZone";
    private static final String PARAM_PROJECTNAME = "projectName";
    private static final String PARAM_PROJECTVERSION = "projectVersion";
    private static final String PARAM_LOGTYPE = "logType";
    private static final String PARAM_LOGSOURCE = "logSource";
    private static final String PARAM_LOGVERSION = "logVersion";
    private static final String PARAM_LOGLEVEL = "logLevel";
    private static final String PARAM_CLIENTLOGTIME = "ClientLogTime";
    /**
     * Set to "Y" on every record that goes through the dump file, whether saved up front or after
     * a failed send.
     */
    private static final String PARAM_ISDELAYEDREPORT = "IsDelayedReport";

    
    /**
     * Name of the dump file in the app's private files directory, one JSON record per line.
     */
    private String mLogFileName = "hspdebug.dump";

    /**
     * Holds the map of the most recent report. It is replaced by a fresh copy for every report, so
     * a map already handed to a background task is never changed by a later report.
     */
    private static Map<String, String> customKeyDataMap = new HashMap<String, String>();
    /**
     * Device and app fields shared by all reports. initialize fills it once, and every report and
     * replayed record starts as a copy of it.
     */
    private static Map<String, String> defaultKeyDataMap = new HashMap<String, String>();
    /**
     * Set only after initialize has filled the default map. Until then each report tries to
     * initialize again.
     */
    private static boolean initialized = false;
    /**
     * 500 * 1024 = 512000 bytes. writeFile stops appending once the file grows past this.
     */
    private final int mMaxDumpFileSize = 500 * 1024; // 500K byte
    /**
     * Shared monitor for the initialize step, report building, dump appends and dump deletion.
     */
    private static final  Object lock = new Object[0];
    /**
     * Set only by a successful initialize. While it is null or empty, both sending and replay are
     * skipped.
     */
    private String mLogCollectorUrl = null;
    
    // static instance
    private static HSPInternalReport sInstance;

    private HSPInternalReport(){
    }

    /**
     * Synchronized so that concurrent first callers create only one instance. The static methods
     * and the background tasks that use sInstance all rely on it.
     */
    private synchronized static HSPInternalReport getInstance() {
        if (sInstance == null) {
            try {
                sInstance = new HSPInternalReport();
            } catch (Exception e) {
                Log.w(TAG, e.toString(), e);
            }
        }
        return sInstance;
    }

    /**
     * Returns true once the defaults are in place. It returns false, and leaves initialized unset,
     * when any of the four stability entries is missing or empty, so the next report retries with
     * whatever launching info exists then.
     */
    private boolean initialize() {
        boolean returnValue = true;
        synchronized(lock)
        {
            // Checked inside the lock, so two threads that arrive before initialization fill the
            // defaults only once.
            if (!initialized) {
                String logCollectorUrl = getLncInfoString("hspClient.stability.url");
                String appKey = getLncInfoString("hspClient.stability.appKey");
                String logLevel = getLncInfoString("hspClient.stability.logLevel");
                String useFlag = getLncInfoString("hspClient.stability.useFlag");
                
                Log.d(TAG,  "initialize = " +
                        "hspClient.stability.url: " + logCollectorUrl + ", " +
                        "hspClient.stability.appKey: " + appKey + ", " +
                        "hspClient.stability.logLevel: " + logLevel + ", " +
                        "hspClient.stability.useFlag: " + useFlag);

                // All four entries must be present. For example, a url and appKey with no useFlag
                // still counts as not initialized.
                if (TextUtils.isEmpty(logCollectorUrl) ||
                        TextUtils.isEmpty(appKey) || TextUtils.isEmpty(logLevel) || TextUtils.isEmpty(useFlag)) {
                    Log.d(TAG, "LncInfo is null for HSPInternalReport. ");
                    returnValue = false;
                } else {

                    if (!TextUtils.isEmpty(logCollectorUrl)) {
                        mLogCollectorUrl = logCollectorUrl;
                    }

                    // The version, game number, locale, domain and launching zone are captured
                    // once here. Later changes to them do not reach reports until the process
                    // restarts.
                    String appVersion = HSPCore.getInstance().getGameVersion();

                    defaultKeyDataMap.put(PARAM_PROJECTNAME, appKey);
                    defaultKeyDataMap.put(PARAM_PROJECTVERSION, appVersion);
                    defaultKeyDataMap.put(PARAM_LOGTYPE, String.valueOf(HSPCore.getInstance().getGameNo()));
                    defaultKeyDataMap.put(PARAM_LOGSOURCE, "hsp-Android");
                    defaultKeyDataMap.put(PARAM_LOGVERSION, "v2");
                    defaultKeyDataMap.put(PARAM_PLATFORM, "Android " + Build.VERSION.RELEASE);
                    defaultKeyDataMap.put(PARAM_DEVICEMODEL, Build.MODEL);
                    defaultKeyDataMap.put(PARAM_DEVICECOUNTRY, LocaleUtil.getLocale().getCountry());
                    defaultKeyDataMap.put(PARAM_LANGUAGECODE, LocaleUtil.getLanguage());
                    defaultKeyDataMap.put(PARAM_SERVICEDOMAIN, HSPServiceDomain.getServiceDomain());
                    defaultKeyDataMap.put(PARAM_HSPVERSION, HSPUtil.getHSPVersion());
                    defaultKeyDataMap.put(PARAM_LAUNCHINGZONE, HSPCore.getInstance().getConfiguration().getLaunchingZone());

                    // initialized is set only after this returns, so an exception while reading
                    // device data leaves initialization to be retried.
                    setAdditionCustomKeys();
                    initialized = true;
                }
            }
        }

        return returnValue;
    }

    /**
     * Adds device values that may be absent. Carrier, device id and store id are put only when
     * non-empty, so those keys may be missing from reports.
     */
    private void setAdditionCustomKeys() {
        TelephonyManager telephonyManager = (TelephonyManager) ResourceUtil.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        if (!TextUtils.isEmpty(telephonyManager.getNetworkOperatorName())) {
            defaultKeyDataMap.put(PARAM_CARRIER, telephonyManager.getNetworkOperatorName());
        }
        String usimCountry = LocaleUtil.getSimCountry();
        // A SIM country that is empty or is the literal text "null", in any case, is reported as
        // "NoUSIM".
        if (TextUtils.isEmpty(usimCountry) || usimCountry.equalsIgnoreCase("null")) {
            usimCountry = "NoUSIM";
        }
        defaultKeyDataMap.put(PARAM_USIMCOUNTRY, usimCountry);

        String androidID = DeviceInfoUtil.getAndroidID();
        if (!TextUtils.isEmpty(androidID)) {
            defaultKeyDataMap.put(PARAM_UNIQUEDEVICEID, androidID);
        }
        
        String storeId = HSPCore.getInstance().getConfiguration().getConfigurationItem("HSP_PAYMENT_STORE_ID");
        if (!TextUtils.isEmpty(storeId)) {
            defaultKeyDataMap.put(PARAM_PURCHASE_STOREID, storeId);
        }
    }

    /**
     * Public entry point. The INDEX supplies both the level used for filtering and the stability
     * code that is sent.
     */
    public static void reportIndex(INDEX index, Map<String, String> addCustormKeys, HSPResult hspResult){
        getInstance().reportInternalIndex(index.getLogLevel(), index.getLogIndex(), addCustormKeys, hspResult);
    }

    /**
     * log and crash 에 tracing할 데이터를 전송한다.
     *
     * @param logLevel log level
     * @param indexMessage log message
     * @param addCustormKeys custom key data map
     * @param hspResult HSPResult (null 이면 error code 0 으로 전송한다)
     */
    private void reportInternalIndex(String logLevel, String indexMessage, Map<String, String> addCustormKeys,  HSPResult hspResult){
        Log.d(TAG, "reportIndex (level:" + logLevel + ", index:" + indexMessage + ", addCustormKeys:" + addCustormKeys + ", result:" + hspResult + ")");

        // A failed initialize drops this report completely; nothing is saved to the dump file.
        if (!initialize())
        {
            Log.w(TAG, "LognCrash is not intialized");
        }
        else
        {
            // Re-read on each report, so entries removed from the launching info after
            // initialization stop reporting even though the defaults stay filled.
            String logCollectorUrl = getLncInfoString("hspClient.stability.url");
            String appKey = getLncInfoString("hspClient.stability.appKey");
    
            Log.d(TAG, "hspClient.stability.url: " + logCollectorUrl + ", hspClient.stability.appKey: " + appKey);
            if (TextUtils.isEmpty(logCollectorUrl) || TextUtils.isEmpty(appKey)) {
                Log.d(TAG, "The report is ignored because lnc info is null. ");
            }else {
                // The level filter runs before any map is built, so filtered DEBUG events cost
                // only the lookups.
                if (canReport(logLevel)) {
                    synchronized (lock) {
                        String userId = Long.toString(HSPCore.getInstance().getMemberNo());
                        // A fresh copy per report keeps the defaults untouched and gives the
                        // background POST a map that no later report will change.
                        customKeyDataMap = new HashMap<String, String>(defaultKeyDataMap);
                        customKeyDataMap.put(PARAM_USERID, userId);
                        customKeyDataMap.put(PARAM_NETWORKTYPE, NetworkUtil.getNetworkType());
                        customKeyDataMap.put(PARAM_BODY, indexMessage);
                        customKeyDataMap.put(PARAM_STABILITY_CODE, indexMessage);
                        customKeyDataMap.put(PARAM_UUID, getUdid());
                        customKeyDataMap.put(PARAM_TRANSACTIONID, String.valueOf(HSPMashupService.getCurTransactionId()));
                        customKeyDataMap.put(PARAM_LOGLEVEL, logLevel);
                        customKeyDataMap.put(PARAM_CLIENTLOGTIME, getCurrentTime());
    
                        // error code part
                        if(hspResult == null){
                            // With no result the error code is zero, written as "0(0x0)", and the
                            // hex field as "0x0".
                            customKeyDataMap.put(PARAM_ERRORCODE, convertIncludeHexString(0));
                            customKeyDataMap.put(PARAM_ERRORHEXCODE, convertToHexString(0));
                        }else{
                            // For example, a result code of 4097 produces "4097(0x1001)".
                            customKeyDataMap.put(PARAM_ERRORCODE, ""+convertIncludeHexString(hspResult.getCode()));
                            customKeyDataMap.put(PARAM_ERRORHEXCODE, convertToHexString(0));
                            customKeyDataMap.put(PARAM_LOGIN_DEBUG_MESSAGE, ""+hspResult);
                            customKeyDataMap.put(PARAM_LOGIN_DETAIL_MESSAGE, hspResult.getDetail());
                        }
    
                        // Caller keys are put last, so they override defaults and event fields
                        // with the same name. String.valueOf turns a null value into the text
                        // "null".
                        if(addCustormKeys != null) {
                            for(String key : addCustormKeys.keySet()) {
                                customKeyDataMap.put(key, String.valueOf(addCustormKeys.get(key)));
                                Log.d(TAG, "customKeyDataMap , key:" + key + ", value:" + String.valueOf(addCustormKeys.get(key)));
                            }
                        }
    
                        // A completed login also triggers replay of the dump file. The replay runs
                        // on the pool and does not touch this report's map.
                        if (indexMessage.equalsIgnoreCase(INDEX.LOGIN_COMPLETE.getLogIndex())) {
                            reportDelayedLog();
    
                            // The ADID is read from preferences and added only on LOGIN_COMPLETE,
                            // and only when it is non-empty.
                            String googleAdId = PreferenceUtil.getValPreferenceWithPackg("EXTERNAL_DEVICEID");
                            if (!TextUtils.isEmpty(googleAdId)) {
                                customKeyDataMap.put(PARAM_ADID, googleAdId);
                            }
                        }

                        // Can be empty here only if initialize stored no URL, because the url
                        // check above already passed.
                        if(TextUtils.isEmpty(mLogCollectorUrl)){
                            Log.d(TAG, "The report is ignored because logCollectorUrl is null. ");
                        } else {
                            // Captured into a final local because the static field is replaced by
                            // the next report before the pooled task may run.
                            final Map<String, String> reportMap = customKeyDataMap;
                            HSPThreadPoolManager.execute(new Runnable() {
                                @Override
                                public void run() {
                                    sendHTTPPost(mLogCollectorUrl, reportMap, true);
                                }
                            });
                        }
                    }
                }
            }
        }
    }

    /**
     * Integer.toHexString uses two's complement for negatives, so -1 gives "0xffffffff".
     */
    private String convertToHexString(int value){
        String strHexValue = "0x" +Integer.toHexString(value);
        return strHexValue;
    }

    /**
     * Joins the decimal value and its hex form, so 255 gives "255(0xff)".
     */
    private String convertIncludeHexString(int value){
        String strValue = String.valueOf(value);
        strValue = strValue.concat("("+convertToHexString(value)+")");
        return strValue;
    }

    // useFlag 가 N 이거나, 서버 logLevel 이 ERROR 일 때 DEBUG 로그는 리포트하지 않는다.
    private boolean canReport(String logLevel){
        // The checks run in order. A useFlag of "N", in any case, blocks every level. Otherwise a
        // server level of "ERROR" blocks only DEBUG events; any other server level lets everything
        // through.
        boolean returnValue = false;

        String useFlag = getLncInfoString("hspClient.stability.useFlag");
        if (useFlag.equalsIgnoreCase("N")){
            Log.d(TAG, "The report is ignored because the " + "useFlag is N.");
            return returnValue;
        } else {
            String queryType = getLncInfoString("hspClient.stability.logLevel");
            if (queryType.equalsIgnoreCase("ERROR") && logLevel.equalsIgnoreCase("DEBUG")) {
                Log.d(TAG, "The report is ignored because the logLevel is not qualified.");
                return returnValue;
            }
        }

        returnValue = true;
        return returnValue;
    }

    /**
     * @return udid
     */
    private static String getUdid() {
        // Falls back to an empty string when the device id lookup throws, so the UUID key is
        // always present.
        String udid = "";

        // The exception is swallowed on purpose so that a report is never lost over a missing
        // device id.
        try {
            udid = DeviceInfoUtil.getUdid(ResourceUtil.getContext(), true);
        } catch (Exception e) {
        }
        return udid;
    }

    /**
     * hsp internal report를 post방식으로 json string 을 파라미터로 전달한다.
     *
     * @param localUrl server url to send log data
     * @param paramMap parameter map for report
     * @param isSaveErrorLog is save error log to file
     */
    private static void sendHTTPPost(String localUrl, Map<String, String> paramMap, boolean isSaveErrorLog) {
        // Runs on a pool thread. A null or empty JSON body returns early and, with no send
        // attempted, nothing is saved.
        Log.i(TAG, "sendHTTPPost: url=" + localUrl);
        HttpURLConnection conn = null;
        OutputStream os = null;
        InputStream is = null;
        String data = null;

        try {
            // makeJsonString returns null on any failure, and TextUtils.isEmpty treats null as
            // empty.
            data = makeJsonString(paramMap);
            if (TextUtils.isEmpty(data)){
                Log.w(TAG, "json data is null");
                return;
            }

            Log.i(TAG, "sendHTTPPost: data=" + data);

            URL url = new URL(localUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json;charset=\"utf-8\"");
            conn.setDoOutput(true);

            os = conn.getOutputStream();
            os.write(data.getBytes());
            os.flush();

            int responseCode = conn.getResponseCode();

            // Only 200 counts as success. Any other status, like an exception below, can move the
            // record into the dump file.
            if (responseCode == 200)
            {
                is = conn.getInputStream();
                String tmpStr = StringUtil.toString(is);
                Log.i(TAG, "sendHTTPPost result => " + tmpStr);

                is.close();
                conn.disconnect();
            }
            else
            {
                Log.w(TAG, "sendHTTPPost error => "+responseCode);
                // Live reports pass true, so they are marked delayed and saved. Replayed records
                // pass false, so a record that fails again is not written back, which prevents
                // endless re-saving.
                if (isSaveErrorLog) {
                    paramMap.put(PARAM_ISDELAYEDREPORT, "Y");
                    sInstance.writeFile(makeJsonString(paramMap));
                }
            }

        } catch (Exception e) {
            Log.w(TAG, e.toString(), e);
            // Network errors and malformed URLs take the same save path as a non-200 status.
            if (isSaveErrorLog) {
                paramMap.put(PARAM_ISDELAYEDREPORT, "Y");
                sInstance.writeFile(makeJsonString(paramMap));
            }
        } finally {
            // Each stream is closed on its own in the finally block, so a failure in one close
            // does not skip the others or the disconnect.
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    // make json string from paramMap
    private static String makeJsonString(Map<String, String> paramMap) {
        // Copies each entry into a JSONObject, so the output is a flat object of string values
        // with no particular key order.
        try {
            JSONObject mapJsonObj = new JSONObject();
            Iterator<Map.Entry<String, String>> it = paramMap.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, String> pairs = it.next();
                mapJsonObj.put(pairs.getKey(), pairs.getValue());
            }
            return mapJsonObj.toString();
        }catch(JSONException ex){
            // Both catch blocks return null instead of throwing, so callers must treat null as
            // "nothing to send".
            return null;
        } catch (Exception e) {
            return null;
        }
    }
    
    /**
     * The deletion is queued on the pool and takes the shared lock, so it cannot run while
     * writeFile is appending.
     */
    private void deleteLogDump() {
        HSPThreadPoolManager.execute(new Runnable() {
            public void run() {
                synchronized(lock) {
                    File file = new File(ResourceUtil.getContext().getFilesDir(), mLogFileName);
                    boolean isDeleted = file.delete();
                    
                    Log.d(TAG, "file path:" + file.getAbsolutePath() + ", isDeleted : " + isDeleted);
                }
            }
        });
    }
    
    /**
     * delayed report Log to server
     */
    public static void reportDelayedLogEvent() {
        getInstance().reportDelayedLog();
    }
    
    /**
     * delayed report Log to server
     */
    private void reportDelayedLog() {
        // All file I/O and sending happen on a pool thread, so callers return at once.
        HSPThreadPoolManager.execute(new Runnable() {
            @Override
            public void run() {
                List<String> indexList = new ArrayList<String>();
                BufferedReader buffer;
                // Skipped when no collector URL is set, which also leaves the dump file in place
                // for a later replay.
                if(TextUtils.isEmpty(mLogCollectorUrl)){
                    Log.d(TAG, "The report is ignored because logCollectorUrl is null. ");
                } else {
                    try {
                        File file = new File(ResourceUtil.getContext().getFilesDir(), mLogFileName);
                        // All lines are read into memory and the reader is closed before deletion
                        // is queued, so the records survive even if deletion runs before the
                        // sends.
                        boolean exists = file.isFile();
                        if (exists) {
    
                            buffer = new BufferedReader(new FileReader(file));
                            
                            String readData = buffer.readLine();
                            while(readData != null){
                                indexList.add(readData);
                                readData = buffer.readLine();
                            }
    
                            buffer.close();
                            // The file is deleted whether or not the resends succeed. Records that
                            // fail on replay are lost, because they are sent without saving.
                            deleteLogDump();
                            
                            for(String index : indexList){
                                // Each stored record is laid over the current defaults, so its own
                                // fields, including its original time and IsDelayedReport "Y", win
                                // over today's values.
                                Map<String, String> sendCustomKeyMap = new HashMap<String, String>(defaultKeyDataMap);
                                JSONObject indexObj = new JSONObject(index);
                                Iterator<String> iter = indexObj.keys();
                                while(iter.hasNext()){
                                    String key = iter.next();
                                    // Every stored value must be a JSON string. Any other type
                                    // throws, and the empty catch then stops the remaining
                                    // records.
                                    sendCustomKeyMap.put(key,  (String)indexObj.get(key));
                                }
                                // Calls the POST directly on this pool thread, so records go out
                                // one after another.
                                sendHTTPPost(mLogCollectorUrl, sendCustomKeyMap, false);
                                // Waits half a second between records, so replaying N records
                                // takes about N × 0.5 seconds plus request time.
                                Thread.sleep(500);
                            }
                            
                        } else {
                            Log.d(TAG, file.getCanonicalPath() + " is not existed");
                        }
                    } catch (Exception e) {
                    }
                }
            }
        });
    }
    
    /**
     * 나중에 전송할 log 데이터를 dump 파일에 저장한다.
     *
     * @param index log index
     * @param message detail message
     */
    public static void reportLogDump(INDEX index, String message){
        // Saves instead of sending. The record reaches the server only on a later replay.
        getInstance().saveLogDump(index.getLogLevel(), index.getLogIndex(), message);
    }
    

    /**
     * Builds a record like reportInternalIndex does, but without calling initialize, so it has
     * default fields only if an earlier report initialized them. The error code is always zero and
     * the message goes in DetailMessage.
     */
    private void saveLogDump(final String level, final String index, final String dump) {
        // Holding the lock keeps the replacement of customKeyDataMap from racing with a report
        // that is building its own map.
        synchronized (lock) {
        String userId = Long.toString(HSPCore.getInstance().getMemberNo());
        customKeyDataMap = new HashMap<String, String>(defaultKeyDataMap);
        customKeyDataMap.put(PARAM_USERID, userId);
        customKeyDataMap.put(PARAM_NETWORKTYPE, NetworkUtil.getNetworkType());
        customKeyDataMap.put(PARAM_BODY, index);
        customKeyDataMap.put(PARAM_STABILITY_CODE, index);
        customKeyDataMap.put(PARAM_UUID, getUdid());
        customKeyDataMap.put(PARAM_TRANSACTIONID, String.valueOf(HSPMashupService.getCurTransactionId()));
        customKeyDataMap.put(PARAM_LOGLEVEL, level);
        customKeyDataMap.put(PARAM_DETAIL_MESSAGE, dump);
        customKeyDataMap.put(PARAM_ERRORCODE, convertIncludeHexString(0));
        customKeyDataMap.put(PARAM_ERRORHEXCODE, convertToHexString(0));
        customKeyDataMap.put(PARAM_CLIENTLOGTIME, getCurrentTime());
        // Marked delayed from the start, because this record is always sent through replay.
        customKeyDataMap.put(PARAM_ISDELAYEDREPORT, "Y");
        final Map<String, String> dumpMap = customKeyDataMap;
        
        // Queues a task that calls writeFile, which queues the actual append again.
        HSPThreadPoolManager.execute(new Runnable() {
            public void run() {
                sInstance.writeFile(makeJsonString(dumpMap));
            }
        });
        }
    }
    
    /**
     * Makes a new formatter for each call, so no formatter is shared across threads. The pattern
     * gives an unpadded hour, milliseconds and the zone abbreviation.
     */
    private String getCurrentTime() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd H:mm:ss.SSS zzz");
        String strNow = dateFormat.format(new Date(System.currentTimeMillis()));
        return strNow;
    }
    
    /**
     * Appends one record as a single line. The replay reads line by line, so each record must stay
     * on one line.
     */
    private void writeFile(final String logJsonString){
        HSPThreadPoolManager.execute(new Runnable() {
            public void run() {
                File file = new File(ResourceUtil.getContext().getFilesDir(), mLogFileName);
                Log.d(TAG, "file path:" + file.getAbsolutePath() + ", file size : " + file.length());
                // The size is checked before the append and outside the lock, so the file can pass
                // 512000 bytes by one record and by concurrent appends. After that, new records
                // are dropped.
                if(file.length() <= mMaxDumpFileSize){
                    String dump = logJsonString + "\n";
                    Log.d(TAG, "save log:" + dump);
                    // The append and the queued deletion share the lock, so a record is not
                    // written into a file that is being deleted.
                    synchronized (lock) {
                        try {
                            // MODE_APPEND creates the file if it is missing and otherwise adds to
                            // the end.
                            FileOutputStream fos = ResourceUtil.getContext().openFileOutput(mLogFileName, Context.MODE_APPEND);
                            fos.write(dump.getBytes());
                            fos.close();
                        } catch (Exception e) {
                            Log.d(TAG, e.toString(), e);
                        }
                    }
                }
            }
        });
    }
    
    /**
     * Resolves a dotted path through nested launching-info maps. It returns null when the
     * launching info, any step or the final key is missing.
     */
    private String getLncInfoString(String keyName)
    {
        String rtnStr = null;
        Map<String, Object> lncInfoMap = LncInfoManager.getLaunchingInfoMap();
        
        if (lncInfoMap != null)
        {
            // For example, "hspClient.stability.url" splits into three parts. It steps into the
            // hspClient map, then the stability map, then reads url.
            if (keyName.contains(".")) {
                String[] keyAry = keyName.split("\\.");
                Map<String, Object> childLncInfoMap = lncInfoMap;
                
                for (int i = 0; i < keyAry.length - 1; i++) {
                    childLncInfoMap = getLncInfoMap(keyAry[i], childLncInfoMap);
                }
                
                // The final value is cast to String, so a non-string entry at that path throws
                // ClassCastException.
                rtnStr = childLncInfoMap == null ? null : (String) childLncInfoMap.get(keyAry[keyAry.length - 1]);
                
            } else {
                rtnStr = (String) lncInfoMap.get(keyName);
            }
        }
        
        return rtnStr;
    }

    /**
     * Takes one step down the path and passes null through, so a missing level makes every later
     * step null too.
     */
    @SuppressWarnings("unchecked")
    private Map<String, Object> getLncInfoMap(String keyName, Map<String, Object> prevLncInfoMap)
    {
        Map<String, Object> rtnMap = null;

        if (prevLncInfoMap != null)
        {
            rtnMap = (Map<String, Object>) prevLncInfoMap.get(keyName);
        }

        return rtnMap;
    }
    

    /**
     * Pairs each reported stability code with its level. The level decides whether canReport lets
     * the event through when the server level is ERROR.
     */
    public enum INDEX {
        LOGIN_START("HSP_LOGIN_START", DEBUG)
        , LOGIN_COMPLETE("HSP_LOGIN_COMPLETE", DEBUG)
        , LOGIN_CANCELED("HSP_LOGIN_CANCELED", DEBUG)
        , LOGIN_FAILED("HSP_LOGIN_FAILED", ERROR)
        , LNC_FAILED("HSP_LNC_FAILED", ERROR)
        , PURCHASE_START("HSP_PURCHASE_START", DEBUG)
        , PURCHASE_FAILED("HSP_PURCHASE_FAILED", ERROR)
        , PURCHASE_COMPLETE("HSP_PURCHASE_COMPLETE", DEBUG)
        , WEBVIEW_ERROR("HSP_WEBVIEW_ERROR", ERROR)
        , GET_ADID("HSP_GET_ADID", DEBUG)
        , USERAUTH_VALIDURL_FAILED("HSP_USERAUTH_VALIDURL_FAILED", ERROR)
        , PUSH_REGISTER_SUCCESS("HSP_PUSH_REGISTER_SUCCESS", DEBUG)
        , PUSH_REGISTER_FAILED("HSP_PUSH_REGISTER_FAILED", ERROR)
        , AUTOLOGIN_FAILED("HSP_AUTOLOGIN_FAILED", DEBUG)
        ;
        
        /**
         * The code is sent as both body and StabilityCode. Comparing it with LOGIN_COMPLETE's code
         * is what starts a replay.
         */
        private final String mLogIndex;
        private final String mLogLevel;

        private INDEX(String logIndex, String levelType) {
            this.mLogIndex = logIndex;
            this.mLogLevel = levelType;
        }
        public String getLogIndex() {
            return mLogIndex;
        }
        
        public String getLogLevel() {
            return mLogLevel;
        }
    }
}
