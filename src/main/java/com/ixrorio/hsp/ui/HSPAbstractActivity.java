package com.ixrorio.hsp.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.PersistableBundle;

/**
 * abstracted activity<br/>
 *
 * @hide
 */
public abstract class HSPAbstractActivity extends Activity {

	public boolean mIsFinishedSafely;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mIsFinishedSafely = false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
		super.onCreate(savedInstanceState, persistentState);
		mIsFinishedSafely = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (!mIsFinishedSafely) {
			onDestroyUnsafely();
		}
	}

	/**
	 * if activity is finished safely (not recycled by OS),<br/>
	 * this method should be called before onDestroy.<br/>
	 */
	protected void finishedSafely() {
		mIsFinishedSafely = true;
	}

	/**
	 * this method will be called on onDestroy when activity was not finished safely.<br/>
	 */
	protected abstract void onDestroyUnsafely();
}
