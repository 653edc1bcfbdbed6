package com.ixrorio.hsp.ui.view;

import com.ixrorio.hsp.ui.HSPUiUri;

import java.util.HashMap;
import java.util.Map;

/**
 * The registered views by action (see HSPUiFactory).
 */
public final class ViewListManager {

	private static final Map<String, HSPUiUri> sViewList = new HashMap<String, HSPUiUri>();

	private ViewListManager() {
	}

	public static void clearViewList() {
		synchronized (sViewList) {
			sViewList.clear();
		}
	}

	public static void addView(HSPUiUri uri) {
		synchronized (sViewList) {
			sViewList.put(uri.getAction(), uri);
		}
	}

	public static HSPUiUri getView(String action) {
		synchronized (sViewList) {
			return sViewList.get(action);
		}
	}
}
