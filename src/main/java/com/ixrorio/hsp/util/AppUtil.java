package com.ixrorio.hsp.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;
import android.util.Log;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.server.HSPGameRedirectionService;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.ui.ResourceUtil;

import java.util.List;

/**
 * Application(android app) 관련 유틸리티 클래스
 *
 */
public final class AppUtil {
	
	private static final String TAG = "AppUtil";
	private static final String DEFAULT_HSP_NAME = "HSP";

	private AppUtil() {}

	/**
	 * 기본 어플리케이션 이름을 구한다.
	 * android.content.pm.ApplicationInfo의 nonLocalizedLabel 또는 labelRes에서 구한다.
	 * @param context
	 * @return 기본 어플리케이션 이름
	 */
	public static String getDefaultAppName(Context context) {
		try {
			PackageManager pm = context.getPackageManager();
			ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			return pm.getApplicationLabel(appInfo).toString();
		} catch (Exception e) {
			Log.e(TAG, e.toString(), e);
			return null;
		}
	}

	/**
	 * 어플리케이션 설치 유무를 체크한다.
	 * Android URI Scheme 과 패키지명으로 어플리케이션 설치 유무를 확인한다.
	 * @param urlScheme Android URI Scheme
	 * @param bundleId 패키지명
	 * @return true 설치된 경우
	 *         false 미설치인 경우
	 */
	public static boolean isExistApp(String urlScheme, String bundleId) {//NO_UCD
		boolean ret = false;
		try {
			/*
			 * URL Scheme으로부터 패키지명을 획득할수 없기 때문에, URL스키마 명을 이용해 설치여부를 확인한다.
			 */
			if (!StringUtil.isEmpty(urlScheme)) {
				if (!urlScheme.contains("://")) {
					urlScheme += "://";
				}
				ret = isExistApp(Uri.parse(urlScheme));
			}
			/*
			 * 위의 URL스키마를 이용한 확인이 여의치 않을 경우 패키지명을 통해 확인한다.
			 */
			if (!ret && !StringUtil.isEmpty(bundleId)) {
				ret = isExistApp(bundleId);
			}
		} catch (Exception e) {
			Log.e(TAG, e.toString(), e);
			ret = false;
		}
		Log.d(TAG, "isExistApp: " + urlScheme + " : " + bundleId + " ret : " + ret);
		return ret;
	}

	/**
	 * Android URI Scheme 통해 어플리케이션 설치 유무를 확인합니다.
	 * @param urlSchemeUri
	 * @return true: 설치된 상태.
	 *         false 미 설치.
	 */
	private static boolean isExistApp(Uri urlSchemeUri) {
		Log.v(TAG, "isExistApp(Uri): " + urlSchemeUri);
		Intent i = new Intent(Intent.ACTION_VIEW, urlSchemeUri);
		PackageManager packMan = ResourceUtil.getContext().getPackageManager();
		// MATCH_DEFAULT_ONLY keeps only activities that accept CATEGORY_DEFAULT, which are the
		// ones an implicit startActivity can actually reach.
		List<ResolveInfo> resolveInfoList = packMan.queryIntentActivities(i, PackageManager.MATCH_DEFAULT_ONLY);

		if (resolveInfoList != null && resolveInfoList.size() > 0)
			return true;

		return false;
	}

	/**
	 * 패키지명을 통해서 어플리케이션 설치 여부를 확인한다.
	 * @param bundleId 패키지명
	 * @return true   설치
	 *         false  미설치
	 */
	private static boolean isExistApp(String bundleId) {
		boolean ret = false;
		try {
			Log.v(TAG, "isExistApp(bundleId): " + bundleId);
			PackageManager packageManager = ResourceUtil.getContext().getPackageManager();
			// A missing package throws NameNotFoundException and gives false; other exceptions
			// reach the caller.
			ApplicationInfo info = packageManager.getApplicationInfo(bundleId, PackageManager.GET_META_DATA);
			if (info != null) {
				ret = true;
			}
		} catch (PackageManager.NameNotFoundException e) {
			ret = false;
		}
		return ret;
	}

	/**
	 * 패키지명으로 해당 어플이 설치되어 있는 지 여부 
	 * @param packageName 확인할 패키지명 
	 * @return 설치 여부
	 */
	public static boolean isPackageInstalled(String packageName) {
		try {
			Log.v(TAG, "isPackageInstalled: " + packageName);
			PackageManager packageManager = ResourceUtil.getContext().getPackageManager();
			// Only whether this lookup throws decides the result.
			PackageInfo info = packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
		
		return true;
	}
	
	
	/**
	 * 어플리케이션이 설치되어 있으면 실행하고 그렇지 않으면 안내 후 Android Market 또는 지정된 URL 문자열로 이동한다.
	 * @param activity
	 * @param gameno
	 * @param uriScheme
	 * @param bundleId
	 * @param marketUrl
	 * @param admarketTargetURL
	 * @param admarketCustomTargetURL
	 *
	 */
	public static boolean launchAppOrStore(Activity activity, int gameno, String uriScheme, String bundleId, String marketUrl, String admarketTargetURL, String admarketCustomTargetURL) {//NO_UCD
		Log.d(TAG, "launchAppOrStore: " + gameno + " : " + uriScheme + " : " + bundleId + " : " + marketUrl + " : " + admarketTargetURL + " : " + admarketCustomTargetURL);

		Boolean result = false;
		try {
			result = launchApp(uriScheme, bundleId);
			if(result) {
				// The redirection request and closing the views happen only after a successful
				// launch.
				HSPGameRedirectionService.requestGameRedirectionInfo(gameno, admarketCustomTargetURL, null);
				HSPUiLauncher.getInstance().closeAllView();
			} else {
		    	String str_gamenotinstalled = ResourceUtil.getString("hsp.common.gamenotinstalled");
		    	final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		    	builder.setMessage(str_gamenotinstalled);
		    	// The store is opened only when the user confirms. With setCancelable(false), back
		    	// and outside touches cannot dismiss the dialog, so this button is the only way
		    	// out.
		    	builder.setPositiveButton(ResourceUtil.getString("hsp.common.alert.positive.button"), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						AppUtil.launchStore(gameno, marketUrl, admarketTargetURL, admarketCustomTargetURL);
						HSPUiLauncher.getInstance().closeAllView();
					}
				});
		    	builder.setCancelable(false);

				// The dialog is shown on the UI thread because this method may be called from
				// another thread. The method returns false at once and does not reflect the later
				// store result.
				activity.runOnUiThread(new Runnable(){
					public void run() {
						builder.show();
					}
				});
			}
		} catch (Exception e) {
			Log.e(TAG, e.toString(), e);
			result = false;
		}
		return result;
	}

	/**
	 * 어플리케이션을 실행한다.
	 * @param gameno
	 * @param uriScheme
	 * @param bundleId
	 * @param admarketCustomTargetURL
	 */
	public static boolean launchApp(int gameno, String uriScheme, String bundleId, String admarketCustomTargetURL) {//NO_UCD
		Log.d(TAG, "launchApp: " + gameno + " : " + uriScheme + " : " + bundleId + " : " + " : " + admarketCustomTargetURL);

		Boolean result = false;
		try {
			result = launchApp(uriScheme, bundleId);
			if(result) {
				HSPGameRedirectionService.requestGameRedirectionInfo(gameno, admarketCustomTargetURL, null);
				HSPUiLauncher.getInstance().closeAllView();
			}
		} catch (Exception e) {
			Log.e(TAG, e.toString(), e);
			result = false;
		}
		return result;
	}

	/**
	 * market로 이동합니다.
	 * @param gameno
	 * @param marketUrl					market
	 * @param admarketTargetURL
	 * @param admarketCustomTargetURL
	 * @return 이동 성공 여부
	 */
	public static boolean launchStore(int gameno, String marketUrl, String admarketTargetURL, String admarketCustomTargetURL) {
		Log.d(TAG, "launchStore: " + gameno + " : " + marketUrl + " : " + admarketTargetURL + " : " + admarketCustomTargetURL);
		boolean result = false;
		try {
			String marketcode = HSPCore.getInstance().getConfiguration().getMarketCode();
			Log.d(TAG, "launchStore market : " + marketcode + " marketUrl : " + marketUrl);
			if(marketcode != null && marketUrl != null) {
				if(marketUrl.contains("market://")) {
					Uri uri = Uri.parse(marketUrl);
					result = launchDefaultViewer(uri);
				} else if("KS".equalsIgnoreCase(marketcode) && marketUrl.contains("m.tstore.co.kr")) {
					// If the required package is absent, the exception ends this method with false
					// and the web fallback is not tried.
					result = launchTStore(marketUrl);
				} else {
					Log.e(TAG, "Invalid launchStore market : " + marketcode + " marketUrl : " + marketUrl);
				}
			}

			if(result) {
				HSPGameRedirectionService.requestGameRedirectionInfo(gameno, admarketCustomTargetURL, null);
				HSPUiLauncher.getInstance().closeAllView();
			} else {
				// Fallback: admarketTargetURL, or the redirection URL when it is empty, with the
				// redirection info map appended as request parameters.
				String url = admarketTargetURL;
				if ( StringUtil.isEmpty( admarketTargetURL) ) {
					url = LncInfoManager.getGameRedirectionUrl();
				}
				url = StringUtil.makeRequestURLString( url, HSPGameRedirectionService.getGameRedirectionInfoMap(gameno, admarketCustomTargetURL) );
				result = launchDefaultViewer( Uri.parse( url ) );
				if(result) {
					HSPGameRedirectionService.requestGameRedirectionInfo(gameno, admarketCustomTargetURL, null);
					HSPUiLauncher.getInstance().closeAllView();
				}
			}
		} catch (Exception e) {
			Log.e(TAG, e.toString(), e);
			result = false;
		}

		return result;
	}

	/**
	 * 어플리케이션 실행
	 * @param uriScheme 실행할 Android URI Scheme
	 * @param bundleId 실행할 패키지명
	 * @return true 실행
	 *         false 실행 실패
	 */
	public static boolean launchApp(String uriScheme, String bundleId) {
		Log.d(TAG, "launchApp: " + uriScheme + " : " + bundleId);
		try {
			Intent i = null;
			boolean result = false;
			/*
			 * URL Scheme으로부터 패키지명을 획득할수 없기 때문에, URL스키마 명을 이용해 설치여부를 확인한다.
			 */
			if (isExistApp(Uri.parse(uriScheme))) {
				i = new Intent(Intent.ACTION_VIEW, Uri.parse(uriScheme));
				if (!StringUtil.isEmpty(bundleId)) {
					// Restricting to the package keeps another app that handles the same scheme
					// from being chosen.
					i.setPackage(bundleId);
				}
				result = true;
			/*
			 * 위의 URL스키마를 이용한 확인이 여의치 않을 경우 패키지명을 통해 확인한다.
			 */
			} else if (isExistApp(bundleId)) {
				PackageManager packageManager = ResourceUtil.getContext().getPackageManager();
				i = new Intent(packageManager.getLaunchIntentForPackage(bundleId));
				result = true;
			}

			if (result) {
				Bundle bundle = new Bundle();
				// The launched app receives the current ticket in the "ticket" extra.
				bundle.putString("ticket", HSPCore.getInstance().getTicket());
				i.putExtras(bundle);
				// NEW_TASK is required because the context used may not be an Activity.
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				ResourceUtil.getContext().startActivity(i);
			}
			return result;
		} catch (Exception e) {
			Log.e(TAG, e.toString(), e);
			return false;
		}
	}
	
	/**
	 * 어플리케이션 실행
	 * @param intent 실행할 앱의 정보를 담은 Intent
	 * @return true 실행
	 *         false 실행 실패
	 */
	public static boolean launchApp(Intent intent){
		Log.d(TAG, "launchApp: " + intent);
		boolean result = false;
        try {
        	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ResourceUtil.getContext().startActivity(intent);
			result = true;
        } catch (Exception e) {
			Log.e(TAG, e.toString(), e);
        }
		return result;
	}

	/**
	 * 시스템에서 지정된 URI 를 처리하는 default viewer 를 활성화 한다.(예:브라우저)
	 */
	public static boolean launchDefaultViewer(Uri uri) {
        Log.d(TAG, "launchDefaultViewer: " + uri);
        boolean result = false;
		try {
		    Intent i = new Intent(Intent.ACTION_VIEW, uri);
		    // setFlags replaces any existing flags, leaving NEW_TASK as the only one.
		    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ResourceUtil.getContext().startActivity(i);
            result = true;
		} catch (RuntimeException e) {
			Log.e(TAG, e.toString(), e);
		}
		return result;
	}



	/**
	 * @return true - SMS 기능 지원 여부 
	 */
	public static boolean isSmsSupport ()
	{
		Log.d(TAG, "isSmsSupport()");
 		// Support means at least one activity handles VIEW of "sms:".
 		Uri uri = Uri.parse("sms:");
 		return isExistApp(uri);
	}
	
	/**
	 * Sms 기능 실행 
	 * @param message 전송할 메시지 
	 * @return result.
	 */
	public static boolean launchSmsActivity(String message)	
	{
        Log.d(TAG, "launchSmsActivity: " + message);
 		boolean result = false;
        try {
 			Uri smsUrl = Uri.parse("sms:"); // sms: or smsto:
 			Intent smsIntent = new Intent(Intent.ACTION_SENDTO, smsUrl);
 			smsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
 			// Messaging apps read "sms_body" to prefill the message text.
 			smsIntent.putExtra("sms_body", message);
            ResourceUtil.getContext().startActivity(smsIntent);
 			result = true;
 	    } catch (RuntimeException e) {
 		  Log.e(TAG, e.toString(), e);
 		}
 		
 		return result;		
	}
	
 
	/**
	 * 프로세스를 종료한다.
	 */
	public static void terminateApp() {//NO_UCD
		Log.d(TAG, "terminateApp()");
		// This ends the process at once, with no lifecycle callbacks.
		Process.killProcess(Process.myPid());
	}
	
	/**
	 * 최초 설치 인지 아닌지 판단 
	 * @return 최초 설치 여부
	 */
	public static boolean isNewInstall() {
		SharedPreferences pref = PreferenceUtil.getPreferences();
		// The first call returns true and stores false, so every later call returns false. commit
		// is synchronous, so an immediately repeated call already sees false.
		boolean result = pref.getBoolean("newInstall", true);
		if (result) {
	   		SharedPreferences.Editor ed = pref.edit();
	   		ed.putBoolean("newInstall", false);
	 		ed.commit();
		}
		Log.i(TAG, "use push :" + result);
		return result;
	}


	private static boolean launchTStore(String marketUrl) throws PackageManager.NameNotFoundException {
		boolean result = false;
		PackageManager packageManager = ResourceUtil.getContext().getPackageManager();
		PackageInfo info = packageManager.getPackageInfo("com.skt.skaf.A000Z00040", 0);
		if(info != null) {
			// For a URL with "?pid=123" the payload below is "PRODUCT_VIEW/123/0". Without pid,
			// getQueryParameter returns null and the payload becomes "PRODUCT_VIEW/null/0".
			String pid = Uri.parse(marketUrl).getQueryParameter("pid");

			Intent i = new Intent();

			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			i.setClassName("com.skt.skaf.A000Z00040", "com.skt.skaf.A000Z00040.A000Z00040");
			i.setAction("COLLAB_ACTION");

			String ctype = "PRODUCT_VIEW";
			// getBytes uses the platform default charset, which is UTF-8 on Android.
			byte[] uri = (ctype + "/" + pid + "/0").getBytes();
			i.putExtra("com.skt.skaf.COL.URI", uri);

			String REQUESTER = "A000Z00040";
			i.putExtra("com.skt.skaf.COL.REQUESTER", REQUESTER);

			ResourceUtil.getContext().startActivity(i);
			result = true;
		}
		return result;
	}

}
