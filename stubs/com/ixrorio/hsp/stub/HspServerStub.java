// Stand-in for the HSP platform servers (launching server and Lighthouse), started in-process on this machine. Not the real servers.
package com.ixrorio.hsp.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.simple.JSONObject;

/**
 * The launching server (HTTP, port 18480, named by res/xml/hsp_launching_zone.xml) and the Lighthouse (WebSocket).
 */
public final class HspServerStub {
	public static final int HTTP_PORT = 18480;
	public static final int LIGHTHOUSE_PORT = 18481;
	public static final String HTTP_URL = "http://localhost:" + HTTP_PORT + "/";
	public static final String LIGHTHOUSE_URL = "ws://localhost:" + LIGHTHOUSE_PORT + "/";

	private static final String[] SERVERS = { "NOTICE", "GAME_INDICATOR_BIP", "MFS", "CS", "IMAGE", "IMAGE_RESIZE",
			"GAME_PLUS", "STABILITY_BIP", "SILOS", "LOGIN", "GAMESVR", "NOMAD", "RTA_BIP", "PHOTO", "LCS" };
	private static final String[] WEB_URLS = { "privacyUrl", "termsUrl", "smartTermsUrl", "personalInfoCollectionUrl",
			"personalInfoConsignmentUrl", "ixrorioPersonalInfoProvidingUrl", "personalInfoSupportsUrl", "smsCertHelpUrl",
			"faqUrl", "punishInfoUrl", "miniBannerUrl", "customerCenterUrl", "webCSUrl", "gameRedirectionUrl",
			"maintenanceInfoUrl", "toastEventPageUrl", "termsAuthUrl", "gdprTermsUrl", "csUrl", "punishReasonUrl",
			"devicePossessionUrl", "mappingMobileNoUrl" };

	private static final String GDPR_COUNTRIES = ",AT,BE,BG,HR,CY,CZ,DK,EE,FI,FR,DE,GR,HU,IE,IT,LV,LT,LU,MT,NL,PL,PT,RO,SK,SI,ES,SE,IS,LI,NO,";

	private static HttpServer sHttp;
	private static Lighthouse sLighthouse;

	private HspServerStub() {
	}

	private static final Map<Integer, String> sServiceDomains = new ConcurrentHashMap<Integer, String>();

	/** Registers a game under a service domain ("IXRORIO": a Toast-brand Ixrorio game); games are "OBDANO" unless so set. */
	public static void setServiceDomain(int gameNo, String serviceDomain) {
		sServiceDomains.put(gameNo, serviceDomain);
	}

	public static synchronized void start() throws IOException, InterruptedException {
		if (sHttp != null) {
			return;
		}
		Lighthouse lighthouse = new Lighthouse(LIGHTHOUSE_PORT);
		lighthouse.startAndWait();
		HttpServer http;
		try {
			http = HttpServer.create(new InetSocketAddress("localhost", HTTP_PORT), 0);
		} catch (IOException e) {
			lighthouse.stop(1000);
			throw e;
		}
		http.createContext("/getLaunchingInfos.json", HspServerStub::launching);
		HttpToastLogin.register(http);
		HttpAccountPages.register(http);
		HttpPush.hook(http);
		HttpHelpers.register(http);
		HttpCollectors.register(http);
		http.start();
		sHttp = http;
		sLighthouse = lighthouse;
	}

	public static synchronized void stop() throws InterruptedException {
		if (sHttp == null) {
			return;
		}
		sHttp.stop(0);
		sLighthouse.stop(1000);
		sHttp = null;
		sLighthouse = null;
	}

	public static synchronized Lighthouse lighthouse() {
		return sLighthouse;
	}

	public static int memberCount() {
		return lighthouse().memberCount();
	}

	private static void launching(HttpExchange ex) throws IOException {
		Map<String, String> q = query(ex.getRequestURI().getRawQuery());
		byte[] body = launchingInfo(q).toJSONString().getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	/** The launching info the LncInfoManager reads, for the game, version and market of the query. */
	@SuppressWarnings("unchecked")
	static JSONObject launchingInfo(Map<String, String> q) {
		int gameNo;
		try {
			gameNo = Integer.parseInt(q.get("gameNo"));
		} catch (NumberFormatException e) {
			gameNo = 0;
		}
		String version = q.get("gameClientVersion");
		JSONObject lnc = new JSONObject();
		int state = 0;
		if (gameNo <= 0) {
			state = 1;
			lnc.put("stateMessage", "Unknown game: " + q.get("gameNo"));
		} else if (version == null || version.isEmpty()) {
			state = 2;
			lnc.put("stateMessage", "No client version for game " + gameNo);
		}
		lnc.put("state", state);
		lnc.put("playable", state == 0 ? "Y" : "N");
		lnc.put("loginable", state == 0 ? "Y" : "N");
		lnc.put("HOLD_IDP_LOGIN", "N");
		lnc.put("ENFORCED_IDP_LOGIN", "N");
		lnc.put("serviceDomain", sServiceDomains.getOrDefault(gameNo, "OBDANO"));
		lnc.put("brandType", "OBDANO");
		lnc.put("currentTime", System.currentTimeMillis());
		lnc.put("heartBeatInterval", 60000);
		lnc.put("maxRankingSize", 100);
		lnc.put("cacheTTLSec", 300);
		// the GDPR applies to a device in the EEA
		lnc.put("gdprAffected", GDPR_COUNTRIES.contains("," + q.get("country") + ",") ? "Y" : "N");

		JSONObject servers = new JSONObject();
		servers.put("LIGHTHOUSE", LIGHTHOUSE_URL);
		for (String name : SERVERS) {
			servers.put(name, HTTP_URL + name.toLowerCase() + "/");
		}
		servers.put("NOTICE", HTTP_URL + "notice"); // the SDK joins its pages with "/"
		lnc.put("serverInfos", servers);

		String game = "?gameNo=" + gameNo;
		for (String name : WEB_URLS) {
			lnc.put(name, HTTP_URL + "web/" + name + game);
		}
		// these two pages get their own query (HttpUserAuth)
		lnc.put("mappingMobileNoUrl", HTTP_URL + "mobile/mapping");
		lnc.put("devicePossessionUrl", HTTP_URL + "mobile/possession");
		lnc.put("webUiBase", HTTP_URL + "webui/");
		lnc.put("downloadUrl", HTTP_URL + "download" + game + "&version=" + version + "&market=" + q.get("market"));
		lnc.put("NELO2", "localhost:" + HTTP_PORT);

		JSONObject toast = new JSONObject();
		toast.put("id", "toast-consumer-" + gameNo);
		toast.put("secret", Integer.toHexString(("toast-secret-" + gameNo).hashCode()));
		toast.put("clientId", "hsp-client-" + gameNo);
		JSONObject idp = new JSONObject();
		idp.put("toast", toast);
		idp.put("neoClientId", toast.get("clientId"));
		HttpToastLogin.idpInfo(idp, gameNo);
		JSONObject kakao = new JSONObject(); // the Kakao game shop's channel
		kakao.put("id", "kakao-channel-" + gameNo);
		kakao.put("secret", Integer.toHexString(("kakao-secret-" + gameNo).hashCode()));
		idp.put("kakao", kakao);
		lnc.put("idpInfo", idp);

		JSONObject loginUrl = new JSONObject();
		loginUrl.put("toastLoginUrl", HTTP_URL + "toast/");
		lnc.put("loginUrl", loginUrl);

		JSONObject auth = new JSONObject();
		auth.put("checkAuthUrl", HTTP_URL + "auth/check");
		auth.put("reAuthUrl", HTTP_URL + "auth/reauth");
		lnc.put("userAuthentication", auth);

		// the log collectors: HttpCollectors
		JSONObject nelo = new JSONObject();
		nelo.put("logLevel", "INFO");
		nelo.put("stabilityStatus", "Y");
		JSONObject tlog = new JSONObject();
		tlog.put("appKey", "logncrash-" + gameNo);
		tlog.put("logLevel", "WARN");
		tlog.put("stabilityStatus", "Y");
		JSONObject logType = new JSONObject();
		logType.put("selected", HttpCollectors.logType(gameNo));
		JSONObject client = new JSONObject();
		client.put("nelo", nelo);
		client.put("logncrash", tlog);
		client.put("logtype", logType);
		lnc.put("clientAttributes", client);
		JSONObject stability = new JSONObject();
		stability.put("url", HTTP_URL + "stability/");
		stability.put("appKey", "stability-" + gameNo);
		stability.put("logLevel", "DEBUG");
		stability.put("useFlag", "Y");
		JSONObject hspClient = new JSONObject();
		hspClient.put("stability", stability);
		lnc.put("hspClient", hspClient);

		JSONObject push = new JSONObject();
		push.put("appKey", "push-" + gameNo);
		JSONObject cloud = new JSONObject();
		cloud.put("Push", push);
		lnc.put("toastCloudAppInfo", cloud);
		return lnc;
	}

	static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<String, String>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int i = pair.indexOf('=');
				if (i > 0) {
					q.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
							URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return q;
	}
}
