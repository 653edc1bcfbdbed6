package com.ixrorio.hsp.ui;

import com.ixrorio.hsp.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Tells listeners that a view closed (null: all views closed).
 */
public final class ViewEventManager {

	private static final String TAG = "ViewEventManager";

	private static final Set<CloseViewEventListener> sCloseViewEventListenerSet = new LinkedHashSet<CloseViewEventListener>();

	public interface CloseViewEventListener {
		void onCloseView(HSPUiUri uiUri);
	}

	private ViewEventManager() {
	}

	public static void addCloseViewEventListener(CloseViewEventListener listener) {
		synchronized (sCloseViewEventListenerSet) {
			sCloseViewEventListenerSet.add(listener);
		}
	}

	public static void removeCloseViewEventListener(CloseViewEventListener listener) {
		synchronized (sCloseViewEventListenerSet) {
			sCloseViewEventListenerSet.remove(listener);
		}
	}

	static void notifyCloseViewEvent(HSPUiUri uiUri) {
		Log.d(TAG, "notifyCloseViewEvent(): " + uiUri);
		List<CloseViewEventListener> listeners;
		synchronized (sCloseViewEventListenerSet) {
			listeners = new ArrayList<CloseViewEventListener>(sCloseViewEventListenerSet);
		}
		for (CloseViewEventListener listener : listeners) {
			listener.onCloseView(uiUri);
		}
	}
}
