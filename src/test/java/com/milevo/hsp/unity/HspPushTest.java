package com.milevo.hsp.unity;

import static com.milevo.hsp.example.UnityHost.params;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.PowerManager;

import com.google.android.gms.iid.InstanceID;
import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPMessage;
import com.ixrorio.hsp.push.TCPushFCMReceiver;
import com.ixrorio.hsp.push.TCPushIntentService;
import com.ixrorio.hsp.stub.HttpPush;
import com.ixrorio.hsp.util.PreferenceUtil;
import com.milevo.hsp.example.UnityHost;
import com.pridalio.android.pushsdk.FcmIdListener;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.json.simple.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 24: push registration, settings and ad-push agreement, sending, receiving (FCM, GCM, XG), launch from push. */
public class HspPushTest extends HspTestBase {
	private static final long NIGHT = 1796421600000L; // 2026-12-04 22:00 UTC (the device's time zone)
	private static final long NOON = NIGHT - 10 * 3600000L;

	/** A game keeps one application and activity; Robolectric makes new ones for each test. */


	@Test
	public void registersAfterLoginAndUnregistersAtLogout() {
		long memberNo = guestLogin();
		JSONObject reg = HttpPush.registration(registered(memberNo));
		assertEquals("push-" + GAME_NO, reg.get("appKey"));
		assertEquals("GCM", reg.get("pushType"));
		assertEquals(false, reg.get("isAdAgreement"));
		logout(); // the registration stays, without notifications
	}

	@Test
	public void pushTurnedOffIsNotShown() {
		long memberNo = guestLogin();
		String token = registered(memberNo);
		assertEquals("true", HspUtil.hspUtilGet(8, ""));
		assertEquals(0, code(util(9, false)));
		assertEquals("false", HspUtil.hspUtilGet(8, ""));
		int receipts = HttpPush.receipts().size();
		screen(false);
		receive(TCPushFCMReceiver.class, send(memberNo, token, "title", "Off"));
		assertTrue(notifications().isEmpty());
		screen(true);
		receive(TCPushIntentService.class, send(memberNo, token, "title", "Off"));
		assertNull(event());
		assertEquals(receipts, HttpPush.receipts().size());
		assertEquals(0, code(util(9, true)));
		assertEquals("true", HspUtil.hspUtilGet(8, ""));
		logout();
	}

	@Test
	public void pushSentToAMemberArrivesByGcmAsAListenerEventWhileInFront() {
		long memberNo = guestLogin();
		String token = registered(memberNo);
		assertNotEquals(0, code(util(8, 999999L, "Hello", 0))); // no such member
		assertEquals(0, code(util(8, memberNo, "Hello", 1, "stage", "3")));
		List<Map<String, String>> held = HttpPush.take(token);
		assertEquals(1, held.size());
		receive(TCPushIntentService.class, held.get(0));
		assertTrue(notifications().isEmpty());
		Map<String, String> data = event().getMap();
		assertEquals("Hello", data.get("body"));
		assertEquals("3", data.get("stage"));
		logout();
	}

	@Test
	public void fcmPushIsShownAsANotificationThatLaunchesTheGameWithItsBundle() {
		long memberNo = guestLogin();
		String token = registered(memberNo);
		assertEquals("false", HspUtil.hspUtilGet(9, ""));
		screen(false);
		receive(TCPushFCMReceiver.class, send(memberNo, token, "title", "Sale", "body", "Today only", "item", "sword"));
		List<Notification> shown = notifications();
		assertEquals(1, shown.size());
		Notification n = shown.get(0);
		assertEquals("Sale", n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Today only", n.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(RuntimeEnvironment.getApplication().getResources().getIdentifier("notification_layout", "layout",
				"com.ixrorio.hsp"), n.contentView.getLayoutId());
		JSONObject receipt = HttpPush.receipts().get(HttpPush.receipts().size() - 1);
		assertEquals("RECEIVED", receipt.get("event"));
		assertEquals(token, ((JSONObject) receipt.get("messageDeliveryReceiptData")).get("token"));

		// the player taps it: the game's activity gets it as a new intent
		new Instrumentation().callActivityOnNewIntent(UnityPlayer.currentActivity, Shadows.shadowOf(n.contentIntent).getSavedIntent());
		assertEquals("true", HspUtil.hspUtilGet(9, ""));
		String bundle = HspUtil.hspUtilGet(25, "");
		assertTrue(bundle, bundle.contains("\"item\":\"sword\"") && bundle.contains("\"body\":\"Today only\""));
		screen(true);
		logout();
	}

	@Test
	public void xgPushIsShownAsANotification() {
		Intent xg = new Intent("com.tencent.android.tpush.action.PUSH_MESSAGE").putExtra("title", "XG").putExtra("content", "Hi");
		RuntimeEnvironment.getApplication().sendBroadcast(xg.setPackage("com.ixrorio.hsp"));
		UnityHost.runDevice();
		assertEquals("XG", notifications().get(0).extras.getString(Notification.EXTRA_TITLE));
	}

	@Test
	@Config(qualifiers = "ko-rKR")
	public void adPushAgreementGetSetAndAlert() {
		long memberNo = guestLogin();
		String token = registered(memberNo);
		assertAgreement(true, false, 0, util(27, true, false, false));
		assertEquals(true, HttpPush.registration(token).get("isAdAgreement"));
		PreferenceUtil.getPreferencesWithPackageNm(RuntimeEnvironment.getApplication()).edit()
				.remove(HSPMessage.AD_PUSH_KEY).remove(HSPMessage.AD_NIGHT_PUSH_KEY).commit();
		assertAgreement(true, false, 0, util(28)); // not kept on the device: asks the push server

		int handle = UnityHost.nextHandle();
		HspUtil.hspUtilCall(26, handle, "");
		click(DialogInterface.BUTTON_POSITIVE); // ad push: agree
		click(DialogInterface.BUTTON_POSITIVE); // at night too
		assertAgreement(true, true, 0, UnityHost.await(handle));
		assertTrue(ShadowToast.getTextOfLatestToast().contains("Agree"));
		assertEquals(true, HttpPush.registration(token).get("isNightAdAgreement"));
		assertAgreement(true, true, 8200, util(26)); // asked once only
		logout();
	}

	@Test
	@Config(qualifiers = "ko-rKR")
	public void adPushesAtNightNeedTheNightAgreementAndThatNeedsTheAdAgreement() {
		long memberNo = guestLogin();
		String token = registered(memberNo);
		Map<String, String> ad = new HashMap<String, String>();
		ad.put("body", "Ad");
		assertAgreement(true, false, 0, util(27, true, false, false));
		assertEquals(0, HttpPush.send(String.valueOf(memberNo), ad, true, NIGHT));
		assertEquals(1, HttpPush.send(String.valueOf(memberNo), ad, true, NOON));
		assertAgreement(false, false, 0, util(27, false, true, false)); // no night ads without ads
		assertEquals(0, HttpPush.send(String.valueOf(memberNo), ad, true, NOON));
		assertEquals(1, HttpPush.send(String.valueOf(memberNo), ad, false, NIGHT));
		HttpPush.take(token);
		logout();
	}

	@Test
	public void aRefreshedTokenIsRegisteredAgain() throws Exception {
		long memberNo = guestLogin();
		String old = registered(memberNo);
		int count = HttpPush.registerCount();
		InstanceID.getInstance(RuntimeEnvironment.getApplication()).deleteInstanceID();
		Robolectric.buildService(FcmIdListener.class, new Intent("com.google.firebase.INSTANCE_ID_EVENT")).create().startCommand(0, 1);
		until(() -> !old.equals(pref("token")));
		String token = registered(memberNo);
		assertNull(HttpPush.registration(old));
		assertEquals(count + 1, HttpPush.registerCount());
		logout();
	}

	// ---- the device's and the push platform's part

	private static UnityMessage util(int id, Object... p) {
		int handle = UnityHost.nextHandle();
		HspUtil.hspUtilCall(id, handle, params(p));
		return UnityHost.await(handle);
	}

	private static void assertAgreement(boolean ad, boolean night, int code, UnityMessage m) {
		assertEquals(ad, m.getBoolValue());
		assertEquals(night, m.getBoolValue());
		assertEquals(code, code(m));
	}

	private static String pref(String key) {
		return RuntimeEnvironment.getApplication().getSharedPreferences("toast.pushsdk", Context.MODE_PRIVATE).getString(key, null);
	}

	private static void until(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			UnityHost.runDevice();
		}
	}

	/** Waits until the SDK has registered its token for the uid with notifications on (or off); returns the token. */
	private static String registered(String uid, boolean notifications) {
		until(() -> {
			JSONObject reg = pref("token") == null ? null : HttpPush.registration(pref("token"));
			return uid.equals(pref("uid")) && reg != null && uid.equals(reg.get("uid"))
					&& reg.get("isNotificationAgreement").equals(notifications);
		});
		return pref("token");
	}

	private static String registered(long memberNo) {
		return registered(String.valueOf(memberNo), true);
	}

	/** Logs out and waits until the device's registration names no member (-1) and has notifications off. */
	private static void logout() {
		assertEquals(0, code(core(2)));
		registered("-1", false);
	}

	/** The push server sends the member a notification; returns what it holds for this device. */
	private static Map<String, String> send(long memberNo, String token, String... kv) {
		Map<String, String> data = new HashMap<String, String>();
		for (int i = 0; i < kv.length; i += 2) {
			data.put(kv[i], kv[i + 1]);
		}
		assertEquals(1, HttpPush.send(String.valueOf(memberNo), data, false, System.currentTimeMillis()));
		return HttpPush.take(token).get(0);
	}

	/** The platform starts the receiver service with the message, on the action that the manifest routes it by. */
	private static void receive(Class<? extends Service> service, Map<String, String> message) {
		Intent intent = new Intent(service == TCPushFCMReceiver.class ? "com.google.firebase.MESSAGING_EVENT"
				: "com.google.android.c2dm.intent.RECEIVE");
		for (Map.Entry<String, String> e : message.entrySet()) {
			intent.putExtra(e.getKey(), e.getValue());
		}
		Robolectric.buildService(service, intent).create().startCommand(0, 1);
		for (int i = 0; i < 20; i++) {
			UnityHost.runDevice();
		}
	}

	private static void screen(boolean on) {
		Shadows.shadowOf((PowerManager) RuntimeEnvironment.getApplication().getSystemService(Context.POWER_SERVICE)).setIsInteractive(on);
	}

	private static List<Notification> notifications() {
		return Shadows.shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	/** The push event Unity got, or null. */
	private static UnityMessage event() {
		synchronized (UnityPlayer.sent) {
			for (Iterator<String[]> it = UnityPlayer.sent.iterator(); it.hasNext();) {
				String[] sent = it.next();
				if (sent[1].equals("onPushNotificationReceive")) {
					it.remove(); // taken, so that no answer awaited later can mistake it for its own
					UnityMessage m = new UnityMessage(sent[1]);
					m.setMessage(sent[2]);
					return m;
				}
			}
		}
		return null;
	}

	private static void click(int button) {
		UnityHost.runDevice();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
		UnityHost.runDevice();
	}
}
