// Stand-in for Kakao's SDK screen com.kakao.api.KakaoPaymentListActivity, not the real SDK: only so that the manifest
// declaration the SDK's payment manifest check asks for names a class. Nothing opens it; it closes at once.
package com.kakao.api;

import android.app.Activity;
import android.os.Bundle;

public class KakaoPaymentListActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
