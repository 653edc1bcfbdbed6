package com.obdano.hsp.auth.twitterlogin;

import android.util.Base64;

import com.cynebex.hsp.auth.login.LoginUtil;
import com.cynebex.hsp.auth.login.LoginUtilCB;
import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.auth.lnc.LncIdpInfo;
import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.auth.login.HSPSilosService;
import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.ui.HSPUiFactory;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.ui.InternalHSPUiUri;
import com.ixrorio.hsp.ui.ViewEventManager;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.PreferenceUtil;
import com.ixrorio.hsp.util.SimpleJsonParser;
import com.ixrorio.hsp.util.StringUtil;
import com.obdano.hsp.auth.twitterlogin.view.TwitterOAuthWebView;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Twitter login by PIN (OAuth 1.0a, out of band): a request token, Twitter's authorize page in TwitterOAuthWebView
 * (it ends with the PIN), the access token, then the Toast token login with it. The access token is kept for the
 * next login until twitterLogout. The launching info's idpInfo.twitter gives the consumer key (id) and secret, and in
 * its reserved JSON the "oauthUrl" under which Twitter's request_token, authorize and access_token are.
 */
public class HSPTwitter {
	private static final String TAG = "HSPTwitter";
	private static final String PREF_TOKEN = "twitter.oauth.token";
	private static final String PREF_TOKEN_SECRET = "twitter.oauth.tokensecret";

	private static HSPTwitter sInstance;

	private HSPTwitter() {
		HSPUiFactory.registerUiUri(InternalHSPUiUri.InternalHSPUiUriAction.AUTH_LOGIN_TWITTER_OAUTH_WEBVIEW,
				TwitterOAuthWebView.class.getName(), "_gnbShow=false");
	}

	public static synchronized HSPTwitter getInstance() {
		if (sInstance == null) {
			sInstance = new HSPTwitter();
		}
		return sInstance;
	}

	/**
	 * Forgets the kept Twitter access token (HSPCore calls it by reflection when Twitter refused the token).
	 */
	public static void twitterLogout() {
		Log.d(TAG, "twitterLogout");
		PreferenceUtil.removePreferenceWithPackg(PREF_TOKEN);
		PreferenceUtil.removePreferenceWithPackg(PREF_TOKEN_SECRET);
	}

	/**
	 * Logs in with the kept access token, else asks Twitter for one. The result goes to HSPSilosService.setLoginResult.
	 */
	public void login() {
		Log.d(TAG, "login");
		HSPThreadPoolManager.execute(new Runnable() {
			@Override
			public void run() {
				String token = PreferenceUtil.getValPreferenceWithPackg(PREF_TOKEN);
				if (!StringUtil.isEmpty(token)) {
					tokenLogin(token, PreferenceUtil.getValPreferenceWithPackg(PREF_TOKEN_SECRET));
					return;
				}
				try {
					Map<String, String> requestToken = request("request_token", null, null, "oauth_callback", "oob");
					authorize(requestToken.get("oauth_token"), requestToken.get("oauth_token_secret"));
				} catch (Exception e) {
					Log.e(TAG, e.toString(), e);
					fail(16385, "Twitter request token failed: " + e);
				}
			}
		});
	}

	/** Opens Twitter's authorize page; its PIN, when the page closes with one, buys the access token. */
	private void authorize(final String requestToken, final String requestTokenSecret) throws IOException {
		final HSPUiUri uri = HSPUiFactory.getUiUri(InternalHSPUiUri.InternalHSPUiUriAction.AUTH_LOGIN_TWITTER_OAUTH_WEBVIEW);
		uri.setParameter("weburl", oauthUrl() + "authorize?oauth_token=" + enc(requestToken));
		ViewEventManager.addCloseViewEventListener(new ViewEventManager.CloseViewEventListener() {
			@Override
			public void onCloseView(HSPUiUri closed) {
				if (closed != null && closed != uri) {
					return;
				}
				ViewEventManager.removeCloseViewEventListener(this);
				final String pin = uri.getParameter(InternalHSPUiUri.InternalHSPUiUriParameterKey.PIN_CODE);
				if (pin == null) {
					fail(16389, "Twitter sign-in canceled.");
					return;
				}
				HSPThreadPoolManager.execute(new Runnable() {
					@Override
					public void run() {
						try {
							Map<String, String> access = request("access_token", requestToken, requestTokenSecret, "oauth_verifier", pin);
							PreferenceUtil.savePreferenceWithPackg(PREF_TOKEN, access.get("oauth_token"));
							PreferenceUtil.savePreferenceWithPackg(PREF_TOKEN_SECRET, access.get("oauth_token_secret"));
							tokenLogin(access.get("oauth_token"), access.get("oauth_token_secret"));
						} catch (Exception e) {
							Log.e(TAG, e.toString(), e);
							fail(16385, "Twitter access token failed: " + e);
						}
					}
				});
			}
		});
		HSPUiLauncher.getInstance().launch(uri);
	}

	private void tokenLogin(String token, String tokenSecret) {
		Map<String, String> data = new HashMap<String, String>();
		data.put("accessToken", token);
		data.put("snsTokenSecret", tokenSecret);
		String tokenUrl = StringUtil.getToastLoginUrl("twitter", data);
		if (tokenUrl.isEmpty()) {
			fail(16385, "No Toast token login URL for twitter.");
			return;
		}
		LoginUtil.loginByOAuthWithTokenUrl(tokenUrl, new LoginUtilCB() {
			@Override
			protected void onOAuthLoginListener(HSPResult result) {
				Log.d(TAG, "onOAuthLoginListener: " + result);
			}

			@Override
			protected void onIdpLogout() {
				twitterLogout();
			}
		});
	}

	private static void fail(int code, String detail) {
		Log.w(TAG, detail);
		HSPSilosService.setLoginResult(HSPResult.getResult("LOGINSERVICE", code, detail));
		HSPUiLauncher.getInstance().closeAllView();
	}

	private static String oauthUrl() throws IOException {
		LncIdpInfo idp = LncInfoManager.getIdpInfo("twitter");
		Map<String, Object> reserved = idp == null ? null : SimpleJsonParser.json2Map(idp.getReserved());
		if (reserved == null || reserved.get("oauthUrl") == null) {
			throw new IOException("no idpInfo.twitter oauthUrl in the launching info");
		}
		return (String) reserved.get("oauthUrl");
	}

	/**
	 * A POST to Twitter's OAuth endpoint, signed with HMAC-SHA1 by the consumer secret and the token secret;
	 * answers its form-encoded reply.
	 */
	private static Map<String, String> request(String endpoint, String token, String tokenSecret, String key, String value)
			throws Exception {
		LncIdpInfo idp = LncInfoManager.getIdpInfo("twitter");
		String url = oauthUrl() + endpoint;
		Map<String, String> oauth = new TreeMap<String, String>();
		oauth.put("oauth_consumer_key", idp.getId());
		oauth.put("oauth_nonce", UUID.randomUUID().toString().replace("-", ""));
		oauth.put("oauth_signature_method", "HMAC-SHA1");
		oauth.put("oauth_timestamp", String.valueOf(System.currentTimeMillis() / 1000));
		oauth.put("oauth_version", "1.0");
		if (token != null) {
			oauth.put("oauth_token", token);
		}
		oauth.put(key, value);
		StringBuilder params = new StringBuilder();
		for (Map.Entry<String, String> e : oauth.entrySet()) {
			params.append(params.length() == 0 ? "" : "&").append(enc(e.getKey())).append('=').append(enc(e.getValue()));
		}
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(new SecretKeySpec((enc(idp.getSecret()) + "&" + (tokenSecret == null ? "" : enc(tokenSecret))).getBytes("UTF-8"), "HmacSHA1"));
		oauth.put("oauth_signature", Base64.encodeToString(
				mac.doFinal(("POST&" + enc(url) + "&" + enc(params.toString())).getBytes("UTF-8")), Base64.NO_WRAP));
		StringBuilder header = new StringBuilder();
		for (Map.Entry<String, String> e : oauth.entrySet()) {
			header.append(header.length() == 0 ? "OAuth " : ", ").append(enc(e.getKey())).append("=\"").append(enc(e.getValue())).append('"');
		}

		int timeout = (int) HSPCore.getInstance().getConfiguration().getTimeoutHTTP() * 1000;
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(timeout);
		conn.setReadTimeout(timeout);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Authorization", header.toString());
		conn.setDoOutput(true);
		try {
			conn.getOutputStream().close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode() + " from " + endpoint);
			}
			Map<String, String> reply = new HashMap<String, String>();
			for (String pair : StringUtil.toString(conn.getInputStream()).trim().split("&")) {
				int i = pair.indexOf('=');
				if (i > 0) {
					reply.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
				}
			}
			return reply;
		} finally {
			conn.disconnect();
		}
	}

	/** RFC 3986 percent-encoding, as OAuth 1.0a signs. */
	private static String enc(String s) throws IOException {
		return URLEncoder.encode(s, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
	}
}
