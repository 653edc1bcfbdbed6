/*
 * Boots the SDK in two stages. initialize sets up the resource context, version data and web
 * client handlers, checks the host manifest unless the configuration reports a real launching
 * zone, and then sets the internal state. lncInitialize takes its context from
 * ResourceUtil.getContext() rather than a parameter. It sets up views, picks one login service by
 * service domain and login IdP, and then starts the add-on services. Every service and view class
 * named as a string is reached through reflection, so it runs only when that class is present in
 * the app.
 */
package com.ixrorio.hsp.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.PermissionInfo;
import android.os.Build;

import com.ixrorio.hsp.HSPConfiguration;
import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.ui.HSPUiActivity;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.ui.view.ViewInitializer;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.contact.ContactsWrapper;
import com.ixrorio.hsp.util.contact.ContactsWrapperImpl;
import com.ixrorio.hsp.webclient.HSPWebClientHandlerManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * HSP 최초 초기화를 담당하는 Class.
 * 
 */
public final class HSPInitializer {
	private static final String TAG = "HSPInitializer";

	/**
	 * Name of the static method that invokeInitMethod looks up, with a single Context parameter,
	 * on every class it loads by name.
	 */
	private static final String INIT_METHOD_NAME = "initialize";

	/**
	 * Private so the class is used only through its static methods.
	 */
	private HSPInitializer() {

	}

	/**
	 * <pre>
	 * 1. 요구 sdk 버전
	 * 2. 필요한 권한의 부여 여부
	 * 3. HSP 사용에 필요한 Activity, Service, Receiver 등록 여부
	 * </pre>
	 * 
	 * 검증에 실패하면 RuntimeException을 던진다.
	 */
	private static void checkAndroidManifest(Context context) {
		// Activity lookups below use this caller's context and package, while checkPermissions
		// gets its own context from ResourceUtil.
		PackageManager pm = context.getPackageManager();

		Log.d(TAG, "Check SDK Version");
		// SDK levels below 8 fail here: a device at level 7 throws before any permission is
		// checked.
		if (Build.VERSION.SDK_INT < 8) {
			throw new RuntimeException("Need to use higher than SDK version 8");
		}

		// 권한은 변경사항이 생길경우 수정 필요함
		List<String> checkPermissionList = new ArrayList<String>();
		checkPermissionList.add("android.permission.INTERNET");
		checkPermissionList.add("android.permission.ACCESS_NETWORK_STATE");
		checkPermissionList.add("android.permission.ACCESS_WIFI_STATE");

		// Throws on the first permission that the device doesn't define or that the app hasn't
		// been granted, so later checks never run.
		checkPermissions(checkPermissionList);

		Log.d(TAG, "Check Activities");
		List<String> needActivityList = new ArrayList<String>();
		needActivityList.add(HSPUiActivity.class.getName());

		for (Iterator<String> iterator = needActivityList.iterator(); iterator.hasNext();) {
			String activityName = iterator.next();
			Log.d(TAG, "Check activity : " + activityName);
			try {
				// The result is unused; only the NameNotFoundException matters, because an
				// activity missing from the manifest becomes a RuntimeException naming the class.
				pm.getActivityInfo(new ComponentName(context, activityName), PackageManager.GET_META_DATA);
			} catch (NameNotFoundException e) {
				throw new RuntimeException("Not found Activity : " + activityName);
			}
		}

		List<String> serviceNames = new ArrayList<String>();
		List<String> receivers = new ArrayList<String>();

		Log.d(TAG, "Check Services");
		for (Iterator<String> iterator = serviceNames.iterator(); iterator.hasNext();) {
			String name = iterator.next();
			Log.d(TAG, "Check Service : " + name);
			try {
				pm.getServiceInfo(new ComponentName(context, name), PackageManager.GET_META_DATA);
			} catch (NameNotFoundException e) {
				throw new RuntimeException("Not found service : " + name);
			}
		}

		Log.d(TAG, "Check Receivers");
		for (Iterator<String> iterator = receivers.iterator(); iterator.hasNext();) {
			String name = iterator.next();
			Log.d(TAG, "Check Receiver : " + name);
			try {
				pm.getReceiverInfo(new ComponentName(context, name), PackageManager.GET_META_DATA);
			} catch (NameNotFoundException e) {
				throw new RuntimeException("Not found Receiver : " + name);
			}
		}
	}

	/**
	 * Check if permissions are granted
	 * 
	 * @param checkPermissionList
	 *            Permissions' list which must be checked
	 */
	public static void checkPermissions(List<String> checkPermissionList) {
		Log.d(TAG, "Check permissions");
		// Uses ResourceUtil's context, so ResourceUtil.initialize must already have run;
		// initialize calls it before checkAndroidManifest.
		PackageManager pm = ResourceUtil.getContext().getPackageManager();
		PermissionInfo pmInfo;
		for (Iterator<String> iterator = checkPermissionList.iterator(); iterator.hasNext();) {
			String permission = iterator.next();
			Log.d(TAG, "Check permission: " + permission);
			try {
				// Fails for a permission name the platform doesn't define, and reports it as
				// invalid rather than as not granted.
				pmInfo = pm.getPermissionInfo(permission, PackageManager.GET_META_DATA);
			} catch (NameNotFoundException e) {
				throw new RuntimeException("Invalid permission : " + permission);
			}
			Log.d(TAG, "Check permission : " + permission + " protection level : "
					+ pmInfo.protectionLevel);
			// The grant is checked for the app's own package name, and any result other than
			// PERMISSION_GRANTED aborts initialization.
			if (pm.checkPermission(permission, ResourceUtil.getContext().getPackageName()) != PackageManager.PERMISSION_GRANTED) {
				throw new RuntimeException("Not granted permission : " + permission);
			}
		}
	}

	/**
	 * 모든 HSP 최초 초기화를 담당.
	 * 
	 * @param appContext
	 *            HSP 사용을 위한 application context
	 */
	public static void initialize(final Context appContext) {
		Log.d(TAG, "initialize()");

		// Runs first because checkPermissions and lncInitialize read their context from
		// ResourceUtil.
		ResourceUtil.initialize(appContext);
		HSPVersion.initialize(appContext);
		
		HSPWebClientHandlerManager.initialize(appContext);
		// When the configuration reports a real launching zone, the whole manifest check is
		// skipped, including the SDK and permission tests.
		boolean launchingZoneUse = HSPConfiguration.getInstance(appContext).isRealLaunchingZone();
		if (!launchingZoneUse) {
			checkAndroidManifest(appContext);
		}
		HSPInternalState.initialize();
	}

	/**
	 * Picks exactly one login service by testing domains in order, and the first branch that
	 * matches wins. GLOBALGAME_CN is tested before isGlobalGame because isGlobalGame matches by
	 * prefix and would also accept GLOBALGAME_CN. For example, GLOBALGAME_CN with IdP "91" loads
	 * JiuhaoLoginService, and with any IdP other than facebook or 91 it loads QihooLoginService.
	 * GLOBALGAME_ROYAL is excluded by isGlobalGame and matches no other test, so it reaches the
	 * final branch.
	 */
	public static void lncInitialize() {
		Context context = ResourceUtil.getContext();
		viewInitialize(context);

		if (HSPServiceDomain.isLineGame()) {
            invokeInitMethod(context, "com.ixrorio.hsp.auth.login.line.LineLoginService");
        } else if (HSPServiceDomain.isKakaoGame()) {
		    invokeInitMethod(context, "com.ixrorio.hsp.auth.login.kakao.KakaoLoginService");
		} else if (HSPServiceDomain.isGlobalGameCN() && HSPConfiguration.getInstance(ResourceUtil.getContext()).getLoginIdp().equals("facebook")){
			invokeInitMethod(context, "com.ixrorio.hsp.auth.login.globalcngame.GlobalCnGameLoginService");
		} else if (HSPServiceDomain.isGlobalGameCN() && HSPConfiguration.getInstance(ResourceUtil.getContext()).getLoginIdp().equals("91")){
            invokeInitMethod(context, "com.ixrorio.hsp.auth.login.jiuhao.JiuhaoLoginService");
		}else if (HSPServiceDomain.isGlobalGameCN() && HSPConfiguration.getInstance(ResourceUtil.getContext()).getLoginIdp().equals("360")){
            invokeInitMethod(context, "com.ixrorio.hsp.auth.login.qihoo.QihooLoginService");
		}else if (HSPServiceDomain.isGlobalGameCN()){
			invokeInitMethod(context, "com.ixrorio.hsp.auth.login.qihoo.QihooLoginService");
		} else if (HSPServiceDomain.isGlobalGame()) {
			invokeInitMethod(context, "com.ixrorio.hsp.auth.login.globalgame.GlobalGameLoginService");
		} else if (HSPServiceDomain.isGreeGame()) {
			invokeInitMethod(context, "com.ixrorio.hsp.auth.login.gree.GreeLoginService");
		} else if (HSPServiceDomain.isNeGame()) {			
			// Within NEGAME-prefixed domains, the login IdP chooses between the Band service and
			// the default NEGAME service.
			if (HSPConfiguration.getInstance(ResourceUtil.getContext()).getLoginIdp().equals("band")) {
				invokeInitMethod(context, "com.ixrorio.hsp.auth.login.band.BandLoginService");
			} else {
				invokeInitMethod(context, "com.ixrorio.hsp.auth.login.negame.NegameLoginService");
			}
		} else {
			invokeInitMethod(context, "com.cynebex.hsp.auth.login.ToastLoginService");
		}

		// Add-ons start only after the views and the login service are set up.
		addonInitialize(context);
	}

	/**
	 * Base views are always set up first. OBDANO-prefixed domains and the exact GLOBALGAME_ROYAL
	 * domain add nothing more. An IXRORIO domain whose LNC info reports ObdaNo adds the Toast view
	 * set. Any other domain adds the global view set, plus the Japanese set when the configured
	 * locale equals HSP_LOCALE_JP ignoring case. The contacts implementation is installed in every
	 * case.
	 */
	private static void viewInitialize(Context context) {
		ViewInitializer.initialize(context);

		if (HSPServiceDomain.isObdaNo()) {
			// Toast 게임은 추가 view 초기화 없음
		} else {
			if (HSPServiceDomain.isIxrorio() && LncInfoManager.isObdaNo()) {
				invokeInitMethod(context, "com.obdano.hsp.ui.view.ToastViewInitializer");
			} else {
				invokeInitMethod(context, "com.ixrorio.hsp.ui.view.GlobalViewInitializer");

				if (HSPConfiguration.HSP_LOCALE_JP.equalsIgnoreCase(HSPConfiguration.getInstance(context).getLocale())) {
					invokeInitMethod(context, "com.ixrorio.hsp.ui.view.jp.JpViewInitializer");
				}
			}
		}

		// 연락처를 읽을 수 있도록 처리
		ContactsWrapper.setImpl(new ContactsWrapperImpl());
	}

	/**
	 * Each add-on is loaded on its own in this fixed order; a missing class only logs, so the next
	 * one still runs.
	 */
	private static void addonInitialize(Context context) {
		// Payment
		invokeInitMethod(context, "com.ixrorio.hsp.payment.core.PaymentService");
		invokeInitMethod(context, "com.ixrorio.hsp.itemdelivery.core.ItemDeliveryService");
		invokeInitMethod(context, "com.ixrorio.hsp.sns.core.SnsService");
	}

	/**
	 * Finds a public static initialize(Context) on the named class and calls it with a null
	 * receiver.
	 */
	private static void invokeInitMethod(Context context, String serviceClassName) {
		Log.d(TAG, "invokeInitMethod: " + serviceClassName);
		try {
			Class<?> serviceClazz = Class.forName(serviceClassName);
			Method initService = serviceClazz.getMethod(INIT_METHOD_NAME, Context.class);
			initService.invoke(null, context);
		} catch (ClassNotFoundException e) {
			// A class or method that isn't present is logged only at debug level, and the caller
			// carries on.
			Log.d(TAG, e.toString());
		} catch (NoSuchMethodException e) {
			Log.d(TAG, e.toString());
		} catch (SecurityException e) {
			// Other reflection failures are logged as errors and otherwise ignored.
			Log.e(TAG, e.toString(), e);
		} catch (IllegalAccessException e) {
			Log.e(TAG, e.toString(), e);
		} catch (IllegalArgumentException e) {
			Log.e(TAG, e.toString(), e);
		} catch (InvocationTargetException e) {
			Log.e(TAG, e.toString(), e);
			// Exceptions thrown by the service's own initialize are not swallowed; the underlying
			// cause is rethrown unchecked and aborts the caller.
			throw new IllegalStateException(e.getCause());
		}
	}
}
