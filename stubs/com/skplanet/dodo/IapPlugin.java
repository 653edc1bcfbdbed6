// Stand-in for SK planet's T store IAP plugin (com.skplanet.dodo), billing, not the real plugin: answers in-process, on the
// main thread. It answers unpaid: a payment ends "9100" (user cancelled), purchase history shows validity 0. Only a test's
// IapPlugin.setPaid(true) makes a payment succeed (receipt and txid computed from the request, the product's validity + 1).
package com.skplanet.dodo;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class IapPlugin {

	public interface RequestCallback {
		void onResponse(IapResponse data);

		void onError(String reqid, String errcode, String errmsg);
	}

	private static volatile boolean sPaid = false;

	/** Purchases not yet subtracted ("validity") by "appId/productId". */
	private static final Map<String, Integer> sValidity = new HashMap<String, Integer>();

	private static int sRequestNo = 0;

	/** Test switch: true makes each payment succeed. */
	public static void setPaid(boolean paid) {
		sPaid = paid;
	}

	public static IapPlugin getPlugin(Context context, String mode) {
		return new IapPlugin();
	}

	public void exit() {
	}

	public Bundle sendPaymentRequest(String appId, String productId, String productName, String tid, String bpInfo, RequestCallback callback) {
		String reqId = nextRequestId();
		JSONObject result = new JSONObject();
		if (sPaid) {
			String txid = "TX" + System.currentTimeMillis() + reqId;
			addValidity(appId, productId, 1);
			result.put("code", "0000");
			result.put("message", "payment success");
			result.put("txid", txid);
			result.put("receipt", UUID.nameUUIDFromBytes((appId + productId + tid + txid).getBytes()).toString());
		} else {
			result.put("code", "9100");
			result.put("message", "payment canceled by the user");
		}
		respond(callback, reqId, "purchase", result);
		Bundle req = new Bundle();
		req.putString("req.id", reqId);
		return req;
	}

	public void sendCommandPurchaseHistory(RequestCallback callback, ProcessType type, String appId, String[] productIds) {
		respond(callback, nextRequestId(), "request_purchase_history", products(appId, productIds));
	}

	public void sendCommandChangeProductProperties(RequestCallback callback, ProcessType type, String appId, String action, String[] productIds) {
		if ("subtract_points".equals(action)) {
			for (String productId : productIds) {
				addValidity(appId, productId, -1);
			}
		}
		respond(callback, nextRequestId(), "change_product_properties", products(appId, productIds));
	}

	private static synchronized String nextRequestId() {
		return String.valueOf(++sRequestNo);
	}

	private static synchronized void addValidity(String appId, String productId, int delta) {
		String key = appId + "/" + productId;
		Integer v = sValidity.get(key);
		sValidity.put(key, Math.max(0, (v == null ? 0 : v) + delta));
	}

	private static synchronized JSONObject products(String appId, String[] productIds) {
		JSONArray products = new JSONArray();
		for (String productId : productIds) {
			Integer v = sValidity.get(appId + "/" + productId);
			JSONObject p = new JSONObject();
			p.put("appid", appId);
			p.put("id", productId);
			p.put("validity", v == null ? 0 : v);
			products.add(p);
		}
		JSONObject result = new JSONObject();
		result.put("code", "0000");
		result.put("message", "success");
		result.put("count", products.size());
		result.put("product", products);
		return result;
	}

	private static void respond(final RequestCallback callback, String reqId, String method, JSONObject result) {
		JSONObject o = new JSONObject();
		o.put("identifier", reqId);
		o.put("method", method);
		o.put("result", result);
		final IapResponse response = new IapResponse(o.toJSONString());
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onResponse(response);
			}
		});
	}
}
