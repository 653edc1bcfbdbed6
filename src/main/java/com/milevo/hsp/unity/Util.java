/*
 * Converts between the HSP SDK's enum types and plain int codes or numeric strings, and turns int,
 * long and String arrays into lists. Each method is a self-contained lookup with no shared state,
 * so calls can come in any order; some are static and others need a Util instance. Each lookup
 * picks its own result for unknown input. Most fall back to a fixed constant (GUEST, IXRORIO,
 * PRIVACY_URL, NOTICE, "3", DAILY, ALL or 0), but convertLncStateToString returns null.
 */
package com.milevo.hsp.unity;

import com.ixrorio.hsp.HSPCore.HSPLoginType;
import com.ixrorio.hsp.HSPMappingType;
import com.ixrorio.hsp.HSPOAuthProvider;
import com.ixrorio.hsp.HSPRanking;
import com.ixrorio.hsp.HSPServiceProperties;
import com.ixrorio.hsp.HSPState;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Has no fields. The non-static methods need an object only because they are not declared static,
 * so a caller must construct a Util to reach convertHSPStateToString, the convertTo* lookups and
 * convertLncStateToString.
 */
public class Util {

	/**
	 * Boxes each int into a new ArrayList in array order, so the result is independent of the
	 * array and can grow. An empty array gives an empty list, and a null array throws
	 * NullPointerException at the for-each loop.
	 */
	public static List<Integer> convertArrayToList(int[] array) {
		List<Integer> list = new ArrayList<Integer>();
		for (int elem : array) {
			list.add(elem);
		}
		return list;
	}

	/**
	 * Works like the int overload but boxes to Long, and also returns a fresh, growable copy.
	 */
	public static List<Long> convertArrayToList(long[] array) {
		List<Long> list = new ArrayList<Long>();
		for (long elem : array) {
			list.add(elem);
		}
		return list;
	}

	public static List<String> convertArrayToList(String[] array) {
		// Unlike the primitive overloads, this does not copy. Arrays.asList wraps the array
		// itself, so the list is fixed-size and add or remove throw UnsupportedOperationException.
		// A set on the list writes through to the caller's array, and changes to the array show in
		// the list.
		List<String> list = Arrays.asList(array);
		return list;
	}

	/** How many entries a message will carry when entries with a null value are left out. */
	public static int countNonNullValues(Map<?, ?> map) {
		// Only the values are tested, never the keys. For {a=1, b=null, c=2} the loop counts 2. An
		// empty map gives 0, and a null map throws NullPointerException when values() is called.
		int n = 0;
		for(Object value : map.values()) {
			if(value != null) {
				n++;
			}
		}
		return n;
	}

	public static String convertDateToString(Date date) {
		String s = null;
		if(date != null) {
			// A new formatter on each call keeps SimpleDateFormat, which is not thread-safe, from
			// being shared. The pattern gives 14 digits in the default time zone with a 24-hour
			// clock, so 1:07:09 pm ends in 130709. A null date skips this block and the method
			// returns null.
			SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
			s = fmt.format(date);
		}
		return s;
	}

	/**
	 * Maps a login type to its numeric code through a chain of identity comparisons. The codes are
	 * not contiguous: 5, 7, 10, 14, 18 to 21, 26, 28, 29 and 31 are never produced. A null or
	 * unlisted type falls through every branch and returns 0, the same as HSP_LOGIN_TYPE_UNKNOWN,
	 * so a 0 result cannot tell them apart.
	 */
	public static int convertLoginTypeToInt(HSPLoginType loginType) {
		int result = 0;

		// Comparing with == works because enum constants are singletons. A null argument simply
		// matches nothing here, whereas a switch on the enum would throw.
		if (loginType == HSPLoginType.HSP_LOGIN_TYPE_UNKNOWN) {
			result = 0;
		} else if (loginType == HSPLoginType.HSP_LOGIN_TYPE_GUEST) {
			result = 1;
		} else if (loginType == HSPLoginType.HSP_LOGIN_TYPE_GSQAURE) {
			result = 2;
		} else if (loginType == HSPLoginType.HSP_LOGIN_TYPE_FACEBOOK) {
			result = 3;
		} else if (loginType == HSPLoginType.HSP_LOGIN_TYPE_KAKAO) {
			result = 4;
		} else if (loginType == HSPLoginType.HSP_LOGIN_TYPE_TOAST) {
			result = 6;
		} else if (loginType == HSPLoginType.HSP_LOGIN_TYPE_GOOGLE) {
			result = 8;
		} else if (loginType == HSPLoginType.HSP_LOGIN_TYPE_NAVER) {
			result = 9;
		} else if (loginType == HSPLoginType.HSP_LOGIN_TYPE_LINE) {
			result = 11;
		} else if (loginType == HSPLoginType.HSP_LOGIN_TYPE_IXRORIO) {
			result = 12;
		} else if (loginType == HSPLoginType.HSP_LOGIN_TYPE_PAYCO) {
			result = 13;
		} else if (loginType == HSPLoginType.HSP_LOGIN_TYPE_WEIBO) {
			result = 15;
		} else if (loginType == HSPLoginType.HSP_LOGIN_TYPE_HANGAMEJP) {
			result = 16;
		} else if (loginType == HSPLoginType.HSP_LOGIN_TYPE_HANGAMEJP_EMAIL) {
			result = 17;
		} else if (loginType == HSPLoginType.HSP_LOGIN_TYPE_KAKAO2) {
			result = 22;
		} else if (loginType == HSPLoginType.HSP_LOGIN_TYPE_WEIXIN) {
			result = 23;
		} else if (loginType == HSPLoginType.HSP_LOGIN_TYPE_TWITTER) {
			result = 24;
		} else if (loginType == HSPLoginType.HSP_LOGIN_TYPE_COMICOJP) {
			result = 25;
		} else if (loginType == HSPLoginType.HSP_LOGIN_TYPE_LINE2) {
			result = 27;
		} else if (loginType == HSPLoginType.HSP_LOGIN_TYPE_BAIDU) {
			result = 30;
		} else if (loginType == HSPLoginType.HSP_LOGIN_TYPE_360) {
			result = 32;
		} else if (loginType == HSPLoginType.HSP_LOGIN_TYPE_XIAOMI) {
			result = 33;
		} else if (loginType == HSPLoginType.HSP_LOGIN_TYPE_UC) {
			result = 34;
		} else if (loginType == HSPLoginType.HSP_LOGIN_TYPE_BILIBILI) {
			result = 35;
		} else if (loginType == HSPLoginType.HSP_LOGIN_TYPE_FLYME) {
			result = 36;
		} else if (loginType == HSPLoginType.HSP_LOGIN_TYPE_37) {
			result = 37;
		} else if (loginType == HSPLoginType.HSP_LOGIN_TYPE_HUAWEI) {
			result = 38;
		} else if (loginType == HSPLoginType.HSP_LOGIN_TYPE_OPPO) {
			result = 39;
		} else if (loginType == HSPLoginType.HSP_LOGIN_TYPE_WANDOU) {
			result = 40;
		} else if (loginType == HSPLoginType.HSP_LOGIN_TYPE_ANZHI) {
			result = 41;
		} else if (loginType == HSPLoginType.HSP_LOGIN_TYPE_OTAKU) {
			result = 42;
		} else if (loginType == HSPLoginType.HSP_LOGIN_TYPE_OTAKU_CHANNEL) {
			result = 43;
		} else if (loginType == HSPLoginType.HSP_LOGIN_TYPE_XINDONG) {
			result = 44;
		} else if (loginType == HSPLoginType.HSP_LOGIN_TYPE_VIVO) {
			result = 45;
		} else if (loginType == HSPLoginType.HSP_LOGIN_TYPE_ACFUN) {
			result = 46;
		}

		return result;
	}

	/**
	 * Encodes the state as a one-character string: INIT gives "0", ONLINE "1" and OFFLINE "2". Any
	 * other state, including null, reaches the else branch and yields "3", so the initial "3" is
	 * always overwritten.
	 */
	public String convertHSPStateToString(HSPState hspState) {
		String result = "3";

		if (hspState == HSPState.HSP_STATE_INIT) {
			result = "0";
		} else if (hspState == HSPState.HSP_STATE_ONLINE) {
			result = "1";
		} else if (hspState == HSPState.HSP_STATE_OFFLINE) {
			result = "2";
		} else {
			result = "3";
		}

		return result;
	}

	/**
	 * Turns an int provider code into an OAuth provider. The numbering differs from
	 * convertLoginTypeToInt's: here 2 is FACEBOOK and 4 is GOOGLE, while that method gives
	 * FACEBOOK 3 and GOOGLE 8. A login code passed back in here can therefore land on a different
	 * provider. The two tables agree for 15 to 17 and for 22 to 46, with 33 resolving to MI here.
	 */
	public HSPOAuthProvider convertToProviderType(int provider) {
		HSPOAuthProvider type;
		// Codes 0, 1, 3, 7, 8, 9, 11, 14, 18, 19, 26, 28, 29 and 31 resolve to GUEST, and so does
		// anything outside 0 to 46. A GUEST result therefore does not reveal which code came in.
		switch (provider) {
		case 0:
			type = HSPOAuthProvider.GUEST;
			break;
		case 1:
			type = HSPOAuthProvider.GUEST;
			break;
		case 2:
			// FACEBOOK = 2,
			type = HSPOAuthProvider.FACEBOOK;
			break;
		case 3:
			type = HSPOAuthProvider.GUEST;
			break;
		case 4:
			// GOOGLE = 4,
			type = HSPOAuthProvider.GOOGLE;
			break;
		case 5:
			type = HSPOAuthProvider.IXRORIO;
			break;
		case 6:
			// NAVER = 6,
			type = HSPOAuthProvider.NAVER;
			break;
		case 7:
			type = HSPOAuthProvider.GUEST;
			break;
		case 8:
			type = HSPOAuthProvider.GUEST;
			break;
		case 9:
			type = HSPOAuthProvider.GUEST;
			break;
		case 10:
			// HANGAMEEX = 10,
			type = HSPOAuthProvider.IXRORIO_EX;
			break;
		case 11:
			type = HSPOAuthProvider.GUEST;
			break;
		case 12:
			// POKETROKET = 12,
			type = HSPOAuthProvider.POKETROKET;
			break;
		case 13:
			// Code 13 gives NEID, while PAYCO is reached only through 21. This matters because
			// convertLoginTypeToInt encodes PAYCO as 13.
			type = HSPOAuthProvider.NEID;
			break;
		case 14:
			// GUEST = 14
			type = HSPOAuthProvider.GUEST;
			break;
		case 15:
			type = HSPOAuthProvider.WEIBO;
			break;
		case 16:
			type = HSPOAuthProvider.HANGAMEJP;
			break;
		case 17:
			type = HSPOAuthProvider.HANGAMEJP_EMAIL;
			break;
		case 18:
		case 19:
			type = HSPOAuthProvider.GUEST;
			break;
		case 20:
			type = HSPOAuthProvider.LINE;
			break;
		case 21:
			type = HSPOAuthProvider.PAYCO;
			break;
		case 22:
			type = HSPOAuthProvider.KAKAO2;
			break;
		case 23:
			type = HSPOAuthProvider.WEIXIN;
			break;
		case 24:
			type = HSPOAuthProvider.TWITTER;
			break;
		case 25:
			type = HSPOAuthProvider.COMICOJP;
			break;
		case 26:
			type = HSPOAuthProvider.GUEST;
			break;
		case 27:
			type = HSPOAuthProvider.LINE2;
			break;
		case 28:
		case 29:
			type = HSPOAuthProvider.GUEST;
			break;
		case 30:
			type = HSPOAuthProvider.BAIDU;
			break;
		case 31:
			type = HSPOAuthProvider.GUEST;
			break;
		case 32:
			type = HSPOAuthProvider._360;
			break;
		case 33:
			type = HSPOAuthProvider.MI;
			break;
		case 34:
			type = HSPOAuthProvider.UC;
			break;
		case 35:
			type = HSPOAuthProvider.BILIBILI;
			break;
		case 36:
			type = HSPOAuthProvider.FLYME;
			break;
		case 37:
			type = HSPOAuthProvider._37;
			break;
		case 38:
			type = HSPOAuthProvider.HUAWEI;
			break;
		case 39:
			type = HSPOAuthProvider.OPPO;
			break;
		case 40:
			type = HSPOAuthProvider.WANDOU;
			break;
		case 41:
			type = HSPOAuthProvider.ANZHI;
			break;
		case 42:
			type = HSPOAuthProvider.OTAKU;
			break;
		case 43:
			type = HSPOAuthProvider.OTAKU_CHANNEL;
			break;
		case 44:
			type = HSPOAuthProvider.XINDONG;
			break;
		case 45:
			type = HSPOAuthProvider.VIVO;
			break;
		case 46:
			type = HSPOAuthProvider.ACFUN;
			break;
		default:
			type = HSPOAuthProvider.GUEST;
			break;
		}

		return type;
	}

	/**
	 * Mapping codes 0 to 15 are listed except 6 and 8. Those two, like negative or larger values,
	 * hit the default and become IXRORIO, which is indistinguishable from code 0.
	 */
	public HSPMappingType convertToMappingType(int type) {
		HSPMappingType mtype;
		switch (type) {
		case 0:
			mtype = HSPMappingType.IXRORIO;
			break;
		case 1:
			mtype = HSPMappingType.TOAST;
			break;
		case 2:
			mtype = HSPMappingType.FACEBOOK;
			break;
		case 3:
			mtype = HSPMappingType.TWITTER;
			break;
		case 4:
			mtype = HSPMappingType.GOOGLE;
			break;
		case 5:
			mtype = HSPMappingType.NAVER;
			break;
		case 7:
			mtype = HSPMappingType.PAYCO;
			break;
		case 9:
			mtype = HSPMappingType.KAKAO2;
			break;
		case 10:
			mtype = HSPMappingType.WEIXIN;
			break;
		case 11:
			mtype = HSPMappingType.WEIBO;
			break;
		case 12:
			mtype = HSPMappingType.COMICOJP;
			break;
		case 13:
			mtype = HSPMappingType.HANGAMEJP;
			break;
		case 14:
			mtype = HSPMappingType.HANGAMEJP_EMAIL;
			break;
		case 15:
			mtype = HSPMappingType.LINE2;
			break;
		default:
			mtype = HSPMappingType.IXRORIO;
			break;
		}
		return mtype;
	}

	/**
	 * Codes 0 to 13 each select exactly one web name. Any other value, such as 14 or -1, falls
	 * back to HSP_WEBNAME_PRIVACY_URL, the same result as code 0.
	 */
	public HSPServiceProperties.HSPWebName convertToLncWebName(int webNameType) {
		HSPServiceProperties.HSPWebName type;
		switch (webNameType) {
		case 0:
			// HSP_WEBNAME_PRIVACY_URL = 0,
			type = HSPServiceProperties.HSPWebName.HSP_WEBNAME_PRIVACY_URL;
			break;
		case 1:
			// HSP_WEBNAME_TERMS_URL = 1,
			type = HSPServiceProperties.HSPWebName.HSP_WEBNAME_TERMS_URL;
			break;
		case 2:
			// HSP_WEBNAME_SMART_TERMS_URL = 2,
			type = HSPServiceProperties.HSPWebName.HSP_WEBNAME_SMART_TERMS_URL;
			break;
		case 3:
			// HSP_WEBNAME_DOWNLOAD_URL = 3,
			type = HSPServiceProperties.HSPWebName.HSP_WEBNAME_DOWNLOAD_URL;
			break;
		case 4:
			// HSP_WEBNAME_SMS_CERT_HELP_URL = 4,
			type = HSPServiceProperties.HSPWebName.HSP_WEBNAME_SMS_CERT_HELP_URL;
			break;
		case 5:
			// HSP_WEBNAME_FAQ_URL = 5,
			type = HSPServiceProperties.HSPWebName.HSP_WEBNAME_FAQ_URL;
			break;
		case 6:
			// HSP_WEBNAME_PUNISH_INFO_URL = 6,
			type = HSPServiceProperties.HSPWebName.HSP_WEBNAME_PUNISH_INFO_URL;
			break;
		case 7:
			// HSP_WEBNAME_MINI_BANNER_URL = 7,
			type = HSPServiceProperties.HSPWebName.HSP_WEBNAME_MINI_BANNER_URL;
			break;
		case 8:
			// HSP_WEBNAME_WEB_CS_URL = 8,
			type = HSPServiceProperties.HSPWebName.HSP_WEBNAME_WEB_CS_URL;
			break;
		case 9:
			// HSP_WEBNAME_GAME_REDIRECTION = 9
			type = HSPServiceProperties.HSPWebName.HSP_WEBNAME_GAME_REDIRECTION;
			break;
			case 10:
			//HSP_WEBNAME_WEBUIBASE = 10
			type = HSPServiceProperties.HSPWebName.HSP_WEBNAME_WEBUIBASE;
			break;
			case 11:
			// HSP_WEBNAME_TOAST_EVENT_URL = 11,
			type = HSPServiceProperties.HSPWebName.HSP_WEBNAME_TOAST_EVENT_URL;
			break;
			case 12:
			// HSP_WEBNAME_PERSONALINFO_COLLECTION = 12,
			type = HSPServiceProperties.HSPWebName.HSP_WEBNAME_PERSONALINFO_COLLECTION;
			break;
			case 13:
			// HSP_WEBNAME_MAINTENANCE_INFO_URL = 13, // 점검 URL
			type = HSPServiceProperties.HSPWebName.HSP_WEBNAME_MAINTENANCE_INFO_URL;
			break;
		default:
			type = HSPServiceProperties.HSPWebName.HSP_WEBNAME_PRIVACY_URL;
			break;
		}
		return type;
	}

	/**
	 * Codes 0 to 14 each select a distinct server name. Code 15 and every value outside 0 to 15
	 * return HSP_SERVERNAME_NOTICE, so 15, 99 and 0 all give the same result.
	 */
	public HSPServiceProperties.HSPServerName convertToServerName(int serverNameType) {
		HSPServiceProperties.HSPServerName type;
		switch (serverNameType) {
		case 0:
			// HSP_SERVERNAME_NOTICE = 0,
			type = HSPServiceProperties.HSPServerName.HSP_SERVERNAME_NOTICE;
			break;
		case 1:
			// HSP_SERVERNAME_GAME_INDICATOR_BIP = 1,
			type = HSPServiceProperties.HSPServerName.HSP_SERVERNAME_GAME_INDICATOR_BIP;
			break;
		case 2:
			// HSP_SERVERNAME_MFS = 2,
			type = HSPServiceProperties.HSPServerName.HSP_SERVERNAME_MFS;
			break;
		case 3:
			// HSP_SERVERNAME_CS = 3,
			type = HSPServiceProperties.HSPServerName.HSP_SERVERNAME_CS;
			break;
		case 4:
			// HSP_SERVERNAME_IMAGE = 4, // 이미지 업로드 서버
			type = HSPServiceProperties.HSPServerName.HSP_SERVERNAME_IMAGE;
			break;
		case 5:
			// HSP_SERVERNAME_IMAGE_RESIZE = 5,
			type = HSPServiceProperties.HSPServerName.HSP_SERVERNAME_IMAGE_RESIZE;
			break;
		case 6:
			// HSP_SERVERNAME_GAME_PLUS = 6,
			type = HSPServiceProperties.HSPServerName.HSP_SERVERNAME_GAME_PLUS;
			break;
		case 7:
			// HSP_SERVERNAME_STABILITY_BIP = 7,
			type = HSPServiceProperties.HSPServerName.HSP_SERVERNAME_STABILITY_BIP;
			break;
		case 8:
			// HSP_SERVERNAME_SILOS = 8,
			type = HSPServiceProperties.HSPServerName.HSP_SERVERNAME_SILOS;
			break;
		case 9:
			// HSP_SERVERNAME_LOGIN = 9,
			type = HSPServiceProperties.HSPServerName.HSP_SERVERNAME_LOGIN;
			break;
		case 10:
			// HSP_SERVERNAME_GAMESVR = 10,
			type = HSPServiceProperties.HSPServerName.HSP_SERVERNAME_GAMESVR;
			break;
		case 11:
			// HSP_SERVERNAME_NOMAD = 11,
			type = HSPServiceProperties.HSPServerName.HSP_SERVERNAME_NOMAD;
			break;
		case 12:
			// HSP_SERVERNAME_RTA_BIP = 12,
			type = HSPServiceProperties.HSPServerName.HSP_SERVERNAME_RTA_BIP;
			break;
		case 13:
			// HSP_SERVERNAME_PHOTO = 13,
			type = HSPServiceProperties.HSPServerName.HSP_SERVERNAME_PHOTO;
			break;
		case 14:
			// HSP_SERVERNAME_LCS = 14,
			type = HSPServiceProperties.HSPServerName.HSP_SERVERNAME_LCS;
			break;
			case 15:
			type = HSPServiceProperties.HSPServerName.HSP_SERVERNAME_NOTICE;
			break;
		default:
			type = HSPServiceProperties.HSPServerName.HSP_SERVERNAME_NOTICE;
			break;
		}
		return type;
	}

	/**
	 * Encodes the launching state as a decimal string with sparse values: 0 to 4, then 8, 10, 20,
	 * 91, 92, 98, 99 and 255. Unlike convertHSPStateToString there is no catch-all branch, so a
	 * null or unlisted state returns null and callers must handle it.
	 */
	public String convertLncStateToString(HSPServiceProperties.HSPLaunchingState pstate) {
		String result = null;
		if (pstate == HSPServiceProperties.HSPLaunchingState.HSP_LAUNCHINGSTATE_OK) {
			result = "0";
		} else if (pstate == HSPServiceProperties.HSPLaunchingState.HSP_LAUNCHINGSTATE_GAME_INFO_FAIL) {
			result = "1";
		} else if (pstate == HSPServiceProperties.HSPLaunchingState.HSP_LAUNCHINGSTATE_CLIENT_VERSION_FAIL) {
			result = "2";
		} else if (pstate == HSPServiceProperties.HSPLaunchingState.HSP_LAUNCHINGSTATE_CLIENT_LATESET_VERSION_EXIST) {
			result = "3";
		} else if (pstate == HSPServiceProperties.HSPLaunchingState.HSP_LAUNCHINGSTATE_IXRORIO_INSPECTION) {
			result = "4";
		} else if (pstate == HSPServiceProperties.HSPLaunchingState.HSP_LAUNCHINGSTATE_GAME_INSPECTION) {
			result = "8";
		} else if (pstate == HSPServiceProperties.HSPLaunchingState.HSP_LAUNCHINGSTATE_PLATFORM_INSPECTION) {
			result = "10";
		} else if (pstate == HSPServiceProperties.HSPLaunchingState.HSP_LAUNCHINGSTATE_RESOURCE_UPDATE_FAIL) {
			result = "20";
		} else if (pstate == HSPServiceProperties.HSPLaunchingState.HSP_LAUNCHINGSTATE_BLOCKED_DEVICE) {
			result = "91";
		} else if (pstate == HSPServiceProperties.HSPLaunchingState.HSP_LAUNCHINGSTATE_NOT_USABLE_DEVICE) {
			result = "92";
		} else if (pstate == HSPServiceProperties.HSPLaunchingState.HSP_LAUNCHINGSTATE_SERVICE_CLOSED) {
			result = "98";
		} else if (pstate == HSPServiceProperties.HSPLaunchingState.HSP_LAUNCHINGSTATE_INTERNAL_ERROR) {
			result = "99";
		} else if (pstate == HSPServiceProperties.HSPLaunchingState.HSP_LAUNCHINGSTATE_ACCESS_DENIED) {
			result = "255";
		}
		return result;
	}

	/**
	 * Inverts convertIntToRankingPeriod for 0 to 3, so DAILY round-trips as 0 and TOTAL as 3. A
	 * null or unlisted period matches no branch and returns 0, the same as DAILY.
	 */
	public static int convertRankingPeriodToInt(HSPRanking.HSPRankingPeriod rankingPeriod) {
		int result = 0;

		if (rankingPeriod == HSPRanking.HSPRankingPeriod.HSP_RANKINGPERIOD_DAILY) {
			result = 0;
		} else if (rankingPeriod == HSPRanking.HSPRankingPeriod.HSP_RANKINGPERIOD_WEEKLY) {
			result = 1;
		} else if (rankingPeriod == HSPRanking.HSPRankingPeriod.HSP_RANKINGPERIOD_MONTHLY) {
			result = 2;
		} else if (rankingPeriod == HSPRanking.HSPRankingPeriod.HSP_RANKINGPERIOD_TOTAL) {
			result = 3;
		}

		return result;
	}

	/**
	 * Any value outside 0 to 3 keeps the DAILY default. For example, 7 gives DAILY, and converting
	 * that back with convertRankingPeriodToInt yields 0, not 7.
	 */
	public static HSPRanking.HSPRankingPeriod convertIntToRankingPeriod(int value) {
		HSPRanking.HSPRankingPeriod result = HSPRanking.HSPRankingPeriod.HSP_RANKINGPERIOD_DAILY;

		if (value == 0) {
			result = HSPRanking.HSPRankingPeriod.HSP_RANKINGPERIOD_DAILY;
		} else if (value == 1) {
			result = HSPRanking.HSPRankingPeriod.HSP_RANKINGPERIOD_WEEKLY;
		} else if (value == 2) {
			result = HSPRanking.HSPRankingPeriod.HSP_RANKINGPERIOD_MONTHLY;
		} else if (value == 3) {
			result = HSPRanking.HSPRankingPeriod.HSP_RANKINGPERIOD_TOTAL;
		}

		return result;
	}

	/**
	 * Despite the name, this reads an int and returns a scope: 0 gives ALL, 1 FRIEND and 2
	 * GAMEMATE. Anything else, including negatives, keeps the ALL default, the same as 0.
	 */
	public static HSPRanking.HSPRankingScope convertRankingScopeToInt(int value) {
		HSPRanking.HSPRankingScope result = HSPRanking.HSPRankingScope.HSP_RANKINGSCOPE_ALL;

		if (value == 0) {
			result = HSPRanking.HSPRankingScope.HSP_RANKINGSCOPE_ALL;
		} else if (value == 1) {
			result = HSPRanking.HSPRankingScope.HSP_RANKINGSCOPE_FRIEND;
		} else if (value == 2) {
			result = HSPRanking.HSPRankingScope.HSP_RANKINGSCOPE_GAMEMATE;
		}

		return result;
	}
}
