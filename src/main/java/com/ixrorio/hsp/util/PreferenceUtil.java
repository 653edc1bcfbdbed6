package com.ixrorio.hsp.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.ui.ResourceUtil;

/**
 * Preference 데이터(설정파일) 유틸리티.
 * 설정 파일의 명칭은 "com.ixrorio.hsp" 이며. Android 표준 SharedPreferences를 이용.
 *
 */
public final class PreferenceUtil {

	/** 로그 태그 */
	private static final String TAG = "PreferenceUtil";
    private static String GAME_NO;
	
	/**
	 * <code>PreferenceUtil</code> 인스턴스를 생성한다.
	 * <pre>
	 * 외부에서의 인스턴스 생성을 막기 위해 private 접근 지정한다.
	 * </pre>
	 */
	private PreferenceUtil() {
        GAME_NO = String.valueOf(HSPCore.getInstance().getGameNo());
    }

	/** HSP용 SharedPreferences xml이름. */
	private static final String HSP_SHARED_PREFERENCES_NAME = "com.ixrorio.hsp";
	
	/**
	 * HSP용 SharedPreferences객체를 반환한다.
	 * @return SharedPreferences 객체
	 */
	public static SharedPreferences getPreferences() {
		return ResourceUtil.getContext().getSharedPreferences(HSP_SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE); 
	}

	/**
	 * HSP용 SharedPreferences객체를 반환한다.
	 * @return SharedPreferences 객체
	 */
	public static SharedPreferences getPreferencesWithGameNo() {
		return ResourceUtil.getContext().getSharedPreferences(HSP_SHARED_PREFERENCES_NAME+"."+GAME_NO, Context.MODE_PRIVATE);
	}

    /**
	 * HSP용 SharedPreferences객체를 반환한다.
	 * @return SharedPreferences 객체
     *
	 */
	public static SharedPreferences getPreferencesWithGameNo(Context context) {
		return context.getSharedPreferences(HSP_SHARED_PREFERENCES_NAME+"."+GAME_NO, Context.MODE_PRIVATE);
	}

	/**
	 * HSP용 SharedPreferences객체를 반환한다.
	 * @return HSP용 SharedPreferences객체
	 */
	public static SharedPreferences getPreferencesWithServiceId(Context context, String serviceId) {
		return context.getSharedPreferences(HSP_SHARED_PREFERENCES_NAME+"."+serviceId, Context.MODE_PRIVATE);
	}

	/**
	 * HSP용 SharedPreferences객체를 반환한다.
	 * @return HSP용 SharedPreferences객체
	 */
	public static SharedPreferences getPreferencesWithString(Context context, String str) {
		return context.getSharedPreferences(HSP_SHARED_PREFERENCES_NAME+"."+str, Context.MODE_PRIVATE);
	}

	/**
	 * HSP용 SharedPreferences객체를 반환한다.
	 * @return HSP용 SharedPreferences객체
	 */
	public static SharedPreferences getPreferencesWithPackageNm(Context context) {
        Log.i(TAG, "getPreferencesWithPackageNm : "+context.getPackageName());
		return context.getSharedPreferences(HSP_SHARED_PREFERENCES_NAME +"."+ context.getPackageName(), Context.MODE_PRIVATE);
	}

	/**
	 * 특정 키에 해당하는 값을 SharedPreferences에 저장한다.
	 * @param pref SharedPreferences
	 * @param key 키
	 * @param value 값
	 */
	public static void savePreference(SharedPreferences pref, String key, String value) {
		Log.i(TAG, "savePreference key : "+key);
		// preference를 사용할 editor(쓸 수 있는) 객체를 구한다.
		SharedPreferences.Editor editor = pref.edit();
		if (editor != null) {
			editor.putString(key, value);
			editor.commit();
		}
	}

	/**
	 * 특정 키에 해당하는 값을 SharedPreferences에서 가져온다.
	 * @param pref SharedPreferences
	 * @param key 키
	 * @return 키에 해당하는 값
	 */
	public static String getPreference(SharedPreferences pref, String key) {
		Log.i(TAG, "getPreference key : "+key);
		String result = pref.getString(key, "");
		return result;
	}
	
	/**
	 * 설정값을 삭제한다.
	 * @param pref SharedPreferences
	 */
	public static void clearPrefereces(SharedPreferences pref) {
		Log.i(TAG, "clearPrefereces");
		SharedPreferences.Editor editor = pref.edit();
		if (editor != null) {
			editor.clear();
			editor.commit();
		}
	}

	/**
	 * HSP용 SharedPreferences객체를 생성한다. (암호화되지 않은 문자열로 저장한다)<br>
	 * 특정 키에 해당하는 값을 SharedPreferences에 저장한다.
	 * @param key 키
	 * @param value 값
	 */
	public static void savePreference(String key, String value) {
		Log.i(TAG, "savePreference key : "+key+" value : "+value);
		// preference를 사용할 객체를 구한다.
		SharedPreferences pref = PreferenceUtil.getPreferences();
		// preference를 사용할 editor(쓸 수 있는) 객체를 구한다.
		SharedPreferences.Editor editor = pref.edit();
		if (editor != null) {
			editor.putString(key, value);
			editor.commit();
		}
	}
	
	/**
	 * HSP용 SharedPreferences객체를 생성한다.(암호화된 문자열로 저장된 경우에 사용한다)<br>
	 * 특정 키에 해당하는 값을 SharedPreferences에 저장한다.
	 * @param key 키
	 * @param value 값
	 */
	public static void saveAndEncPreference(String key, String value) {
		Log.i(TAG, "saveAndEncPreference key : "+key);
		if(TextUtils.isEmpty(value)) {
			savePreference(key, "");
		} else {
			savePreference(key, EncryptUtil.encryptWithAES(value));
		}
		
	}
	
	/**
	 * HSP용 SharedPreferences객체를 생성한다.(암호화되지 않은 문자열이 저장된 경우에 사용한다)<br>
	 * 특정 키에 해당하는 값을 SharedPreferences에서 가져온다.
	 * @param key 키
	 * @return 키에 해당하는 값
	 */
	public static String getValPreference(String key) {
		Log.i(TAG, "getPreference key : "+key);
		// preference를 사용할 객체를 구한다.
		SharedPreferences pref = PreferenceUtil.getPreferences();
		String result = pref.getString(key, "");
		return result;
	}
	
	/**
	 * HSP용 SharedPreferences객체를 생성한다.(특정 키에 암호화된 문자열이 저장된 경우에 사용한다)<br>
	 * 특정 키에 해당하는 값을 SharedPreferences에서 가져온다.
	 * @param key 키
	 * @return 키에 해당하는 값
	 */
	public static String getEncValPreference(String key) {
		Log.i(TAG, "getEncValPreference key : "+key);
		String tmp = getValPreference(key);
		
		if(TextUtils.isEmpty(tmp)){
			return "";
		} else {
			return EncryptUtil.decryptWithAES(tmp);
		}
	}

	/**
	 * 특정 키에 해당하는 값을 SharedPreferences에 저장한다.
	 * @param key 키
	 * @param value 값
	 */
	public static void savePreferenceWithPackg(String key, String value) {
		Log.i(TAG, "savePreference key : "+key+" value : "+value);
		// preference를 사용할 객체를 구한다.
		SharedPreferences pref = PreferenceUtil.getPreferencesWithPackageNm(ResourceUtil.getContext());
		// preference를 사용할 editor(쓸 수 있는) 객체를 구한다.
		SharedPreferences.Editor editor = pref.edit();
		if (editor != null) {
			editor.putString(key, value);
			editor.commit();
		}
	}

	/**
	 * 특정 키에 해당하는 값을 SharedPreferences에 저장한다.
	 * @param key 키
	 * @param value 값
	 */
	public static void savePreferenceWithPackg(Context context, String key, String value) {
		Log.i(TAG, "savePreference key : "+key+" value : "+value);
		// preference를 사용할 객체를 구한다.
		SharedPreferences pref = PreferenceUtil.getPreferencesWithPackageNm(context);
		// preference를 사용할 editor(쓸 수 있는) 객체를 구한다.
		SharedPreferences.Editor editor = pref.edit();
		if (editor != null) {
			editor.putString(key, value);
			editor.commit();
		}
	}
	
	/**
	 * 특정 키에 해당하는 값을 SharedPreferences에 저장한다.
	 * @param key 키
	 * @param value 값
	 */
	public static void savePreferenceWithString(Context context, String str, String key, String value) {
		Log.i(TAG, "savePreference key : "+key+" value : "+value);
		// preference를 사용할 객체를 구한다.
		SharedPreferences pref = PreferenceUtil.getPreferencesWithString(context, str);
		// preference를 사용할 editor(쓸 수 있는) 객체를 구한다.
		SharedPreferences.Editor editor = pref.edit();
		if (editor != null) {
			editor.putString(key, value);
			editor.commit();
		}
	}

	/**
	 * 특정 키에 해당하는 값을 SharedPreferences에서 가져온다.
	 * @param key 키
	 * @return 키에 해당하는 값
	 */
	public static String getValPreferenceWithString(Context context, String str, String key) {
		Log.i(TAG, "getPreference key : "+key);
		// preference를 사용할 객체를 구한다.
		SharedPreferences pref = PreferenceUtil.getPreferencesWithString(context, str);
		String result = pref.getString(key, "");
		return result;
	}

	/**
	 * 특정 키에 해당하는 값을 SharedPreferences에서 가져온다.
	 * @param key 키
	 * @return 키에 해당하는 값
	 */
	public static String getValPreferenceWithPackg(String key) {
		Log.i(TAG, "getPreference key : "+key);
		// preference를 사용할 객체를 구한다.
		SharedPreferences pref = PreferenceUtil.getPreferencesWithPackageNm(ResourceUtil.getContext());
		String result = pref.getString(key, "");
		return result;
	}
	
	/**
	 * 특정 키에 해당하는 값을 SharedPreferences에서 가져온다.
	 * @param key 키
	 * @return 키에 해당하는 값
	 */
	public static String getValPreferenceWithPackg(Context context, String key) {
		Log.i(TAG, "getPreference key : "+key);
		// preference를 사용할 객체를 구한다.
		SharedPreferences pref = PreferenceUtil.getPreferencesWithPackageNm(context);
		String result = pref.getString(key, "");
		return result;
	}
	
	/**
	 * 특정 키에 해당하는 값을 SharedPreferences에서 가져온다.
	 * @param key 키
	 * @return 키에 해당하는 값
	 */
	public static boolean getBooleanValPreferenceWithPackg(String key) {
		Log.i(TAG, "getPreference key : "+key);
		// preference를 사용할 객체를 구한다.
		SharedPreferences pref = PreferenceUtil.getPreferencesWithPackageNm(ResourceUtil.getContext());
		boolean retValue = pref.getBoolean(key, false);
		return retValue;
	}
	
	/**
	 * 특정 키에 해당하는 값을 SharedPreferences에서 가져온다.
	 * @param key 키
	 * @return 키에 해당하는 값
	 */
	public static boolean getBooleanValPreferenceWithPackg(Context context, String key) {
		Log.i(TAG, "getPreference key : "+key);
		// preference를 사용할 객체를 구한다.
		SharedPreferences pref = PreferenceUtil.getPreferencesWithPackageNm(context);
		boolean retValue = pref.getBoolean(key, false);
		return retValue;
	}
	
	/**
	 * 특정 키에 해당하는 값을 SharedPreferences에 저장한다.
	 * @param key 키
	 * @param value 값
	 */
	public static void savePreferenceWithPackg(String key, boolean value) {
		Log.i(TAG, "savePreference key : "+key+" value : "+value);
		// preference를 사용할 객체를 구한다.
		SharedPreferences pref = PreferenceUtil.getPreferencesWithPackageNm(ResourceUtil.getContext());
		// preference를 사용할 editor(쓸 수 있는) 객체를 구한다.
		SharedPreferences.Editor editor = pref.edit();
		if (editor != null) {
			editor.putBoolean(key, value);
			editor.commit();
		}
	}

	/**
	 * 특정 키에 해당하는 값을 SharedPreferences에 저장한다.
	 * @param key 키
	 * @param value 값
	 */
	public static void savePreferenceWithPackg(Context context, String key, boolean value) {
		Log.i(TAG, "savePreference key : "+key+" value : "+value);
		// preference를 사용할 객체를 구한다.
		SharedPreferences pref = PreferenceUtil.getPreferencesWithPackageNm(context);
		// preference를 사용할 editor(쓸 수 있는) 객체를 구한다.
		SharedPreferences.Editor editor = pref.edit();
		if (editor != null) {
			editor.putBoolean(key, value);
			editor.commit();
		}
	}
	
	/**
	 * 특정 키가 SharedPreferences에 존재하는지 확인한다.
	 * @param key 키
	 * @return 존재 여부
	 */
	public static boolean containsValPreferenceWithPackg(String key) {
		Log.i(TAG, "contains key : "+key);
		// preference를 사용할 객체를 구한다.
		SharedPreferences pref = PreferenceUtil.getPreferencesWithPackageNm(ResourceUtil.getContext());
		return pref.contains(key);
	}
	
	
	/**
	 * 특정 키에 해당하는 값을 SharedPreferences에서 삭제한다.
	 * @param key 키
	 */
	public static void removePreferenceWithPackg(String key) {
		Log.i(TAG, "remove key : "+key);
		// preference를 사용할 객체를 구한다.
		SharedPreferences pref = PreferenceUtil.getPreferencesWithPackageNm(ResourceUtil.getContext());
		// preference를 사용할 editor(쓸 수 있는) 객체를 구한다.
		SharedPreferences.Editor editor = pref.edit();
		if (editor != null) {
			editor.remove(key);
			editor.commit();
		}
	}
	
	/**
	 * 설정값을 삭제한다.
	 */
	public static void clearPreferecesWithPackg() {
		Log.i(TAG, "clearPrefereces");
		// preference를 사용할 객체를 구한다.
		SharedPreferences pref = PreferenceUtil.getPreferencesWithPackageNm(ResourceUtil.getContext());
		SharedPreferences.Editor editor = pref.edit();
		if (editor != null) {
			editor.clear();
			editor.commit();
		}
	}
	
	/**
	 * 설정값을 삭제한다.
	 */
	public static void clearPrefereces() {
		Log.i(TAG, "clearPrefereces");
		// preference를 사용할 객체를 구한다.
		SharedPreferences pref = PreferenceUtil.getPreferences();
		SharedPreferences.Editor editor = pref.edit();
		if (editor != null) {
			editor.clear();
			editor.commit();
		}
	}	
}
