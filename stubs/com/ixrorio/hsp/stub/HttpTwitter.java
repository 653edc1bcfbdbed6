// Stand-in for Twitter's OAuth 1.0a sign-in (request token, authorize page, access token) on the launching stand-in's port. Not the real service.
package com.ixrorio.hsp.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Under /twitter/oauth/ (the oauthUrl of idpInfo.twitter.reserved): POST request_token and access_token take an
 * HMAC-SHA1 signed Authorization header; the consumer is a game's Twitter app (HttpToastLogin.idpInfo), anything
 * else answers 401. GET authorize?oauth_token=&screen_name= is the page where that Twitter user allows the app: it
 * shows the PIN in a code element. The access token for the PIN is the user's, the same for each sign-in to that app.
 */
final class HttpTwitter {
	static final String OAUTH_PATH = "/twitter/oauth/";

	/** A request token: its secret, then (once authorized) the user and the PIN. */
	private static final Map<String, String[]> sRequestTokens = new ConcurrentHashMap<String, String[]>();
	/** Token secrets of issued access tokens. */
	private static final Map<String, String> sAccessTokens = new ConcurrentHashMap<String, String>();

	private HttpTwitter() {
	}

	static void register(HttpServer http) {
		http.createContext(OAUTH_PATH, HttpTwitter::handle);
	}

	private static void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String endpoint = path.substring(OAUTH_PATH.length());
		String reply;
		int status = 200;
		if ("authorize".equals(endpoint)) {
			Map<String, String> q = HspServerStub.query(ex.getRequestURI().getRawQuery());
			String[] t = sRequestTokens.get(String.valueOf(q.get("oauth_token")));
			String user = q.get("screen_name");
			if (t == null || user == null) {
				reply = "<html><body>Sign in to Twitter</body></html>";
			} else {
				t[1] = user;
				t[2] = String.valueOf(1000000 + (UUID.randomUUID().hashCode() & 0x7fffffff) % 9000000);
				reply = "<html><body>PIN <code>" + t[2] + "</code></body></html>";
			}
		} else {
			Map<String, String> oauth = header(ex.getRequestHeaders().getFirst("Authorization"));
			String url = "http://" + ex.getRequestHeaders().getFirst("Host") + path;
			String token = oauth.get("oauth_token");
			String[] request = token == null ? null : sRequestTokens.get(token);
			String tokenSecret = token == null ? "" : request != null ? request[0] : sAccessTokens.get(token);
			String game = String.valueOf(oauth.get("oauth_consumer_key")).replace("twitter-app-", "");
			if (tokenSecret == null || !sign(url, oauth, HttpToastLogin.secret("twitter", game), tokenSecret).equals(oauth.get("oauth_signature"))) {
				status = 401;
				reply = "error=invalid_signature";
			} else if ("request_token".equals(endpoint)) {
				String t = "req-" + UUID.randomUUID();
				sRequestTokens.put(t, new String[] { UUID.randomUUID().toString(), null, null });
				reply = "oauth_token=" + t + "&oauth_token_secret=" + sRequestTokens.get(t)[0] + "&oauth_callback_confirmed=true";
			} else if ("access_token".equals(endpoint) && request != null && request[2] != null
					&& request[2].equals(oauth.get("oauth_verifier"))) {
				sRequestTokens.remove(token);
				String access = request[1] + "-" + Integer.toHexString((request[1] + oauth.get("oauth_consumer_key")).hashCode());
				sAccessTokens.put(access, UUID.randomUUID().toString());
				reply = "oauth_token=" + access + "&oauth_token_secret=" + sAccessTokens.get(access) + "&screen_name=" + request[1];
			} else {
				status = 401;
				reply = "error=invalid_request";
			}
		}
		byte[] body = reply.getBytes(StandardCharsets.UTF_8);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private static Map<String, String> header(String authorization) {
		Map<String, String> oauth = new TreeMap<String, String>();
		if (authorization != null && authorization.startsWith("OAuth ")) {
			for (String pair : authorization.substring(6).split(",\\s*")) {
				int i = pair.indexOf('=');
				if (i > 0) {
					oauth.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
							URLDecoder.decode(pair.substring(i + 2, pair.length() - 1), StandardCharsets.UTF_8));
				}
			}
		}
		return oauth;
	}

	/** The OAuth 1.0a HMAC-SHA1 signature of a POST without a body. */
	private static String sign(String url, Map<String, String> oauth, String consumerSecret, String tokenSecret) {
		StringBuilder params = new StringBuilder();
		for (Map.Entry<String, String> e : oauth.entrySet()) {
			if (!"oauth_signature".equals(e.getKey())) {
				params.append(params.length() == 0 ? "" : "&").append(enc(e.getKey())).append('=').append(enc(e.getValue()));
			}
		}
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec((enc(consumerSecret) + "&" + enc(tokenSecret)).getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
			return Base64.getEncoder().encodeToString(mac.doFinal(("POST&" + enc(url) + "&" + enc(params.toString())).getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static String enc(String s) {
		return URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
	}
}
