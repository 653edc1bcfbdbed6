/*
 * Reads module version numbers from an optional xml resource into a shared static map. The HSPSDK
 * entry gives both the SDK version and its shortened platform form. initialize must run before the
 * getters, which otherwise return null. When the resource is absent or has no HSPSDK module, the
 * built-in constant is used instead. Repeated calls keep adding to the same map.
 */
package com.ixrorio.hsp.core;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import com.ixrorio.hsp.util.Log;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class HSPVersion {
    private static final String TAG = "HSPVersion";
    
    /**
     * Fallback used whenever the resource supplies no HSPSDK module.
     */
    private static final String HSP_SDK_VERSION = "2.75.0";
    
    /**
     * Keeps insertion order, so getVersions lists modules as they appear in the xml; a repeated
     * name replaces the value but keeps its first position.
     */
    private static Map<String, String> sVersionMap = new LinkedHashMap<String, String>();
    private static String sHSPVersion;
    private static String sHSPPlatformVersion;
    
    public static void initialize(Context context) {
        if (!loadVersion(context)) {
            sHSPVersion = HSP_SDK_VERSION;
            sHSPPlatformVersion = getPlatformVersion(HSP_SDK_VERSION);
        }
        Log.d(TAG, "HSP Version: " + sHSPVersion);
        Log.d(TAG, "HSP Platform Version: " + sHSPPlatformVersion);
    }
    
    /**
     * HSP SDK 버전명
     */
    public static String getHSPVersion() {
        return sHSPVersion;
    }
    
    /**
     * 플랫폼과 연관된 HSP 버전명
     */
    public static String getHSPPlatformVersion() {
        return sHSPPlatformVersion;
    }
    
    /**
     * 등록되어 있는 version 맵
     */
    public static Map<String, String> getVersions() {
        // Returns the live map itself, so a caller's changes affect later lookups.
        return sVersionMap;
    }
    
    /**
     * 특정 모듈의 version을 리턴함.
     */
    static String getVersion(String name) {
        return sVersionMap.get(name);
    }
    
    private static boolean loadVersion(Context context) {
        boolean ret = false;
        Resources resources = context.getResources();
        // getIdentifier returns 0 when the app has no such resource, which leaves ret false and
        // triggers the fallback.
        int id = resources.getIdentifier("hspsdk_version", "xml", context.getPackageName());
        if (id != 0) {
            XmlResourceParser parser = resources.getXml(id);
            try {
                int eventType = parser.getEventType();
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    // Only module start tags are used; all other events are stepped past until the
                    // end of the document.
                    if (eventType == XmlPullParser.START_TAG && parser.getName().equalsIgnoreCase("module")) {
                        // versions 처리
                        String name = parser.getAttributeValue(null, "name"); 
                        String value = parser.getAttributeValue(null, "version");
                        sVersionMap.put(name, value);
                        Log.d(TAG, "Version name=" + name + ", version=" + value);
                        
                        // HSP Version, Platform Version 처리
                        if ("HSPSDK".equalsIgnoreCase(name)) {
                            // If HSPSDK appears more than once, the last entry wins.
                            sHSPVersion = value;
                            sHSPPlatformVersion = getPlatformVersion(value);
                            ret = true;
                        }
                    }
                    eventType = parser.next();
                }
            } catch (XmlPullParserException e) {
                Log.e(TAG, e.toString(), e);
            } catch (IOException e) {
                Log.e(TAG, e.toString(), e);
            } catch (Exception e) {
                // Any failure ends the walk. Modules read before it stay in the map, and ret is
                // true only if HSPSDK had already been seen.
                Log.e(TAG, e.toString(), e);
            } finally {
                if (parser != null) {
                    parser.close();
                }
            }
        }
        return ret;
    }
    
    private static String getPlatformVersion(String hspVersion) {
        String platformVersion = hspVersion;
        int index = hspVersion.indexOf('.');
        if (index != -1) {
            // Cuts at the second dot: 2.75.0 gives 2.75, while 3.1 or 3 have no second dot and
            // come back unchanged.
            index = hspVersion.indexOf('.', index + 1);
            if (index != -1) {
                platformVersion = hspVersion.substring(0, index);
            }
        }
        return platformVersion;
    }
}
