// Stand-in for the Toast login server's token login, served by the launching server's HTTP on this machine. Not the real servers.
package com.ixrorio.hsp.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;

import org.json.simple.JSONObject;

/**
 * loginUrl.toastLoginUrl's tokenLogin.nhn (an IdP access token: snsToken) and googleCodeLogin.nhn (a Google server
 * auth code: code) answer Toast OAuth data whose token is "snsCd:snsToken" (or "google:code"): the IdP account the
 * Lighthouse's OAuth login reads. {"resultCode":0,"resultMessage":"","token","tokenSecret","refreshToken",
 * "tokenExpireTime" (ms)}; without snsCd or the token the resultCode is ERR_INVALID_PARAMETER, and with an snsClientId
 * that is not the IdP's app for the game of clientId (see idpInfo) it is ERR_UNKNOWN_CLIENT.
 */
final class HttpToastLogin {
	static final int ERR_INVALID_PARAMETER = -1;
	static final int ERR_UNKNOWN_CLIENT = -2;
	private static final long TOKEN_LIFETIME_MS = 3600 * 1000L;

	private HttpToastLogin() {
	}

	/** The IdPs (auth.AuthTypes) whose tokens the token login takes, each with its client keys for the game. */
	static final String[] IDPS = { "ixrorio", "google", "facebook", "twitter", "naver", "line", "payco", "kakao" };

	/** The launching info's idpInfo entry of each IdP: keys computed from the IdP and the game. */
	@SuppressWarnings("unchecked")
	static void idpInfo(JSONObject idpInfo, int gameNo) {
		for (String idp : IDPS) {
			JSONObject info = new JSONObject();
			info.put("id", clientKey(idp, gameNo));
			info.put("secret", secret(idp, gameNo));
			info.put("clientId", "hsp-client-" + gameNo);
			if ("twitter".equals(idp)) {
				JSONObject reserved = new JSONObject();
				reserved.put("oauthUrl", HspServerStub.HTTP_URL + HttpTwitter.OAUTH_PATH.substring(1));
				info.put("reserved", reserved.toJSONString());
			}
			idpInfo.put(idp, info);
		}
	}

	static String secret(String idp, Object gameNo) {
		return Integer.toHexString((idp + "-secret-" + gameNo).hashCode());
	}

	private static String clientKey(String idp, Object gameNo) {
		return idp + "-app-" + gameNo;
	}

	static void register(HttpServer http) {
		http.createContext("/toast/tokenLogin.nhn", ex -> handle(ex, "snsToken"));
		http.createContext("/toast/googleCodeLogin.nhn", ex -> handle(ex, "code"));
		HttpTwitter.register(http);
	}

	@SuppressWarnings("unchecked")
	private static void handle(HttpExchange ex, String tokenKey) throws IOException {
		Map<String, String> q = HspServerStub.query(ex.getRequestURI().getRawQuery());
		String idp = q.get("snsCd");
		String token = q.get(tokenKey);
		JSONObject reply = new JSONObject();
		String game = String.valueOf(q.get("clientId")).replace("hsp-client-", "");
		if (Lighthouse.empty(idp) || Lighthouse.empty(token)) {
			reply.put("resultCode", ERR_INVALID_PARAMETER);
			reply.put("resultMessage", "snsCd and " + tokenKey + " are required");
		} else if (!clientKey(idp, game).equals(q.get("snsClientId"))) {
			reply.put("resultCode", ERR_UNKNOWN_CLIENT);
			reply.put("resultMessage", "snsClientId is not the " + idp + " app of game " + game);
		} else {
			reply.put("resultCode", 0);
			reply.put("resultMessage", "");
			reply.put("token", idp + ":" + token);
			reply.put("tokenSecret", UUID.randomUUID().toString());
			reply.put("refreshToken", UUID.randomUUID().toString());
			reply.put("tokenExpireTime", System.currentTimeMillis() + TOKEN_LIFETIME_MS);
		}
		byte[] body = reply.toJSONString().getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
