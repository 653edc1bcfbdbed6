// Stand-in for the Play Store's in-app billing service (v3), billing, not the real service: an android.app.Service whose
// binder answers IabHelper in-process. It answers unpaid: billing supported, details of the game's products (the HSP server
// stand-in's list), every purchase ends "user cancelled" (BillingBuyActivity), nothing owned. Only a test's setPaid(true) or
// redeem(..) changes that.
package com.android.vending.billing;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Base64;

import com.ixrorio.hsp.stub.LighthousePayment;

import org.json.simple.JSONObject;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class BillingServiceStub extends Service {
	private static volatile boolean sPaid = false;

	/** Owned, unconsumed purchases by token: {type, INAPP_PURCHASE_DATA, INAPP_DATA_SIGNATURE}. */
	private static final Map<String, String[]> sOwned = new LinkedHashMap<String, String[]>();

	/** Test switch: true makes each purchase succeed. */
	public static void setPaid(boolean paid) {
		sPaid = paid;
	}

	static boolean isPaid() {
		return sPaid;
	}

	/** Test switch: a promo code redeemed on the store. The in-app sku becomes owned and PURCHASES_UPDATED is broadcast. */
	public static void redeem(Context context, String sku) {
		own(context.getPackageName(), sku, "inapp", "");
		context.sendBroadcast(new Intent("com.android.vending.billing.PURCHASES_UPDATED"));
	}

	/** Records a purchase as owned and returns {type, data, signature}. */
	static synchronized String[] own(String packageName, String sku, String type, String developerPayload) {
		String token = UUID.randomUUID().toString();
		JSONObject o = new JSONObject();
		o.put("orderId", "GPA." + Math.abs(token.hashCode()));
		o.put("packageName", packageName);
		o.put("productId", sku);
		o.put("purchaseTime", System.currentTimeMillis());
		o.put("purchaseState", 0);
		o.put("developerPayload", developerPayload);
		o.put("purchaseToken", token);
		if ("subs".equals(type)) {
			o.put("autoRenewing", true);
		}
		String data = o.toJSONString();
		String signature;
		try {
			signature = Base64.encodeToString(MessageDigest.getInstance("SHA-256").digest(data.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		String[] owned = { type, data, signature };
		sOwned.put(token, owned);
		return owned;
	}

	/** The game's product on the HSP server with this sku and type ("inapp" or "subs"), or null. */
	private static String[] product(String sku, String type) {
		for (String[] p : LighthousePayment.storeProducts()) {
			if (p[0].equals(sku) && p[3].equals(type)) {
				return p;
			}
		}
		return null;
	}

	private static Bundle ok() {
		Bundle b = new Bundle();
		b.putInt("RESPONSE_CODE", 0);
		return b;
	}

	private final IInAppBillingService.Stub mBinder = new IInAppBillingService.Stub() {
		@Override
		public int isBillingSupported(int apiVersion, String packageName, String type) {
			return 0;
		}

		@Override
		public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
			ArrayList<String> details = new ArrayList<String>();
			for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
				String[] p = product(sku, type);
				if (p != null) {
					JSONObject o = new JSONObject();
					o.put("productId", p[0]);
					o.put("type", p[3]);
					o.put("title", p[1]);
					o.put("description", p[1]);
					o.put("price", String.format("\u20a9%,d", Long.parseLong(p[2])));
					o.put("price_amount_micros", Long.parseLong(p[2]) * 1000000);
					o.put("price_currency_code", "KRW");
					details.add(o.toJSONString());
				}
			}
			Bundle b = ok();
			b.putStringArrayList("DETAILS_LIST", details);
			return b;
		}

		@Override
		public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
			if (product(sku, type) == null) {
				Bundle b = new Bundle();
				b.putInt("RESPONSE_CODE", 4); // ITEM_UNAVAILABLE
				return b;
			}
			Intent buy = new Intent(BillingServiceStub.this, BillingBuyActivity.class)
					.putExtra("packageName", packageName)
					.putExtra("sku", sku)
					.putExtra("type", type)
					.putExtra("developerPayload", developerPayload);
			Bundle b = ok();
			b.putParcelable("BUY_INTENT", PendingIntent.getActivity(BillingServiceStub.this, 0, buy,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
			return b;
		}

		@Override
		public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
			ArrayList<String> data = new ArrayList<String>();
			ArrayList<String> signatures = new ArrayList<String>();
			synchronized (BillingServiceStub.class) {
				for (String[] owned : sOwned.values()) {
					if (owned[0].equals(type)) {
						data.add(owned[1]);
						signatures.add(owned[2]);
					}
				}
			}
			Bundle b = ok();
			b.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
			b.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
			return b;
		}

		@Override
		public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
			synchronized (BillingServiceStub.class) {
				String[] owned = sOwned.get(purchaseToken);
				if (owned == null || !owned[0].equals("inapp")) {
					return 8; // ITEM_NOT_OWNED
				}
				sOwned.remove(purchaseToken);
				return 0;
			}
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}
}
