// Stand-in for the push API server and the push analytics collector (outside services), as HTTP contexts of the launching server on this machine. Not the real servers.
package com.ixrorio.hsp.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * Push API: POST {base}/tokens registers a device token with its agreements (the body is kept as sent; the
 * registration of its "oldToken" is dropped),
 * GET {base}/tokens/token-info?token= answers {"token": that registration or null}.
 * Collector: POST {base}/message-delivery-receipts keeps a receipt. {base} is /push/v2.0/appkeys/{appKey}.
 * Every answer carries "header": {isSuccessful, resultCode, resultMessage}.
 * Messages sent to a member are held per device token until taken, as the platform would deliver them.
 */
public final class HttpPush {
	private static final String BASE = "/push/v2.0/appkeys/";

	/** appKey + "/" + token to the registration last received for it. */
	private static final Map<String, JSONObject> sTokens = new LinkedHashMap<String, JSONObject>();
	private static final Map<String, List<Map<String, String>>> sHeld = new HashMap<String, List<Map<String, String>>>();
	private static final List<JSONObject> sReceipts = new ArrayList<JSONObject>();
	private static int sRegisterCount;
	private static long sMessageId;

	private HttpPush() {
	}

	static void hook(HttpServer http) {
		http.createContext(BASE, HttpPush::handle);
	}

	private static void handle(HttpExchange ex) throws IOException {
		String[] path = ex.getRequestURI().getPath().substring(BASE.length()).split("/");
		boolean post = "POST".equals(ex.getRequestMethod());
		int status = 200;
		JSONObject reply = new JSONObject();
		try {
			synchronized (HttpPush.class) {
				if (post && path.length == 2 && "tokens".equals(path[1])) {
					reply = register(path[0], body(ex));
				} else if (!post && path.length == 3 && "tokens".equals(path[1]) && "token-info".equals(path[2])) {
					reply.put("token", copy(sTokens.get(path[0] + "/" + HspServerStub.query(ex.getRequestURI().getRawQuery()).get("token"))));
				} else if (post && path.length == 2 && "message-delivery-receipts".equals(path[1])) {
					JSONObject receipt = body(ex);
					receipt.put("appKey", path[0]);
					sReceipts.add(receipt);
				} else {
					status = 404;
				}
			}
		} catch (ParseException | ClassCastException e) {
			status = 400;
		}
		if (!reply.containsKey("header")) {
			reply.put("header", status == 200 ? header(0, "SUCCESS") : header(status, status == 404 ? "Not found" : "Bad request"));
		}
		byte[] bytes = reply.toJSONString().getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static JSONObject body(HttpExchange ex) throws IOException, ParseException {
		return (JSONObject) new JSONParser().parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
	}

	private static JSONObject header(int resultCode, String resultMessage) {
		JSONObject header = new JSONObject();
		header.put("isSuccessful", resultCode == 0);
		header.put("resultCode", resultCode);
		header.put("resultMessage", resultMessage);
		return header;
	}

	private static JSONObject register(String appKey, JSONObject token) {
		JSONObject reply = new JSONObject();
		if (!(token.get("token") instanceof String) || !(token.get("uid") instanceof String)) {
			reply.put("header", header(400, "token and uid are required"));
			return reply;
		}
		sTokens.remove(appKey + "/" + token.remove("oldToken"));
		token.put("appKey", appKey);
		sTokens.put(appKey + "/" + token.get("token"), token);
		sRegisterCount++;
		return reply;
	}

	private static JSONObject copy(JSONObject o) {
		return o == null ? null : new JSONObject(o);
	}

	/** The registration last received for a device token, or null. */
	public static synchronized JSONObject registration(String token) {
		for (JSONObject t : sTokens.values()) {
			if (token.equals(t.get("token"))) {
				return copy(t);
			}
		}
		return null;
	}

	/** How many registrations the push API has received. */
	public static synchronized int registerCount() {
		return sRegisterCount;
	}

	/** The delivery receipts the collector has received (event, eventDateTime, messageDeliveryReceiptData, appKey). */
	public static synchronized List<JSONObject> receipts() {
		return new ArrayList<JSONObject>(sReceipts);
	}

	/**
	 * Sends a push to a member (uid): held for each of its devices that may get it, that is those that agreed to
	 * notifications and, for an ad, to ads, and to night ads when it is 21:00-08:00 in the device's time zone.
	 * Each held message is the data plus a delivery receipt. Returns how many devices it was held for.
	 */
	public static synchronized int send(String uid, Map<String, String> data, boolean ad, long when) {
		long messageId = ++sMessageId;
		int held = 0;
		for (JSONObject t : sTokens.values()) {
			if (!uid.equals(t.get("uid")) || !Boolean.TRUE.equals(t.get("isNotificationAgreement"))) {
				continue;
			}
			if (ad) {
				Calendar c = Calendar.getInstance(TimeZone.getTimeZone(String.valueOf(t.get("timeZone"))));
				c.setTimeInMillis(when);
				int hour = c.get(Calendar.HOUR_OF_DAY);
				boolean night = hour >= 21 || hour < 8;
				if (!Boolean.TRUE.equals(t.get("isAdAgreement")) || (night && !Boolean.TRUE.equals(t.get("isNightAdAgreement")))) {
					continue;
				}
			}
			JSONObject receipt = new JSONObject();
			receipt.put("messageId", messageId);
			receipt.put("messageType", ad ? "AD" : "NOTIFICATION");
			receipt.put("token", t.get("token"));
			Map<String, String> message = new HashMap<String, String>(data);
			message.put("messageDeliveryReceipt", "true");
			message.put("messageDeliveryReceiptData", receipt.toJSONString());
			String token = (String) t.get("token");
			if (!sHeld.containsKey(token)) {
				sHeld.put(token, new ArrayList<Map<String, String>>());
			}
			sHeld.get(token).add(message);
			held++;
		}
		return held;
	}

	/** Takes the messages held for a device token, oldest first: each is the data of one push to that device. */
	public static synchronized List<Map<String, String>> take(String token) {
		List<Map<String, String>> held = sHeld.remove(token);
		return held == null ? new ArrayList<Map<String, String>>() : held;
	}
}
