/*
 * Keeps a process-wide stack of HSPUiUri entries as view history, where the top is the current
 * view and the entry beneath it is the previous one. Every method holds one shared lock object, so
 * each push, pop, lookup or removal sees the stack unchanged while it runs. Indexes count from the
 * bottom, so index 0 is the oldest entry.
 */
package com.ixrorio.hsp.ui;

import com.ixrorio.hsp.util.Log;

import java.util.Stack;

class ViewHistoryManager {
	private final static String TAG = "ViewHistoryManager";

	private static final Object lock = new Object[0];
	private final static Stack<HSPUiUri> sViewStack = new Stack<HSPUiUri>();

	private ViewHistoryManager() {
	}

	static void push(HSPUiUri view) {
		synchronized (lock) {
			// The logged depth is the size after this push.
			Log.v(TAG, "PUSH(" + (sViewStack.size() + 1) + "): " + view);
			sViewStack.push(view);
		}
	}

	static HSPUiUri pop() {
		synchronized (lock) {
			HSPUiUri view;

			if (sViewStack.isEmpty()) {
				Log.v(TAG, "POP() : empty stack");
				view = null;

			} else {
				view = sViewStack.pop();
				Log.v(TAG, "POP(" + sViewStack.size() + "): " + view);
			}

			return view;
		}
	}
	
	static HSPUiUri getCurrentView() {
		synchronized (lock){
			HSPUiUri hspUri;
			Log.v(TAG, "getCurrentUri(" + sViewStack.size() + ")");
			
			if(sViewStack.size() == 0){
				hspUri = null;
			} else {
				Log.v(TAG, "getCurrent(" + sViewStack.size() + "): " + sViewStack.peek());
				hspUri = sViewStack.peek();
			}
			
			return hspUri;
		}
	}
	
	static HSPUiUri getPreviousView() {
		synchronized(lock) {
			HSPUiUri hspUri;
			// With fewer than two entries there is no previous view; for [A, B, C], size minus two
			// gives index 1, which is B.
			if(sViewStack.size() <= 1){
				hspUri = null;
			} else {
				hspUri = sViewStack.get(sViewStack.size() - 2);
			}
			
			return hspUri;
		}
	}

	static HSPUiUri getView(int location) {
		synchronized (lock) {
			HSPUiUri view;

			// An index at or past the top returns null instead of throwing; for size 3, location 3
			// gives null.
			if (sViewStack.size() <= location) {
				view = null;

			} else {
				view = sViewStack.get(location);
			}

			return view;
		}
	} /* end of getView() */

	static HSPUiUri removeView(int location) {
		synchronized (lock) {
			HSPUiUri view;

			if (sViewStack.size() <= location) {
				view = null;

			} else {
				// Removing a middle entry shifts every later entry down one index.
				view = sViewStack.remove(location);
			}

			return view;
		}
	}

	static boolean removeView(HSPUiUri view) {
		synchronized (lock) {
			// Removes only the first entry, searching from the bottom, that equals the given view.
			return sViewStack.remove(view);
		}
	}
	
	static int getSize(){
		synchronized (lock){
			return sViewStack == null ? 0 : sViewStack.size(); 
		}
	}
	
	static boolean isEmpty(){
		synchronized (lock){
			return sViewStack.isEmpty(); 
		}
	}
	
	static boolean isFirstView(){
		synchronized(lock){
			// True only for exactly one entry, not for an empty stack.
			return sViewStack.size() == 1;
		}
	}

	static void clearHistory(){
		synchronized(lock){
			Log.v(TAG, "clearHistory: " + sViewStack.size());
			sViewStack.clear();
		}
	}
	
} /* end of ViewHistoryManager */
