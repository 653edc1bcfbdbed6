package com.ixrorio.hsp.ui.view.payment.handler;

import android.text.TextUtils;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPWebClient;
import com.ixrorio.hsp.payment.core.manager.CacheManager;
import com.ixrorio.hsp.payment.core.util.PaymentUtil;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.UriData;
import com.ixrorio.hsp.webclient.HSPWebClientHandler;

/**
 * hsplsp://ProcessCompletionCheckIDPPwd?hspCookie=...
 * <p/>
 * 결제 웹페이지 앞의 본인 확인(로그인 폼)이 끝나면 불린다. 받은 hspCookie를 저장하고
 * 로그인 폼을 닫은 뒤 결제 웹페이지를 그 쿠키로 다시 연다 (PaymentUtil.showWebView).
 */
public class CheckIdPwdHandler implements HSPWebClientHandler {
	private static final String TAG = "CheckIdPwdHandler";

	@Override
	public void process(String url, final HSPWebClient.HSPWebClientCB callback) {
		UriData uriData = UriData.createUriData(url);
		String hspCookie = uriData == null ? null : uriData.getParameter().get("hspCookie");

		final HSPResult result;
		if (TextUtils.isEmpty(hspCookie)) {
			Log.w(TAG, "hspCookie not exists : " + url);
			result = HSPResult.getResult("WEBCLIENTSERVICE", 1);
		} else {
			CacheManager.setHspCookie(HSPCore.getInstance().getMemberID(), hspCookie);
			HSPUiLauncher.getInstance().closeCurrentView();
			PaymentUtil.showWebView(CacheManager.getBillingPageUrl());
			result = HSPResult.getSuccessResult("WEBCLIENTSERVICE");
		}

		if (callback != null) {
			UiThreadUtil.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					callback.onResult(null, result);
				}
			});
		}
	}
}
