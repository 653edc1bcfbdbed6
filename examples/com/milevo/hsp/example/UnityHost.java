package com.milevo.hsp.example;

import com.android.vending.billing.BillingServiceStub;
import com.ixrorio.hsp.stub.HspServerStub;
import com.milevo.hsp.unity.HspUnityActivity;
import com.milevo.hsp.unity.UnityMessage;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.content.pm.PermissionInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboIntentSender;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The host's part of a Unity game: starts the server stand-in and the game's activity, makes the calls a Unity
 * script makes, and waits for what the SDK sends back through UnityPlayer.UnitySendMessage.
 */
public final class UnityHost {
	public static final String GAME_OBJECT = "HSPGameObject";
	private static int sNextHandle = 1;
	/** The activities the SDK started, in order. */
	public static final List<Activity> activities = new ArrayList<Activity>();
	private static final Map<Activity, ActivityController<? extends Activity>> controllers =
			new HashMap<Activity, ActivityController<? extends Activity>>();
	/** The game's activity, which the activities the SDK started hand their results back to. */
	private static Activity sGame;

	private UnityHost() {
	}

	/** Starts the server stand-in and the game's activity, as the Unity player would. */
	public static HspUnityActivity start() throws Exception {
		HspServerStub.start();
		synchronized (UnityPlayer.sent) {
			UnityPlayer.sent.clear();
		}
		activities.clear();
		controllers.clear();
		// the device knows the platform's own permissions and grants these normal ones, which the manifest asks for
		for (String name : new String[] { "android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE",
				"android.permission.ACCESS_WIFI_STATE" }) {
			PermissionInfo info = new PermissionInfo();
			info.name = name;
			Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addPermissionInfo(info);
			Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(name);
		}
		// the device has the Play Store, whose billing service binds in-process
		Intent billing = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		ResolveInfo service = new ResolveInfo();
		service.serviceInfo = new ServiceInfo();
		service.serviceInfo.packageName = "com.android.vending";
		service.serviceInfo.name = BillingServiceStub.class.getName();
		Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(billing, service);
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(billing,
				new ComponentName("com.android.vending", service.serviceInfo.name),
				Robolectric.setupService(BillingServiceStub.class).onBind(billing));
		ActivityController<HspUnityActivity> game = Robolectric.buildActivity(HspUnityActivity.class).setup();
		sGame = game.get();
		controllers.put(sGame, game);
		return game.get();
	}

	/** A parameter string, encoded as Unity's side encodes it. */
	public static String params(Object... values) {
		UnityMessage m = new UnityMessage();
		for (Object v : values) {
			if (v instanceof Integer) {
				m.addIntValue((Integer) v);
			} else if (v instanceof Long) {
				m.addLongValue((Long) v);
			} else if (v instanceof Boolean) {
				m.addBoolValue((Boolean) v);
			} else {
				m.addStringValue(String.valueOf(v));
			}
		}
		return m.getMessage();
	}

	public static int nextHandle() {
		return sNextHandle++;
	}

	public static void print(String call, Object answer) {
		System.out.println("Unity> " + call + (answer == null ? "" : " = " + answer));
	}

	/** Waits for the async answer with this handle; the message that comes back starts after the handle. */
	public static UnityMessage await(int handle) {
		String prefix = handle + "$";
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			synchronized (UnityPlayer.sent) {
				for (Iterator<String[]> it = UnityPlayer.sent.iterator(); it.hasNext();) {
					String[] sent = it.next();
					if (sent[2].startsWith(prefix)) {
						it.remove();
						UnityMessage answer = new UnityMessage(sent[1]);
						answer.setMessage(sent[2].substring(prefix.length()));
						return answer;
					}
				}
			}
			runDevice();
		}
		throw new AssertionError("no answer for handle " + handle);
	}

	/** The device's part for a moment: runs the main looper and brings up the activities the SDK starts. */
	public static void runDevice() {
		ShadowLooper.idleMainLooper();
		Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (started != null && started.getComponent() != null) {
			try {
				Class<? extends Activity> type = Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class);
				ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, started).setup();
				Activity activity = controller.get();
				activities.add(activity);
				controllers.put(activity, controller);
				if (activity.isFinishing()) {
					returnResult(started, activity);
				}
			} catch (ClassNotFoundException e) {
				System.out.println("Unity> (no activity " + started.getComponent().getClassName() + " on this device)");
			}
		}
		// the system destroys the activities that finished
		for (Iterator<ActivityController<? extends Activity>> it = controllers.values().iterator(); it.hasNext();) {
			ActivityController<? extends Activity> controller = it.next();
			if (controller.get().isFinishing()) {
				it.remove();
				controller.pause().stop().destroy();
			}
		}
		try {
			Thread.sleep(10);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * An activity that finished at once hands its result to the activity it was started from, as Android does: that
	 * one pauses, gets the result, and resumes.
	 */
	private static void returnResult(Intent started, Activity done) {
		for (int i = activities.size() - 2; i >= -1; i--) {
			Activity from = i >= 0 ? activities.get(i) : sGame;
			if (from != null && !from.isFinishing()) {
				ShadowActivity under = Shadows.shadowOf(from);
				controllers.get(from).pause();
				int code = Shadows.shadowOf(done).getResultCode();
				Intent data = Shadows.shadowOf(done).getResultIntent();
				ShadowActivity.IntentSenderRequest sender = under.getLastIntentSenderRequest();
				if (sender != null && started.filterEquals(Shadows.shadowOf(
						((RoboIntentSender) sender.intentSender).getPendingIntent()).getSavedIntent())) {
					under.callOnActivityResult(sender.requestCode, code, data);
				} else {
					under.receiveResult(started, code, data);
				}
				controllers.get(from).resume();
				return;
			}
		}
	}

	/** The player taps a button (DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE) of the dialog the SDK shows. */
	public static void dialog(int button) {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			List<Dialog> shown = ShadowDialog.getShownDialogs();
			for (int i = shown.size() - 1; i >= 0; i--) { // the newest is on top
				Dialog dialog = shown.get(i);
				View tap = dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(button) : null;
				if (dialog.isShowing() && tap != null && tap.isShown()) {
					print("dialog " + Shadows.shadowOf((AlertDialog) dialog).getMessage() + ": " + ((Button) tap).getText(), null);
					tap.performClick();
					return;
				}
			}
			runDevice();
		}
		throw new AssertionError("no dialog shown");
	}

	/** Runs the device until the SDK has started an activity; returns the newest. */
	public static Activity awaitActivity(int count) {
		long end = System.currentTimeMillis() + 20000;
		while (activities.size() < count && System.currentTimeMillis() < end) {
			runDevice();
		}
		if (activities.size() < count) {
			throw new AssertionError("no screen opened");
		}
		return activities.get(activities.size() - 1);
	}

	/** What a page shown by the SDK does: it loads an hsp:// or hsplsp:// command URL, which the SDK handles. */
	public static void page(String url) {
		for (int i = activities.size() - 1; i >= 0; i--) {
			WebView web = find(activities.get(i).getWindow().getDecorView(), WebView.class);
			if (web != null) {
				print("page " + url, null);
				Shadows.shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
				return;
			}
		}
		throw new AssertionError("no page is shown");
	}

	public static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view) && view.isShown()) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				T found = find(group.getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
