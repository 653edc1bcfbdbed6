/*
 * Fetches a per-project settings document, keeps its log, session, crash and network-insight
 * switches in a JSON file on external storage and, when measurement is enabled, runs on its own
 * thread to time a GET to each listed URL. Call initService first to pick the settings URL and
 * empty the URL list. Then call get_performance_list to fill the flags and URLs, with
 * setDefaultSetting as the fallback. Only then call start() so run can measure. Every request goes
 * through SendMessage to httpSend or httpsSend, and each result becomes an event flattened by
 * NeloEventToJSONString into one batched JSON array.
 */
package com.nhncorp.nelo2.android;

import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.util.Log;

import com.nhncorp.nelo2.android.util.NetworkUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NeloNetworkInsight extends Thread{
	String dirPath = "";
	String filePath = "";
	private static final String TAG = "LOGNCRASH";
    public static final String SAVEFOLDER = "logncrashAndroid";
    public static final String SAVEFILE = "lnc_settings.data";
    /**
     * MaxCount holds the URL count for the current measurement pass; NowCount counts URLs visited
     * and is reset only by initService, so the comma logic in performance_measurement relies on it
     * starting at zero.
     */
    public int MaxCount;
    public int NowCount;
    /**
     * Set only by a successful parse in get_performance_list; run does nothing while it is still
     * null.
     */
    public JSONArray performance_array;
    public String url;
	public boolean logStatus, sessionStatus, crashStatus, isPerformance, networkInSightsStatus;
    public boolean debug = false;
    public boolean ThreadKill = false;
    public boolean networkInsightReady = false;
	public LogQueue logQueue = null;
    public NeloHandle handle = null;
    public Transport transport = null;
	/**
	 * Queue of URLs to probe, created by initService; get_performance_list appends to it and only
	 * initService empties it, so methods that read it need initService to have run.
	 */
	private LinkedList<String> plist = null;
    /**
     * The connections are kept in fields, not locals, and each send method disconnects whatever
     * its field holds once it finishes.
     */
    HttpsURLConnection httpsURLConnection = null;
    HttpURLConnection httpURLConnection = null;
    public String sessionID;

    NeloNetworkInsight(NeloHandle handle, Transport transport, String managerSessionID) {
        this.handle = handle;
        this.transport = transport;
        this.sessionID = managerSessionID;

        // The settings file lives under a folder named after the project, so each project keeps
        // its own saved switches.
        this.dirPath = Environment.getExternalStorageDirectory() + File.separator + SAVEFOLDER + File.separator + handle.projectName;
        this.filePath = dirPath + File.separator + SAVEFILE;
        DebugLog(TAG, "NetworkInsight File Path : " + filePath);
    }

    public void DebugLog(String tag, String log) {
        if(debug) Log.i(tag, "[LNC] " + log);
    }

    public String getSetting(String reportServer) {
        return (reportServer.equals("http://203.0.113.10:10092")) ? reportServer + "/v2/settings/" + handle.projectName + "/logsconf" : reportServer + "/v2/" + handle.projectName + "/logsconf";
    }

    public void initService() {
        // The settings server is chosen by an exact string match on the handle's report server;
        // any other value falls through to the default host.
        if(handle.reportServer.equals("http://203.0.113.11:80/v2/log")) this.url = getSetting("http://203.0.113.10:10092");
        else this.url = getSetting("http://setting-logncrash.cloud.pridalio.com");
        // Re-creating the list and zeroing both counters gives the next get_performance_list and
        // measurement pass a clean start.
        plist = new LinkedList<String>();
        MaxCount = 0;
        NowCount = 0;
        DebugLog(TAG, "NetworkInsight url : " + url);
    }

	/**
	 * Null or empty keys and values are dropped rather than stored, so absent data is simply
	 * missing from the JSON instead of appearing as an empty string.
	 */
	public void setField(HashMap<String, String> map, String key, String value) {
		if (map == null || key == null || key.isEmpty() || value == null || value.isEmpty())
			return;
		map.put(key, value);
	}
	
	/**
	 * Builds a flat string-to-string map of event, device and network details, then serializes it;
	 * on any exception the map is cleared and "{}" is returned instead.
	 */
	public String NeloEventToJSONString(NeloEvent n) {
		HashMap<String, String> map = new HashMap<String, String>();
		JSONObject holder = null;
		
		try {
			setField(map, "body", n.body);
			setField(map, "SessionID", n.SessionID);
			setField(map, "logSource", this.transport.getLogSource());
			setField(map, "logType", n.logType);
			setField(map, "logLevel", n.logLevel);
			setField(map, "projectName", handle.projectName);
			setField(map, "logVersion", "v2");
			setField(map, "projectVersion", handle.projectVersion);
			String host;
			host = NetworkUtil.getCurrentNetworkIPAddress(handle.androidContext);
			setField(map, "host", host);
			setField(map, "NetworkType", NetworkUtil.getCurrentNetwork(handle.androidContext));
            setField(map, "UserID", handle.userId);
            setField(map, "DeviceID", handle.deviceID);
            setField(map, "SdkVersion", "android-sdk-2.6.4");
            setField(map, "DeviceModel", Build.MODEL);
           	setField(map, "Platform", "Android " + Build.VERSION.RELEASE);
            setField(map, "CountryCode", this.transport.getCountryCode());
            setField(map, "Carrier", this.transport.getCarrier());
			setField(map, "sendTime", String.valueOf(handle.sendTime));

            // Symbolication fields are attached only to crash-type events ("CRASH" or "HANDLED").
            if(n.logType != null) {
                if(n.logType.equals("CRASH") || n.logType.equals("HANDLED")) {
                    setField(map, "SymMethod", handle.symMethod);
                    setField(map, "CrashStyle", handle.crashStyle);
                }
            }

            // A null field map is replaced on the event itself so the loop below can iterate
            // safely.
            if(n.fields == null) n.fields = new HashMap<String, String>();
			// Custom fields are copied last, so a custom key with the same name as a standard one
			// (for example "host") overwrites it, unless its value is empty.
			for(Map.Entry<String, String> entry : n.fields.entrySet()) {
				setField(map, entry.getKey(), entry.getValue());
			}
			holder = new JSONObject(map);
		} catch (Exception e) {
    		Log.e("LOGNCRASH", "[NeloEventToJSONString] Could not parse malformed JSON : " + e);
    		map.clear();
    		holder = new JSONObject(map);
		}
		return holder.toString();
	}

    public void run()
    {
        // Both values come from get_performance_list; if the urls parse failed after the enable
        // flag was read, the flag can be true while the array is still null, and no measurement
        // runs.
        if(networkInSightsStatus && performance_array != null){
            DebugLog(TAG, "[networkInsight] start Thread : performance measurement");
            performance_measurement();
        }
    }

    /**
     * resType 0 returns the response body as text; any other value returns "<status>
     * <milliseconds>", where the time covers only connect(), e.g. a 200 reply that connected in 35
     * ms gives "200 35". Any exception yields "-400 10000".
     */
    public String httpSend(String SendURL, int resType) {
        String Message = "";

        try{
            URL HttpURL = new URL(SendURL);
            httpURLConnection = (HttpURLConnection)HttpURL.openConnection();

            if(null != httpURLConnection) {
                httpURLConnection.setRequestMethod("GET");
                // Ten-second connect and read limits; the https path uses twenty seconds.
                httpURLConnection.setConnectTimeout(10000);
                httpURLConnection.setReadTimeout(10000);

                long strTime = System.currentTimeMillis();
                httpURLConnection.connect();
                long endtime = System.currentTimeMillis() - strTime;

                int res = httpURLConnection.getResponseCode();
                if (resType == 0) {
                    // HttpURLConnection throws here for 4xx/5xx statuses, so an error reply in
                    // body mode ends in the "-400 10000" string rather than the error body.
                    InputStream is = httpURLConnection.getInputStream();

                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    byte[] byteBuffer = new byte[1024];
                    byte[] byteData = null;
                    int nLength = 0;
                    while ((nLength = is.read(byteBuffer, 0, byteBuffer.length)) != -1) {
                        baos.write(byteBuffer, 0, nLength);
                    }
                    byteData = baos.toByteArray();
                    // Decoded with the platform default charset.
                    Message = new String(byteData);
                } else {
                    String Latency = String.valueOf((int) endtime);
                    res = httpURLConnection.getResponseCode();
                    Message = (String.valueOf(res)) + " " + Latency;

                }
            } else {
                Log.e(TAG, "[initPerformance] httpURLConnection failed");
            }
        } catch(Exception e){
            // The fixed pair mimics the "status latency" format so callers can split it the same
            // way as a real result.
            int res = -400;
            String Latency = String.valueOf(10000);
            Message = String.valueOf(res) + " " + Latency;
            Log.e(TAG, "[initPerformance] MalformedURLException occur : " + e.getMessage());
        }
        if(null != httpURLConnection) {
            httpURLConnection.disconnect();
        }
        return Message;
    }

    /**
     * Same contract as httpSend but with twenty-second timeouts. A URL that is not https makes the
     * cast fail and produces "-400 10000".
     */
    public String httpsSend(String SendURL, int resType) {
        String Message = "";

        try{
            URL httpsUrl = new URL(SendURL);
            httpsURLConnection = (HttpsURLConnection)httpsUrl.openConnection();
            httpsURLConnection.setRequestMethod("GET");
            httpsURLConnection.setConnectTimeout(20000);
            httpsURLConnection.setReadTimeout(20000);

            long strTime = System.currentTimeMillis();
            httpsURLConnection.connect();

            long endtime = System.currentTimeMillis() - strTime;

            int res = httpsURLConnection.getResponseCode();
            if (resType == 0) {
                InputStream is = httpsURLConnection.getInputStream();

                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] byteBuffer = new byte[1024];
                byte[] byteData = null;
                int nLength = 0;
                while ((nLength = is.read(byteBuffer, 0, byteBuffer.length)) != -1) {
                    baos.write(byteBuffer, 0, nLength);
                }
                byteData = baos.toByteArray();
                Message = new String(byteData);
            } else {
                String Latency = String.valueOf((int) endtime);
                res = httpsURLConnection.getResponseCode();
                Message = (Integer.toString(res)) + " " + Latency;
            }
        } catch(Exception e){
            int res = -400;
            String Latency = String.valueOf(10000);
            Message = (String.valueOf(res)) + " " + Latency;
            Log.e(TAG, "[initPerformance] MalformedURLException occur : " + e.getMessage());
        }
        if(null != httpsURLConnection) {
            httpsURLConnection.disconnect();
        }
        return Message;
    }

    /**
     * Synchronized so that only one request per instance uses the shared connection fields at a
     * time. The scheme is detected with contains, not startsWith, and a URL with neither scheme
     * returns an empty string.
     */
    public synchronized String SendMessage(String SendURL, int resType)
    {
        String Message = "";

        if(SendURL.contains("http://"))
        {
            DebugLog(TAG, "[networkInsight] SendMessage use http protocol");
            Message = httpSend(SendURL, resType);
        }
        else if(SendURL.contains("https://"))
        {
            DebugLog(TAG, "[networkInsight] SendMessage use https protocol");
            Message = httpsSend(SendURL, resType);
        }
        DebugLog(TAG, "[networkInsight] SendMessage result : " + Message);
        return Message;
    }

    /**
     * All three switches start as true and are replaced by the saved file's values when it can be
     * read. networkInSightsStatus is not read back from the file.
     */
    public void setDefaultSetting()
    {
        DebugLog(TAG, "[networkInsight] setDefaultSetting");

        logStatus = true; sessionStatus = true; crashStatus = true;

        try
        {
            File LoadFile = null;
            LoadFile = new File(filePath);
            DebugLog(TAG,"[networkInsight] setDefault file path : " +filePath);

            // A key missing from the file makes getBoolean throw after earlier keys were applied.
            // For example, a file with only logStatus false leaves logStatus false and the other
            // two true.
            if (LoadFile != null && LoadFile.exists()) {
                DebugLog(TAG, "[networkInsight] setDefault file exists and read file start");
                // readFile returns null on a read error, which makes the JSONObject constructor
                // throw; the catch below then keeps whatever switches are already set.
                String jsonStr = readFile(LoadFile);
                JSONObject jObj = new JSONObject(jsonStr);

                //logstatus
                logStatus = jObj.getBoolean("logStatus");
                //sessionstatus
                sessionStatus = jObj.getBoolean("sessionStatus");
                //crashstatus
                crashStatus = jObj.getBoolean("crashStatus");
            }
            else {
                DebugLog(TAG, "[networkInsight] setDefault file not exists and set default value");
            }
        }
        catch(Exception e){
            DebugLog(TAG, "[networkInsight] setDefault Exception : " +e.toString());
        }

        DebugLog(TAG, "[networkInsight] ====== setDefaultSetting result =====");
        DebugLog(TAG, "[networkInsight] logStatus : " +logStatus);
        DebugLog(TAG, "[networkInsight] sessionStatus : " +sessionStatus);
        DebugLog(TAG, "[networkInsight] crashStatus : " +crashStatus);
    }

    /**
     * Rewrites the settings file from scratch: it ensures the directory exists, deletes any old
     * file, creates a new one and writes the four switches plus the URL list.
     */
    public void saveSettingsAPI()
    {
        try
        {
            File dirfile = new File(dirPath);
            if(!dirfile.isDirectory())
            {
                dirfile.mkdirs();
            }

            File file = new File(filePath);
            if (file !=null && file.exists())
            {
                DebugLog(TAG, "[networkInsight] saveSettingsAPI file  exists and delete");
                file.delete();
            }

            // If the old file could not be deleted, the branch below reloads the switches from
            // that old file, replacing the values just fetched from the server.
            if(!file.exists())
            {
                DebugLog(TAG, "[networkInsight] saveSettingsAPI file delete and create new file");
                file.createNewFile();

                if(file.exists())
                {
                    DebugLog(TAG, "[networkInsight] saveSettingsAPI create file success");
                    JSONObject defaultJosn = new JSONObject();
                    defaultJosn.put("logStatus", logStatus);
                    defaultJosn.put("sessionStatus", sessionStatus);
                    defaultJosn.put("crashStatus", crashStatus);
                    defaultJosn.put("networkInSightsStatus", networkInSightsStatus);
                    JSONArray Array = new JSONArray();
                    // Every URL currently in plist is saved, including ones queued by earlier
                    // calls.
                    for (int i = 0; i < plist.size(); i++)
                        Array.put(plist.get(i));

                    defaultJosn.put("urls", Array);

                    String data = defaultJosn.toString();
                    DebugLog(TAG, "[networkInsight] saveSettingsAPI writeFile success");
                    writeFile(file, data.getBytes());
                    DebugLog(TAG, "NetworkInsight info Save Success!!");
                }
                else
                {
                    DebugLog(TAG, "[networkInsight] saveSettingsAPI create file failed");
                }
            }
            else
            {
                Log.e(TAG, "[networkInsight] delete failed. setDefaultSetting");
                setDefaultSetting();
            }
        }
        catch(Exception e)
        {
            Log.e(TAG, "[networkInsight] saveSettingsAPI set Recreate failed : " +e.toString());
        }
    }

    /**
     * Returns true without writing when the file is missing or content is null; false is returned
     * only when opening or writing throws.
     */
    private boolean writeFile(File file, byte[] file_content)
    {
        DebugLog(TAG, "[networkInsight] writeFile");

        if (file != null && file.exists() && file_content != null) {
            DebugLog(TAG, "[networkInsight] write file exists");
            try {
                FileOutputStream fs = new FileOutputStream( file );
                if (fs == null)
                {
                    Log.e(TAG, "FileOutputStream is NULL");
                    return false;
                }

                String s_file_content = new String(file_content);
                fs.write(file_content);
                fs.flush();
                fs.close();
                DebugLog(TAG, "[networkInsight] write success");
            }
            catch ( Exception e )
            {
                Log.e(TAG, "[networkInsight] FileOutputStream ERROR : " + e.toString());
                return false;
            }
        }
        return true;
    }

    /**
     * Returns "" when the file does not exist and null when reading throws; the buffer is sized
     * from file.length() and filled by a single read call.
     */
    private String readFile(File file)
    {
        DebugLog(TAG, "[networkInsight] readFile");
        String result = "";

        if (file != null && file.exists()) {
            DebugLog(TAG, "[networkInsight] readFile file exists");

            try {
                FileInputStream fis = new FileInputStream(file);
                if (fis == null)
                {
                    DebugLog(TAG, "[networkInsight] FileInputStream is NULL");
                    return null;
                }
                byte[] buffer = new byte[(int) file.length()];
                fis.read(buffer);
                fis.close();
                result = new String(buffer);

                DebugLog(TAG, "[networkInsight] read success");
            }
            catch (Exception e)
            {
                DebugLog(TAG, "[networkInsight] read Exception : " + e.toString());
                return null;
            }
        }
        DebugLog(TAG, "[networkInsight] read done");
        return result;
    }

    /**
     * Expects JSON with result.log, result.session, result.crash and result.networkinsights
     * objects, each carrying a boolean "enable"; result.networkinsights.urls is read as text and
     * parsed again as an array.
     */
    public synchronized void get_performance_list()
    {
        DebugLog(TAG,"[networkInsight] get_performance_list");
        String SettingServerResponse = "";
        // An empty reply (scheme not recognised) or an error reply such as "-400 10000", which is
        // not valid JSON, both end in setDefaultSetting.
        SettingServerResponse = SendMessage(url, 0);

        if (SettingServerResponse != null && !SettingServerResponse.isEmpty())
        {
            DebugLog(TAG,"[networkInsight] SettingServerResponse : " +SettingServerResponse);
            try {
                DebugLog(TAG,"[networkInsight] start server response json parse");
                JSONObject jObj = new JSONObject(SettingServerResponse);
                // Assignments happen one by one, so a parse failure partway keeps the switches
                // already assigned before setDefaultSetting overrides the first three.
                logStatus = jObj.getJSONObject("result").getJSONObject("log").getBoolean("enable");
                sessionStatus = jObj.getJSONObject("result").getJSONObject("session").getBoolean("enable");
                crashStatus = jObj.getJSONObject("result").getJSONObject("crash").getBoolean("enable");
                networkInSightsStatus = jObj.getJSONObject("result").getJSONObject("networkinsights").getBoolean("enable");
                performance_array = new JSONArray(jObj.getJSONObject("result").getJSONObject("networkinsights").getString("urls"));

                for (int i = 0; i < performance_array.length(); i++) {
                    // Each entry is caught on its own, so one bad entry, or a null plist before
                    // initService, does not stop parsing or saving.
                    try { plist.offer(performance_array.getString(i)); } catch (Exception e) { Log.e(TAG, "[networkInsight] performance_array " + e.getMessage()); }
                }

                DebugLog(TAG,"[networkInsight] start saveSettingAPI");
                saveSettingsAPI();
            }
            catch (JSONException e)
            {
                DebugLog(TAG,"[networkInsight] server response json parsing failed : " + e.toString());
                setDefaultSetting();
            }
        }
        else
        {
            DebugLog(TAG,"[networkInsight] get_performance_list fail and set Default Setting");
            setDefaultSetting();
        }
    }

	/**
	 * Runs on the worker thread: it probes each queued URL half a second apart and sends all
	 * results together in a single transport call.
	 */
	private synchronized void performance_measurement(){
        DebugLog(TAG, "[networkInsight] performance_measurement");
        this.MaxCount = plist.size();
        DebugLog(TAG, "[networkInsight] performance size : " + MaxCount);

        String Bulkmessage = "";
        Bulkmessage = "[";
        for (int i = 0; i < plist.size(); i++) {
            try {
                String url = plist.get(i);
                // The counter is bumped before the request so the comma check below sees the
                // position of the current URL. With three URLs, NowCount goes 1, 2, 3, giving
                // "[a,b,c]".
                this.NowCount++;
                SystemClock.sleep(500L);
                // resType 1 asks for "<status> <latency>" instead of the body.
                String res = SendMessage(url, 1);
                try {
                    NeloEvent n = new NeloEvent("NETWORKINSIGHTS LOG", "INFO", "NETWORKINSIGHTS", handle.logSource, handle, sessionID);
                    if(n.fields == null) n.fields = new HashMap<String, String>();
                    n.putCustomMessage("NIVersion", "1.1.0");
                    // An empty result (URL with neither scheme) has no second token, so this
                    // throws, the inner catch logs it and that URL is left out of the batch.
                    n.putCustomMessage("Latency", (res.split(" "))[1]);
                    n.putCustomMessage("Url", url);
                    n.putCustomMessage("Status", (res.split(" "))[0]);
                    DebugLog(TAG, "sysPut url : " +url);
                    Bulkmessage = Bulkmessage + NeloEventToJSONString(n);
                    if(this.NowCount < plist.size()) Bulkmessage = Bulkmessage + ",";
                }
                catch (Exception e) {
                    Log.e(TAG, "[networkInsight] performance_measurement error : " +e);
                }
            } catch (Exception e) {
                this.NowCount++;
            }
        }
        Bulkmessage = Bulkmessage + "]";
        // A batch of only "[]" is two bytes, so nothing is sent when no event was added.
        if (Bulkmessage.getBytes().length > 2) this.transport.sendNetworkInsight(Bulkmessage);
	}

}
