package com.ixrorio.hspls.api;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.Log;

import org.json.JSONObject;

/**
 * 게스트 로그인을 위한 UUID를 관리 하는 클래스
 */
public class GuestLoginDataManager {
    private static final String PREF_NAME = "HSPLS"; // HSPLS preference key 값
    public static final String GUEST_LOGIN_AUTH_DATA = "GuestLoginAuthData"; // PREF_NAME 에 들어가는 값으로 게스트 로그인시 할당되는 UUID 를 저장 함.
    private static final String TAG = "GuestLoginDataManager";
    /** 저장된 자동 로그인 AuthData 가 Lnc 로 부터 유래되었는지 Lauching 으로 부터 유래되었는지 확인하는 용도. Preference 의 prefix 값에 쓰임. */
    public static final String OLD_TOAST_LNC_URL = "http://lnc.kakao.ixrorio.com:10080/hsp/lnc/";

    private static int mPrefixWithGameId;

    /**
     * 저장된 게스트 uuid 데이터 존재 여부를 리턴한다.
     * @return uuid 데이터가 존재하는지 여부.
     */
    public static boolean hasGuestLoginUUID() {
        boolean isSuccess = false;
        Log.d(TAG, "hasGuestLoginUUID()");
        try {
            String uuid = getLoginPreference(getGuestLoginAuthDataPrefix());

            if (TextUtils.isEmpty(uuid)) {
                Log.d(TAG, "LoginAuthData is not exist");
                isSuccess = false;
            } else {
                Log.d(TAG, "LoginAuthData is exist");
                isSuccess = true;
            }

        } catch (Exception e) {
            Log.e(TAG, e.toString(), e);
            isSuccess = false;
        }

        return isSuccess;
    }

    public static String loadGuestLoginUUID() {
        Log.d(TAG, "loadGuestLoginUUID()");
        String guest_uuid = null;

        try {
            String uuid = getLoginPreference(getGuestLoginAuthDataPrefix());
            guest_uuid = uuid;
        } catch (Exception e) {
            Log.e(TAG, e.getLocalizedMessage(), e);
        }

        return guest_uuid;
    }

    /**
     * 신버전 저장 형식은 JSONData 를 사용하지 않음. 기존 데이터가 JSONData 형태로 저장되어 있었다면, 그 값을 변환하여 저장시키는 용도.
     * @return 기존 저장된 guestUUID 데이터를 신버전 형태로 바꿔서 넘겨줌.
     */
    public static String loadGuestLoginUUIDNeo() {
        String guest_uuid = null;
        Log.d(TAG, "loadGuestLoginUUIDNeo()");
        try {
            String uuid = getLoginPreference(getGuestLoginAuthDataPrefix());

            // 기존 버전의 guest uuid 값이면 json 형태로 저장되어 있을 것임. 항상 GUEST_UUID 키 값이 존재해야 한다.
            // neo 값으로 변환하고, preference 에 다시 설정해둔다.
            if (uuid != null && uuid.contains("GUEST_UUID")) {
                Log.d(TAG, "previous version guest uuid found");
                JSONObject jsonobj = new JSONObject(uuid);

                guest_uuid = (String)jsonobj.get("GUEST_UUID");
                saveLoginAuthData(guest_uuid);
            } else {
                Log.d(TAG, "neo version guest uuid : " + (uuid != null ? "exists" : "null"));
                guest_uuid = uuid;
            }

        } catch (Exception e) {
            Log.e(TAG, e.getLocalizedMessage(), e);
        }

        return guest_uuid;
    }

    static void saveLoginAuthData(String guestUUID) {
        Log.d(TAG, "saveLoginAuthData()");
        try {
            setLoginPreference(guestUUID, getGuestLoginAuthDataPrefix());
        } catch (Exception e) {
            Log.e(TAG, e.toString(), e);
        }

    }

    static void deleteGuestLoginUUID() {
        Log.d(TAG, "deleteGuestLoginUUID()");
        try {
            int lncPrefix = getGuestLoginAuthDataPrefix();
            removeLoginPreference(lncPrefix);
        } catch  (Exception e) {
            Log.e(TAG, e.getLocalizedMessage(), e);
        }
    }

    /**
     * 현재 접속 대상 url 에 대응된 Preference Key 값을 찾아내어 반환한다.
     */
    private static int getGuestLoginAuthDataPrefix() {

        int resultPrefix;
        SharedPreferences pref;
        String lnc_url, PREF_KEY;

        // lnc URL 을 통해 preference key 중 적당한 것을 선택해옴.
        PREF_KEY = GUEST_LOGIN_AUTH_DATA;
        pref = ResourceUtil.getContext().getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE);

        if (pref.contains(getPrefixWithGameId() + PREF_KEY)) {
            resultPrefix = getPrefixWithGameId();
            Log.d(TAG, "getGuestLoginAuthDataPrefix: getPrefixWithGameId " + getPrefixWithGameId());
        } else {

            lnc_url = HSPCore.getInstance().getConfiguration().getAddressLaunching();

            // lnc url 를 이용한 preference Key 값이 존재하는지 여부 확인.
            if (pref.contains(lnc_url.hashCode() + PREF_KEY)) {
                resultPrefix = lnc_url.hashCode();
                Log.d(TAG, "getGuestLoginAuthDataPrefix: lncUrl " + lnc_url);

            } else {
                // 기존 기본 lnc url 값 역산해서 대입함.
                if (pref.contains(OLD_TOAST_LNC_URL.hashCode() + PREF_KEY)) {
                    resultPrefix = OLD_TOAST_LNC_URL.hashCode();
                    Log.d(TAG, "getGuestLoginAuthDataPrefix: OLD_TOAST_LNC_URL " + OLD_TOAST_LNC_URL);
                }
                // 어쩔수 없으니 gameId_activeZone 의 값을 해시로 쓴다
                else {
                    resultPrefix = getPrefixWithGameId();
                    Log.d(TAG, "getGuestLoginAuthDataPrefix: ");
                }
            }
        }

        return resultPrefix;
    }

    public static int getPrefixWithGameId() {
        if (mPrefixWithGameId != 0) {
            return mPrefixWithGameId;
        }

        String activeZone = "Alpha";

        if (HSPCore.getInstance().getConfiguration().isRealLaunchingZone()) {
            activeZone = "Real";
        }

        final String key = HSPCore.getInstance().getGameID() + "_" + activeZone;
        mPrefixWithGameId = key.hashCode();
        Log.d(TAG, "getPrefixWithGameId : " + mPrefixWithGameId);

        return mPrefixWithGameId;
    }

    /**
     * 로그인 값을 설정한다.
     * 인자값과 관계없이 gameId 기반 prefix 에 해당하는 preference key 에 로그인 값을 저장한다.
     */
    private static void setLoginPreference(String json, int prefix) {

        Log.d(TAG, "Preference Save : " + prefix);

        String PREF_KEY;
        SharedPreferences pref;

        // preference 에 설정하는 로그인 정보일 경우
        PREF_KEY = GUEST_LOGIN_AUTH_DATA;

        pref = ResourceUtil.getContext().getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE);
        Editor prefEditor = pref.edit();
        prefEditor.putString(getPrefixWithGameId() + PREF_KEY, json);

        if (prefEditor.commit()) {
            Log.d(TAG, "Success to save " + PREF_KEY);
        } else {
            Log.e(TAG, "Fail to save " + PREF_KEY);
        }
    }

    /**
     * 로그인 값을 불러온다.
     * 인자값으로 들어온 prefix 에 해당하는 preference key 에 로그인 값을 불러온다.
     */
    private static String getLoginPreference(int prefix) {

        String json = null;
        String PREF_KEY;
        SharedPreferences pref;

        PREF_KEY = GUEST_LOGIN_AUTH_DATA;

        pref = ResourceUtil.getContext().getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE);

        if (pref.contains(prefix + PREF_KEY)) {
            json = pref.getString(prefix + PREF_KEY, null);
        }
        Log.d(TAG, "Preference Load : " + prefix + " : " + (json != null ? "exists" : "null"));

        return json;
    }

    /**
     * guest login uuid를 제거한다.
     * @param prefix 삭제할 preference key 의 prefix
     */
    private static void removeLoginPreference(int prefix) {
        Log.d(TAG, "Preference Remove : " + prefix);

        String PREF_KEY;
        SharedPreferences pref;

        // preference 에 설정하는 로그인 정보일 경우
        PREF_KEY = GUEST_LOGIN_AUTH_DATA;

        pref = ResourceUtil.getContext().getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE);
        Editor prefEditor = pref.edit();
        prefEditor.remove(prefix + PREF_KEY);

        if (prefEditor.commit()) {
            Log.d(TAG, "Success to delete " + PREF_KEY);
        } else {
            Log.e(TAG, "Fail to delete " + PREF_KEY);
        }

    }
}
