package com.ixrorio.hsp.ui;

import com.ixrorio.hsp.ui.view.ViewListManager;
import com.ixrorio.hsp.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Registers view classes by action and makes the HSPUiUri to launch them.
 */
public final class HSPUiFactory {

	private static final String TAG = "HSPUiFactory";

	private HSPUiFactory() {
	}

	public static void registerUiUri(String action, String className) {
		registerUiUri(action, className, null);
	}

	/**
	 * @param parameter default parameters: "key=value&key=value"
	 */
	public static void registerUiUri(String action, String className, String parameter) {
		Log.v(TAG, "registerUiUri(" + action + ", " + className + ", " + parameter + ")");
		Map<String, String> parameterMap = new HashMap<String, String>();
		if (parameter != null) {
			for (String pair : parameter.split("&")) {
				int index = pair.indexOf('=');
				if (index > 0) {
					parameterMap.put(pair.substring(0, index), pair.substring(index + 1));
				}
			}
		}
		ViewListManager.addView(new HSPUiUri(action, className, parameterMap));
	}

	/**
	 * @return a new HSPUiUri with the registered class and default parameters, or null if the action is not registered
	 */
	public static HSPUiUri getUiUri(String action) {
		HSPUiUri view = ViewListManager.getView(action);
		return view == null ? null : new HSPUiUri(view.getAction(), view.getClassName(), view.getParameters());
	}
}
