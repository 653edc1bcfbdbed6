// Stand-in for the HSP platform's HTTP helper servers (image, photo, notice, web pages, BIP logs, game redirection) on the launching stand-in's port. Not the real servers.
package com.ixrorio.hsp.stub;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.simple.JSONObject;

/**
 * Image messages: POST /image/upload (body: the image) stores the bytes and answers {"downUrl": /image/msg/<id>};
 * GET /image/msg/<id> serves them, /image_resize/msg/<id>?width=&height= scaled (PNG).
 * POST /photo/?memberNo= (body: the photo) keeps it as the member's photo, served at /image/<memberNo> and
 * /image_resize/<memberNo>; a member with no photo: 404.
 * GET /notice/newNoticeCount?gameNo=&lastReadTime= answers the count of notices posted later, as text.
 * GET /notice/notice.nhn, /web/<name>, /webui/<page> and /toast/login.nhn: a plain HTML page naming the page, the
 * game (gameNo or _gameNo) and the member (_memberNo) where the query names one; the notice page lists the game's notices.
 * POST (form) to /game_indicator_bip/, /stability_bip/, /rta_bip/ and GET /web/gameRedirectionUrl are recorded.
 */
final class HttpHelpers {
	private static final long HOUR = 3600 * 1000L;
	private static final long START = System.currentTimeMillis();
	/** The notices: { gameNo (0 = every game), posting time }. */
	private static final long[][] NOTICES = { { 0, START - 48 * HOUR }, { 0, START - 2 * HOUR }, { 0, START - HOUR } };

	private static final Map<String, byte[]> sImages = new ConcurrentHashMap<String, byte[]>();
	private static final Map<String, byte[]> sPhotos = new ConcurrentHashMap<String, byte[]>();
	private static final AtomicInteger sImageSeq = new AtomicInteger();
	private static final List<Map<String, String>> sBipLogs = Collections.synchronizedList(new ArrayList<Map<String, String>>());
	private static final List<Map<String, String>> sRedirections = Collections.synchronizedList(new ArrayList<Map<String, String>>());

	private HttpHelpers() {
	}

	static void register(HttpServer http) {
		http.createContext("/image/", HttpHelpers::image);
		http.createContext("/image_resize/", HttpHelpers::image);
		http.createContext("/photo/", HttpHelpers::photo);
		http.createContext("/notice/newNoticeCount", HttpHelpers::noticeCount);
		http.createContext("/notice/notice.nhn", HttpHelpers::page);
		http.createContext("/web/", HttpHelpers::page);
		http.createContext("/webui/", HttpHelpers::page);
		http.createContext("/toast/login.nhn", HttpHelpers::page);
		http.createContext("/game_indicator_bip/", HttpHelpers::bip);
		http.createContext("/stability_bip/", HttpHelpers::bip);
		http.createContext("/rta_bip/", HttpHelpers::bip);
		http.createContext("/web/gameRedirectionUrl", HttpHelpers::gameRedirection);
	}

	/** Each BIP log: its form fields plus "path" (e.g. /rta_bip/connectedInfo). */
	static List<Map<String, String>> bipLogs() {
		return sBipLogs;
	}

	/** Each game redirection: its query. */
	static List<Map<String, String>> redirections() {
		return sRedirections;
	}

	@SuppressWarnings("unchecked")
	private static void image(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		if ("POST".equals(ex.getRequestMethod()) && path.equals("/image/upload")) {
			String id = String.valueOf(sImageSeq.incrementAndGet());
			sImages.put(id, ex.getRequestBody().readAllBytes());
			JSONObject json = new JSONObject();
			json.put("downUrl", HspServerStub.HTTP_URL + "image/msg/" + id);
			send(ex, 200, "application/json", json.toJSONString().getBytes(StandardCharsets.UTF_8));
			return;
		}
		String id = path.substring(path.lastIndexOf('/') + 1);
		byte[] bytes = path.contains("/msg/") ? sImages.get(id) : sPhotos.get(id);
		if (bytes == null) {
			send(ex, 404, "text/plain", new byte[0]);
			return;
		}
		Map<String, String> q = HspServerStub.query(ex.getRequestURI().getRawQuery());
		if (path.startsWith("/image_resize/") && q.containsKey("width") && q.containsKey("height")) {
			Bitmap src = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			Bitmap scaled = Bitmap.createScaledBitmap(src, Integer.parseInt(q.get("width")), Integer.parseInt(q.get("height")), true);
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			scaled.compress(Bitmap.CompressFormat.PNG, 100, png);
			bytes = png.toByteArray();
		}
		send(ex, 200, "image/png", bytes);
	}

	private static void photo(HttpExchange ex) throws IOException {
		String memberNo = HspServerStub.query(ex.getRequestURI().getRawQuery()).get("memberNo");
		if (!"POST".equals(ex.getRequestMethod()) || memberNo == null) {
			send(ex, 400, "text/plain", new byte[0]);
			return;
		}
		sPhotos.put(memberNo, ex.getRequestBody().readAllBytes());
		send(ex, 200, "text/plain", new byte[0]);
	}

	private static void page(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Map<String, String> q = HspServerStub.query(ex.getRequestURI().getRawQuery());
		String gameNo = q.getOrDefault("gameNo", q.get("_gameNo"));
		StringBuilder html = new StringBuilder("<html><body><h1>").append(path.substring(path.indexOf('/', 1) + 1))
				.append("</h1><p>Game ").append(gameNo);
		if (q.containsKey("_memberNo")) {
			html.append(", member ").append(q.get("_memberNo"));
		}
		html.append("</p>");
		if (path.endsWith("/notice.nhn")) {
			html.append("<ul>");
			for (long[] notice : NOTICES) {
				if (notice[0] == 0 || String.valueOf(notice[0]).equals(gameNo)) {
					html.append("<li>Notice of ").append(new Date(notice[1])).append("</li>");
				}
			}
			html.append("</ul>");
		}
		send(ex, 200, "text/html;charset=UTF-8", html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
	}

	private static void noticeCount(HttpExchange ex) throws IOException {
		Map<String, String> q = HspServerStub.query(ex.getRequestURI().getRawQuery());
		long gameNo = Long.parseLong(q.getOrDefault("gameNo", "0"));
		long lastReadTime = Long.parseLong(q.getOrDefault("lastReadTime", "0"));
		int count = 0;
		for (long[] notice : NOTICES) {
			if ((notice[0] == 0 || notice[0] == gameNo) && notice[1] > lastReadTime) {
				count++;
			}
		}
		send(ex, 200, "text/plain", String.valueOf(count).getBytes(StandardCharsets.UTF_8));
	}

	private static void bip(HttpExchange ex) throws IOException {
		Map<String, String> log = HspServerStub.query(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		log.put("path", ex.getRequestURI().getPath());
		sBipLogs.add(log);
		send(ex, 200, "text/plain", new byte[0]);
	}

	private static void gameRedirection(HttpExchange ex) throws IOException {
		Map<String, String> q = HspServerStub.query(ex.getRequestURI().getRawQuery());
		sRedirections.add(q);
		send(ex, 200, "text/plain", ("Game " + q.get("fromGameNo") + " -> game " + q.get("toGameNo")).getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
