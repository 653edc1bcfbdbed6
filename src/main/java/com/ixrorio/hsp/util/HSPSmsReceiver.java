package com.ixrorio.hsp.util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import com.ixrorio.hsp.webclient.hsp.GetPaycoSmsAuthInfoHandler;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 수신한 PAYCO 인증 SMS에서 인증번호를 꺼내 웹 페이지에 전달한다.
 */
public class HSPSmsReceiver extends BroadcastReceiver {
	private static final String TAG = "HSPSmsReceiver";
	private static final Pattern AUTH_CODE = Pattern.compile("\\d{6}");

	private final GetPaycoSmsAuthInfoHandler mHandler;

	public HSPSmsReceiver(Activity activity, GetPaycoSmsAuthInfoHandler handler) {
		mHandler = handler;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		for (SmsMessage sms : Telephony.Sms.Intents.getMessagesFromIntent(intent)) {
			String body = sms.getMessageBody();
			if (body != null && body.toUpperCase().contains("PAYCO")) {
				Matcher m = AUTH_CODE.matcher(body);
				if (m.find()) {
					Log.d(TAG, "auth code received");
					mHandler.sendResultToWeb(m.group());
					return;
				}
			}
		}
	}
}
