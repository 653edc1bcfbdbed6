// Stand-in for Kakao's SDK class com.kakao.api.Kakao (its game-shop payment), billing, not the real SDK: startPaymentActivity
// opens the KakaoPaymentActivity stand-in for result (request 2001). It answers unpaid (cancelled) until a test calls
// Kakao.setPaid(true).
package com.kakao.api;

import android.app.Activity;
import android.content.Intent;

public class Kakao {
	static volatile boolean sPaid = false;

	/** Test switch: true makes each payment succeed. */
	public static void setPaid(boolean paid) {
		sPaid = paid;
	}

	public void startPaymentActivity(Activity activity, String clientId, String clientSecret, String accessToken,
			String itemCode, String developerPayload, String userId, String phase) {
		Intent intent = new Intent(activity, KakaoPaymentActivity.class);
		intent.putExtra("item_code", itemCode);
		intent.putExtra("developer_payload", developerPayload);
		intent.putExtra("user_id", userId);
		activity.startActivityForResult(intent, 2001);
	}
}
