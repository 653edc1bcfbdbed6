/*
 * Exposes the UI launcher and UI URI objects to string-encoded calls: hspUiGet answers with a
 * string for each key, and hspUiCall acts without a reply. URIs are passed around as integer
 * handles in ObjectManager, and key 6 creates one from an action name and registers it. Every
 * lookup checks for HSPUiUri before casting, so a null object or one of another type gives
 * "false", null or no action.
 */
package com.milevo.hsp.unity;

import com.ixrorio.hsp.ui.HSPUiFactory;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.ui.HSPUiUri;

public class HspUi {
	public static String hspUiGet(int key, String message){
		String reMessage = null;
		UnityMessage msg = new UnityMessage();
		msg.setMessage(message);
		
		switch(key) {
		
		// launch
		case 0:
			int obj = msg.getIntValue();
			Object _obj = ObjectManager.getObject(obj);
			if(_obj != null && _obj instanceof HSPUiUri) {
				HSPUiUri uri = (HSPUiUri) _obj;
				// Only the success flag of the launch result is returned, as "true" or "false".
				reMessage = String.valueOf(HSPUiLauncher.getInstance().launch(uri).isSuccess());
			} else {
				reMessage = String.valueOf(false);
			}
			break;
		
		// get current view
		case 1:
			// The current view is registered, and its new handle is returned as text.
			reMessage = String.valueOf(ObjectManager.addObject(HSPUiLauncher.getInstance().getCurrentView()));
			break;
			
		// is show
		case 2:
			reMessage = String.valueOf(HSPUiLauncher.getInstance().isShow());
			break;	
				
		// get action
		case 3:
			obj = msg.getIntValue();
			_obj = ObjectManager.getObject(obj);
			if(_obj != null && _obj instanceof HSPUiUri) {
				// If the handle does not refer to a URI, reMessage stays null.
				reMessage = ((HSPUiUri) _obj).getAction();
			}
			break;
		
		// get contains parameter
		case 4:
			obj = msg.getIntValue();
			String key1 = msg.getStringValue();
			_obj = ObjectManager.getObject(obj);
			if(_obj != null && _obj instanceof HSPUiUri) {
				reMessage = String.valueOf(((HSPUiUri) _obj).containsParameter(key1));
			} else {
				reMessage = "false";
			}
			break;
		
		// get URI parameter
		case 5:
			obj = msg.getIntValue();
			key1 = msg.getStringValue();
			_obj = ObjectManager.getObject(obj);
			if(_obj != null && _obj instanceof HSPUiUri) {
				reMessage = ((HSPUiUri) _obj).getParameter(key1);
			}
			break;
			
		// get ui uri for an action
		case 6:
			key1 = msg.getStringValue();
			HSPUiUri tmpUri = HSPUiFactory.getUiUri(key1);	
			if(tmpUri != null) {
				reMessage = String.valueOf(ObjectManager.addObject(tmpUri));
			} else {
				// "-1" tells the caller that the factory produced no URI for this action.
				reMessage = "-1";
			}
			break;
		
		default:
			break;
		}
		
		return reMessage;
		
	}

	
	public static void hspUiCall(int key, int handle, String message) {
		UnityMessage msg = new UnityMessage();
		msg.setMessage(message);
		
		switch(key) {
		
		// close all view
		case 0:
			HSPUiLauncher.getInstance().closeAllView();
			break;
			
		// set uri parameter
		case 1:
			// Payload layout: URI handle, parameter name, value; a handle that isn't a URI is
			// ignored without any error.
			int obj = msg.getIntValue();
			String key1 = msg.getStringValue();
			String key2 = msg.getStringValue();
			Object _obj = ObjectManager.getObject(obj);
			if(_obj != null && _obj instanceof HSPUiUri) {
				((HSPUiUri) _obj).setParameter(key1, key2);
			}
			break;
			
		default:
			break;
		}
	}
}
