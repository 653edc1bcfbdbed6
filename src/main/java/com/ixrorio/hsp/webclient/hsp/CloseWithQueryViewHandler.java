package com.ixrorio.hsp.webclient.hsp;

import android.text.TextUtils;
import android.util.Log;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPWebClient;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.webclient.HSPWebClientHandler;

import java.net.MalformedURLException;
import java.net.URL;

public class CloseWithQueryViewHandler implements HSPWebClientHandler {

	private static final String TAG = CloseWithQueryViewHandler.class.getSimpleName();
	/**
	 * Shared by all instances; null means either no query was found or it has already been read.
	 */
	private static String QUERY = null;
	
	/*
	 * QUERY 는 한 번만 가져올 수 있다. 읽은 뒤에는 초기화된다.
	 */
	public static String getQueryOnlyValidOnce() {
		final String result = QUERY;
		QUERY = null;
		return result;
	}
	
	public void process(String url, HSPWebClient.HSPWebClientCB callback) {
		try {
			// 쿼리스트링 추출을 위해 프로토콜을 변경한다.
			final URL uUrl = new URL(url.replace("hsp://", "http://"));
			QUERY = uUrl.getQuery();
			if (TextUtils.isEmpty(QUERY)) QUERY = null;
			final HSPResult r;
			if (QUERY != null) {
				r = HSPResult.getSuccessResult("WEBCLIENTSERVICE");
			} else {
				r = HSPResult.getResult("WEBCLIENTSERVICE", 1);
			}
			if (callback != null) {
				callback.onResult("", r);
			} else {
				Log.i(TAG, "CALLBACK == null");
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
			if (callback != null) {
				callback.onResult(null, HSPResult.getResult("WEBCLIENTSERVICE", 1));
			} else {
				Log.i(TAG, "CALLBACK == null");
			}
		}
		// Runs after the callback on every path, including when the URL is malformed.
		HSPUiLauncher.getInstance().closeCurrentView();
    }

}
