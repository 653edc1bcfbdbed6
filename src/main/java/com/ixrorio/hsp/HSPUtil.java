package com.ixrorio.hsp;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Toast;

import com.ixrorio.hsp.auth.AuthPageUrlUtil;
import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.core.HSPHttpResHandler;
import com.ixrorio.hsp.core.HSPResHandler;
import com.ixrorio.hsp.core.HSPServiceDomain;
import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.core.HSPUiHttpResHandler;
import com.ixrorio.hsp.core.HSPUiResHandler;
import com.ixrorio.hsp.core.HSPVersion;
import com.ixrorio.hsp.core.MashupMessageUtil;
import com.ixrorio.hsp.server.HSPImageService;
import com.ixrorio.hsp.tlog.HSPInternalReport;
import com.ixrorio.hsp.ui.AppBundle;
import com.ixrorio.hsp.ui.DialogManager;
import com.ixrorio.hsp.ui.HSPUiFactory;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.ui.view.DevicePossessionWebView;
import com.ixrorio.hsp.ui.view.TermsOfUseView;
import com.ixrorio.hsp.ui.view.ToastGDPRTermsWebView;
import com.ixrorio.hsp.ui.view.ToastUserAuthValidWebView;
import com.ixrorio.hsp.util.DeviceInfoUtil;
import com.ixrorio.hsp.util.HttpUtil;
import com.ixrorio.hsp.util.LocaleUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.PreferenceUtil;
import com.ixrorio.hsp.util.StringUtil;
import com.ixrorio.hsp.util.contact.AddressBookPersonalInfo;
import com.ixrorio.hsp.util.contact.AddressBookUtil;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetMobileNoListByMemberNoList;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetMobileNoListByMemberNoList;
import com.ixrorio.hspls.api.AuthDataManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * HSP Utility class.
 */
public final class HSPUtil {
	
	/**
	 * Hacking Tool Type Definition
	 */
	public class HSPHackingToolType {
		/** Empty */
		public static final int NONE 		= 0;
		/** Rooting */
		public static final int ROOTING 	= 0x00000001;
		/** Cheating */
		public static final int CHEATING 	= 0x00000002;
		/** Mobizen ScreenShot */
		public static final int MOBIZEN 	= 0x00000004;
		/** Android Emulator */
		public static final int BLUESTACKS 	= 0x00000008;
		/** Android Virtual Device(BlueStack,Genymotion etc..) */
		public static final int AVD 		= 0x00000010;
		/** ADB Enable */
		public static final int ADB	 		= 0x00000020;
		/** HSP Integrity */
		public static final int INTEGRITY	= 0x00000040;
		/** All Hackers */
		public static final int ALL			= 0x0000FFFF;
	}
	
	/**
	 * JOGA result enum.
	 */
	public enum HSPJogaResult {
		/** agreed in the shown Joga webview */
		HSP_JOGA_AGREE(0),
		/** closed the Joga webview without agreeing */
		HSP_JOGA_CANCELED(1),
		/** already agreed, the Joga webview was not shown */
		HSP_JOGA_ALREADY_AGREED(2);
		
		private int val;
		
		/**
		 * Values run 0 to 2 in declaration order.
		 */
		HSPJogaResult(int val) {
			this.val = val;
		}
		
		/**
		 * Get value
		 * @return integer value
		 */
		public int getVal() {
			return val;
		}
	}
	
	/**
	 * Result of the age requirement alert view.
	 */
	public enum HSPAgeRequirement {
		/** kid cannot use the service */
		HSP_KID_NOT_PERMITTED_BY_PARENTS(0),
		/** kid can use the service with parent's permission */
		HSP_KID_PERMITTED_BY_PARENTS(1),
		/** adult can use the service */
		HSP_ADULT(2),
		/** user already passed adult authentication within game */
		HSP_ALREADY_AUTHENTICATED_AS_ADULT(3);
		
		private int val;
		
		HSPAgeRequirement(int val) {
			this.val = val;
		}
		
		/**
		 * Get value
		 * @return integer value
		 */
		public int getVal() {
			return val;
		}
	}
	
	/**
	 * Carries the same values 0 to 3 as HSPAgeRequirement.
	 */
	private enum CheckAdultResult {
		/** kid cannot use the service */
		HSP_KID_NOT_PERMITTED_BY_PARENTS(0),
		/** kid can use the service with parent's permission */
		HSP_KID_PERMITTED_BY_PARENTS(1),
		/** adult can use the service */
		HSP_ADULT(2),
		/** user already passed adult authentication within game */
		HSP_ALREADY_AUTHENTICATED_AS_ADULT(3);
		
		private int val;
		
		CheckAdultResult(int val) {
			this.val = val;
		}
		
		/**
		 * Get value
		 * @return integer value
		 */
		public int getVal() {
			return val;
		}
	}
	
	/**
	 * TOAST reauth URL type.
	 */
	public enum HSPUserAuthValidType {
		/** to authenticate this user in order to process payment */
		HSP_TOAST_REAUTH_PAYMENT_TYPE(0),
		/** to authenticate this user in order to re-check age */
		HSP_TOAST_REAUTH_TYPE(1),
		/** to authenticate this user in order to process GOSTOP payment */
		HSP_TOAST_GOSTOP_REAUTH_TYPE(2);
		
		private int val;
		
		HSPUserAuthValidType(int val) {
			this.val = val;
		}
		
		/**
		 * Get value
		 * @return integer value
		 */
		public int getVal() {
			return val;
		}
	}

	private static final String TAG = "HSPUtil";
	
	/**
	 * Public and not final, so reassigning it changes isCountryThatNeedsAdPushAgreement.
	 */
	public static String lANGUAGE_CODE_KOREA = "ko";

	/**
	 * [private constructor]
	 */
	private HSPUtil() {
		
	}
	
	/**
	 * get HSP version
	 * @return the HSP version string
	 */
	public static String getHSPVersion() {
		String rtn = null;
		// Returns null when HSP is not initialized.
		if (HSPCore.isInitialized()) {
			rtn = HSPVersion.getHSPVersion();
		} else {
			Log.e(TAG, "HSP is not initialized");
		}
		return rtn;
	}
	
	/**
	 * get unique device ID.
	 * @return the unique device ID
	 */
	public static String getUniqueDeviceID() {
		Log.i(TAG, "getUniqueDeviceID()");
		String rtn = null;
		// Returns null when HSP is not initialized.
		if (HSPCore.isInitialized()) {
			rtn = DeviceInfoUtil.getUdid(ResourceUtil.getContext());
		} else {
			Log.e(TAG, "HSP is not initialized");
		}
		return rtn;
	}
	
	/**
	 * [Beta] download image at url
	 * @param url String for image url
	 * @param callback the download image callback
	 */
	public static void downloadImage(String url, final HSPDownloadImageCB callback) {
		Log.i(TAG, "downloadImage(url="+url+")");
		
		HSPHttpResHandler resHandler = new HSPUiHttpResHandler() {
			
			@Override
			public void onReceive(Object context, HSPResult result, int statusCode,
					Object param) {
				// A null callback makes the download silent. On success param is cast to Bitmap.
				if (callback != null) {
					if (result.isSuccess()) {
						callback.onImageDownload((Bitmap)param, HSPResult.getSuccessResult("ICONSERVICE"));
					} else {
						callback.onImageDownload(null, HSPResult.getResult("ICONSERVICE", result.getCode()));
					}
				}
			}
		};
		HSPImageService.downloadImage(url, resHandler);
	}
	
	/**
	 * [beta] get account country code
	 * @return the country code
	 */
	public static String getCountryCode() {
		return LocaleUtil.getCountry();
	}
	
	/**
	 * get SIM card country code
	 * @return the country code
	 */
	public static String getUsimCountryCode() {
		return LocaleUtil.getSimCountry();
	}
	
	/**
	 * get country code from consumer's device language setting (ex. device_country/device_language)
	 * @return the device country code
	 */
	public static String getDeviceCountryCode() {
		return LocaleUtil.getDeviceCountry();
	}
	
	/**
	 * get SIM card carrier code
	 * @return the carrier code
	 */
	public static String getCarrierCode() {
		String carrierCode = "";
		// Returns "" when not initialized or when the SIM operator is null.
		if (HSPCore.isInitialized()) {
			TelephonyManager telManager = (TelephonyManager)ResourceUtil.getContext().getSystemService(Context.TELEPHONY_SERVICE);
	    	carrierCode = telManager.getSimOperator();
	    	if (carrierCode == null) {
	    		carrierCode = "";
	    	}
		}
		return carrierCode;
	}
	
	/**
	 * get SIM card carrier name
	 * @return the carrier name
	 */
	public static String getCarrierName() {
		String carrierName = "";
		// Returns "" when not initialized or when the operator name is null.
		if (HSPCore.isInitialized()) {
			TelephonyManager telManager = (TelephonyManager)ResourceUtil.getContext().getSystemService(Context.TELEPHONY_SERVICE);
			carrierName = telManager.getNetworkOperatorName();
	    	if (carrierName == null) {
	    		carrierName = "";
	    	}
		}
		return carrierName;
	}
	
	/**
	 * get image selected by user from gallery
	 * @param callback HSPDownloadImageCB
	 */
	public static void getSelectedImageFromGallery(final HSPDownloadImageCB callback) {
		
		HSPUiUri uri = HSPUiFactory.getUiUri("profile.myprofile.photopick");
		uri.setParameter("_gnbShow", "false");
		// The flag stays set until the picker closes.
		AppBundle.setBundle("_util_call", true);
		HSPUiLauncher.getInstance().addUiEventListener(new HSPUiLauncher.HSPUiEventListener() {
			
			@Override
			public void onUserInteraction() {
			}
			
			@Override
			public void onShow() {
			}
			
			@Override
			public void onRotate(int orientation) {
			}
			
			@Override
			public void onHide() {
			}
			
			@Override
			public void onClose() {
				// Removes itself first so a later close of another UI does not fire this callback
				// again.
				HSPUiLauncher.getInstance().removeUiEventListener(this);
				// Clears the flag that marks the picker as opened from this utility.
				AppBundle.setBundle("_util_call", null);
				if (AppBundle.getBundle("_crop_image") != null) {
					callback.onImageDownload((Bitmap)AppBundle.getBundle("_crop_image"), HSPResult.getSuccessResult("PHOTOSERVICE"));
					// Cleared after delivery so the next pick starts with no image.
					AppBundle.setBundle("_crop_image", null);
				} else {
					// No cropped image means the user closed without picking. The bitmap passed
					// here is null.
					callback.onImageDownload((Bitmap)AppBundle.getBundle("_crop_image"), HSPResult.getResult("PHOTOSERVICE", 1, null));
				}
			}
		});
		HSPUiLauncher.getInstance().launch(uri);
	}
	
	/**
	 * check if there is matched string at Class specified
	 * @param className the class name
	 * @param userType the user type that you want to check
	 * @return 존재하면 true, 존재하지 않으면 false
	 */
	public static boolean containsStringInClass(String className, String userType) {
		boolean rtn = false;
		Class c = null;
		Object classObj = null;
		try {
			// The class must be loadable and, below, must have a public no-arg constructor. Either
			// failure returns false.
			c = Class.forName(className);
		} catch (Exception e) {
			Log.e(TAG, "ClassNotFoundException : "+className);
			return false;
		}
		try {
			classObj = c.newInstance();
		} catch (Exception e1) {
			Log.e(TAG, "An error occurred in instantiating new class instance.");
			return false;
		}
		// getFields returns only public fields, inherited ones included. Static fields are read
		// the same way through get.
		Field[] f = c.getFields();
		for (int i=0; i<f.length; i++) {
		    if (f[i].getType() == String.class) {
		    	try {
					String fVal = (String)c.getField(f[i].getName()).get(classObj);
					// Empty field values never match, so an empty userType always returns false.
					if (!TextUtils.isEmpty(fVal) && fVal.equals(userType)) {
						rtn = true;
						break;
					}
				} catch (Exception e) {
					// An unreadable field is skipped and the scan continues.
					Log.e(TAG, "An error occurred casting field to String.");
				}
		    }
		}
		return rtn;
	}
	
	/**
	 * show JOGA Agreement Webview
	 * @param callback HSPJogaWebViewCB
	 */
	public static void jogaWebView(final HSPJogaWebViewCB callback) {
		// 이미 약관에 동의한 유/무를 판단하기 
		SharedPreferences pref = PreferenceUtil.getPreferencesWithPackageNm(HSPCore.getInstance().getGameActivity());
		// Already-agreed users get the callback synchronously and no UI is shown.
		boolean alreadyAgreed = pref.getBoolean("auth.agreement", false);
		
		if (alreadyAgreed) {
			// 이미 동의한적이 있을 때의 작업
			callback.onResult(HSPJogaResult.HSP_JOGA_ALREADY_AGREED);
			
		} else {
			
			// 특정 URL을 서비스프로퍼티로부터 받는다.
			HSPServiceProperties properties = HSPCore.getInstance().getServiceProperties();
			properties.loadServiceProperties(new HSPServiceProperties.HSPLoadServicePropertiesCB() {
				
				@Override
				public void onServicePropertiesLoad(HSPResult result) {
					// 서비스프로퍼티로부터 결과를 받았을 때
					HSPUiFactory.getUiUri("webview");
					HSPUiUri uri;
					// The domain selects which page hosts the agreement URL.
					if (HSPServiceDomain.isObdaNo()) {
						uri = HSPUiFactory.getUiUri("webview");
					} else {
						uri = HSPUiFactory.getUiUri("auth.welcome");
					}
					uri.setParameter("weburl", AuthPageUrlUtil.getAgreementPageUrl());
					uri.setParameter("_topbarShow", "true");
					uri.setParameter("_topbarCloseShow", "false");
					HSPUiLauncher.getInstance().launch(uri);
							
					HSPUiLauncher.HSPUiEventListener jogaListener = new HSPUiLauncher.HSPUiEventListener() {
								
						@Override
						public void onUserInteraction() {
						}
								
						@Override
						public void onShow() {
						}
								
						@Override
						public void onRotate(int orientation) {
						}
								
						@Override
						public void onHide() {
						}
								
						@Override
						public void onClose() {
							// Removes itself so the result is reported once per launch.
							HSPUiLauncher.getInstance().removeUiEventListener(this);
							// The agreement page writes this preference. Reading it again on close
							// tells an agreement apart from a plain close.
							boolean agreementAgreed = PreferenceUtil.getPreferencesWithPackageNm(HSPCore.getInstance().getGameActivity()).getBoolean("auth.agreement", false);
							if (agreementAgreed) {
								// 약관동의를 완료하였을 때의 콜백 실행
								callback.onResult(HSPJogaResult.HSP_JOGA_AGREE);
							} else {
								// 약관동의를 하지 않고 사용자가 닫았을 때의 콜백 실행
								callback.onResult(HSPJogaResult.HSP_JOGA_CANCELED);
							}
						}
					};
					// Registered after launch and removed on the first close.
					HSPUiLauncher.getInstance().addUiEventListener(jogaListener);
				}
			});
		}
	}
	
	/**
	 * check whether the Activity is launched from push
	 * @param intent Intent
	 * @return boolean
	 */
	public static boolean isLaunchFromPush(Intent intent) {
		boolean rtn = false;
		// Same key string as the public IS_RUN_FROM_PUSH field; keep the two equal.
		final String IS_RUN_FROM_PUSH = "isRunFromPush";
		if (intent.getBooleanExtra(IS_RUN_FROM_PUSH, false)) {
			rtn = true;
		}
		return rtn;
	}
	
	/**
	 * check whether the Activity is launched from push
	 * @return boolean
	 */
	public static boolean isLaunchFromPush() {
		// Needs a live game activity; the intent that launched it is checked.
		return isLaunchFromPush(HSPCore.getInstance().getGameActivity().getIntent());
	}
	
	/**
	 * 푸시 번들 정보.
	 * HSPSDK에서 지정한 key값을 기반으로 bundle을 가져온다.
	 * @return 지정된 key값의 bundle 정보가 없으면 null
	 */
	public static Map<String, Object> getBundleLaunchedFromPush() {
		return getBundleLaunchedFromPush(HSPCore.getInstance().getGameActivity().getIntent());
	}
	
	/**
	 * 푸시 번들 정보.
	 * HSPSDK에서 지정한 key값을 기반으로 bundle을 가져온다.
	 * @param intent 게임에서 실행할 때 사용했던 인텐트
	 * @return 지정된 key값의 bundle 정보가 없으면 null
	 */
	public static Map<String, Object> getBundleLaunchedFromPush(Intent intent) {
			Log.d(TAG, "getBundleLaunchedFromPush");
			Map<String, Object> returnMap = null;
			
			if (intent == null) {
				Log.w(TAG, "intent is empty");
				return null;
			}
			
			try {
				Bundle bundle = intent.getBundleExtra(KEY_INTENT_PUSH_BUNDLE);
			
				if (bundle == null) {
					Log.w(TAG, "bundle is empty");
					return null;
				}

				returnMap = new HashMap<String, Object>();

				StringBuilder sb = new StringBuilder();
				sb.append("push bundle : {");
				boolean isFirestData = true;
	            // Every key in the pushed bundle is copied. A null value throws at toString below,
	            // and the whole call then returns null.
	            for (String key : bundle.keySet()) {
	            	Object val = bundle.get(key);
	            	returnMap.put(key, val);
	            	
	                if (!isFirestData) {
	                	sb.append(", "); 
	                }
	                isFirestData = false;
	                sb.append("(").append(key).append(", ").append(val.toString()).append(")");
	            }
	            sb.append("}");
	            Log.i("HSPUtil", sb.toString());
			} catch (Exception e) {
				e.printStackTrace();
				Log.w(TAG, "Unexpected exception : " + e.getMessage());
				returnMap = null;
			}
			
			return returnMap;
		}
	
	/**
	 * setting terms of use
	 * @param list List<HSPTermsOfService> terms informations
	 * @param callback callback
	 */
	public static void setTermsOfService(List<HSPTermsOfService> list, HSPTermsOfServiceCB callback) {
		Log.d(TAG, "setTermsOfService");

		HSPResult result = null;
		
		// The callback is required: every path calls it directly.
		if (HSPCore.getInstance() == null) {
			Log.w(TAG, "HSPCore.getInstance() == null");
			result = HSPResult.getResult("HSPSERVICE", 4101, "HSPCore instance is not exist");
			callback.onReceive(null, result);
			return;
		}
		if (list == null) {
			Log.w(TAG, "Input parameter is null");
			result = HSPResult.getResult("HSPSERVICE", 4099, "Input parameter is null");
			callback.onReceive(null, result);
			return;
		}
		// Unlike getTermsOfService, no login check is made here.
		HSPTermsOfServiceUploader.setTermsOfService(
				HSPCore.getInstance().getMemberNo(), 
				list,
				callback);
	}
	
	/**
	 * getting terms of use
	 * @param callback callback
	 */
	public static void getTermsOfService(HSPTermsOfServiceCB callback) {
		Log.d(TAG, "getTermsOfService");

		HSPResult result = null;
		
		if (HSPCore.getInstance() == null) {
			Log.w(TAG, "HSPCore.getInstance() == null");
			result = HSPResult.getResult("HSPSERVICE", 4101, "HSPCore instance is not exist");
			callback.onReceive(null, result);
			return;
		}
		// Member numbers below 1 mean not logged in.
		if (HSPCore.getInstance().getMemberNo() < 1) {
			Log.w(TAG, "User not logged in");
			result = HSPResult.getResult("HSPSERVICE", 4105, "you should login with HSP");
			callback.onReceive(null, result);
			return;
		}
		HSPTermsOfServiceUploader.getTermsOfService(
				HSPCore.getInstance().getMemberNo(),
				callback);
	}
	
	public static final String KEY_INTENT_PUSH_BUNDLE = "pushIntentBundle";
	
	/** 광고성 푸시 수신동의 여부(Boolean) */
	public final static String TERMS_WEBVIEW_RESULT_AD_PUSH_AGREEMENT = "adPushAgree";
	
	/** 광고성 야간 푸시 수신동의 여부(Boolean) */
	public final static String TERMS_WEBVIEW_RESULT_AD_NIGHT_PUSH_AGREEMENT = "adNightPushAgree";
	
	/**
	 * check whether the country needs Ad push agreement
	 * @return true if the country needs ad push agree, otherwise false
	 */
	public static boolean isCountryThatNeedsAdPushAgreement() {
		boolean result = true;
		// Only the language code decides, compared ignoring case; the country is not consulted.
		if (!lANGUAGE_CODE_KOREA.equalsIgnoreCase(LocaleUtil.getLanguage())) {
			Log.i(TAG, "The Language Code is not " + lANGUAGE_CODE_KOREA + "!");
			result = false;
		}
		return result;
	}
	
	/**
	 * show ixrorio termsofuse webview
	 * @param token the token passed to the terms webview
	 * @param callback check callback
	 */
	public static void showTermsOfUseWebview(String token, final HSPTermsOfUseWebviewCB callback) {
		Log.d(TAG, "showTermsOfUseWebview("+token+")");
		
		// The token is URL-encoded. userLocale is language and country joined by "_", e.g. ko_KR.
		final String url = LncInfoManager.getTermsWebviewUrl() + "?token=" + StringUtil.getSafeUrlEncodedString(token)+ "&userLocale="+LocaleUtil.getLanguage()+"_"+LocaleUtil.getCountry();
		try {
			UiThreadUtil.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					try {
						// Loaded by name through reflection, so a build without this activity
						// reports false through the ClassNotFoundException branch instead of
						// failing to link.
						Class<?> klass = Class.forName("com.ixrorio.hsp.util.TermsOfUseWebviewActivity");
						Object classObj = klass.newInstance();
						final String intentValueUrl = (String)klass.getField("INTENT_KEY_URL").get(classObj);
						String intentValueUsingBackButton = (String)klass.getField("INTENT_KEY_USING_BACK_BUTTON").get(classObj);
						
						// setCallback is invoked with a null receiver, so it must be a static
						// method taking HSPTermsOfUseWebviewCB.
						Method setCallback = klass.getDeclaredMethod("setCallback", HSPTermsOfUseWebviewCB.class);
						setCallback.invoke(null, callback);
						
						Activity activity = HSPCore.getInstance().getGameActivity();
						// A null activity is only logged here. Building the Intent below then
						// throws, and the generic catch reports false.
						if (activity == null) {
							Log.w(TAG, "GameActivity is null");
						} else {
							Log.d(TAG, "GameActivity - "+activity);
						}
						
						Intent intent = new Intent(activity, klass);
						intent.putExtra(intentValueUrl, url);
						intent.putExtra(intentValueUsingBackButton, true);
						
						Log.i(TAG, "Call startActivityForResult for TermsOfUseWebview");
						// The request code is 1. The result is delivered through the callback
						// registered above.
						activity.startActivityForResult(intent, 1);
					} catch (ClassNotFoundException e) {
						Log.w(TAG, "ClassNotFoundException (com.ixrorio.hsp.util.TermsOfUseWebviewActivity) : "+e.getMessage());
						callback.onCheckResult(false, null);
						return;
					} catch (Exception e) {
						Log.w(TAG, "Exception : "+e.getMessage());
						callback.onCheckResult(false, null);
					} 
				}
			});
		} catch (Exception e) {
			Log.w(TAG, "Exception : "+e.getMessage());
			callback.onCheckResult(false, null);
		}
	}
	
	/**
	 * 약관 웹뷰가 열려 있는지 AppBundle 값으로 판단한다.
	 * @return 열려 있으면 true, 아니면 false
	 */
	public static final String APPBUNDLE_KEY_IS_OPENED_TERMS_WEBVIEW = "IsOpenedTermsWebview";
	/**
	 * Returns false when the key is missing or holds anything other than a Boolean.
	 */
	public static boolean isOpenedTermsWebview() {
		Log.d(TAG, "isOpenedTermsWebview()");
		boolean rtn = false;
		if (AppBundle.containsKey(APPBUNDLE_KEY_IS_OPENED_TERMS_WEBVIEW)) {
			try {
				Object val = AppBundle.getBundle(APPBUNDLE_KEY_IS_OPENED_TERMS_WEBVIEW);
				rtn = ((Boolean)val).booleanValue();
			} catch (Exception e) {
			}
		}
		return rtn;
	}
	
	/**
	 * HSP Turms of Service Alert view with toast terms.
	 * This method shows TermsAgree popup and web page.<br>
	 * @param activity the Activity instance
	 * @param callback Completion handler
	 * @deprecated See also showTermsView API.
	 */
	@Deprecated
	public static void alertViewWithToastTerms(final Activity activity, final HSPAlertViewWithToastTermsCB callback) {
		Log.i(TAG, "DEPRECATED::alertViewWithToastTerms()");
		Log.i(TAG, "Please use showTermsView() instead.");
		showTermsView(activity, false, callback);
	}
	
	/**
	 * HSP Turms of Service Alert view with toast terms.
	 * This method shows TermsAgree popup and web page.<br>
	 * @param activity the Activity instance
	 * @param adPushAgreement set true to show ad push agreement view, otherwise set false
	 * @param callback Completion handler
	 */
	public static void showTermsView(final Activity activity, boolean adPushAgreement, final HSPShowTermsViewCB callback) {
		Log.i(TAG, "showTermsOfUseView("+adPushAgreement+")");
		
		boolean isTermsShowPrivacyProviding = HSPConfiguration.getInstance(ResourceUtil.getContext()).isTermsShowPrivacyProviding();
		
		HSPTermsViewStyle style;
		// The two flags pick one of four styles; e.g. ad push on with privacy providing off gives
		// TERMS_PUSH.
		if (adPushAgreement) {
			if (isTermsShowPrivacyProviding) {
				style = HSPTermsViewStyle.TERMS_THIRDPARTY_PUSH;
			} else {
				style = HSPTermsViewStyle.TERMS_PUSH;
			}
		} else {
			if (isTermsShowPrivacyProviding) {
				style = HSPTermsViewStyle.TERMS_THIRDPARTY;
			} else {
				style = HSPTermsViewStyle.TERMS_ONLY;
			}
		}
		Log.i(TAG, "HSPTermsViewStyle : " + style);
		showTermsView(activity, style, callback);
	}
	
	/**
	 * 광고성 푸시 수신동의 창을 표시한다.<br>
	 * @param activity the Activity instance
	 * @param callback Completion handler
	 */
	public static void showAdPushAgreementView(final Activity activity, final HSPShowTermsViewCB callback) {
		Log.i(TAG, "showAdPushAgreementView");
		showTermsView(activity, HSPTermsViewStyle.PUSH_ONLY, callback);
	}
	
	/**
	 * 약관/푸쉬 수신 동의를 위한 창을 termsViewStyle에 따라 보여준다. <br>
	 * @param activity the Activity instance
	 * @param termsViewStyle 화면 표시되는 타입
	 * @param callback Completion handler
	 */
	public static void showTermsView(final Activity activity, HSPTermsViewStyle termsViewStyle, final HSPShowTermsViewCB callback) {
		Log.i(TAG, "showTermsOfUseView("+termsViewStyle+")");
		TermsOfUseView.showTermsOfUseView(activity, termsViewStyle, callback);
	}
	
	/**
	 * 한게임 회원의 인증 상태를 서버에 조회한다.<br>
	 * 
	 * @param callback Completion handler
	 */
	public static void checkIxrorioUserAuthValid(final HSPIxrorioCheckUserAuthValidCB callback) {
		Log.i(TAG, "checkIxrorioUserAuthValid() :  ");
		
		// Check LaunchingInfo
		Map<String, String> userInfo = (Map)LncInfoManager.getLaunchingInfoMap();
		if (userInfo == null) {
			callback.onCheckResult(
					HSPResult.getResult("HSPSERVICE",
							4109,
							"you must login before this action"),
					"",
					false);
			return;
		}
		
		// Check CheckAuthUrl
		if (LncInfoManager.getCheckAuthUrl() == null || StringUtil.isEmpty(LncInfoManager.getCheckAuthUrl())) {
			Log.d(TAG, "getCheckAuthUrl is null ");
			callback.onCheckResult(HSPResult.getResult("HSPSERVICE",
				4109,
				"we don't allow you use this api in this domain"),
				"",
				false);
			return;
		}
		
		// Check Domain 
		boolean isDomainIxrorio =  (HSPServiceDomain.isIxrorio()) ||  (HSPServiceDomain.isNeGame() && HSPServiceDomain.isIdpLogin("ixrorio"));
		
		if (!isDomainIxrorio) {
			Log.d(TAG, "the Domain is not supported : " + HSPServiceDomain.getServiceDomain());
			callback.onCheckResult( HSPResult.getResult("HSPSERVICE",
					4109,
					"we don't allow you use this api in this domain"), 
					"",
					false);
			return;
		}
		
		// Check getMemberID
		if (StringUtil.isEmpty(HSPCore.getInstance().getMemberID())) {
			Log.d(TAG, "getMemberID is null");
			callback.onCheckResult( HSPResult.getResult("HSPSERVICE",
					-2130661376,
					"we don't allow you use this api because you don't have ixrorio ID"),
					"",
					false);
			return;	
		}
		
		// start
		DialogManager.showProgressDialog();
		Runnable task = new Runnable() {
			
			@Override
			public void run() {
				// setup header 
				List<NameValuePair> header = new ArrayList<NameValuePair>();
				header.add(new BasicNameValuePair("Accept-Encoding", "gzip, compress"));
				
				// request getAuth
				HttpUtil.HttpResult result = null;
				try {
					result = HttpUtil.queryRESTUrlWithGET(LncInfoManager.getCheckAuthUrl()+"?memberId="+HSPCore.getInstance().getMemberID(), header, HttpUtil.ResponseType.STRING);
				} catch (Exception e) {
					Log.d(TAG, "there is something network error");
					DialogManager.closeAllProgressDialog();
					callback.onCheckResult(HSPResult.getResult("HSPSERVICE",
							4098,
							"there is something network error"),
							"",
							false);
					return;
				}
				
				// reading result 
				if (result == null || result.getStatusCode() != 200) {
					Log.d(TAG, "there is something network error");
					DialogManager.closeAllProgressDialog();
					callback.onCheckResult(HSPResult.getResult("HSPSERVICE",
							4098,
							"there is something network error"),
							"",
							false);
					return;
				}
				
				final String responseJson = (String)result.getContent();
				
				int startIdx = responseJson.indexOf("{");
				if (startIdx < 0) {
					Log.d(TAG, "there is no Data");
					DialogManager.closeAllProgressDialog();
					callback.onCheckResult(HSPResult.getResult("HSPSERVICE",
							4103,
							"there is no Data"),
							"",
							false);
					return;
				}
				// Takes the text from the first "{" through the first "}" that follows it. For a
				// body of cb({"statusCode":0,"isAuthTarget":"Y"}) this yields
				// {"statusCode":0,"isAuthTarget":"Y"}, so the object is expected to be flat.
				final String responseJsonData = (String) responseJson.subSequence(
						responseJson.indexOf("{"), responseJson.indexOf("}") + 1);
				
				Log.d(TAG, "getAuth result: " + responseJson);
				
				// Network failures above call back on the pool thread. Only the parsed outcome is
				// delivered on the UI thread.
				UiThreadUtil.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						// JSON data parsing.
						try {
							JSONObject json = new JSONObject(responseJsonData);
							int resultCode = json.getInt("statusCode"); 
							if(resultCode == 0){
								// succes to verify
								String lastAuthDt = "";
								try{
									lastAuthDt = json.getString("lastAuthDt");
									if(lastAuthDt == null){
										lastAuthDt = "";
									}
								}catch(Exception e){
									lastAuthDt = "";
								}
								
								boolean isAuthTarget = false;
								// Unlike lastAuthDt, a missing isAuthTarget is not tolerated.
								// getString throws here and the outer catch reports "there is no
								// Data".
								if("Y".equalsIgnoreCase(json.getString("isAuthTarget"))){
									isAuthTarget = true;
								}
								// return check YES.
								callback.onCheckResult(HSPResult.getSuccessResult("HSPSERVICE"),
										lastAuthDt,
										isAuthTarget);
							}else{
								String statusMsg = json.getString("statusMsg");
								callback.onCheckResult(HSPResult.getResult("HSPSERVICE",
										61441,
										resultCode,
										statusMsg),
										"",
										false);
								
							}
						}catch(Exception e){
							Log.e(TAG, "json error : "+e.getMessage());
							callback.onCheckResult(HSPResult.getResult("HSPSERVICE",
									4103,
									"there is no Data"),
									"",
									false);
						}
					}
				});
				
				// This runs right after the parse was posted to the UI thread, so the progress
				// dialog may close before the callback fires. Every early return above closes the
				// dialog itself.
				DialogManager.closeAllProgressDialog();
			}
		};
		HSPThreadPoolManager.execute(task);
	}
	
	/**
	 * ixrorio 재인증 URL을 만들어 반환한다.<br>
	 * @return URL String, 로그인 전이면 null
	 */
	public static String ixrorioUserAuthValidUrl() {
		Log.i(TAG, "ixrorioUserAuthValidUrl()");
		
		// Check LaunchingInfo
		if (LncInfoManager.getLaunchingInfoMap() == null) {
			Log.d(TAG, "you must login before this action");
			return null;
		}
		String zone = HSPConfiguration.getInstance(ResourceUtil.getContext()).getLaunchingZone();
		
		// Maps the configured launching zone to the hspZone parameter, ignoring case. Any zone
		// other than the three listed becomes "dev".
		if ( "KAKAOGAME".equalsIgnoreCase(zone))
			zone = "real";
		else if ( "REAL-KR".equalsIgnoreCase(zone))
			zone = "real-old";
		else if ( "ALPHA-KR".equalsIgnoreCase(zone))
			zone = "alpha";
		else
			zone = "dev";
		
			
		// Built only after launching info is known to exist. Game number, ticket and member number
		// are appended as they are.
		String rtn = LncInfoManager.getReAuthUrl() + 
				"?gameNo=" + HSPCore.getInstance().getGameNo() + 
				"&authTicket=" + HSPCore.getInstance().getTicket() + 
				"&memberNo=" + HSPCore.getInstance().getMemberNo() + 
				"&hspZone=" + zone;
		return rtn;
	}
	
	/**
	 * TOAST 회원의 인증 상태를 서버에 조회한다.<br>
	 * TOAST 도메인에서만 동작한다.<br>
	 * @param callback Completion handler
	 */
	public static void checkToastUserAuthValid(final HSPToastCheckUserAuthValidCB callback) {
		Log.i(TAG, "checkToastUserAuthValid() :  ");
		
		// Check LaunchingInfo
		Map<String, String> userInfo = (Map)LncInfoManager.getLaunchingInfoMap();
		if (userInfo == null) {
			callback.onCheckResult(
					HSPResult.getResult("HSPSERVICE",
							4109,
							"you must log in before this action"),
							"",
							false);
			return;
		}
		
		// Check CheckAuthUrl
		if (LncInfoManager.getCheckAuthUrl() == null || StringUtil.isEmpty(LncInfoManager.getCheckAuthUrl())) {
			Log.d(TAG, "getCheckAuthUrl is null ");
			callback.onCheckResult(HSPResult.getResult("HSPSERVICE",
					4109,
					"we don't allow you use this api in this domain"),
					"",
					false);
			return;
		}
		
		// Check Domain 
		if (!HSPServiceDomain.isObdaNo()) {
			Log.d(TAG, "the Domain is not supported : " + HSPServiceDomain.getServiceDomain());
			callback.onCheckResult( HSPResult.getResult("HSPSERVICE",
					4109,
					"we don't allow you use this api in this domain"), 
					"",
					false);
			return;
		}
		
		// Check getMemberID
		if (StringUtil.isEmpty(HSPCore.getInstance().getMemberID())) {
			Log.d(TAG, "getMemberID is null");
			callback.onCheckResult( HSPResult.getResult("HSPSERVICE",
					-2130661376,
					"we don't allow you use this api because you don't have been logged in obdano"),
					"",
					false);
			return;
		}
		
		// start
		DialogManager.showProgressDialog();
		Runnable task = new Runnable() {
			
			@Override
			public void run() {
				// setup header 
				List<NameValuePair> header = new ArrayList<NameValuePair>();
				header.add(new BasicNameValuePair("Accept-Encoding", "gzip, compress"));
				
				// request getAuth
				HttpUtil.HttpResult result = null;
				try {
					result = HttpUtil.queryRESTUrlWithGET(LncInfoManager.getCheckAuthUrl()+"?idNo="+HSPCore.getInstance().getMemberID(), header, HttpUtil.ResponseType.STRING);
				} catch (Exception e) {
					Log.d(TAG, "there is something network error");
					DialogManager.closeAllProgressDialog();
					callback.onCheckResult(HSPResult.getResult("HSPSERVICE",
							4098,
							"there is something network error"),
							"",
							false);
					return;
				}
				
				// reading result 
				if (result == null || result.getStatusCode() != 200) {
					Log.d(TAG, "there is something network error");
					DialogManager.closeAllProgressDialog();
					callback.onCheckResult(HSPResult.getResult("HSPSERVICE",
							4098,
							"there is something network error"),
							"",
							false);
					return;
				}
				
				final String responseJson = (String)result.getContent();

				// This only checks that a "{" exists. The whole body is still parsed below, so any
				// text before or after the object makes the parse fail and reach the json-error
				// branch.
				int startIdx = responseJson.indexOf("{");
				if (startIdx < 0) {
					Log.d(TAG, "there is no Data");
					DialogManager.closeAllProgressDialog();
					callback.onCheckResult(HSPResult.getResult("HSPSERVICE",
							4103,
							"there is no Data"),
							"",
							false);
					return;
				}
				
				// result Message disply.
				UiThreadUtil.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						// JSON data parsing.
						try {
							Log.i(TAG, "responseJson : " + responseJson);
							JSONObject json = new JSONObject(responseJson);
							JSONObject headerJson = (JSONObject) json.get("header");
							// The cast needs a whole-number resultCode. Any other JSON type throws
							// ClassCastException, which is caught below as a json data error.
							int resultCode = (Integer) headerJson.get("resultCode");
							if(resultCode == 0){
								// succes to verify
								String finalCertifDate = "";
								try{
									finalCertifDate = json.getString("finalCertifDate");
									if(finalCertifDate == null){
										finalCertifDate = "";
									}
								}catch(Exception e){
									finalCertifDate = "";
								}
								
								boolean certifTargetYn = false;
								// A missing certifTargetYn throws here and ends in the json-error
								// callback, even though the header reported success.
								if("Y".equalsIgnoreCase(json.getString("certifTargetYn"))){
									certifTargetYn = true;
								}
								// return check YES.
								callback.onCheckResult(HSPResult.getSuccessResult("HSPSERVICE"),
										finalCertifDate,
										certifTargetYn);
								
							}else{
								String statusMsg = (String)headerJson.get("resultMessage");
								callback.onCheckResult(HSPResult.getResult("HSPSERVICE",
										61441,
										resultCode, 
										statusMsg), 
										"", 
										false);
							}
						}catch(Exception e){
							Log.e(TAG, "json error : "+e.getMessage());
							callback.onCheckResult(HSPResult.getResult("HSPSERVICE",
									-2130657280,
									"json data error" + responseJson),
									"",
									false);
						}
					}
				});
				
				DialogManager.closeAllProgressDialog();
			}
		};
		HSPThreadPoolManager.execute(task);
	}
	
	/**
	 * toast 재인증 URL을 만들어 반환한다.<br>
	 * @param type the authentication type
	 * @return URL String, 조건을 만족하지 않으면 null
	 */
	public static String toastUserAuthValidUrl(HSPUserAuthValidType type){
		Log.d(TAG, "toastUserAuthValidUrl("+type.toString()+")");
		String rtn = null;
		if (checkToastUserAuthValidUrlValidation()) {
			String returnUrl = getLncReAuthURL();			
			// Values are compared through getVal(). HSP_TOAST_REAUTH_PAYMENT_TYPE, and any value
			// not listed, falls through to "Identification".
			if (type.getVal() == HSPUserAuthValidType.HSP_TOAST_REAUTH_TYPE.getVal()) {
				returnUrl += "reauth";
			} else if (type.getVal() == HSPUserAuthValidType.HSP_TOAST_GOSTOP_REAUTH_TYPE.getVal()) {
				returnUrl += "GOSTOP_REAUTH";
			}
			else{
				returnUrl += "Identification";
			}
			rtn = returnUrl;
		}
		return rtn;
	}
	
	/**
	 * toast 재인증 URL을 만들어 반환한다.<br>
	 * @param type the authentication page
	 * @return URL String, 조건을 만족하지 않으면 null
	 */
	public static String toastUserAuthValidUrl(String type){
		Log.d(TAG, "toastUserAuthValidUrl("+type+")");
		String rtn = null;
		// A null or empty type falls back to "reauth" before the URL is built.
		if (TextUtils.isEmpty(type)) {
			type = "reauth";
			Log.w(TAG, "replace default type ("+type+")");
		}
		if (checkToastUserAuthValidUrlValidation()) {
			String returnUrl = getLncReAuthURL() + type;
			rtn = returnUrl;
		}
		return rtn;
	}
	
	private static String getLncReAuthURL(){
		String token = AuthDataManager.getAutoLoginTokenWithoutObject();
		token = StringUtil.getUrlEncodedString(token);

		String hspClientId = LncInfoManager.getIdpClientId();

		// The URL deliberately ends with "certifReason=", so callers append the reason directly,
		// e.g. ...&certifReason=reauth. The token is URL-encoded here; the client id is inserted
		// as is.
		String returnUrl = LncInfoManager.getReAuthUrl() + "?clientId=" + hspClientId 
			+ "&nextUrl=hsp://closeWithQueryView&access_token=" + token + "&certifReason=";
		return returnUrl;
	}
	
	/**
	 * The checks run in this order, and the first failure wins. Each failure is reported to both
	 * HSPBip and HSPInternalReport, shows a toast on the game activity, and returns false.
	 */
	private static boolean checkToastUserAuthValidUrlValidation(){
		boolean rtn = false;
		//  A. 준비 (Pre requisition)
		// 1. Lnc 없을 경우
		if (LncInfoManager.getLaunchingInfoMap() == null) {
			Log.e(TAG, "You must login before this action");

			HSPBip.reportStabilityIndex("INFO", "HSP_USER_AUTH_VALID_URL_FAILED", String.valueOf(4114), "LncInfoManager.getLaunchingInfoMap() == null");
			Map<String, String> sendDataMap = new HashMap<String, String>();
			sendDataMap.put("DetailMessage", "LncInfoManager.getLaunchingInfoMap() == null"+", errorcode:"+String.valueOf(4114));
			HSPInternalReport.reportIndex(HSPInternalReport.INDEX.USERAUTH_VALIDURL_FAILED, sendDataMap, null);
			// showToastMessage dereferences the activity, so this path needs a live game activity.
			showToastMessage(HSPCore.getInstance().getGameActivity(),"Error: Lnc is null.",Toast.LENGTH_SHORT);
			return rtn;
		}
		
		// 2. Login token 없을 경우
		String token = AuthDataManager.getAutoLoginTokenWithoutObject();
		if (StringUtil.isEmpty(token)) {
			Log.e(TAG, "The auto login token is not exist.");

			HSPBip.reportStabilityIndex("INFO", "HSP_USER_AUTH_VALID_URL_FAILED", String.valueOf(4099), "The auto login token is:" + token  + ", HSPState:" + HSPCore.getInstance().getState());
			Map<String, String> sendDataMap = new HashMap<String, String>();
			sendDataMap.put("DetailMessage", "The auto login token is:" + token  + ", HSPState:" + HSPCore.getInstance().getState() + ", errorcode:"+String.valueOf(4099));
			HSPInternalReport.reportIndex(HSPInternalReport.INDEX.USERAUTH_VALIDURL_FAILED, sendDataMap, null);
			showToastMessage(HSPCore.getInstance().getGameActivity(),"Error: The login token is null",Toast.LENGTH_SHORT);
			return rtn;
		}
		
		// 3. client_id가 없을 경우
		String hspClientId = LncInfoManager.getIdpClientId();
		if(hspClientId.isEmpty())
		{
			Log.e(TAG, "The LncInfoManager.getIdpClientId() is empty");

			HSPBip.reportStabilityIndex("INFO", "HSP_USER_AUTH_VALID_URL_FAILED", String.valueOf(4114), "The LncInfoManager.getIdpClientId() is empty");
			Map<String, String> sendDataMap = new HashMap<String, String>();
			sendDataMap.put("DetailMessage", "The LncInfoManager.getIdpClientId() is empty"+", errorcode:"+String.valueOf(4114));
			HSPInternalReport.reportIndex(HSPInternalReport.INDEX.USERAUTH_VALIDURL_FAILED, sendDataMap, null);
			showToastMessage(HSPCore.getInstance().getGameActivity(),"Error: The clientId is null.",Toast.LENGTH_SHORT);
			return rtn;
		}
		
		// 4. reauth url이 없을 경우
		if (LncInfoManager.getReAuthUrl().isEmpty()) {
			Log.e(TAG, "The LncInfoManager.getReAuthUrl() is empty");

			HSPBip.reportStabilityIndex("INFO", "HSP_USER_AUTH_VALID_URL_FAILED", String.valueOf(4114), "The LncInfoManager.getReAuthUrl() is empty");
			Map<String, String> sendDataMap = new HashMap<String, String>();
			sendDataMap.put("DetailMessage", "The LncInfoManager.getReAuthUrl() is empty"+", errorcode:"+String.valueOf(4114));
			HSPInternalReport.reportIndex(HSPInternalReport.INDEX.USERAUTH_VALIDURL_FAILED, sendDataMap, null);
			showToastMessage(HSPCore.getInstance().getGameActivity(),"Error: ReAuthUrl is null.",Toast.LENGTH_SHORT);
			return rtn;
		}
		
		rtn = true;
		return rtn;
	}
	
	/**
	 * 로그인 결과 중 상세 정보에 code 88 오류가 있으면 LOGINSERVICE 에러 결과로 변환한다.<br>
	 * @param in the login result
	 * @return the converted result
	 */
	public static HSPResult convertLoginResultError(HSPResult in){
		HSPResult rtn = in;
		// Only results with this code are examined. The detail must be JSON holding an "errors"
		// array. The first element whose code is 88 is converted, and any parse problem returns
		// the input unchanged.
		if(in != null && in.getCode() == 73731){
			JSONObject json;
			try {
				json = new JSONObject(in.getDetail());
				JSONArray errors = new JSONArray(json.getString("errors"));
				for( int i = 0; i < errors.length(); i++){
					JSONObject error = (JSONObject) errors.get(i);
					if( error.getInt("code") == 88){
						rtn = HSPResult.getResult("LOGINSERVICE", 61449, error.getString("message"));
						return rtn;
					}
				}
			} catch (Exception e) {
				return rtn;
			}
		}
		return rtn;
	}

	/**
	 * 토스트용 보안 토큰을 요청하기 위해 WebView에 URL을 로드한다.
	 * @param parameters 전달할 파라메터
	 * @param callback the Callback method
	 */
	public static void requestToastUserAuthValidToken(Map<String, String> parameters, final HSPToastUserAuthValidWebViewCB callback) {
		Log.d(TAG, "requestToastUserAuthValidToken");
		ToastUserAuthValidWebView.requestToken(null, parameters, callback);
	}
	
	/**
	 * 토스트용 보안 토큰을 요청하기 위해 WebView에 URL을 로드한다.
	 * @param reauthType reauth type(ex. reauth_whshop)
	 * @param parameters 전달할 파라메터
	 * @param callback the Callback method
	 */
	public static void requestToastUserAuthValidToken(String reauthType, Map<String, String> parameters, final HSPToastUserAuthValidWebViewCB callback) {
		Log.d(TAG, "requestToastUserAuthValidToken("+reauthType+")");
		ToastUserAuthValidWebView.requestToken(reauthType, parameters, callback);
	}
	
	/**
	 * certifToken 으로 재인증 URL을 웹뷰로 띄워 유저가 인증할 수 있도록 한다.
	 * @param certifToken String for the certification token
	 */
	public static void showUserCertificationWebview(String certifToken) {
		// A null or empty token returns without showing anything.
		if (certifToken == null || certifToken.isEmpty())
			return;

		Log.d(TAG, "showUserCertificationWebview : REQUIRE_IXRORIO_CERTIFICATION");
		
		String reAuthUrl = LncInfoManager.getReAuthUrl();
		if (reAuthUrl == null || reAuthUrl.isEmpty())
		{
			Log.e(TAG, "LncInfoManager.getReAuthUrl() is not exist!");
			return;
		}
		
		// Only the certification token is encoded; the reauth URL is used as is.
		String certificationUrl = reAuthUrl + "?certifReason=loginFail&certifToken=" + StringUtil.getSafeUrlEncodedString(certifToken);
		
		Log.d(TAG, "certificationUrl : " + certificationUrl);
		HSPUiUri certificationWebview = HSPUiFactory.getUiUri("webview");
		certificationWebview.setParameter("useHSPWebUiBase", "false");
		certificationWebview.setParameter("_gnbShow", "false");	// 타이틀/닫기버튼 등의 GNB를 안보이게 한다.
		certificationWebview.setParameter("weburl", certificationUrl);
		
		HSPUiLauncher.getInstance().launch(certificationWebview);
	}

	/**
	 * 회원 정보에 등록된 전화번호가 사용자가 소지한 번호와 일치하는지 확인하기 위한 창.
	 * @param callback the callback method
	 */
	public static void showDevicePossessionWebView(final HSPRegisterPhoneNumberCB callback) {
		Log.i(TAG, "showDevicePossessionWebView()");
		DevicePossessionWebView.showDevicePossessionWebView(callback);
	}
	
	/**
	 * Lnc GDPR 정보 확인 결과를 받는 콜백
	 */
	private interface HSPCheckGDPRInfoInLncCB {
		void onReceive(HSPResult result);
	}
	
	/**
	 * Lnc 정보 중에서 필수 값인 GDPR 값이 제대로 있는 지 체크
	 * @param callback the callback method
	 */
	private static void checkGDPRInfoInLnc(final HSPCheckGDPRInfoInLncCB callback) {
		Log.d(TAG, "checkLncInfo()");
		
		// Service properties are reloaded only when launching info or its GDPR keys are missing.
		// After the reload, both conditions are checked again before reporting success.
		if (!LncInfoManager.isExistLaunchingInfo() || !LncInfoManager.hasGDPRParameters()) {
			// Lnc.XML 또는 그 일부가 존재하지 않는 경우, 서비스프로퍼티로부터 다시 받아온다.
			HSPServiceProperties properties = HSPCore.getInstance().getServiceProperties();
			properties.loadServiceProperties(new HSPServiceProperties.HSPLoadServicePropertiesCB() {
			
				@Override
				public void onServicePropertiesLoad(HSPResult result) {
					if (result.isSuccess()) {
						boolean lncInfoError = false;
						String lncInfoErrorLog = "";
						// Launching info is checked before the GDPR keys, so only the first
						// missing piece is reported.
						if (!LncInfoManager.isExistLaunchingInfo()) {
							lncInfoErrorLog	= "Launching info is not exist.";
							lncInfoError = true;
						} else if (!LncInfoManager.hasGDPRParameters()) {
							lncInfoErrorLog = "There's not GDPR parameter keys in LNC.";
							lncInfoError = true;
						}
						
						if (lncInfoError) {
							Log.w(TAG, lncInfoErrorLog);
							callback.onReceive(HSPResult.getResult("LAUNCHINGSERVICE", 
									61446, 
									lncInfoErrorLog));
						} else {
							if (callback != null) {
								callback.onReceive(HSPResult.getSuccessResult("LAUNCHINGSERVICE"));
							}
						}
						
					} else {
						String lncFailErrorLog = "There is error with getting LNC Info : HSPResult(" + result.getCode() + ", " + result.getDetail() + ")";
						Log.w(TAG, lncFailErrorLog);
						if (callback != null) {
							callback.onReceive(HSPResult.getResult("LAUNCHINGSERVICE", 
									4110, 
									lncFailErrorLog));
						}
					}
				}
			});
		} else {
			// Lnc.XML에 GDPR 관련 항목이 있다면 별도의 check 없음.
			if (callback != null) {
				callback.onReceive(HSPResult.getSuccessResult("LAUNCHINGSERVICE"));
			}
		}
	}
	
	/**
	 * Check whether this user is under GDPR policy or not
	 * @param callback callback method to return if this login user is under GDPR or not
	 */
	public static void checkUnderGDPRPolicy(final HSPCheckUnderGDPRPolicyCB callback) {
		Log.d(TAG, "checkUnderGDPRPolicy()");
		
		if (!HSPCore.isInitialized()) {
			if (callback != null) {
				callback.onReceive(false, HSPResult.getResult(
						"LAUNCHINGSERVICE", 
						4101));
			}
			
		} else {
			checkGDPRInfoInLnc(new HSPCheckGDPRInfoInLncCB() {
				@Override
				public void onReceive(HSPResult result) {
					if (callback != null) {
						if (result.isSuccess()) {
							// Reached only after checkGDPRInfoInLnc confirmed the GDPR keys exist,
							// so the flag read here comes from loaded launching info.
							if (LncInfoManager.isGDPRAffected()) {
								callback.onReceive(true, HSPResult.getSuccessResult("LAUNCHINGSERVICE"));
							} else {
								callback.onReceive(false, HSPResult.getSuccessResult("LAUNCHINGSERVICE"));
							}
						} else {
							callback.onReceive(false, result);
						}
					}
				}
			});
		}
	}
	
	/**
	 * Show GDPR webview.
	 * @param callback 화면 닫힘 후 결과를 전달할 콜백
	 */
	public static void showGDPRWebView(final HSPGDPRWebViewCB callback) {
		Log.d(TAG, "showGDPRWebView()");
		
		if (!HSPCore.isInitialized()) {
			if (callback != null) {
				callback.onReceive(HSPResult.getResult(
						"LAUNCHINGSERVICE", 
						4101));
			}
			
		} else {
			checkGDPRInfoInLnc(new HSPCheckGDPRInfoInLncCB() {
				@Override
				public void onReceive(HSPResult result) {
					if (callback != null) {
						if (result.isSuccess()) {
							// The webview is shown only when the launching-info check succeeded.
							// Otherwise its failure result is passed through unchanged.
							ToastGDPRTermsWebView.showGDPRWebView(callback);
						} else {
							callback.onReceive(result);
						}
					}
				}
			});
		}
	}
	
	/**
	 * HSP Age requirement Alert view.
	 * This method shows age requirement alert pop up.<br>
	 * Kid user should check and press OK button, then parents permission asked.<br>
	 * Adult user can go to next step, and the adult status is saved on the device.<br>
	 * This alert view will show only if the adult status was not saved yet.
	 * @param activity the Activity instance
	 * @param callback Completion handler
	 */
	public static void alertViewWithAgeRequirement(final Activity activity, HSPAlertViewWithAgeRequirementCB callback) {
		Log.i(TAG, "alertViewWithAgeRequirement()");
		SharedPreferences pref = PreferenceUtil.getPreferencesWithGameNo();
		final SharedPreferences.Editor editor = pref.edit();
		
		// Stored in the per-game-number preferences. Only the "No" (adult) answer below writes
		// true, so kids see this dialog again on every call.
		boolean isAlreadyChecked = pref.getBoolean("HSP_ALREADY_AUTHENTICATED_AS_ADULT", false);
		if (isAlreadyChecked) {
			// 이미 성인으로 확인되었다면 창 띄우지 않음.
			callback.onCheckResult(HSPAgeRequirement.HSP_ALREADY_AUTHENTICATED_AS_ADULT);
		} else {
			// 성인 확인을 하지 않았다면 창을 띄운다.
			final AlertDialog.Builder builder;
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
				// The two-argument Builder constructor exists only from HONEYCOMB on.
				builder = new AlertDialog.Builder(activity, 4);
			}
			else{
				builder = new AlertDialog.Builder(activity);
			}
			builder.setCancelable(false);
	        builder.setMessage(ResourceUtil.getString("hsp.auth.check.adult"));
	        builder.setPositiveButton(ResourceUtil.getString("hsp.auth.check.adult.ok"),  new DialogInterface.OnClickListener() {
	            @Override
	            public void onClick(DialogInterface dialogInterface, int i) {
	            	// 확인을 선택했다면 성인 아님으로 저장하고 부모님의 허락 여부를 묻는다.
	    			if (editor != null) {
	    				// Writes false, which is the same as the default, so a kid answer never
	    				// suppresses a later prompt.
	    				editor.putBoolean("HSP_ALREADY_AUTHENTICATED_AS_ADULT", false);
	    				editor.commit();
	    			}
	            	
	    	        // The same builder is reused: its message and both buttons are replaced, and
	    	        // show() then creates a second dialog. The first dialog is dismissed by its
	    	        // own button click.
	    	        builder.setMessage(ResourceUtil.getString("hsp.auth.check.adult.permit"));
	    	        builder.setPositiveButton(ResourceUtil.getString("hsp.auth.check.adult.ok"), new DialogInterface.OnClickListener() {
	    	            @Override
	    	            public void onClick(DialogInterface dialogInterface, int i) {
	    	            	// 부모님의 허락을 받은 청소년
	    	            	callback.onCheckResult(HSPAgeRequirement.HSP_KID_PERMITTED_BY_PARENTS);
	    	            }
	    	        });
	                builder.setNegativeButton(ResourceUtil.getString("hsp.auth.check.adult.no"), new DialogInterface.OnClickListener() {
	                    @Override
	                    public void onClick(DialogInterface dialogInterface, int i) {
	                    	// 부모님의 허락을 받지 않은 청소년
	                    	callback.onCheckResult(HSPAgeRequirement.HSP_KID_NOT_PERMITTED_BY_PARENTS);
	                    }
	                });
                	UiThreadUtil.runOnUiThread(new Runnable() {
                		@Override
                		public void run() {
	    	        		// show() must run on the UI thread.
	    	        		builder.show();
                		}
                	});
	            }
	        });
	        builder.setNegativeButton(ResourceUtil.getString("hsp.auth.check.adult.no"), new DialogInterface.OnClickListener() {
	            @Override
	            public void onClick(DialogInterface dialogInterface, int i) {
	            	// 아니오를 선택했다면 성인으로 저장하고 이후로는 연령 확인 창을 띄우지 않는다.
	            	callback.onCheckResult(HSPAgeRequirement.HSP_ADULT);
	    			if (editor != null) {
	    				editor.putBoolean("HSP_ALREADY_AUTHENTICATED_AS_ADULT", true);
	    				editor.commit();
	    			}
	            }
	        });
        	UiThreadUtil.runOnUiThread(new Runnable() {
        		@Override
        		public void run() {
	    	        builder.show();
        		}
        	});
		}
	}
	
	/**
	 * Callback definition.<br>
	 * terms와 push 두 가지 모두 event 발생 시 에 실행됨<br>
	 * @deprecated See also HSPShowTermsViewCB.
	 */
	@Deprecated
	public interface HSPAlertViewWithToastTermsCB extends HSPShowTermsViewCB {}
	
	public interface HSPShowTermsViewCB {
		/**
		 * Callback definition.<br>
		 * Bll request result return
		 * @param adPushAgree 광고성 푸쉬 동의 여부
		 */
		void onCheckResult(Boolean adPushAgree);
	}
	
	/**
	 * Callback for showTermsOfUseWebview
	 */
	public interface HSPTermsOfUseWebviewCB {
		/**
		 * Callback definition.<br>
		 * @param check 성공이면 true.
		 * @param data 결과 데이터
		 */
		void onCheckResult(Boolean check, JSONObject data);
	}
	
	/**
	 * Callback for setTermsOfService and getTermsOfService
	 */
	public interface HSPTermsOfServiceCB {
		/**
		 * Callback definition.<br>
		 * @param terms terms informations
		 * @param result the result
		 */
		void onReceive(List<HSPTermsOfService> terms, HSPResult result);
	}
	
	/**
	 * Callback for requestToastUserAuthValidToken
	 */
	public interface HSPToastUserAuthValidWebViewCB {
		/**
		 * Callback definition.<br>
		 * @param result the result
		 * @param token the received token
		 */
		void onCheckResult(HSPResult result, String token);
	}
	
	/**
	 * Callback for showGDPRWebView
	 */
	public interface HSPGDPRWebViewCB {
		/**
		 * Callback definition.<br>
		 * @param result the result
		 */
		void onReceive(HSPResult result);
	}
	
	/**
	 * Callback for checkUnderGDPRPolicy
	 */
	public interface HSPCheckUnderGDPRPolicyCB {
		/**
		 * Callback definition.<br>
		 * @param isUnderGDPR true if this login user is under GDPR policy
		 * @param result the result
		 */
		void onReceive(boolean isUnderGDPR, HSPResult result);
	}
	
	/**
	 * Interface HSPAlertViewWithAgeRequirementCB
	 */
	public interface HSPAlertViewWithAgeRequirementCB {
		/**
		 * Call back method and return a result parameter
		 * @param result {@link com.ixrorio.hsp.HSPUtil.HSPAgeRequirement} object
		 */
		void onCheckResult(HSPAgeRequirement result);
	}
	
	/**
	 * Interface HSPJogaWebViewCB
	 */
	public interface HSPJogaWebViewCB {
		/**
		* Call back method and return a result parameter
		* @param result {@link com.ixrorio.hsp.HSPUtil.HSPJogaResult} object
		*/
		void onResult(HSPJogaResult result);
	}

	/**
	 * Interface for having HSP download image from url operation
	 */
	public interface HSPDownloadImageCB {
		/**
		* Call back method and return a result parameter
		* @param image downloaded image's bitmap
		* @param result {@link HSPResult} object
		*/
		void onImageDownload(Bitmap image, HSPResult result);
	}

	/**
	 * Callback for checkToastUserAuthValid
	 */
	public interface HSPToastCheckUserAuthValidCB {
		/**
		 * Callback definition. <br>
		 * Bll request result return.
		 * certifDate 는 나중에 파싱해서 쓰기위해서 String 을 return한다.<br>
		 * 파싱해서 사용하는 경우 예외처리가 필요하다.
		 * @param result 조회 결과
		 * @param certifDate 최종인증처리일시
		 * @param certifTarget 인증처리 대상여부
		 */
		void onCheckResult(HSPResult result, String certifDate, boolean certifTarget);
	}
	
	/**
	 * Callback for checkIxrorioUserAuthValid
	 */
	public interface HSPIxrorioCheckUserAuthValidCB {
		/**
		 * Callback definition. <br>
		 * Bll request result return.
		 * lastAuthDate 는 나중에 파싱해서 쓰기위해서 String 을 return한다.<br>
		 * 파싱해서 사용하는 경우 예외처리가 필요하다.
		 * @param result 조회 결과
		 * @param lastAuthDate 최종인증처리일시
		 * @param authTarget 인증처리 대상여부
		 */
		void onCheckResult(HSPResult result, String lastAuthDate, boolean authTarget);
	}
	
	/**
	 * Intent extra key that marks a launch from push.
	 */
	public static final String IS_RUN_FROM_PUSH = "isRunFromPush";
	
	/**
	 * Get the count of address book contacts.
	 * @param callback Completion handler
	 */
	public static void getAddressBookInfosCount(final HSPAddressBookInfosCountCB callback) {
		Log.i(TAG, "getAddressBookInfosCount()");
		
		String permission = Manifest.permission.READ_CONTACTS;
		
		if (!canPermissionMethod(permission)) {
			HSPResult result = HSPResult.getResult("SNS", 16401, "requires android.permission.READ_CONTACTS");
			callback.onReceive(0, result);
			return;
		}
		
		AddressBookUtil.loadContactsCount(new AddressBookUtil.ContactsCountCB() {
			
			@Override
			public void onResult(int count, HSPResult result) {
				// On failure the count passed on is always 0, whatever the loader reported.
				if (result.isSuccess()) {
					callback.onReceive(count, result);
				} else {
					callback.onReceive(0, result);
				}
			}
		});
	}
	
	
	/**
	 * use for getAddressBookInfosCount method callback.
	 */
	public interface HSPAddressBookInfosCountCB {
		/**
		 * Callback definition.<br>
		 * result has success or failure.<br>
		 * @param count the count of ContactsInfo
		 * @param result contain success or failure result
		 */
		void onReceive(int count, HSPResult result);
	}
	
	/**
	 * Get the address book contacts.
	 * @param startIndex Set the starting point of the list.
	 * @param count Set the size of the list.
	 * @param callback Completion handler
	 */
	public static void getAddressBookInfos(int startIndex, int count,
			final HSPAddressBookInfosCB callback) {
		Log.i(TAG, "getAddressBookInfos()");
		
		String permission = Manifest.permission.READ_CONTACTS;
		
		if (!canPermissionMethod(permission)) {
			HSPResult result = HSPResult.getResult("SNS", 16401, "requires android.permission.READ_CONTACTS");
			callback.onReceive(null, result);
			return;
		}
			
		AddressBookUtil.loadContacts(startIndex, count, new AddressBookUtil.ContactsCB() {
			
			@Override
			public void onResult(List<AddressBookPersonalInfo> list,
					HSPResult result) {
				// On failure the list passed on is always null.
				if (result.isSuccess()) {
					callback.onReceive(list, result);
				} else {
					callback.onReceive(null, result);
				}
			}
		});
	}

	
	/**
	 * use for getAddressBookInfos method callback.
	 */
	public interface HSPAddressBookInfosCB {
		/**
		 * Callback definition.<br>
		 * result has success or failure.<br>
		 * @param list List<ContactsInfo>
		 * @param result contain success or failure result
		 */
		void onReceive(List<AddressBookPersonalInfo> list, HSPResult result);
	}
	
	
	
	
	/**
	 * Get the mobile phone number currently using.
	 * @param callback Completion handler
	 */
	public static void getMyPhoneNumber(final HSPMyPhoneNumberCB callback) {
		Log.i(TAG, "getMyPhoneNumber()");
		
		String permission = Manifest.permission.READ_PHONE_STATE;
		
		if (!canPermissionMethod(permission)) {
			HSPResult result = HSPResult.getResult("SNS", 16401, "requires android.permission.READ_PHONE_STATE");
			callback.onReceive(null, result);
			return;
		}
		
		String myPhoneNumber = DeviceInfoUtil.getPhoneNumberE164(ResourceUtil.getContext());
		
		// An empty number counts as failure, and the callback then gets null.
		if (!TextUtils.isEmpty(myPhoneNumber)) {
			HSPResult result = HSPResult.getSuccessResult("SNS");
			callback.onReceive(myPhoneNumber, result);
		} else {
			HSPResult result = HSPResult.getResult("SNS", 61444, "Can't get device phone number");
			callback.onReceive(null, result);
		}
	}
	
	/**
	 * Interface to provide the call back of getMyPhoneNumber method.<br>
	 */
	public interface HSPMyPhoneNumberCB extends HSPPhoneNumberCB {}
	
	/**
	 * Interface to provide a phone number result.<br>
	 */
	public interface HSPPhoneNumberCB {
		/**
		 * Callback definition.<br>
		 * @param phoneNumber the phone number, or null on failure
		 * @param result {@link HSPResult}
		 */
		void onReceive(String phoneNumber, HSPResult result);
	}
	
	/**
	 * Use for registerMyPhoneNumber method callback.<br>
	 */
	public interface HSPRegisterPhoneNumberCB {
		/**
		 * Callback definition.<br>
		 * @param result {@link HSPResult}
		 */
		void onReceive(HSPResult result);
	}
	
	/**
	 * Register the current mobile phone number using to Ixrorio server.
	 * @param callback {@link com.ixrorio.hsp.HSPUtil.HSPRegisterPhoneNumberCB}
	 */
	public static void registerMyPhoneNumber(final HSPRegisterPhoneNumberCB callback) {
		Log.i(TAG, "registerMyPhoneNumber()");
		
		String permission = Manifest.permission.READ_PHONE_STATE;
		
		if (!canPermissionMethod(permission)) {
			HSPResult result = HSPResult.getResult("SNS", 16401, "requires android.permission.READ_PHONE_STATE");
			callback.onReceive(result);
			return;
		}
		
		// Guests are rejected before the device number is read.
		if (HSPCore.getInstance().isGuestLogin()) {
			HSPResult result = HSPResult.getResult("SNS", 4106, "It is not supported in guest login.");
			callback.onReceive(result);
			return;
		}
		 
		String myPhoneNumber = DeviceInfoUtil.getPhoneNumberE164(ResourceUtil.getContext());
		
		// An empty device number fails without contacting the server.
		if (TextUtils.isEmpty(myPhoneNumber)) {
			HSPResult result = HSPResult.getResult("SNS", 61444, "PhoneNo is null.");
			callback.onReceive(result);
		} else {
			mappingMobileNoToToast(myPhoneNumber, callback);
		}
	}
	
	/**
	 * Get the registered mobile phone number to Ixrorio server using MemberNo.
	 * @param memberNo a long value of Ixrorio MemberNo
	 * @param callback {@link com.ixrorio.hsp.HSPUtil.HSPPhoneNumberCB}
	 */
	public static void getRegisteredPhoneNumberByMemberNo(final long memberNo, final HSPPhoneNumberCB callback) {
		Log.i(TAG, "getMobileNoListByMemberNoList("+memberNo+")");
		
		if (HSPCore.getInstance() == null) {
			Log.w(TAG, "HSPCore.getInstance() == null");
			callback.onReceive(null, HSPResult.getResult("HSPSERVICE", 4101, "HSPCore is not exist"));
			return;
		}

		// Member numbers below 1 are rejected before any request.
		if (memberNo < 1) {
			Log.w(TAG, "memberNo < 1");
			callback.onReceive(null, HSPResult.getResult("HSPSERVICE", 131122, "You gave wrong member number"));
			return;
		}
		
		HSPResHandler resHandler = new HSPUiResHandler() {
			@Override
			public void onReceive(Object context, HSPResult result, byte[] resData) {
				Log.i(TAG, "requestGetMobileNoListByMemberNoList.onReceive()");
				
				if (callback != null) {
					// check result status
					if (result == null) {
						callback.onReceive(null, HSPResult.getResult("HSPSERVICE", 61441, "result is null"));
					} else if (result.isSuccess()) {
						Log.d(TAG, "result.isSuccess() == true");
						AnsGetMobileNoListByMemberNoList ansMsg = new AnsGetMobileNoListByMemberNoList();
						MashupMessageUtil.load(ansMsg, resData);
						
						if (ansMsg != null && ansMsg.header != null) {
							if (ansMsg.header.status == 0) {
								// parsing data & callback 
								Log.d(TAG, "http status == 0");
								try {
									// Copies the response map before iterating. A null mobileNoMap
									// throws here and is reported through the outer catch.
									Map<Long, String> resultMap = new HashMap<Long, String>(ansMsg.mobileNoMap);
									Log.v(TAG, "resultMap ::");
									for (Map.Entry<Long, String> elem : resultMap.entrySet()) {
										try {
											Log.v(TAG, "    " + elem.getKey() + " : " + elem.getValue());
											// The loop looks only for the requested member.
											// memberNo is boxed to Long, so equals() and get()
											// match the map's Long keys. Entries with an empty
											// number are skipped, and a null key throws
											// NullPointerException, which is also treated as a
											// skip.
											if (!elem.getKey().equals(memberNo) || TextUtils.isEmpty(resultMap.get(memberNo))) {
												continue;
											}
										} catch (NullPointerException e) {
											continue;
										}
										Log.v(TAG, "callback.onReceive(" + resultMap.get(Long.valueOf(memberNo)) + ")");
										callback.onReceive(resultMap.get(memberNo), result);
										return;
									}
									
									String errorMsg = "The resultMap does not have the key : " + memberNo;
									Log.w(TAG, errorMsg);
									// Reached when no entry matched memberNo with a non-empty
									// number.
									callback.onReceive(null, HSPResult.getResult("HSPSERVICE", 61700, errorMsg));
								} catch (Exception e) {
									Log.w(TAG, "Exeption : " + e.getMessage());
									callback.onReceive(null, HSPResult.getResult("HSPSERVICE", 61441, "Can't convert resultMap to HashMap<Long, String> : " + e.getMessage()));
								}
								
							} else if (ansMsg.header.status == 73747) {
								// This status is reported with its own code so callers can tell an
								// invalid or guest member apart.
								String errorMsg = "Error occurred. Because this memberNO is invalid or Guest user's memberNO.";
								Log.w(TAG, errorMsg);
								callback.onReceive(null, HSPResult.getResult("HSPSERVICE", 131122, ansMsg.header.status, errorMsg));
							} else {
								Log.w(TAG, "http status != 0");
								callback.onReceive(null, HSPResult.getResult("HSPSERVICE", 4116, ansMsg.header.status, "http error : " + ansMsg.header.status));
							}
						} else {
							Log.w(TAG, "http status == null");
							callback.onReceive(null, HSPResult.getResult("HSPSERVICE", 4116, "http status == null"));
						}
					} else {
						Log.w(TAG, "result.errorCode = " + result.getCode());
						callback.onReceive(null, HSPResult.getResult("HSPSERVICE", 61441, result.getCode(), result.getDetail()));
					}
				}else{
					Log.d(TAG, "Callback is null");
				}
			}
		};
		
		List <Long> memberNoList = new ArrayList<Long>();
		memberNoList.add(memberNo);
		
		ReqGetMobileNoListByMemberNoList reqMsg = new ReqGetMobileNoListByMemberNoList();
		MashupMessageUtil.makeHeader(reqMsg.header);
		reqMsg.gameNo = HSPCore.getInstance().getGameNo();
		reqMsg.memberNoList.addAll(memberNoList);
		MashupMessageUtil.request(reqMsg, resHandler);
	}

	/** Mapping 처리 */
	private synchronized static void mappingMobileNoToToast(final String mobileNo, final HSPRegisterPhoneNumberCB callback) {
		final String mappingMobileNoURL = LncInfoManager.getMappingMobileNoUrl();
		HSPThreadPoolManager.execute(new Runnable() {
			@Override
			public void run() {
				// request http header info
				List<NameValuePair> header = new ArrayList<NameValuePair>();
				header.add(new BasicNameValuePair("Accept-Encoding", "gzip, compress"));
				
				// 인증에 필요한 정보 가져오기
				String hspClientId = null;
				String toastToken = null;
				
				// Any exception here leaves the values null, and they are then rejected by the
				// empty check below.
				try {
					hspClientId = LncInfoManager.getIdpClientId();
					toastToken  = AuthDataManager.loadLoginAuthDataNeo().getAutoLoginToken();
				} catch (Exception e) {
				}
				
				// Every callback in this task runs on the pool thread, not the UI thread.
				if (TextUtils.isEmpty(hspClientId) || TextUtils.isEmpty(toastToken)) {
					Log.d(TAG, "The hspClientId or toastToken is null.");
					HSPResult result = HSPResult.getResult("SNS", 4099, "The hspClientId or toastToken is null.(" + hspClientId + "," + toastToken + ")");
					callback.onReceive(result);
				} else {
					// create Mapping URL
					String fullURL = mappingMobileNoURL
									+ "?access_token=" + StringUtil.getUrlEncodedString(toastToken)
									+ "&mobileNo=" + StringUtil.getUrlEncodedString(mobileNo)
									+ "&client_id=" + hspClientId;
					
					// request mapping http api using fullURL
					HttpUtil.HttpResult result = HttpUtil.queryRESTUrlWithGET(fullURL, header, HttpUtil.ResponseType.STRING);
					
					if (result != null && result.getStatusCode() == 200) {
						final String responseContent = (String)result.getContent();
						int startIdx = responseContent.indexOf("{");
						
						if (startIdx < 0) {
							Log.d(TAG, "responseContent:" + responseContent);
							HSPResult hspResult = HSPResult.getResult("SNS", 4103, "The response is invalid.(Not Josn format)");
							callback.onReceive(hspResult);
						} else {
							// Takes the text from the first "{" through the last "}", so nested
							// objects stay whole. For x{"header":{"resultCode":0}}y this yields
							// {"header":{"resultCode":0}}.
							final String responseJson = (String) responseContent.subSequence(
									responseContent.indexOf("{"), responseContent.lastIndexOf("}") + 1);
							// resultCode 값이 0일 경우 성공으로 처리.
							Log.d(TAG, "responseJson:" + responseJson);
							
							try {
								JSONObject json = new JSONObject(responseJson);
								if (json.has("header")) {
									JSONObject responseHeader = json.getJSONObject("header");
									int resultCode = responseHeader.getInt("resultCode");
									String resultMessage = responseHeader.getString("resultMessage");
									
									if (resultCode != 0) {
										// result fail
										Log.d(TAG, "responseHeader:" + responseHeader);
										HSPResult hspResult = HSPResult.getResult("SNS", 135168, resultCode, resultMessage);
										callback.onReceive(hspResult);
									} else {
										Log.d(TAG, "The register is success. " + responseHeader);
										HSPResult hspResult = HSPResult.getSuccessResult("SNS");
										callback.onReceive(hspResult);
									}
								} else {
									Log.d(TAG, "header is null");
									HSPResult hspResult = HSPResult.getResult("SNS", 4103, "The response is invalid json(header is null)");
									callback.onReceive(hspResult);
								}
							} catch (JSONException e) {
								HSPResult hspResult = HSPResult.getResult("SNS", 4103, "The response is invalid json(JSONException)");
								callback.onReceive(hspResult);
							}
						}
					} else {
						// The body is kept only for the log line. The callback always gets the
						// network error code plus the HTTP status when one exists.
						String responseJson = "null";
						String errorStatusText = "";
						if(result != null){
							errorStatusText = "(httpstatus:"+result.getStatusCode()+")";
							responseJson = (String)result.getContent();
							if(TextUtils.isEmpty(responseJson)){
								responseJson = "null";
							}
						}
						
						Log.d(TAG, "The register is failed. responseJson : " + responseJson);
						HSPResult hspResult = HSPResult.getResult("SNS", 4097, "there is something network error"+errorStatusText);
						callback.onReceive(hspResult);
					}
				}
			}
		});
	}
	
	private static boolean canPermissionMethod(String permission) {
		Log.d(TAG, "canPermissionMethod : " + permission);
		boolean isResult = false;
		// A null or empty permission name is never reported as granted.
		if (permission == null || permission.length() == 0) {
			isResult = false;
			Log.d(TAG, "canPermissionMethod return  false. process1.");
		} else {
			// From M on, the runtime grant is checked against the game activity. Older versions
			// check only the install-time grant on the context.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
			{
				if(ActivityCompat.checkSelfPermission(HSPCore.getInstance().getGameActivity(), permission) != PackageManager.PERMISSION_GRANTED)
				{
					isResult = false;
					Log.d(TAG, "canPermissionMethod return false. process2");
				}
				else {
					isResult = true;
					Log.d(TAG, "canPermissionMethod return  true. process2");
				}
			}
			else {
				isResult = (ResourceUtil.getContext().checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) ? true : false;
				Log.d(TAG, "canPermissionMethod return. process3");
			}
		}
		return isResult;
	}
	
	public static void showToastMessage(final Activity activity, final String message, final int showLength) {
		// The activity must be non-null. The toast is always posted to its UI thread.
		activity.runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(activity, message, showLength).show();
			}
		});
	}

	public static String PREF_MYPHONENO = "MY_PHONENO";
	
	/**
	 * Opens the SMS app with the given phone number and message.
	 * @param phoneNumber the phone number to send to
	 * @param inviteMessage Invite message. 
	 */
	public static void sendSMSToPhoneNumber(String phoneNumber, String inviteMessage) {

		try {

			Intent intent = new Intent(Intent.ACTION_SENDTO);
			Uri uri = Uri.parse("sms:" + phoneNumber);
			// NEW_TASK is required when starting an activity from a context that is not an
			// Activity.
			intent.setFlags(
					Intent.FLAG_ACTIVITY_NEW_TASK);

			intent.setData(uri);
			// "sms_body" is the extra that messaging apps read to pre-fill the message text.
			intent.putExtra("sms_body", inviteMessage);

			ResourceUtil.getContext().startActivity(intent);

		} catch (Exception e) {

			// Reached when no app handles the sms: intent or the start fails.
			showToastMessage(HSPCore.getInstance().getGameActivity(), "You can not run the app sms.", Toast.LENGTH_SHORT);
		}
	}
	
	/**
	 * To clear cookie.
	 * Expires every cookie stored for the given domain.
	 * @param domain Url's you want to clear the cookie.
	 */
	public static void clearCookiesForDomain(String domain) {
		// The sync manager must be created before sync() is called on it.
		CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(ResourceUtil.getContext());
		cookieSyncManager.sync();
		CookieManager cookieManager = CookieManager.getInstance();
		String cookieString = cookieManager.getCookie(domain);
		
		if( cookieString != null) {
			// Cookies come back as "a=1; b=2"; splitting on ";" and then "=" leaves each cookie's
			// name.
			String[] cookies = cookieString.split(";");
			for(String cookie : cookies) {
				String[] cookieParts = cookie.split("=");
				if(cookieParts.length > 0) {
					// Re-setting the cookie with an empty value and a past expiry makes
					// CookieManager drop it, e.g. "a=;expires=Sat, 1 Jan 1800 00:00:01 UTC;".
					String clearedCookie = cookieParts[0].trim() + "=;expires=Sat, 1 Jan 1800 00:00:01 UTC;";
					cookieManager.setCookie(domain, clearedCookie);
				}
			}
		}
	}
}
