// Stand-in for SK planet's T store IAP plugin (com.skplanet.dodo): a plugin answer, a JSON text. Not the real plugin.
package com.skplanet.dodo;

public class IapResponse {
	private final String mContent;

	IapResponse(String content) {
		mContent = content;
	}

	public String getContentToString() {
		return mContent;
	}

	public int getContentLength() {
		return mContent.length();
	}
}
