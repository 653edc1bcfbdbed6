// Stand-in for the log collectors (the HSP stability collector, TLog's Log & Crash, Nelo) as HTTP contexts of the launching server on this machine. Not the real servers.
package com.ixrorio.hsp.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

/**
 * POST (a JSON object of strings) to /stability/ (the launching info's hspClient.stability.url), /logncrash/v2/log
 * (TLog: the setting HSP_LOGCRASH_SERVER_ADDRESS) or /_store (Nelo: the setting HSP_NELO_SERVER_ADDRESS or NELO2)
 * keeps the log under its collector and answers {"resultCode":0,"count": logs kept}. The launching info
 * selects each game's log type ("nelo" or "logncrash").
 */
public final class HttpCollectors {
	public static final String STABILITY = "stability";
	public static final String TLOG = "logncrash";
	public static final String NELO = "nelo";

	private static final Map<String, List<Map<String, String>>> sLogs = new ConcurrentHashMap<String, List<Map<String, String>>>();
	private static final Map<Integer, String> sLogType = new ConcurrentHashMap<Integer, String>();

	private HttpCollectors() {
	}

	static void register(HttpServer http) {
		http.createContext("/stability/", ex -> collect(ex, STABILITY));
		http.createContext("/logncrash/v2/log", ex -> collect(ex, TLOG));
		http.createContext("/_store", ex -> collect(ex, NELO));
		HttpUserAuth.register(http);
	}

	/** The logs a collector kept, oldest first (a live list). */
	public static List<Map<String, String>> logs(String collector) {
		return sLogs.computeIfAbsent(collector, c -> Collections.synchronizedList(new ArrayList<Map<String, String>>()));
	}

	/** The log type the launching info gives the game from now on. */
	public static void setLogType(int gameNo, String collector) {
		sLogType.put(gameNo, collector);
	}

	static String logType(int gameNo) {
		return sLogType.getOrDefault(gameNo, NELO);
	}

	/** Each BIP log (HttpHelpers): its form fields plus "path". */
	public static List<Map<String, String>> bipLogs() {
		return HttpHelpers.bipLogs();
	}

	/** Each game redirection (HttpHelpers): its query. */
	public static List<Map<String, String>> redirections() {
		return HttpHelpers.redirections();
	}

	@SuppressWarnings("unchecked")
	private static void collect(HttpExchange ex, String collector) throws IOException {
		int status = 200;
		JSONObject reply = new JSONObject();
		try {
			Map<String, String> log = new HashMap<String, String>();
			JSONObject json = (JSONObject) new JSONParser().parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			for (Object key : json.keySet()) {
				log.put(String.valueOf(key), String.valueOf(json.get(key)));
			}
			List<Map<String, String>> logs = logs(collector);
			logs.add(log);
			reply.put("resultCode", 0);
			reply.put("count", logs.size());
		} catch (Exception e) {
			status = 400;
			reply.put("resultCode", -1);
			reply.put("resultMessage", "not a JSON object: " + e);
		}
		byte[] body = reply.toJSONString().getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
