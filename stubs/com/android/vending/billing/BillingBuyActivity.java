// Stand-in for the Play Store's purchase screen (in-app billing v3), billing, not the real one: the activity behind
// BillingServiceStub's BUY_INTENT. It answers at once: "user cancelled" (RESULT_CANCELED, RESPONSE_CODE 1), or after a
// test's BillingServiceStub.setPaid(true) RESULT_OK with INAPP_PURCHASE_DATA computed from the request and its signature.
package com.android.vending.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class BillingBuyActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent request = getIntent();
		Intent result = new Intent();
		if (BillingServiceStub.isPaid()) {
			String[] owned = BillingServiceStub.own(request.getStringExtra("packageName"), request.getStringExtra("sku"),
					request.getStringExtra("type"), request.getStringExtra("developerPayload"));
			result.putExtra("RESPONSE_CODE", 0);
			result.putExtra("INAPP_PURCHASE_DATA", owned[1]);
			result.putExtra("INAPP_DATA_SIGNATURE", owned[2]);
			setResult(RESULT_OK, result);
		} else {
			result.putExtra("RESPONSE_CODE", 1);
			setResult(RESULT_CANCELED, result);
		}
		finish();
	}
}
