// Stand-in for Kakao's SDK payment screen com.kakao.api.KakaoPaymentActivity, billing, not the real SDK: it answers at once,
// 87 (cancelled or failed), or after a test's Kakao.setPaid(true) 86 with an order_token computed from the request.
package com.kakao.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.UUID;

public class KakaoPaymentActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent request = getIntent();
		if (Kakao.sPaid) {
			String order = request.getStringExtra("item_code") + request.getStringExtra("developer_payload")
					+ request.getStringExtra("user_id") + System.currentTimeMillis();
			setResult(86, new Intent().putExtra("order_token", UUID.nameUUIDFromBytes(order.getBytes()).toString()));
		} else {
			setResult(87);
		}
		finish();
	}
}
