/*
 * Decides whether the running device and this app's installed manifest meet the needs of a given
 * payment store integration, and returns the answer as a boolean. The public check method compares
 * a store id string, ignoring case, against each StoreId value in turn. Each id either gets a
 * fixed result or is sent to a private per-store method. Every per-store method except
 * checkTencent fills a ManifestInfo with a minimum SDK level and lists of permission names, fully
 * qualified activity, receiver and service class names, and metadata keys, logs it, and hands it
 * to checkAndroidManifest. That method checks the requirements in a fixed stage order, stops at
 * the first unmet one, and turns any exception inside its stages into false.
 */
package com.ixrorio.hsp.payment.core.util;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.ixrorio.hsp.payment.core.constant.StoreId;
import com.ixrorio.hsp.payment.core.model.ManifestInfo;
import com.ixrorio.hsp.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * All members are static and the only field is the log tag, so no instance is needed and calls can
 * come in any order. A result depends on the store id, the device's SDK level and what the package
 * manager reports for this app.
 */
public class PaymentAndroidManifestValidator {

	/**
	 * Every debug and error line written by this class uses this tag, so filtering the log on it
	 * shows one validation run from start to finish.
	 */
	private static final String TAG = "PaymentAndroidManifestValidator";

	/**
	 * Puts only the store id, API level 8 (FROYO) as the minimum, and an empty activity list on
	 * the ManifestInfo before delegating to checkAndroidManifest.
	 */
	private static boolean checkTStore(Context context) {
		List<String> permissions = new ArrayList<String>();
		permissions.add("android.permission.RECEIVE_SMS");
		permissions.add("android.permission.INTERNET");
		permissions.add("android.permission.ACCESS_NETWORK_STATE");
		permissions.add("android.permission.CHANGE_NETWORK_STATE");
		permissions.add("android.permission.WRITE_EXTERNAL_STORAGE");
		permissions.add("android.permission.ACCESS_WIFI_STATE");

		// An empty list passes the activity stage at once, because the loop in
		// checkAndroidManifest has nothing to look up.
		List<String> activities = new ArrayList<String>();

		ManifestInfo info = new ManifestInfo();
		info.setStoreId(StoreId.T_STORE);
		// FROYO is API level 8. A device reporting SDK_INT 7 fails the first stage of
		// checkAndroidManifest, and this method returns false before any other requirement is
		// examined.
		info.setMinSdkVersion(Build.VERSION_CODES.FROYO);
		info.setActivities(activities);
		// The ManifestInfo string form is logged before validation, so the requirements appear in
		// the log even when the check fails at its first stage.
		Log.d(TAG, info.toString());
		// The boolean comes straight from checkAndroidManifest, which catches every Exception
		// thrown inside its stages and returns false for it.
		return PaymentAndroidManifestValidator
				.checkAndroidManifest(context, info);
	}

	/**
	 * Sets only the store id and API level 8 as the minimum and assigns no permission, component
	 * or metadata list. checkAndroidManifest skips any stage whose list getter returns null.
	 */
	private static boolean checkGoogle(Context context) {
		ManifestInfo info = new ManifestInfo();
		info.setStoreId(StoreId.GOOGLE_CHECKOUT);
		info.setMinSdkVersion(Build.VERSION_CODES.FROYO);
		Log.d(TAG, info.toString());
		return PaymentAndroidManifestValidator
				.checkAndroidManifest(context, info);
	}

	/**
	 * Requires API level 8 and that the single activity class below is declared in this app's
	 * manifest. The name must be fully qualified, because checkAndroidManifest builds a
	 * ComponentName from this app's package and the given class string.
	 */
	private static boolean checkNaverApps(Context context) {
		List<String> clazz = new ArrayList<String>();
		clazz.add("com.ixrorio.hsp.payment.naver.activity.NaverIAPActivity");

		ManifestInfo info = new ManifestInfo();
		info.setStoreId(StoreId.NAVER_APPS);
		info.setMinSdkVersion(Build.VERSION_CODES.FROYO);
		info.setActivities(clazz);
		Log.d(TAG, info.toString());
		return PaymentAndroidManifestValidator
				.checkAndroidManifest(context, info);

	}

	/**
	 * Requires API level 8, the INTERNET permission held by this app, and three declared activity
	 * classes. A missing activity makes checkAndroidManifest return false at the activity stage,
	 * which runs after the permission stage has passed.
	 */
	private static boolean checkMycard(Context context) {
		List<String> permissions = new ArrayList<String>();
		permissions.add("android.permission.INTERNET");

		List<String> clazz = new ArrayList<String>();
		clazz.add("com.ixrorio.hsp.payment.mycard.activity.MycardTopupActivity");
		clazz.add("com.ixrorio.hsp.payment.mycard.activity.MycardPgPaymentActivity");
		clazz.add("com.ixrorio.hsp.payment.mycard.activity.MycardPgWebViewActivity");

		ManifestInfo info = new ManifestInfo();
		info.setStoreId(StoreId.MYCARD);
		info.setMinSdkVersion(Build.VERSION_CODES.FROYO);
		info.setPermissions(permissions);
		info.setActivities(clazz);
		Log.d(TAG, info.toString());
		return PaymentAndroidManifestValidator
				.checkAndroidManifest(context, info);

	}

	/**
	 * Has the same shape as checkMycard: API level 8, INTERNET, and two activity classes from
	 * another library's package. Those names still resolve against this app's package, so this
	 * app's manifest must declare them.
	 */
	private static boolean checkKakaoGameShop(Context context) {
		List<String> permissions = new ArrayList<String>();
		permissions.add("android.permission.INTERNET");

		List<String> clazz = new ArrayList<String>();
		clazz.add("com.kakao.api.KakaoPaymentActivity");
		clazz.add("com.kakao.api.KakaoPaymentListActivity");

		ManifestInfo info = new ManifestInfo();
		info.setStoreId(StoreId.KAKAO_GAMESHOP);
		info.setMinSdkVersion(Build.VERSION_CODES.FROYO);
		info.setPermissions(permissions);
		info.setActivities(clazz);
		Log.d(TAG, info.toString());
		return PaymentAndroidManifestValidator
				.checkAndroidManifest(context, info);
	}

	/** 360 */
	private static boolean check360(Context context) {
		// Requires API level 8, sixteen permissions, three activities and three metadata keys.
		// Permissions are checked in list order, so the first one this app lacks is the one named
		// in the error log, and the entries after it go unchecked.
		List<String> permissions = new ArrayList<String>();
		permissions.add("android.permission.INTERNET");
		permissions.add("android.permission.SEND_SMS");
		permissions.add("android.permission.ACCESS_NETWORK_STATE");
		permissions.add("android.permission.READ_PHONE_STATE");
		permissions.add("android.permission.WRITE_EXTERNAL_STORAGE");
		permissions.add("android.permission.ACCESS_WIFI_STATE");
		permissions.add("android.permission.CHANGE_NETWORK_STATE");
		permissions.add("android.permission.CHANGE_WIFI_STATE");
		permissions.add("android.permission.SYSTEM_ALERT_WINDOW");
		permissions.add("android.permission.READ_CONTACTS");
		permissions.add("android.permission.WRITE_SMS");
		permissions.add("android.permission.GET_TASKS");
		permissions.add("android.permission.RECEIVE_SMS");
		permissions.add("android.permission.ACCESS_COARSE_LOCATION");
		permissions.add("android.permission.ACCESS_FINE_LOCATION");
		permissions.add("android.permission.RESTART_PACKAGES");

		List<String> clazz = new ArrayList<String>();
		clazz.add("com.qihoo.gamecenter.sdk.activity.ContainerActivity");
		clazz.add("com.qihoopp.qcoinpay.QcoinActivity");
		clazz.add("com.alipay.sdk.app.H5PayActivity");

		// These keys are looked up in the application-level meta-data bundle of this package,
		// which checkAndroidManifest reads with PackageManager.GET_META_DATA.
		List<String> metadatas = new ArrayList<String>();
		metadatas.add("QHOPENSDK_APPID");
		metadatas.add("QHOPENSDK_APPKEY");
		metadatas.add("QHOPENSDK_PRIVATEKEY");

		ManifestInfo info = new ManifestInfo();
		info.setStoreId(StoreId.CN_360);
		info.setMinSdkVersion(Build.VERSION_CODES.FROYO);
		info.setPermissions(permissions);
		info.setActivities(clazz);
		info.setMetadatas(metadatas);
		Log.d(TAG, info.toString());
		return PaymentAndroidManifestValidator
				.checkAndroidManifest(context, info);
	}

	/**
	 * Requires API level 8, nineteen permissions, a long activity list, nine services, three
	 * receivers and two metadata keys. checkAndroidManifest stops at the first missing item, so a
	 * manifest lacking several entries reports only the first one. "First" follows stage order
	 * (permissions, activities, receivers, services, metadata) and then list order.
	 */
	private static boolean checkBaidu(Context context) {

		List<String> permissions = new ArrayList<String>();
		permissions.add("android.permission.SEND_SMS");
		permissions.add("android.permission.ACCESS_NETWORK_STATE");
		permissions.add("android.permission.ACCESS_WIFI_STATE");
		permissions.add("android.permission.READ_PHONE_STATE");
		permissions.add("android.permission.WRITE_SETTINGS");
		permissions.add("android.permission.WRITE_EXTERNAL_STORAGE");
		permissions.add("android.permission.INTERNET");
		permissions.add("android.permission.GET_TASKS");
		permissions.add("android.permission.CALL_PHONE");
		permissions.add("android.permission.CHANGE_NETWORK_STATE");
		permissions.add("android.permission.ACCESS_COARSE_LOCATION");
		permissions.add("android.permission.SYSTEM_ALERT_WINDOW");
		permissions.add("android.permission.RECEIVE_BOOT_COMPLETED");
		permissions.add("android.permission.VIBRATE");
		permissions
				.add("android.permission.DOWNLOAD_WITHOUT_NOTIFICATION");
		permissions.add("android.permission.CAMERA");
		permissions.add("android.permission.FLASHLIGHT");
		permissions.add("android.permission.DISABLE_KEYGUARD");
		permissions.add("android.permission.BROADCAST_STICKY");

		List<String> activities = new ArrayList<String>();

		activities.add("com.baidu.platformsdk.LoginActivity");
		activities.add("com.baidu.platformsdk.AssistActivity");
		activities.add("com.baidu.platformsdk.BindPhoneActivity");
		activities.add("com.baidu.platformsdk.CashierDeskActivity");
		activities.add("com.baidu.platformsdk.WebActivity");
		activities.add("com.baidu.platformsdk.ModifyPasswordActivity");
		activities.add("com.baidu.platformsdk.ThirdPartyLoginActivity");
		activities.add("com.baidu.platformsdk.VisitorBindActivity");
		activities.add("com.baidu.platformsdk.BaiduBeanDetailActivity");
		activities.add("com.baidu.platformsdk.OrderDetailActivity");
		activities.add("com.baidu.platformsdk.SapiWebActivity");
		activities.add("com.baidu.platformsdk.SapiLoginProxyActivity");
		activities.add("com.baidu.paysdk.login.LoginActivity");
		activities.add("com.baidu.paysdk.ui.WelcomeActivity");
		activities.add("com.baidu.paysdk.ui.OrderHomeActivity");
		activities.add("com.baidu.paysdk.ui.PayResultActivity");
		activities.add("com.baidu.paysdk.ui.PcPwdCheckActivity");
		activities.add("com.baidu.paysdk.ui.PwdCheckActivity");
		activities.add("com.baidu.paysdk.ui.PwdSetActivity");
		activities.add("com.baidu.paysdk.ui.PwdConfirmActivity");
		activities.add("com.baidu.paysdk.ui.PwdSetAndConfirmActivity");
		activities.add("com.baidu.paysdk.ui.PwdPayActivity");
		activities.add("com.baidu.paysdk.ui.PwdPaySmsActivity");
		activities.add("com.baidu.paysdk.ui.WebViewActivity");
		activities.add("com.baidu.paysdk.ui.BindCardNoActivity");
		activities.add("com.baidu.paysdk.ui.BindCardDetailActivity");
		activities.add("com.baidu.paysdk.ui.BindCardDetailCredit2Activity");
		activities.add("com.baidu.paysdk.ui.BindCardDetailCreditActivity");
		activities.add("com.baidu.paysdk.ui.BindSmsActivity");
		activities.add("com.baidu.paysdk.ui.SelectBindCardActivity");
		activities.add("com.baidu.paysdk.ui.PhonePwdActivity");
		activities.add("com.baidu.paysdk.ui.SignChannelListActivity");
		activities.add("com.baidu.sapi2.utils.LoginProtectAcitivity");
		activities.add("com.unionpay.uppay.PayActivity");
		activities.add("com.alipay.sdk.app.H5PayActivity");
		activities.add("com.alipay.sdk.auth.AuthActivity");
		activities.add("com.duoku.platform.ui.DKContainerActivity");
		activities
				.add("com.baidu.platformsdk.pay.channel.qqwallet.QQPayActivity");
		activities.add("com.baidu.tiebasdk.ext.motu.SelectBarActivity");
		activities.add("com.baidu.tiebasdk.account.InputUserNameActivity");
		activities.add("com.baidu.tiebasdk.account.LoginActivity");
		activities.add("com.baidu.tiebasdk.account.Register2Activity");
		activities.add("com.baidu.tiebasdk.account.ActivationActivity");
		activities.add("com.baidu.tiebasdk.account.ProtocolActivity");
		activities.add("com.baidu.tiebasdk.frs.FrsActivity");
		activities.add("com.baidu.tiebasdk.frs.FrsImageActivity");
		activities.add("com.baidu.tiebasdk.mention.MentionActivity");
		activities.add("com.baidu.tiebasdk.mention.ReplyMeActivity");
		activities.add("com.baidu.tiebasdk.mention.AtMeActivity");
		activities.add("com.baidu.tiebasdk.pb.NewPbActivity");
		activities.add("com.baidu.tiebasdk.pb.ImagePbActivity");
		activities.add("com.baidu.tiebasdk.write.WriteActivity");
		activities.add("com.baidu.tiebasdk.write.VcodeActivity");
		activities.add("com.baidu.tiebasdk.write.NewVcodeActivity");
		activities.add("com.baidu.tiebasdk.write.AtListActivity");
		activities.add("com.baidu.tiebasdk.write.WriteImageActivity");
		activities.add("com.baidu.tiebasdk.pb.ImageActivity");
		activities.add("com.baidu.tiebasdk.pb.WebActivity");
		activities.add("com.baidu.tiebasdk.more.AccountActivity");

		// Service names are checked with getServiceInfo, so each must be declared as a service
		// element. A class declared as an activity or receiver does not satisfy this stage.
		List<String> svcs = new ArrayList<String>();
		svcs.add("com.baidu.platformsdk.BDPlatformService");
		svcs.add("com.duoku.platform.service.DKSuspensionService");
		// tieba_sdk
		svcs.add("com.baidu.tiebasdk.service.TiebaUpdateService");
		svcs.add("com.baidu.tiebasdk.service.TiebaFullUpdateService");
		svcs.add("com.baidu.tiebasdk.service.ClearTempService");
		svcs.add("com.baidu.tiebasdk.service.FatalErrorService");
		svcs.add("com.baidu.tiebasdk.service.TiebaSyncService");
		svcs.add("com.baidu.tiebasdk.service.TiebaMessageService");
		svcs.add("com.baidu.tiebasdk.service.TiebaPrepareImageService");
		// Receivers are checked before services even though they are assigned after them below,
		// because checkAndroidManifest fixes the stage order, not the order of the setter calls.
		List<String> rcver = new ArrayList<String>();
		rcver.add("com.baidu.tiebasdk.service.TiebaReceiver");
		rcver.add("com.baidu.tiebasdk.service.InstallReceiver");
		rcver.add("com.baidu.tiebasdk.service.SyncLoginReceiverForAs");

		// Both keys must pass the metadata stage, which comes last, so it is reached only when
		// every permission, activity, receiver and service above was found.
		List<String> metadatas = new ArrayList<String>();
		metadatas.add("BDPlatformType");
		metadatas.add("BDGameVersion");

		ManifestInfo info = new ManifestInfo();
		info.setStoreId(StoreId.CN_BAIDU);
		info.setMinSdkVersion(Build.VERSION_CODES.FROYO);
		info.setPermissions(permissions);
		info.setActivities(activities);
		info.setServices(svcs);
		info.setReceivers(rcver);
		info.setMetadatas(metadatas);
		Log.d(TAG, info.toString());
		return PaymentAndroidManifestValidator
				.checkAndroidManifest(context, info);
	}

	/**
	 * Returns true without building a ManifestInfo or calling the package manager, so the SDK
	 * level and the manifest contents have no effect on the result for this id.
	 */
	private static boolean checkTencent(Context context) {
		return true;
	}

	/**
	 * Requires API level 8 and the GET_TASKS permission. No component or metadata list is
	 * assigned, so the remaining stages see whatever ManifestInfo returns for the unset lists.
	 */
	private static boolean checkMi(Context context) {

		List<String> permissions = new ArrayList<String>();
		permissions.add("android.permission.GET_TASKS");
		ManifestInfo info = new ManifestInfo();
		info.setStoreId(StoreId.CN_MI);
		info.setMinSdkVersion(Build.VERSION_CODES.FROYO);
		info.setPermissions(permissions);
		Log.d(TAG, info.toString());
		return PaymentAndroidManifestValidator
				.checkAndroidManifest(context, info);

	}

	/**
	 * Requires API level 8, twelve permissions and three activities. Two of the activities are
	 * payment-library classes that several other store checks also list, and each check looks them
	 * up on its own.
	 */
	private static boolean checkUC(Context context) {
		List<String> permissions = new ArrayList<String>();
		permissions.add("android.permission.INTERNET");
		permissions.add("android.permission.ACCESS_NETWORK_STATE");
		permissions.add("android.permission.WRITE_EXTERNAL_STORAGE");
		permissions.add("android.permission.READ_PHONE_STATE");
		permissions.add("android.permission.ACCESS_WIFI_STATE");
		permissions.add("android.permission.GET_TASKS");
		permissions.add("android.permission.SYSTEM_ALERT_WINDOW");
		permissions.add("android.permission.SEND_SMS");
		permissions.add("android.permission.VIBRATE");
		permissions.add("android.permission.AUTHENTICATE_ACCOUNTS");
		permissions.add("android.permission.GET_ACCOUNTS");
		permissions.add("android.permission.USE_CREDENTIALS");

		List<String> activities = new ArrayList<String>();
		activities.add("cn.uc.gamesdk.SdkActivity");

		activities.add("com.alipay.sdk.app.H5PayActivity");
		activities.add("com.alipay.sdk.auth.AuthActivity");

		ManifestInfo info = new ManifestInfo();
		info.setStoreId(StoreId.CN_UC);
		info.setMinSdkVersion(Build.VERSION_CODES.FROYO);
		info.setPermissions(permissions);
		info.setActivities(activities);
		Log.d(TAG, info.toString());
		return PaymentAndroidManifestValidator
				.checkAndroidManifest(context, info);

	}

	/**
	 * Requires API level 8, eight permissions, four activities and two receivers. Receivers are
	 * looked up with getReceiverInfo only after every activity has been found.
	 */
	private static boolean check37(Context context) {
		List<String> permissions = new ArrayList<String>();
		permissions.add("android.permission.WRITE_EXTERNAL_STORAGE");
		permissions.add("android.permission.INTERNET");
		permissions.add("android.permission.ACCESS_WIFI_STATE");
		permissions.add("android.permission.ACCESS_NETWORK_STATE");
		permissions.add("android.permission.READ_PHONE_STATE");
		permissions.add("android.permission.SYSTEM_ALERT_WINDOW");
		permissions.add("android.permission.GET_TASKS");
		permissions.add("android.permission.SEND_SMS");

		List<String> activities = new ArrayList<String>();
		activities.add("com.sy37sdk.views.SY37web");
		activities.add("com.sy37sdk.core.PayCallBackActivity");
		activities.add("com.alipay.sdk.app.H5PayActivity");
		activities.add("com.alipay.sdk.auth.AuthActivity");

		List<String> receivers = new ArrayList<String>();
		receivers.add("com.sy37sdk.receiver.NotifyReceiver");
		receivers.add("com.sqwan.msdk.receiver.SQPushReceiver");

		ManifestInfo info = new ManifestInfo();
		info.setStoreId(StoreId.CN_37);
		info.setMinSdkVersion(Build.VERSION_CODES.FROYO);
		info.setPermissions(permissions);
		info.setActivities(activities);
		info.setReceivers(receivers);
		Log.d(TAG, info.toString());
		return PaymentAndroidManifestValidator
				.checkAndroidManifest(context, info);
	}

	/**
	 * Requires API level 8 and seven permissions. With no component lists assigned, passing
	 * depends on the permission stage and on what ManifestInfo returns for the unset lists.
	 */
	private static boolean checkFlyme(Context context) {
		List<String> permissions = new ArrayList<String>();
		permissions.add("android.permission.INTERNET");
		permissions.add("android.permission.WRITE_EXTERNAL_STORAGE");
		permissions.add("android.permission.GET_TASKS");
		permissions.add("android.permission.READ_PHONE_STATE");
		permissions.add("android.permission.ACCESS_WIFI_STATE");
		permissions.add("android.permission.ACCESS_COARSE_LOCATION");
		permissions.add("android.permission.ACCESS_NETWORK_STATE");

		ManifestInfo info = new ManifestInfo();
		info.setStoreId(StoreId.CN_FLYME);
		info.setMinSdkVersion(Build.VERSION_CODES.FROYO);
		info.setPermissions(permissions);
		Log.d(TAG, info.toString());
		return PaymentAndroidManifestValidator
				.checkAndroidManifest(context, info);
	}

	/**
	 * Requires API level 8, twenty-two permission entries, fifteen activities and three services.
	 * Some permission names appear twice; a repeated name is simply checked again and cannot
	 * change the outcome, since a grant that passed once passes again.
	 */
	private static boolean checkWandou(Context context) {
		List<String> permissions = new ArrayList<String>();
		permissions.add("android.permission.ACCESS_NETWORK_STATE");
		permissions.add("android.permission.CHANGE_NETWORK_STATE");
		permissions.add("android.permission.ACCESS_WIFI_STATE");
		permissions.add("android.permission.ACCESS_NETWORK_STATE");
		permissions.add("android.permission.AUTHENTICATE_ACCOUNTS");
		permissions.add("android.permission.SYSTEM_ALERT_WINDOW");
		permissions.add("android.permission.GET_ACCOUNTS");
		permissions.add("android.permission.INTERNET");
		permissions.add("android.permission.MANAGE_ACCOUNTS");
		permissions.add("android.permission.READ_PHONE_STATE");
		permissions.add("android.permission.USE_CREDENTIALS");
		permissions.add("android.permission.READ_CONTACTS");
		permissions.add("android.permission.SEND_SMS");
		permissions.add("android.permission.READ_SMS");
		permissions.add("android.permission.SYSTEM_ALERT_WINDOW");
		permissions.add("android.permission.GET_TASKS");
		permissions.add("android.permission.DOWNLOAD_WITHOUT_NOTIFICATION");
		permissions.add("android.permission.WRITE_SETTINGS");
		permissions.add("android.permission.NFC");
		permissions.add("android.permission.RECEIVE_BOOT_COMPLETED");
		permissions.add("android.permission.VIBRATE");
		permissions.add("android.permission.KILL_BACKGROUND_PROCESSES");

		List<String> activites = new ArrayList<String>();
		// This class sits in a package unlike the others, but ComponentName still pairs it with
		// this app's package. The app's manifest must therefore declare it under exactly this full
		// name.
		activites.add("com.obdano.hsp.sample.wandoujia.WandoujiaActivity");

		activites
				.add("com.wandoujia.mariosdk.plugin.apk.activity.MarioAccountActivity");
		activites
				.add("com.wandoujia.mariosdk.plugin.apk.activity.MarioAccountChangeActivity");
		activites
				.add("com.wandoujia.mariosdk.plugin.apk.activity.UserInfoSettingActivity");
		activites
				.add("com.wandoujia.mariosdk.plugin.apk.activity.LeaderboardActivity");
		activites
				.add("com.wandoujia.mariosdk.plugin.apk.activity.AchievementActivity");
		activites.add("com.wandoujia.mariosdk.plugin.apk.activity.InviteActivity");
		activites
				.add("com.wandoujia.mariosdk.plugin.apk.activity.MiniProfileActivity");
		activites.add("com.wandoujia.mariosdk.plugin.apk.activity.MarioActivity");
		activites
				.add("com.wandoujia.mariosdk.plugin.apk.fantasy.activity.FFActivity");
		activites
				.add("com.wandoujia.oakenshield.activity.OakenshieldActivity");

		// for pay
		activites.add("com.alipay.sdk.app.H5PayActivity");

		activites.add("com.unionpay.uppay.PayActivity");
		activites.add("com.shandianshua.nen.activity.PayActivity");
		activites
				.add("com.ipaynow.plugin.inner_plugin.wechat_plugin.activity.WeChatNotifyActivity");

		// The three service names are resolved inside this app's package like the activities, so
		// each must appear as a service element in this app's manifest.
		List<String> svcs = new ArrayList<String>();
		svcs.add("com.wandoujia.mariosdk.plugin.api.WandouPluginService");
		svcs.add("com.wandoujia.mariosdk.plugin.apk.message_push.MessagePushService");
		svcs.add("com.UCMobile.PayPlugin.PayPluginService");

		ManifestInfo info = new ManifestInfo();
		info.setStoreId(StoreId.CN_WANDOU);
		info.setMinSdkVersion(Build.VERSION_CODES.FROYO);
		info.setPermissions(permissions);
		info.setActivities(activites);
		info.setServices(svcs);
		Log.d(TAG, info.toString());
		return PaymentAndroidManifestValidator
				.checkAndroidManifest(context, info);

	}

	/**
	 * Requires API level 8, nine permissions, twenty activities and one service. Several of the
	 * permissions (audio recording, camera, location) are of the kind a user grants at run time on
	 * newer platform levels, which matters for the permission stage.
	 */
	private static boolean checkOtaku(Context context) {
		List<String> permissions = new ArrayList<String>();
		permissions.add("android.permission.READ_PHONE_STATE");
		permissions.add("android.permission.ACCESS_WIFI_STATE");
		permissions.add("android.permission.INTERNET");
		permissions.add("android.permission.ACCESS_NETWORK_STATE");
		permissions.add("android.permission.VIBRATE");
		permissions.add("android.permission.RECORD_AUDIO");
		permissions.add("android.permission.CAMERA");
		permissions.add("android.permission.MODIFY_AUDIO_SETTINGS");
		permissions.add("android.permission.ACCESS_COARSE_LOCATION");

		List<String> actives = new ArrayList<String>();
		actives.add("com.sina.game.sdk.ui.activity.PayActivity");
		actives.add("com.sina.game.sdk.ui.activity.UpdateAPKActivity");
		actives.add("com.sina.game.sdk.ui.activity.AccountAgainLoginActivity");
		actives.add("com.sina.game.sdk.ui.activity.AccountBindActivity");
		actives.add("com.sina.game.sdk.ui.activity.AccountLoginActivity");
		actives.add("com.sina.game.sdk.ui.activity.AccountMainActivity");
		actives.add("com.sina.game.sdk.ui.activity.AccountRegisterActivity");
		actives.add("com.alipay.sdk.app.H5PayActivity");
		actives.add("com.otakuim.MainAct");
		actives.add("com.otakuim.chat.ChatAct");
		actives.add("com.otakuim.XiangXiXinXiAct");
		actives.add("com.otakuim.ModifyAct");
		actives.add("com.otakuim.ModifyPassword");
		actives.add("com.otakuim.picture.LiulantupianAct");
		actives.add("com.otakuim.picture.XiangJiJiaoJuanAct");
		actives.add("com.otakuim.ImageGridActivity");
		actives.add("com.otakuim.RecorderVideoAct");
		actives.add("com.otakuim.SearchAct");

		actives.add("com.ipaynow.plugin.activity.PayMethodActivity");
		actives.add("com.ipaynow.plugin.inner_plugin.wechat_plugin.activity.WeChatNotifyActivity");

		List<String> svcs = new ArrayList<String>();
		svcs.add("com.otakuim.chat.AudioPlayService");

		ManifestInfo info = new ManifestInfo();
		info.setStoreId(StoreId.CN_OTAKU);
		info.setMinSdkVersion(Build.VERSION_CODES.FROYO);
		info.setPermissions(permissions);
		info.setActivities(actives);
		info.setServices(svcs);
		Log.d(TAG, info.toString());
		return PaymentAndroidManifestValidator
				.checkAndroidManifest(context, info);
	}

	/**
	 * For Amazon. It depends on the meta-data of "amazon.iap.sharedKey".
	 */
	private static boolean checkAmazon(Context context) {
		// Raises the minimum to GINGERBREAD, API level 9, one above the FROYO level used by the
		// other store checks. For example, a device at SDK_INT 8 passes their SDK stage but fails
		// this one.
		List<String> metadatas = new ArrayList<String>();
		metadatas.add("amazon.iap.sharedKey");

		ManifestInfo info = new ManifestInfo();
		info.setStoreId(StoreId.AMAZON);
		info.setMinSdkVersion(Build.VERSION_CODES.GINGERBREAD);
		info.setMetadatas(metadatas);
		Log.d(TAG, info.toString());
		return PaymentAndroidManifestValidator
				.checkAndroidManifest(context, info);
	}

	/**
	 * For Rakuten. It depends on the meta-data of "jp.co.rakuten.appk.publickey".
	 */
	private static boolean checkRakuten(Context context) {
		// Follows checkAmazon: API level 9 is the minimum and no permission or component list is
		// assigned, so after the SDK stage only the metadata stage has entries to examine.
		List<String> metadatas = new ArrayList<String>();
		metadatas.add("jp.co.rakuten.appk.publickey");

		ManifestInfo info = new ManifestInfo();
		info.setStoreId(StoreId.RAKUTEN);
		info.setMinSdkVersion(Build.VERSION_CODES.GINGERBREAD);
		info.setMetadatas(metadatas);
		Log.d(TAG, info.toString());
		return PaymentAndroidManifestValidator
				.checkAndroidManifest(context, info);
	}

	/**
	 * Requires API level 8, five permissions and seven activities. Two payment activities come
	 * from differently named packages of the same library, so the manifest must declare both.
	 */
	private static boolean checkBiliBili(Context context) {
		List<String> permissions = new ArrayList<String>();
		permissions.add("android.permission.INTERNET");
		permissions.add("android.permission.ACCESS_WIFI_STATE");
		permissions.add("android.permission.ACCESS_NETWORK_STATE");
		permissions.add("android.permission.READ_PHONE_STATE");
		permissions.add("android.permission.ACCESS_COARSE_LOCATION");

		List<String> activites = new ArrayList<String>();
		activites.add("com.bsgamesdk.android.activity.PaymentActivity");
		activites
				.add("com.bsgamesdk.android.activity.BSGameSdkAgreementActivity");
		activites.add("com.bsgamesdk.android.activity.Login_RegActivity");

		activites.add("com.alipay.android.app.sdk.WapPayActivity");
		activites.add("com.bsgamesdk.android.activity.LoadingActivity");
		activites.add("com.alipay.sdk.app.H5PayActivity");
		activites.add("com.alipay.sdk.auth.AuthActivity");

		ManifestInfo info = new ManifestInfo();
		info.setStoreId(StoreId.CN_BILIBILI);
		info.setMinSdkVersion(Build.VERSION_CODES.FROYO);
		info.setPermissions(permissions);
		info.setActivities(activites);
		Log.d(TAG, info.toString());
		return PaymentAndroidManifestValidator
				.checkAndroidManifest(context, info);
	}

	/**
	 * Requires API level 8, nineteen permission entries (READ_PHONE_STATE is listed twice),
	 * thirteen activities and one receiver. The receiver is checked only after all thirteen
	 * activities resolve.
	 */
	private static boolean checkOppo(Context context) {
		List<String> permissions = new ArrayList<String>();
		permissions.add("android.permission.ACCESS_NETWORK_STATE");
		permissions.add("android.permission.INTERNET");
		permissions.add("android.permission.SEND_SMS");
		permissions.add("android.permission.READ_SMS");
		permissions.add("android.permission.RECEIVE_SMS");
		permissions.add("android.permission.READ_PHONE_STATE");
		permissions.add("android.permission.ACCESS_WIFI_STATE");
		permissions.add("android.permission.READ_PHONE_STATE");
		permissions.add("android.permission.ACCESS_FINE_LOCATION");
		permissions.add("android.permission.ACCESS_COARSE_LOCATION");
		permissions.add("android.permission.DISABLE_KEYGUARD");
		permissions.add("android.permission.WRITE_EXTERNAL_STORAGE");
		permissions.add("android.permission.CHANGE_NETWORK_STATE");
		permissions.add("android.permission.SYSTEM_ALERT_WINDOW");
		permissions.add("android.permission.RECEIVE_BOOT_COMPLETED");
		permissions.add("android.permission.VIBRATE");
		permissions.add("android.permission.GET_TASKS");
		permissions.add("android.permission.GET_ACCOUNTS");
		permissions.add("android.permission.USE_CREDENTIALS");

		List<String> activites = new ArrayList<String>();
		activites.add("com.nearme.gamecenter.open.core.LogoActivity");
		activites.add("com.nearme.gamecenter.open.core.OppoLogoActivity");
		activites.add("com.nearme.gamecenter.open.core.OnePlusLogoActivity");
		activites.add("com.nearme.gamecenter.open.core.WebViewBarActivity");
		activites.add("com.nearme.gamecenter.open.core.ActiveDetailActivity");

		activites.add("com.oppo.upgrade.activity.ForceUpgradeDialog");
		activites.add("com.oppo.upgrade.activity.UpgradeDialog");
		activites.add("com.oppo.upgrade.activity.MaintainActivity");

		activites
				.add("com.oppo.usercenter.opensdk.register.AccountRegisterActivity");
		activites
				.add("com.oppo.usercenter.opensdk.register.RegisterClauseActivity");
		activites
				.add("com.oppo.usercenter.opensdk.login.AccountLoginActivity");
		activites
				.add("com.oppo.usercenter.opensdk.findpsw.AccountFindPswActivity");
		activites
				.add("com.oppo.usercenter.opensdk.register.OneKeyRegSetPswActivity");

		List<String> receivers = new ArrayList<String>();
		receivers.add("com.oppo.usercenter.sdk.helper.UserCenterOperateReceiver");

		ManifestInfo info = new ManifestInfo();
		info.setStoreId(StoreId.CN_OPPO);
		info.setMinSdkVersion(Build.VERSION_CODES.FROYO);
		info.setPermissions(permissions);
		info.setActivities(activites);
		info.setReceivers(receivers);
		Log.d(TAG, info.toString());
		return PaymentAndroidManifestValidator
				.checkAndroidManifest(context, info);
	}

	/**
	 * Requires API level 8, eleven permissions, five activities and one receiver. A missing
	 * receiver is reported only when all permissions and activities were found.
	 */
	private static boolean checkHuawei(Context context) {
		List<String> permissions = new ArrayList<String>();
		permissions.add("android.permission.ACCESS_NETWORK_STATE");
		permissions.add("android.permission.ACCESS_WIFI_STATE");
		permissions.add("android.permission.CHANGE_NETWORK_STATE");
		permissions.add("android.permission.GET_ACCOUNTS");
		permissions.add("android.permission.GET_TASKS");
		permissions.add("android.permission.INTERNET");
		permissions.add("android.permission.READ_PHONE_STATE");
		permissions.add("android.permission.SEND_SMS");
		permissions.add("android.permission.SYSTEM_ALERT_WINDOW");
		permissions.add("android.permission.WRITE_EXTERNAL_STORAGE");
		permissions.add("android.permission.MANAGE_ACCOUNTS");

		List<String> activites = new ArrayList<String>();
		activites.add("com.huawei.hwid.openapi.auth.dump.OpenDumpActivity");
		activites.add("com.huawei.hwid.openapi.quicklogin.ui.QuickLoginActivity");

		activites.add("com.huawei.gamebox.buoy.sdk.activity.WebPageActivity");
		activites.add("com.huawei.gamebox.buoy.sdk.activity.NoticeActivity");
		activites
				.add("com.huawei.gamebox.buoy.sdk.activity.BaseDialogActivity");

		List<String> receivers = new ArrayList<String>();
		receivers
				.add("com.huawei.gamebox.buoy.sdk.service.download.DownloadBroadcastReceiver");

		ManifestInfo info = new ManifestInfo();
		info.setStoreId(StoreId.CN_HUAWEI);
		info.setMinSdkVersion(Build.VERSION_CODES.FROYO);
		info.setPermissions(permissions);
		info.setActivities(activites);
		info.setReceivers(receivers);
		Log.d(TAG, info.toString());
		return PaymentAndroidManifestValidator
				.checkAndroidManifest(context, info);
	}

	/**
	 * Requires API level 8, thirty-two permission entries, fifteen activities, three services,
	 * three receivers and two metadata keys. The tail of the permission list repeats names already
	 * listed above; each repeat is checked again and adds no new requirement.
	 */
	private static boolean checkLenovo(Context context) {
		List<String> permissions = new ArrayList<String>();
		permissions.add("android.permission.SYSTEM_ALERT_WINDOW");
		permissions.add("android.permission.ACCESS_NETWORK_STATE");
		permissions.add("android.permission.ACCESS_WIFI_STATE");
		permissions.add("android.permission.INTERNET");
		permissions.add("android.permission.READ_PHONE_STATE");
		permissions.add("android.permission.WRITE_EXTERNAL_STORAGE");
		permissions.add("android.permission.RECEIVE_SMS");
		permissions.add("android.permission.SEND_SMS");
		permissions.add("android.permission.WRITE_SMS");
		permissions.add("android.permission.READ_SMS");
		permissions.add("android.permission.GET_TASKS");
		permissions.add("android.permission.GET_ACCOUNTS");
		permissions.add("android.permission.USE_CREDENTIALS");
		permissions.add("android.permission.MANAGE_ACCOUNTS");
		permissions.add("android.permission.AUTHENTICATE_ACCOUNTS");
		permissions.add("android.permission.CHANGE_NETWORK_STATE");
		permissions.add("android.permission.CHANGE_WIFI_STATE");
		permissions.add("android.permission.WRITE_SETTINGS");
		permissions.add("android.permission.WAKE_LOCK");
		permissions.add("android.permission.ACCESS_COARSE_LOCATION");
		permissions.add("android.permission.ACCESS_FINE_LOCATION");
		permissions.add("android.permission.DOWNLOAD_WITHOUT_NOTIFICATION");
		permissions.add("android.permission.RESTART_PACKAGES");
		permissions.add("android.permission.VIBRATE");
		permissions.add("android.permission.EXPAND_STATUS_BAR");
		permissions.add("android.permission.AUTHENTICATE_ACCOUNTS");
		permissions.add("android.permission.CHANGE_NETWORK_STATE");
		permissions.add("android.permission.CHANGE_WIFI_STATE");
		permissions.add("android.permission.WRITE_SETTINGS");
		permissions.add("android.permission.WAKE_LOCK");
		permissions.add("android.permission.ACCESS_COARSE_LOCATION");
		permissions.add("android.permission.ACCESS_FINE_LOCATION");

		List<String> activites = new ArrayList<String>();
		// common api
		activites.add("com.lenovo.pay.api.PayManagerActivity");
		activites.add("com.lenovo.lsf.gamesdk.ui.WelcomeActivity");
		activites.add("com.lenovo.lsf.lenovoid.ui.KeyLoginActivity");
		activites.add("com.lenovo.lsf.lenovoid.ui.PsLoginActivity");
		activites.add("com.lenovo.lsf.lenovoid.ui.PsLoginCommonActivity");
		activites.add("com.lenovo.lsf.lenovoid.ui.StartLoginingGameActivity");
		activites.add("com.lenovo.lsf.lenovoid.ui.StartGameErrorActivity");
		activites.add("com.lenovo.lsf.lenovoid.ui.FindPasswordActivity");
		activites.add("com.lenovo.lsf.lenovoid.ui.RegistByPhoneActivity");
		activites.add("com.lenovo.lsf.lenovoid.ui.RegistByPhoneConfirmActivity");
		activites.add("com.lenovo.lsf.lenovoid.ui.FindPasswordConfirmActivity");
		activites.add("com.lenovo.lsf.lenovoid.ui.WebViewActivity");
		activites.add("com.lenovo.lsf.lenovoid.ui.FlexibleActivity");
		activites.add("com.lenovo.lsf.lenovoid.ui.QuitActivity");
		// push api
		activites.add("com.lenovo.lsf.push.ui.DisplayActivity");

		List<String> svcs = new ArrayList<String>();
		svcs.add("com.lenovo.lsf.lenovoid.toolbar.AppCheckService");

		// push api services
		svcs.add("com.lenovo.lsf.push.service.PushService");
		svcs.add("com.lenovo.lsf.push.ui.DisplayService");

		List<String> receivers = new ArrayList<String>();
		receivers.add("com.lenovo.lsf.gamesdk.receiver.GameSdkReceiver");
		receivers
				.add("com.lenovo.lsf.gamesdk.receiver.GameSdkAndroidLReceiver");
		receivers.add("com.lenovo.lsf.push.receiver.PushReceiver");

		// Both keys are read from the same application-level bundle. The package manager is
		// queried once per key, not once for the whole list.
		List<String> metaDatas = new ArrayList<String>();
		metaDatas.add("lenovo.open.appid");
		metaDatas.add("lenovo.gamesdk.new");

		ManifestInfo info = new ManifestInfo();
		info.setStoreId(StoreId.CN_LENOVO);
		info.setMinSdkVersion(Build.VERSION_CODES.FROYO);
		info.setPermissions(permissions);
		info.setActivities(activites);
		info.setReceivers(receivers);
		info.setServices(svcs);
		info.setMetadatas(metaDatas);
		Log.d(TAG, info.toString());
		return PaymentAndroidManifestValidator
				.checkAndroidManifest(context, info);
	}

	/**
	 * Requires API level 8, seventeen permissions, a long activity list and two services, with no
	 * receivers or metadata. GiftDetailsActivity appears twice in the list, so it is looked up
	 * twice with the same result.
	 */
	private static boolean checkAnzhi(Context context) {
		List<String> permissions = new ArrayList<String>();
		permissions.add("android.permission.READ_PHONE_STATE");
		permissions.add("android.permission.VIBRATE");
		permissions.add("android.permission.ACCESS_NETWORK_STATE");
		permissions.add("android.permission.CHANGE_NETWORK_STATE");
		permissions.add("android.permission.ACCESS_WIFI_STATE");
		permissions.add("android.permission.ACCESS_COARSE_LOCATION");
		permissions.add("android.permission.RESTART_PACKAGES");
		permissions.add("android.permission.KILL_BACKGROUND_PROCESSES");
		permissions.add("android.permission.SYSTEM_ALERT_WINDOW");
		permissions.add("android.permission.RECEIVE_SMS");
		permissions.add("android.permission.WRITE_SMS");
		permissions.add("android.permission.SEND_SMS");
		permissions.add("android.permission.WRITE_SETTINGS");
		permissions.add("android.permission.GET_TASKS");
		permissions.add("android.permission.INTERNET");
		permissions.add("android.permission.WRITE_EXTERNAL_STORAGE");
		permissions.add("android.permission.DOWNLOAD_WITHOUT_NOTIFICATION");

		List<String> activites = new ArrayList<String>();
		activites.add("com.unionpay.uppay.PayActivity");
		activites.add("com.alipay.sdk.app.H5PayActivity");
		activites.add("com.alipay.sdk.app.H5AuthActivity");
		activites.add("com.anzhi.usercenter.sdk.LogoActivity");
		activites.add("com.anzhi.usercenter.sdk.UserCenterMainActivity");
		activites.add("com.ipaynow.plugin.activity.PayMethodActivity");
		activites
				.add("com.ipaynow.plugin.inner_plugin.wechat_plugin.activity.WeChatNotifyActivity");

		// user center
		activites.add("com.anzhi.usercenter.sdk.UserDetailActivity");
		activites.add("com.anzhi.usercenter.sdk.UpdateStarActivity");
		activites.add("com.anzhi.usercenter.sdk.UpdateQQActivity");
		activites.add("com.anzhi.usercenter.sdk.UpdateNickActivity");
		activites.add("com.anzhi.usercenter.sdk.PwdSettingActivity");
		activites.add("com.anzhi.usercenter.sdk.AnzhiMessageActivity");
		activites.add("com.anzhi.usercenter.sdk.PwdSettingClearActivity");
		activites.add("com.anzhi.usercenter.sdk.AccountSafeActivity");
		activites.add("com.anzhi.usercenter.sdk.BindTelActivity");
		activites.add("com.anzhi.usercenter.sdk.UnbindTelActivity");
		activites.add("com.anzhi.usercenter.sdk.CurrencyChargeWebViewActivity");
		activites.add("com.anzhi.usercenter.sdk.ConsumHistoryWebViewActivity");
		activites.add("com.anzhi.usercenter.sdk.GameChargeWebViewActivity");
		activites.add("com.anzhi.usercenter.sdk.FeedbackWebViewActivity");
		activites.add("com.anzhi.usercenter.sdk.OpenLoginforQQActivity");
		activites.add("com.anzhi.usercenter.sdk.OpenLoginforWeiboActivity");
		activites.add("com.anzhi.usercenter.sdk.BindEmailActivity");
		activites.add("com.anzhi.usercenter.sdk.UnbindEmailActivity");
		activites.add("com.anzhi.usercenter.sdk.MessageDetailsActivity");
		activites.add("com.anzhi.usercenter.sdk.AccountSafeWindowActivity");
		activites.add("com.anzhi.usercenter.sdk.QQbindGuideActivity");
		activites.add("com.anzhi.usercenter.sdk.UpdateActivity");
		activites.add("com.anzhi.usercenter.sdk.NoticeActivtiy");
		activites.add("com.anzhi.usercenter.sdk.LoadingActivity");
		activites.add("com.anzhi.usercenter.sdk.VipActivity");
		activites.add("com.anzhi.usercenter.sdk.GiftDetailsActivity");
		activites.add("com.anzhi.usercenter.sdk.BigPtictureWebActivity");
		activites.add("com.anzhi.usercenter.sdk.LoginFailDailogActivity");
		activites.add("com.anzhi.usercenter.sdk.StrategyActivity");
		activites.add("com.anzhi.usercenter.sdk.MyFeedbackActivity");
		activites.add("com.anzhi.usercenter.sdk.VipFeedbackActivity");
		activites.add("com.anzhi.usercenter.sdk.OnlineFeedbackActivity");
		activites.add("com.anzhi.usercenter.sdk.GiftBagActivity");
		activites.add("com.anzhi.usercenter.sdk.GiftDetailActivity");
		activites.add("com.anzhi.usercenter.sdk.MoreGiftbagActivity");
		activites.add("com.anzhi.usercenter.sdk.ModifyPwdActivity");
		activites.add("com.anzhi.usercenter.sdk.ResetPwdActivity");
		activites.add("com.anzhi.usercenter.sdk.FindAccountFailActivity");
		activites.add("com.anzhi.usercenter.sdk.NoticeDetailActivity");
		activites.add("com.anzhi.usercenter.sdk.AnzhiGameBbsActivity");

		// additional api
		activites.add("com.anzhi.usercenter.sdk.RechargeRedPacketWebActivity");
		activites.add("com.anzhi.usercenter.sdk.GiftBagDetailActivity");
		activites.add("com.anzhi.usercenter.sdk.MessageActivitty");
		activites.add("com.anzhi.usercenter.sdk.GiftbagRecordActivity");
		activites.add("com.anzhi.usercenter.sdk.GiftDetailsActivity");
		activites.add("com.anzhi.usercenter.sdk.OutGameAdActivity");

		activites.add("com.anzhi.usercenter.sdk.NewLoginActivity");
		activites.add("com.anzhi.usercenter.sdk.RegisterActivity");
		activites.add("com.anzhi.usercenter.sdk.ForgetPwdwebActivity");
		activites.add("com.anzhi.usercenter.sdk.WebRegisterActivity");

		// Both services resolve in this app's package, so the manifest must declare each under
		// this exact name for the service stage to pass.
		List<String> svcs = new ArrayList<String>();
		svcs.add("com.alipay.android.app.MspService");
		svcs.add("com.anzhi.usercenter.sdk.AppControlService");

		ManifestInfo info = new ManifestInfo();
		info.setStoreId(StoreId.CN_ANZHI);
		info.setMinSdkVersion(Build.VERSION_CODES.FROYO);
		info.setPermissions(permissions);
		info.setActivities(activites);
		info.setServices(svcs);
		Log.d(TAG, info.toString());
		return PaymentAndroidManifestValidator
				.checkAndroidManifest(context, info);

	}

	/**
	 * Checks the requirements in the ManifestInfo against the running device and this app's
	 * installed package in six stages: SDK level, permissions, activities, receivers, services,
	 * metadata. A stage whose list is null is skipped, and an empty list passes trivially. The
	 * first unmet item returns false and leaves the later stages unexamined. True comes only when
	 * every stage finishes, and any exception inside the try block is logged and turned into
	 * false.
	 */
	@SuppressLint("NewApi")
	private static boolean checkAndroidManifest(Context context, ManifestInfo m) {
		// This call runs before the try block, so a null ManifestInfo throws out of this method
		// instead of producing false.
		Log.d(TAG, "Started checkAndroidManifest. StoreId : " + m.getStoreId());
		// Stays false until the last step of the try block, so every early return and the
		// exception path hand back false.
		boolean ok = false;
		try {
			Log.d(TAG, "1. Check SDK Version");
			// An equal level passes. For example, with a minimum of 9, SDK_INT 9 continues and
			// SDK_INT 8 returns false before any permission is examined.
			if (Build.VERSION.SDK_INT < m.getMinSdkVersion()) {
				Log.e(TAG, "Need to use higher than SDK version "
						+ m.getMinSdkVersion());
				return ok;
			}
			Log.d(TAG, "   ** Check SDK Version : OK");

			Log.d(TAG, "2. Check Permissions");
			List<String> permissions = m.getPermissions();
			// A null list skips the stage but still logs it as OK; each later stage behaves the
			// same way.
			if (permissions != null) {
				for (String permission : permissions) {
					Log.d(TAG, "   * Check Permissions : " + permission);
					// checkCallingOrSelfPermission asks whether this process, or a process calling
					// it over IPC, holds the permission. On platform levels with runtime
					// permissions, a permission that is declared but not yet granted by the user
					// fails here just like an undeclared one.
					if (context.checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
						Log.e(TAG, "Not granted permission : " + permission);
						return ok;
					}
				}
			}
			Log.d(TAG, "   ** Check Permissions : OK");

			Log.d(TAG, "3. Check Activities");
			// One PackageManager is fetched once and reused for the activity, receiver, service
			// and metadata lookups.
			PackageManager manager = context.getPackageManager();
			List<String> activities = m.getActivities();
			if (activities != null) {
				for (String activity : activities) {
					Log.d(TAG, "   * Check Activities : " + activity);
					// ComponentName(context, className) takes the package from the context. Every
					// class name is therefore looked up inside this app's package and must match
					// the fully qualified name used in the manifest.
					ComponentName componentName = new ComponentName(context,
							activity);
					try {
						// The returned ActivityInfo is discarded; what matters is whether the
						// lookup throws NameNotFoundException, which ends the whole check with
						// false.
						manager.getActivityInfo(
								componentName,
								PackageManager.GET_META_DATA);
					} catch (PackageManager.NameNotFoundException e) {
						Log.e(TAG, "Not found Activity : " + activity);
						return ok;
					}
				}
			}
			Log.d(TAG, "   ** Check Activities : OK");

			Log.d(TAG, "4. Check Receivers");
			List<String> receivers = m.getReceivers();
			if (receivers != null) {
				for (String receiver : receivers) {
					Log.d(TAG, "   * Check Receivers : " + receiver);
					ComponentName componentName = new ComponentName(context,
							receiver);
					try {
						// Uses the same lookup pattern as the activity stage but against declared
						// receivers, so a class declared under another component type is reported
						// as not found.
						manager.getReceiverInfo(
								componentName,
								PackageManager.GET_META_DATA);
					} catch (PackageManager.NameNotFoundException e) {
						Log.e(TAG, "Not found Receiver : " + receiver);
						return ok;
					}
				}
			}
			Log.d(TAG, "   ** Check Receivers : OK");

			Log.d(TAG, "5. Check Services");
			List<String> services = m.getServices();
			if (services != null) {
				for (String service : services) {
					Log.d(TAG, "   * Check Services : " + service);
					ComponentName componentName = new ComponentName(context,
							service);
					try {
						// Uses the same pattern again against declared services;
						// NameNotFoundException ends the check with false after the error is
						// logged.
						manager.getServiceInfo(
								componentName,
								PackageManager.GET_META_DATA);
					} catch (PackageManager.NameNotFoundException e) {
						Log.e(TAG, "Not found Service : " + service);
						return ok;
					}
				}
			}
			Log.d(TAG, "   ** Check Services : OK");

			Log.d(TAG, "6. Check MetaDatas");
			// Unlike the component stages, the failures in this stage return false without an
			// error line. A metadata failure therefore shows in the log as a final "Check
			// MetaData" line with no OK line after it.
			List<String> metaDatas = m.getMetadatas();
			if (metaDatas != null) {
				for (String metaData : metaDatas) {
					Log.d(TAG, "   * Check MetaData : " + metaData);
					try {
						// The application info, including its meta-data bundle, is fetched again
						// for each key, using this app's own package name.
						ApplicationInfo info = manager
								.getApplicationInfo(context.getPackageName(),
										PackageManager.GET_META_DATA);

						// A null info, or a null bundle (an app that declares no application-level
						// meta-data at all), ends the check with false.
						if (info == null) {
							return ok;
						}
						if (info.metaData == null) {
							return ok;
						}

						info.metaData.get(metaData);
					} catch (PackageManager.NameNotFoundException e) {
						// Reaching this means the package manager did not find this app's own
						// package name; the check returns false without logging.
						return ok;
					}

				}
			}
			Log.d(TAG, "   ** Check MetaData : OK");

			Log.d(TAG,
					"Finished checkAndroidManifest. StoreId : "
							+ m.getStoreId());

			// Reached only after all six stages have passed without an early return.
			ok = true;
		} catch (Exception e) {
			// Any Exception thrown inside the stages is logged here with its stack trace, and the
			// method then returns ok, which is still false.
			Log.e(TAG, "checkAndroidManifest exception", e);
		}

		return ok;
	}

	/**
	 * Finds the first branch whose StoreId value matches the given id, ignoring case, and uses its
	 * result. Unknown ids give false. A null id throws NullPointerException at the first
	 * comparison, which the catch turns into a logged false.
	 */
	public static boolean check(Context context, String storeId) {
		Log.d(TAG, "Started check : " + storeId);
		boolean ok = false;
		try {
			// "TS" is accepted as a second spelling of the T_STORE id, so "ts" or "Ts" also reach
			// checkTStore.
			if (storeId.equalsIgnoreCase(StoreId.T_STORE.getValue())
					|| storeId.equalsIgnoreCase("TS")) {
				ok = PaymentAndroidManifestValidator.checkTStore(context);
			} else if (storeId.equalsIgnoreCase(StoreId.GOOGLE_CHECKOUT
					.getValue())) {
				ok = PaymentAndroidManifestValidator.checkGoogle(context);
			} else if (storeId.equalsIgnoreCase(StoreId.NAVER_APPS.getValue())) {
				ok = PaymentAndroidManifestValidator.checkNaverApps(context);
			} else if (storeId.equalsIgnoreCase(StoreId.TEST_STORE.getValue())) {
				// TEST_STORE passes with no SDK or manifest inspection at all.
				ok = true;
			} else if (storeId.equalsIgnoreCase(StoreId.KAKAO_GAMESHOP
					.getValue())) {
				ok = PaymentAndroidManifestValidator
						.checkKakaoGameShop(context);
			} else if (storeId.equalsIgnoreCase(StoreId.MYCARD.getValue())) {
				ok = PaymentAndroidManifestValidator.checkMycard(context);
			} else if (storeId.equalsIgnoreCase(StoreId.CN_360.getValue())) {
				// This branch and several below set true directly, so no SDK level or manifest
				// entry is inspected for these ids.
				ok = true;
			} else if (storeId.equalsIgnoreCase(StoreId.CN_BAIDU.getValue())) {
				ok = true;
			} else if (storeId.equalsIgnoreCase(StoreId.CN_MI.getValue())) {
				ok = true;
			} else if (storeId.equalsIgnoreCase(StoreId.CN_TENCENT.getValue())) {
				// CN_TENCENT goes through checkTencent, which itself returns true without
				// inspecting anything.
				ok = PaymentAndroidManifestValidator.checkTencent(context);
			} else if (storeId.equalsIgnoreCase(StoreId.CN_UC.getValue())) {
				ok = true;
			} else if (storeId.equalsIgnoreCase(StoreId.CN_37.getValue())) {
				ok = true;
			} else if (storeId.equalsIgnoreCase(StoreId.CN_FLYME.getValue())) {
				ok = true;
			} else if (storeId.equalsIgnoreCase(StoreId.CN_WANDOU.getValue())) {
				ok = true;
			} else if (storeId.equalsIgnoreCase(StoreId.CN_OTAKU.getValue())) {
				ok = true;
			} else if (storeId.equalsIgnoreCase(StoreId.CN_BILIBILI.getValue())) {
				ok = true;
			} else if (storeId.equalsIgnoreCase(StoreId.CN_OPPO.getValue())) {
				ok = true;
			} else if (storeId.equalsIgnoreCase(StoreId.CN_HUAWEI.getValue())) {
				ok = true;
			} else if (storeId.equalsIgnoreCase(StoreId.CN_LENOVO.getValue())) {
				ok = true;
			} else if (storeId.equalsIgnoreCase(StoreId.AMAZON.getValue())) {
				// Along with the first few branches, AMAZON and RAKUTEN run a real manifest
				// validation. Each requires API level 9 and one metadata key.
				ok = PaymentAndroidManifestValidator.checkAmazon(context);
			} else if (storeId.equalsIgnoreCase(StoreId.RAKUTEN.getValue())) {
				ok = PaymentAndroidManifestValidator.checkRakuten(context);
			} else if (storeId.equalsIgnoreCase(StoreId.CN_ANZHI.getValue())) {
				ok = true;
			} else if (storeId.equalsIgnoreCase(StoreId.CN_ACFUN.getValue())) {
				// CN_ACFUN, CN_XINDONG and CN_OTACKU_CHANNEL have no per-store method in this
				// class and are accepted outright.
				ok = true;
			} else if (storeId.equalsIgnoreCase(StoreId.CN_XINDONG.getValue())) {
				ok = true;
			} else if (storeId.equalsIgnoreCase(StoreId.CN_OTACKU_CHANNEL
					.getValue())) {
				ok = true;
			} else {
				// Ids that match no branch fall through to false, which is also the starting value
				// of ok.
				ok = false;
			}
		} catch (Exception e) {
			// Only the message is logged, not the stack trace. checkAndroidManifest catches
			// exceptions inside its stages itself, so what reaches here comes from the comparisons
			// above, such as a null storeId.
			Log.e(TAG, "Exception : " + e.getLocalizedMessage());
		}
		return ok;
	}
}
