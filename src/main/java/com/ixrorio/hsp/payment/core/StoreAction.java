package com.ixrorio.hsp.payment.core;

import android.app.Activity;

/**
 * Abstract class of StoreAction</br>
 *
 * All special class( ex. Google store, T store, amazon ) extends stores.
 *
 */
public abstract class StoreAction {
	private static final String TAG = "StoreAction";

	public boolean purchase(Activity activity){
		return false;
	}

	public boolean closePaymentService() {
		return false;
	}
	
	public synchronized StoreAction getInstance(){
		return null;
	}
}
