/*
 * Receives push messages as a PushSdk GCM listener and either hands the payload to HSPPushManager
 * or posts a status-bar notification. getString reads each known field from the message bundle,
 * fills in a default and records the result in pushData. When the app is in the foreground with
 * the screen on, the remaining bundle entries are added and pushData goes to
 * notifyPushNotificationEvent. Otherwise the shared TCNotificationUtil builder is reset, filled
 * and used to post the notification under the message tag, and PushAnalytics is told about it when
 * it is initialized.
 */
package com.ixrorio.hsp.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ixrorio.hsp.push.util.TCNotificationUtil;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.util.AppUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.PreferenceUtil;
import com.ixrorio.hsp.util.StringUtil;
import com.pridalio.android.pushsdk.PushAnalytics;
import com.pridalio.android.pushsdk.PushSdk;

import java.util.HashMap;
import java.util.Map;

public class TCPushIntentService extends PushSdk.GcmListener {
	private static final String TAG = TCPushIntentService.class.getSimpleName();

	@Override
	public void onMessageReceived(String from, Bundle data) {
		// 유저가 설정 노티 설정 스위치를 off해놓은 경우 푸시를 받지 않는다.
		boolean usePush = PreferenceUtil.getPreferencesWithPackageNm(this).getBoolean("usePush", true);
		Log.i(TAG ,"use push :" + usePush);
		if(usePush) {
			onNotification(data);
		}
	}

	protected void onNotification(Bundle data) {
		Log.d(TAG ,"onNotification : data : " + data);
		String title,message,tag,soundFileName = null;
		int id = 0;

		Map<String, Object> pushData = new HashMap<String, Object>();//toastCloud push extra info;

		String gcmType = "GCM_TYPE";
		Log.i(TAG, gcmType);
		// "body" is read first; if it is missing or empty, "content" is tried next.
		message = getString("body", "", data, pushData);
		title = getString("title",AppUtil.getDefaultAppName(this), data, pushData);
		tag = getString("hspTag", null, data, pushData);

		// The id is always 0, so the tag alone identifies the notification, and a new message with
		// the same tag replaces the old one.
		if ( StringUtil.isEmpty(tag) ) {
			tag = "default";
		}

		if ( StringUtil.isEmpty(message) ) {
			message = getString("content", "", data, pushData);
		}

		Log.i(TAG ,"tag : " + tag);

		String hsp_title_color = getString("hsp_title_color", null, data, pushData);
		String hsp_body_color = getString("hsp_body_color", null, data, pushData);
		String hsp_bg_color = getString("hsp_bg_color", null, data, pushData);
		String hsp_icon_url = getString("hsp_icon_url", null, data, pushData);
		String hsp_mini_icon_label = getString("hsp_mini_icon_label",null, data, pushData);
		String hsp_mini_icon_url = getString("hsp_mini_icon_url",null, data, pushData);
		String hsp_big_picture_url = getString("hsp_big_picture_url",null, data, pushData);
		String hspNotificationPriority = getString("hsp_push_notification_priority", null, data, pushData);
		String notificationPriority = hspNotificationPriority;

		// sound 정보, 없으면 "default"
		try {
			// An empty or missing sound becomes "default", and pushData is corrected, because
			// getString has already recorded "".
			soundFileName = getString("sound", "", data, pushData);
		} catch(Exception ex) {
		} finally {
			if (StringUtil.isEmpty(soundFileName)) {
				soundFileName = "default";
				pushData.put("sound", soundFileName);
			}
			Log.i(TAG ,"sound File nm : " + soundFileName);
		}

		if(HSPPushManager.isForeground(this) && HSPPushManager.isScreenOn(this)) {
			// Entries that getString has already set win over raw bundle values, and null values
			// are skipped.
			for (String key : data.keySet()) {
				Object val = data.get(key);
				if(!pushData.containsKey(key)) {
					if( val != null )
						pushData.put(key, val);
				}
			}
			Log.d(TAG ,"Call notifyPushNotificationEvent because the app is foreground and isScreenOn.");
			HSPPushManager.getInstance().notifyPushNotificationEvent(pushData);
		} else {
			//set StatusBar NotificationManager
			Log.d(TAG ,"Set NotificationManager .");
			// Without a context, ResourceUtil is initialized with this service.
			if (ResourceUtil.getContext() == null) {
				ResourceUtil.initialize(this);
			}
			NotificationManager mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
			Intent contentIntent = HSPPushManager.getInstance().getLaunchIntentForPush(this);

			// The launch intent is wrapped so that opening the notification can be reported as an
			// analytics event.
			if (PushAnalytics.isInitialize(this)) {
			    // toast push 사용하는 경우 inject 해줘야함
                contentIntent = PushAnalytics.newIntentForOpenedEvent(contentIntent, data);
            }

			// With no launch intent, no notification is posted and no received event is sent.
			if(null == contentIntent)
				return;

			contentIntent.putExtra("isRunFromPush", true);
			contentIntent.putExtra("pushIntentBundle", data);
			contentIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

			// 외부로 부터 입력된 디스플레이 설정.
			TCNotificationUtil builder = TCNotificationUtil.getInstance(this);
			// The builder is a shared instance, and the fields below are only assigned when the
			// payload has a value, so this reset decides what unset fields hold.
			builder.clearInputContent();
			// 기본 설정
			builder.setNotificationIntent(contentIntent);
			builder.mTitle = title;
			builder.mMessage = message;

			// 메시지 요청으로부터 수신된 소리 설정
			try {
				// "alert.mp3" becomes "alert". A name without a dot, such as "default", makes
				// indexOf return -1 and substring throw; the exception is ignored and the name is
				// kept unchanged.
				soundFileName = soundFileName.substring(0,soundFileName.indexOf("."));//extension is not necessary
			}catch(Exception ex) {
			} finally {
				//소리는 확장자 없는 파일명으로 입력한다.
				builder.mSoundFilename = soundFileName;//extension is not necessary
			}

			// icon. backgoundColor, etc... 설정.
			if(!StringUtil.isEmpty(hsp_title_color)) {
				builder.mTitleColor = hsp_title_color;
			}

			if(!StringUtil.isEmpty(hsp_body_color)) {
				builder.mMessageColor = hsp_body_color;
			}

			if(!StringUtil.isEmpty(hsp_bg_color)) {
				builder.mBackgoundColor = hsp_bg_color;
			}

			if(!StringUtil.isEmpty(hsp_icon_url)) {
				builder.mLargeIcon_url = hsp_icon_url;
			}

			if(!StringUtil.isEmpty(hsp_mini_icon_label)) {
				builder.mSmall_icon_label = hsp_mini_icon_label;
			}

			if(!StringUtil.isEmpty(hsp_mini_icon_url)) {
				builder.mSmall_icon_url = hsp_mini_icon_url;
			}

			if(!StringUtil.isEmpty(hsp_big_picture_url)) {
				builder.mBig_picture_url = hsp_big_picture_url;
			}

			if(!StringUtil.isEmpty(notificationPriority)) {
				builder.mNotificationPriority = notificationPriority;
			}

			// The earlier notification with this tag and id is cancelled before the new one is
			// posted.
			mNotificationManager.cancel(tag, id);
			Log.d(TAG, "start Notification");
			Notification notification = builder.build();
			Log.d(TAG, "end  Notification");
			mNotificationManager.notify(tag, id, notification);
			if (PushAnalytics.isInitialize(this)) {
			    // toast push 사용하는 경우 이벤트 전송
                Log.d(TAG, "PushAnalytics.onReceived()");
                // The received event is posted to the UI thread rather than sent from the service
                // callback.
                UiThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        PushAnalytics.onReceived(TCPushIntentService.this, data);
                    }
                });
            }
		}
	}

	/**
	 * Casts the bundle value to String, so a value of another type throws here. A missing or empty
	 * value gives the default, which may be null. The result is always stored in pushData under
	 * the same key, so pushData has an entry for every field that was asked for.
	 */
	private static String getString(String key, String defaultValue, Object bundleData,
			Map<String, Object> pushData) {
		String valueFromKey = (String) ((Bundle) bundleData).get(key);
		if (valueFromKey != null) {
			valueFromKey = (StringUtil.isEmpty(valueFromKey)) ? defaultValue
					: (String) valueFromKey;
			pushData.put(key, valueFromKey);
		} else {
			valueFromKey = defaultValue;
			pushData.put(key, valueFromKey);
		}

		return valueFromKey;
	}
}
