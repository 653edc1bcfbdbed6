/*
 * Turns integer-coded requests from Unity into reads and writes on the HSPConfiguration of the
 * current Unity activity. hspConfigGet reads one setting and returns it as a string, while
 * hspConfigCall parses its string argument through UnityMessage and writes one setting. The GET
 * and SET constant groups are separate key spaces, so a number names a setting only within its own
 * method.
 */
package com.milevo.hsp.unity;

import com.ixrorio.hsp.HSPConfiguration;
import com.unity3d.player.UnityPlayer;

public class HspConfiguration {
	//constant definitions
	private static final int CONFIG_GET_LAUNCHINGZONE_STRING = 0;
	private static final int CONFIG_GET_DEBUG_LEVEL_STRING = 1;
	private static final int CONFIG_GET_MARKET_CODE_STRING = 2;
	private static final int CONFIG_GET_TCP_TIMEOUT_LONG = 3;
	private static final int CONFIG_GET_HTTP_TIMEOUT_LONG = 4;
	private static final int CONFIG_GET_IS_ENABLE_VERSION_CHECK_UI_BOOL = 5;
	private static final int CONFIG_GET_IS_ENABLE_VERSION_CHECK_ERROR_UI_BOOL = 6;
	private static final int CONFIG_GET_IS_ENABLE_MAINTENANCE_UI_BOOL = 7;
	private static final int CONFIG_GET_USE_PUSH_BOOL = 8;
	private static final int CONFIG_GET_WEBVIEW_HARDWARE_ACCELERATE_BOOL = 9;
	private static final int CONFIG_GET_CONFIGURATION_ITEM_STRING = 10;
	
	/**
	 * Keys for hspConfigCall; the suffix gives the type that UnityMessage must yield from
	 * hspParam.
	 */
	private static final int CONFIG_SET_LAUNCHINGZONE_STRING = 0;
	private static final int CONFIG_SET_DEBUG_LEVEL_STRING = 1;
	private static final int CONFIG_SET_MARKET_CODE_STRING = 2;
	private static final int CONFIG_SET_TCP_TIMEOUT_LONG = 3;
	private static final int CONFIG_SET_HTTP_TIMEOUT_LONG = 4;
	private static final int CONFIG_SET_IS_ENABLE_VERSION_CHECK_UI_BOOL = 6;
	private static final int CONFIG_SET_IS_ENABLE_MAINTENANCE_UI_BOOL = 7;
	private static final int CONFIG_SET_USE_PUSH_BOOL = 8;
	private static final int CONFIG_SET_WEBVIEW_HARDWARE_ACCELERATE_BOOL = 9;
	private static final int CONFIG_SET_CONFIGURATION_ITEM_STRING = 10;
	
    /** Retreive value from hsp configuration. */
    public static String hspConfigGet(int key, String hspParam) {
        // Stays null for a key that has no case, so an unknown key returns null instead of
        // failing.
        String resultMsg = null;

        // The configuration is fetched on every call rather than cached, and is tied to
        // UnityPlayer.currentActivity.
        HSPConfiguration config = HSPConfiguration.getInstance(UnityPlayer.currentActivity);
        switch(key) {
			case CONFIG_GET_LAUNCHINGZONE_STRING: resultMsg = config.getLaunchingZone(); break;
			case CONFIG_GET_DEBUG_LEVEL_STRING: resultMsg = config.getDebugLevel(); break;
			case CONFIG_GET_MARKET_CODE_STRING: resultMsg = config.getMarketCode(); break;
			// Numbers and booleans go through String.valueOf; for example, a timeout of 5000
			// returns "5000" and true returns "true".
			case CONFIG_GET_TCP_TIMEOUT_LONG: resultMsg = String.valueOf(config.getTimeoutTCP()); break;
			case CONFIG_GET_HTTP_TIMEOUT_LONG: resultMsg = String.valueOf(config.getTimeoutHTTP()); break;
			case CONFIG_GET_IS_ENABLE_VERSION_CHECK_UI_BOOL: resultMsg = String.valueOf(config.isShowUiVersionCheck()); break;
			case CONFIG_GET_IS_ENABLE_VERSION_CHECK_ERROR_UI_BOOL: resultMsg = String.valueOf(config.isShowUiVersionCheck()); break; //TODO fix this.
			case CONFIG_GET_IS_ENABLE_MAINTENANCE_UI_BOOL: resultMsg = String.valueOf(config.isShowUiMaintenance()); break;
			case CONFIG_GET_USE_PUSH_BOOL: resultMsg = String.valueOf(config.isUsePush()); break; 
			case CONFIG_GET_WEBVIEW_HARDWARE_ACCELERATE_BOOL: resultMsg = String.valueOf(config.isWebviewHardwareAccelerate()); break;
			// Only this key uses hspParam, as the name of the item to look up; the other get keys
			// ignore it.
			case CONFIG_GET_CONFIGURATION_ITEM_STRING: resultMsg = config.getConfigurationItem(hspParam); break;
        }

        return resultMsg;
    }
    
    /** Configuration HSPConfiguration */
    public static void hspConfigCall(int key, String hspParam) {
        HSPConfiguration config = HSPConfiguration.getInstance(UnityPlayer.currentActivity);
        // hspParam is wrapped once and then read with the typed getter that each key needs.
        UnityMessage unityMsg = new UnityMessage();
        unityMsg.setMessage(hspParam);
        
        // A key that has no case changes nothing and reports nothing back.
        switch(key) {
			case CONFIG_SET_LAUNCHINGZONE_STRING: config.setLaunchingZone(unityMsg.getStringValue()); break;
			case CONFIG_SET_DEBUG_LEVEL_STRING: config.setDebugLevel(unityMsg.getStringValue()); break;
			case CONFIG_SET_MARKET_CODE_STRING: config.setMarketCode(unityMsg.getStringValue()); break;
			case CONFIG_SET_TCP_TIMEOUT_LONG: config.setTimeoutTCP(unityMsg.getLongValue()); break;
			case CONFIG_SET_HTTP_TIMEOUT_LONG: config.setTimeoutHTTP(unityMsg.getLongValue()); break;
			case CONFIG_SET_IS_ENABLE_VERSION_CHECK_UI_BOOL: config.setShowUiVersionCheck(unityMsg.getBoolValue()); break;
			case CONFIG_SET_IS_ENABLE_MAINTENANCE_UI_BOOL: config.setShowUiMaintenance(unityMsg.getBoolValue()); break;
			case CONFIG_SET_USE_PUSH_BOOL: config.setIsUsePush(unityMsg.getBoolValue()); break;
			case CONFIG_SET_WEBVIEW_HARDWARE_ACCELERATE_BOOL: config.setWebviewHardwareAccelerate(unityMsg.getBoolValue()); break;
			// Name is read first and value second from the same message, so the two reads must
			// stay in this order.
			case CONFIG_SET_CONFIGURATION_ITEM_STRING: String name = unityMsg.getStringValue();
													  String value = unityMsg.getStringValue();
													  config.setConfigurationItem(name, value); break;
        }
    }
}
