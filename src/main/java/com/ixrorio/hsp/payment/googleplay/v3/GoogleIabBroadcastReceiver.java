package com.ixrorio.hsp.payment.googleplay.v3;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Google Play의 PURCHASES_UPDATED 방송(스토어 밖에서 구매 목록이 바뀜, 예: 프로모션 코드)을 리스너에 알린다.
 */
public class GoogleIabBroadcastReceiver extends BroadcastReceiver {

	public interface GoogleIabBroadcastListener {
		void receivedBroadcast();
	}

	private final GoogleIabBroadcastListener mListener;

	public GoogleIabBroadcastReceiver(GoogleIabBroadcastListener listener) {
		mListener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		mListener.receivedBroadcast();
	}
}
