package com.ixrorio.hsp.util;

import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A web-client uri "scheme://action?key=value&..." split into its parts.
 */
public final class UriData {
	private final String mScheme;
	private final String mAction;
	private final Map<String, String> mParameter;

	private UriData(String scheme, String action, Map<String, String> parameter) {
		mScheme = scheme;
		mAction = action;
		mParameter = parameter;
	}

	/** Returns null if the uri has no "scheme://". */
	public static UriData createUriData(String uri) {
		if (uri == null) {
			return null;
		}
		int schemeEnd = uri.indexOf("://");
		if (schemeEnd <= 0) {
			return null;
		}
		String rest = uri.substring(schemeEnd + 3);
		int queryStart = rest.indexOf('?');
		String action = queryStart < 0 ? rest : rest.substring(0, queryStart);
		Map<String, String> parameter = new LinkedHashMap<String, String>();
		if (queryStart >= 0) {
			for (String pair : rest.substring(queryStart + 1).split("&")) {
				if (pair.length() == 0) {
					continue;
				}
				int eq = pair.indexOf('=');
				try {
					if (eq < 0) {
						parameter.put(URLDecoder.decode(pair, "UTF-8"), "");
					} else {
						parameter.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
								URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
					}
				} catch (Exception e) {
					return null;
				}
			}
		}
		return new UriData(uri.substring(0, schemeEnd), action, parameter);
	}

	public String getScheme() {
		return mScheme;
	}

	public String getAction() {
		return mAction;
	}

	public Map<String, String> getParameter() {
		return mParameter;
	}
}
