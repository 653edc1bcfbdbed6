/*
 * String helpers for UTF-8 byte length, URL encoding, query-string building, reading streams, and
 * assembling a token-login URL. The query builders encode only values, through
 * getUrlEncodedString. getToastLoginUrl encodes both keys and values with getSafeUrlEncodedString,
 * which skips input that already looks encoded. getToastLoginUrl also merges IdP settings from
 * LncInfoManager into the caller's map, edits that map in place, and may store the access token in
 * shared preferences. The class is final, cannot be instantiated and holds no state.
 */
package com.ixrorio.hsp.util;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ixrorio.hsp.auth.lnc.LncIdpInfo;
import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.ui.ResourceUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 문자열 관련 유틸 class
 *
 */
public final class StringUtil {
	private static final String TAG = "StringUtil";

	/** 기본 문자세트 (UTF-8) */
	public static final String DEFAULT_CHARSET = "UTF-8";
	
	/**
	 * 생성자<br>
	 * 내부에서 사용하는 메소드만 있는 Util class이기때문에 외부에서 instance를 생성할 필요가 없다.
	 */
	private StringUtil() {
		
	}
	
	/**
	 * 문자열의 길이를 Byte 길이를 얻는다.
	 * @param str String
	 * @return Byte 길이
	 */
	public static int getTextByteLength(String str) {
		// Counts UTF-8 bytes, not chars: "a가" gives 1 + 3 = 4. Null gives 0.
		int byteLength = 0;
		
		if( null != str ) {
			try {
				byteLength = str.getBytes(DEFAULT_CHARSET).length;
			} catch (UnsupportedEncodingException e) {
				Log.e(TAG, e.toString(), e);
			}
		}
		
		return byteLength;
	}
	
	/**
	 * URL에 사용되는 문자열을 UTF-8로 인코딩한다.
	 * @param str 인코딩되지 않은 문자열
	 * @return UTF-8로 인코딩된 문자열
	 */
	public static String getUrlEncodedString(String str) {
		// Starting from the input means an encoding failure returns it unencoded. URLEncoder turns
		// a space into '+', so "a b" becomes "a+b".
		String encodedStr = str;
		try {
			encodedStr = URLEncoder.encode(str, DEFAULT_CHARSET);
		} catch (UnsupportedEncodingException e) {
			Log.e(TAG, e.toString(), e);
		}
		
		return encodedStr;
	}
	
	/**
	 * URL에 사용되는 문자열을 UTF-8로 인코딩한다.
	 * 기 인코딩된 문자열은 중복 인코딩하지 않도록 처리한다.
	 * @param str 인코딩되지 않은 문자열
	 * @return UTF-8로 인코딩된 문자열
	 */
	public static String getSafeUrlEncodedString(String str) {
		String encodedStr = str;
		try {
			// Input counts as already encoded when decoding shortens it. "a%20b" decodes from 5
			// chars to 3 and is returned unchanged, while "a b" keeps its length and is encoded to
			// "a+b".
			String decodedStr = URLDecoder.decode(str, DEFAULT_CHARSET);
			// 이미 인코딩된 문자열 확인
			if(decodedStr.length() < str.length()) {
				Log.d(TAG, "getSafeUrlEncodedString(str) : The input string is encoded string.");
			} else {
				encodedStr = getUrlEncodedString(str);
			}
		} catch (UnsupportedEncodingException ue) {
			Log.e(TAG, ue.toString(), ue);
		}
		
		return encodedStr;
	}

	/**
	 * 빈 문자열 여부
	 *
	 * @param string 문자열
	 * @return 빈 문자열 여부
	 */
	public static boolean isEmpty(final String string) {
		 return (string == null || string.length() == 0);
	}

	/**
	 * 공백 문자 여부
	 * 
	 * @param str 문자
	 * @return 공백 문자 여부
	 */
	public static boolean isSpace(String str) {
		// Ideographic Space:[\u3000]
		str = str.replaceAll("\u3000", " ");
		
		// trim removes only characters at or below U+0020, which is why U+3000 was mapped to a
		// space first. An empty string also counts as space.
		if(str.trim().length() == 0){
			return true;
		}
		return false;
	}

	
	/**
	 * 요청 URL 생성
	 *
	 * @param aRequestURLString String
	 * @param aParamsMap Map<String,String>
	 * @return 요청 URL 스트링
	 */
	public static String makeRequestURLString(final String aRequestURLString, Map<String, String> aParamsMap) {
        String requestURLString = aRequestURLString;
        String anchorString = "";

		// A null URL gives null, and a null map returns the URL untouched.
		if (requestURLString == null) {
			return null;
		}
        if (aParamsMap == null) {
			return requestURLString;
		}

		// The fragment from the first '#' is cut off and appended again after the parameters, so
		// they land in the query. "a?x=1#top" with {y:"2"} becomes "a?x=1&y=2#top".
		if (requestURLString.contains("#")) {
			anchorString = requestURLString.substring(requestURLString.indexOf("#"));
			requestURLString = requestURLString.replace(anchorString, "");
		}

        StringBuilder sbRequest = new StringBuilder();
        sbRequest.append(requestURLString);

        boolean firstParam = true;
        for (Map.Entry<String, String> entry : aParamsMap.entrySet()) {
        	String key = entry.getKey();

        	// 이미 존재하는 key라면 생략 한다.
        	if( requestURLString.contains("?")
        	&& (
        		requestURLString.matches(".*\\?"+key+"\\=.*")
        		|| requestURLString.matches(".*\\&"+key+"\\=.*")
        	)) {
        		// A key already present in the query is skipped, so the URL's existing value is
        		// kept.
        		continue;
        	}
            if (firstParam) {
                // The first added parameter opens with '?' only when the URL has no query yet.
                sbRequest.append(requestURLString.contains("?") ? '&' : '?');
                firstParam = false;
            } else {
                sbRequest.append('&');
            }
            sbRequest.append(key);
            sbRequest.append('=');
            // Only values are encoded, not keys. A null value yields "key=".
            if(entry.getValue() == null) {
                sbRequest.append(StringUtil.getUrlEncodedString(""));                	
            } else {
                sbRequest.append(StringUtil.getUrlEncodedString(entry.getValue()));                
            }
        }

		if (!TextUtils.isEmpty(anchorString)) {
			sbRequest.append(anchorString);
		}

		requestURLString = sbRequest.toString();

        return requestURLString;
    }

	/**
	 * map의 키와 값으로 파라미터 문자열을 생성한다.
	 *
	 * @param aParamsMap Map<String,String>
	 * @return 파라미터 스트링
	 */
	public static String makeParamString(Map<String, String> aParamsMap) {
        // Joins entries the same way as makeRequestURLString but without a URL or duplicate check.
        // A null map gives "", and the order follows the map's iteration order.
        StringBuilder paramString = new StringBuilder();
        if (aParamsMap == null) {
			return "";
		}
        boolean firstParam = true;
        for (Map.Entry<String, String> entry : aParamsMap.entrySet()) {
            if (firstParam) {
                firstParam = false;
            } else {
                paramString.append('&');
            }
            paramString.append(entry.getKey());
            paramString.append('=');
            if(entry.getValue() == null) {
            	paramString.append(StringUtil.getUrlEncodedString(""));
            } else {
                paramString.append(StringUtil.getUrlEncodedString(entry.getValue()));
            }
        }
        return paramString.toString();
	}

	/**
	 * 인풋스트림으로부터 String 데이터를 얻는다.
	 * @param stream InputStream
	 * @return String
	 * @throws IOException
	 */
	public static String toString(InputStream stream) throws IOException {
		StringBuilder sbWriter = new StringBuilder();
		// Uses the platform default charset and never closes the stream, so the caller still owns
		// it.
		InputStreamReader in = new InputStreamReader(stream);
		char[] buffer = new char[4096];
		for (;;) {
			int n = in.read(buffer);
			if (-1 == n) {
				break;
			}
			// Only the n chars just read are appended, so the unused tail of the buffer is never
			// copied.
			sbWriter.append(buffer, 0, n);
		}
		
		return sbWriter.toString();
	}
	
	/**
     * InputStream으로 부터 복수개의 라인(줄)을 읽어서 문자열로 반환한다.
     * @param is InputStream
     * @return String
     */
    public static String convertStreamToString(InputStream is) {
    	// Null input gives null. Every line, the last included, ends with "\n", so "\r\n" endings
    	// come out as "\n".
    	if(null == is) {
    		return null;
    	}
    	
        StringBuilder sb = new StringBuilder();
        
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
        } catch (IOException e) {
        	Log.e(TAG, e.toString(), e);
        } finally {
            try {
                // The stream is closed in the finally block, even after a read error. In that case
                // the text read so far is returned.
                is.close();
            } catch (IOException e) {
            	Log.e(TAG, e.toString(), e);
            }
        }
        
        return sb.toString();
 
    }

    /**
     * toastLoginUrl을 구한다.
     *
     * @param authType request snsCd code
     * @param data
     */
    public static String getToastLoginUrl(String authType, Map<String, String> data) {
		// Delegates with saveAccessToken set to true, so a supplied accessToken is also saved in
		// preferences.
		String toastLoginUrl = getToastLoginUrl(authType, data, true);
		return toastLoginUrl;
    }

    /**
     * toastLoginUrl을 구한다.
     *
     * @param authType request snsCd code
     * @param data
     * @param saveAccessToken
     * @return
     */
    public static String getToastLoginUrl(String authType, Map<String, String> data, boolean saveAccessToken) {
		// Every failure path returns "". The URL uses tokenLogin when data has accessToken and
		// googleCodeLogin when it has code.
		String toastLoginUrl = "";
		String authAPI = "tokenLogin";

		LncIdpInfo mLncIdpInfo = null;

		try {
			mLncIdpInfo = LncInfoManager.getIdpInfo(authType);
		} catch(Exception e) {
			Log.e(TAG, "getToastLoginUrl : LncInfoManager.getIdpInfo("+authType+") ERROR!");
			return "";
		}

		if(mLncIdpInfo == null) {
			Log.e(TAG, "getToastLoginUrl : LncInfoManager.getIdpInfo() == null!");
			return "";
		} else {
			if(!data.containsKey("snsCd")) {
				data.put("snsCd", authType);
			}
			// Only non-empty IdP values are filled in, and keys the caller already set are kept.
			if(!data.containsKey("clientId") && mLncIdpInfo.getClientId() != null && !mLncIdpInfo.getClientId().isEmpty()) {
				data.put("clientId", mLncIdpInfo.getClientId());
			}
			if(!data.containsKey("snsClientId") && mLncIdpInfo.getId() != null && !mLncIdpInfo.getId().isEmpty()) {
				data.put("snsClientId", mLncIdpInfo.getId());
			}
			if(!data.containsKey("snsClientSecret") && mLncIdpInfo.getSecret() != null && !mLncIdpInfo.getSecret().isEmpty()) {
				data.put("snsClientSecret", mLncIdpInfo.getSecret());
			}

			// accesstoken
			if(data.containsKey("accessToken")) {
				if(data.get("accessToken").isEmpty()) {
					Log.e(TAG, "LoginParams.AccessToken should not be empty!");
					return "";
				}
				String tokenKey = "snsToken";
				String tmp = data.get("accessToken");
				Log.d(TAG, "input token received");
				// accessToken is renamed to snsToken, so the URL carries the token under snsToken.
				data.remove("accessToken");
				data.put(tokenKey, tmp);

				if(saveAccessToken) {
					SharedPreferences pref = PreferenceUtil.getPreferencesWithPackageNm(ResourceUtil.getContext());
					// The token is stored under "silos.login.accesstoken" in the package-named
					// preferences.
					PreferenceUtil.savePreference(pref, "silos.login.accesstoken", data.get(tokenKey));
				}
			} // authcode
			else if(data.containsKey("code")) {
				if(data.get("code").isEmpty()) {
					Log.e(TAG, "LoginParams.Code should not be empty!");
					return "";
				}
				// code stays in data under its own name; only the endpoint changes.
				authAPI = "googleCodeLogin";
			} else {
				Log.e(TAG, "getToastLoginUrl : AccessToken or AuthCode is not exist!");
				return "";
			}

			Map<String, Object> loginUrlMap = null;
			try {
				loginUrlMap = LncInfoManager.getLoginUrlMap();
			} catch(Exception e) {
				Log.e(TAG, "getToastLoginUrl : LncInfoManager.getLoginUrlMap() ERROR!");
				return "";
			}

			if(loginUrlMap == null) {
				Log.d(TAG, "getToastLoginUrl : \"\"");
				return "";
			} else {
				String baseUrl = (String) loginUrlMap.get("toastLoginUrl");
				// With base B and a code login, this gives B +
				// "googleCodeLogin.nhn?agreeYn=N&returnType=JSON", and each entry of data then
				// follows as "&key=value".
				toastLoginUrl = baseUrl+authAPI+".nhn?agreeYn=N&returnType=JSON";
				for (Map.Entry<String, String> lpEntry : data.entrySet()) {
					// Keys and values go through the safe encoder, so already-encoded values are
					// not encoded twice. The order follows data's iteration order.
					toastLoginUrl += "&"+getSafeUrlEncodedString(lpEntry.getKey())+"="+getSafeUrlEncodedString(lpEntry.getValue());
				}
				Log.d(TAG, "toastLoginUrl = " + toastLoginUrl);
			}
		}
		return toastLoginUrl;
    }

}// class
