/*
 * Describes one screen request: an action string, a class name and a parameter map whose keys are
 * stored lowercased, so the key-based accessors match keys without regard to case. HSPUiLauncher
 * pushes these objects into its view history and reads HISTORY to decide which entries
 * closeCurrentView may return to. When it returns, it copies the closed screen's result and a
 * "returnView" action into the earlier request. The nested classes collect the known parameter
 * keys, their standard values and the action names.
 */
package com.ixrorio.hsp.ui;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

/**
 * HSPUiLauncher.launch() 메소드의 인자로 사용되는 객체
 * 
 */
public final class HSPUiUri {

	private final String mAction;
	private final String mClassName;
	private final Map<String, String> mParameter;

	/**
	 * The map passed in is copied into a new HashMap through setParameter(Map), so later changes
	 * to the caller's map do not reach this object; a null map fails inside entrySet().
	 */
	HSPUiUri(final String uriAction, final String className, final Map<String, String> parameter) {
		mAction = uriAction;
		mClassName = className;
		mParameter = new HashMap<String, String>();
		setParameter(parameter);
	}

	/**
	 * 화면노출 경로에 해당하는 값을 반환한다.
	 * 
	 * @return 화면노출 경로에 해당하는 값
	 */
	public String getAction() {
		return mAction;
	}
	
	public String getClassName() {
		return mClassName;
	}

	/**
	 * 화면노출 매개변수에 해당 값이 있는지 여부를 반환한다.
	 * 
	 * @param key 화면노출 매개변수 중 키값
	 * @return 화면노출 매개변수에 키값의 여부
	 */
	public boolean containsParameter(final String key) {
		// The key is lowercased before lookup, so "_topbarColor" and "_TOPBARCOLOR" both find the
		// entry stored as "_topbarcolor"; a null key gives false instead of throwing.
		return key == null ? false : mParameter.containsKey(key.toLowerCase());
	}
	
	/**
	 * 화면노출 매개변수에 해당하는 값을 반환한다.
	 * @param key 화면노출 매개변수 중 키값
	 * @return 화면노출 매개변수에 해당하는 값
	 */
	public String getParameter(final String key) {
		// Same lowercasing as containsParameter; a null key or an absent key both return null.
		return key == null ? null : mParameter.get(key.toLowerCase());
	}

	/**
	 * 화면노출 매개변수에 해당하는 값을 셋업한다.
	 * 
	 * @param key 화면노출 매개변수 중 키값
	 * @param value 화면노출 매개변수에 해당하는 값
	 */
	public void setParameter(final String key, final String value) {
		// Unlike the readers, a null key throws here; a null value removes the entry rather than
		// storing null.
		if (key == null) throw new IllegalArgumentException("key is null");
		if (value == null) {
			mParameter.remove(key.toLowerCase());
		}
		else {
			mParameter.put(key.toLowerCase(), value);
		}
	}
	
	/**
	 * 화면노출 매개변수에 해당 값들을 셋업한다.
	 * 
	 * @param parameter 화면노출 매개변수중 키값과 해당 값들
	 */
	public void setParameter(final Map<String, String> parameter) {
		// Keys are lowercased and existing entries overwritten; unlike the single-key setter, null
		// values are stored as they are, and a null key fails in toLowerCase().
		Iterator<Entry<String, String>> it = parameter.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, String> entry = (Map.Entry<String, String>) it.next();
			mParameter.put(entry.getKey().toLowerCase(), entry.getValue());
		}
	}

	/**
	 * 화면노출 매개변수 셋업값들을 반환한다.
	 * 
	 * @return 화면노출 매개변수 셋업값들
	 */
	public Map<String, String> getParameters() {
		// Returns the backing map itself, so changes made through it change this request; its keys
		// are already lowercased.
		return mParameter;
	}

	/**
	 * HSPUiUri 객체의 문자열 반환값을 반환한다.
	 * 
	 * @return HSPUiUri 객체의 문자열 반환값
	 */
	@Override
	public String toString() {
		// For example, action "ranking.list", class name "X" and the single parameter gameno=5
		// print as "ranking.list:X({gameno=5})".
		return mAction + ":" + mClassName + "(" + mParameter + ")";
	}
	
	/**
	 * 화면노출 매개변수 설정 키들
	 * 
	 */
	public static final class HSPUiUriParameterKey {
		/**
		 * Keys with capitals, such as "_topbarColor", end up lowercased in the map; the key-based
		 * accessors handle that, but reading getParameters() directly with these constants finds
		 * nothing for them.
		 */
		public static String FORCE_CLOSEVIEW_EVENT = "forceCloseViewEvent";
		public static final String ORIENTATION = "_orientation";
		public static final String BUTTON_TITLE = "_button_title";
		public static final String CLOSE_BUTTON_TITLE = "_close_button_title";
		public static final String TITLE = "_title";
		public static final String BACK_BUTTON = "_backbutton";
		public static final String CLOSE_CURRENT_VIEW = "_closecurrentview";
		/**
		 * closeCurrentView skips history entries whose value for this key is "false", ignoring
		 * case, when choosing the screen to go back to.
		 */
		public static final String HISTORY = "_history";
		public static final String TOPBAR_CLOSE_SHOW = "_topbarCloseShow";
		public static final String TOPBAR_SHOW = "_topbarShow";
		public static final String GNB_SHOW = "_gnbShow";
		public static final String OWNER_MEMBER_NO = "ownermemberNo";
		public static final String OPPONENT_MEMBER_NO = "opponentmemberNo";
		public static final String USE_WEB_CLIENT = "_usewebclient";
		public static final String WEB_URL = "weburl";
		public static final String TOPBAR_COLOR = "_topbarColor";
		public static final String IXRORIO_ID = "ixrorioId";
		public static final String EMAIL_ADDRESS = "email";
		public static final String PHONE_NO = "phoneNo";
		public static final String RANKING_FACTOR = "rankingFactor";
		public static final String GAME_NO = "gameNo";
		public static final String IMAGE_URL = "imageUrl";
		public static final String MEMBER_NO = "memberNo";
	}
	
	/**
	 * 화면노출 매개변수로 사용되는 키값별 설정값
	 * 
	 */
	public static class HSPUiUriParameterValue {
		/**
		 * HSPUiLauncher compares HISTORY against FALSE with equalsIgnoreCase, so "FALSE" and
		 * "False" count the same.
		 */
		public static final String TRUE = "true";
		public static final String FALSE = "false";
		/**
		 * The three values used with the ORIENTATION key.
		 */
		public static final String ORIENTATION_PORTRAIT = "portrait";
		public static final String ORIENTATION_LANDSCAPE = "landscape";
		public static final String ORIENTATION_BOTH = "both";
	}
	
	/**
	 * 화면노출 경로를 나타내는 Action
	 * 
	 */
	public static final class HSPUiUriAction {
		/**
		 * Action names form dotted paths in which the leading segment names a feature area, such
		 * as profile, ranking, social, supports or settings.
		 */
		public static final String MORE_VIEW = "more";
		public static final String TERMS_OF_USE_VIEW = "terms.of.use.view";
		public static final String GDPR_TERMS_OF_USE_VIEW = "gdpr.terms.of.use.view";
		public static final String GAMEPLUS = "gameplus";
		public static final String PROFILE_MYPROFILE = "profile.myprofile";
		public static final String PROFILE_MYPROFILE_DETAIL = "profile.myprofile.detail";
		public static final String PROFILE_MYPROFILE_ACCOUNTINFO = "profile.myprofile.accountinfo";
		public static final String PROFILE_MYPROFILE_ACCOUNTINFO_RESET = "profile.myprofile.accountinfo.reset";
		public static final String PROFILE_MYPROFILE_SETTING_NICKNAME = "profile.myprofile.setting.nickname";
		public static final String PROFILE_MYPROFILE_SETTING_TODAYWORDS = "profile.myprofile.setting.todaywords";
		public static final String PROFILE_MYPROFILE_SETTING_GENDER = "profile.myprofile.setting.gender";
		public static final String PROFILE_MYPROFILE_SETTING_PRIVACY = "profile.myprofile.setting.privacy";
		public static final String PROFILE_MYPROFILE_AGREEMENT_USECONTACTS = "profile.myprofile.agreement.usecontacts";
		public static final String PROFILE_USERPROFILE = "profile.userprofile";
		public static final String PROFILE_USERPROFILE_DETAIL = "profile.userprofile.detail";
		public static final String PROFILE_RECENTPLAYEDGAMELIST = "profile.recentplayedgamelist";
		public static final String ACHIEVEMENT_VS = "achievement.vs";
		public static final String ACHIEVEMENT_LIST = "achievement.list";
		public static final String RANKING_VS = "ranking.vs";
		public static final String RANKING_LIST = "ranking.list";
		public static final String RANKING_DETAIL = "ranking.detail";
		public static final String SOCIAL_FOLLOW = "social.follow";
		public static final String SOCIAL_FOLLOWINGLIST = "social.followinglist";
		public static final String SOCIAL_BLOCK = "social.block";
		public static final String SOCIAL_BLOCKINGLIST = "social.blockinglist";
		public static final String SOCIAL_RECOMMENDLIST = "social.recommendlist";
		public static final String MESSAGE_LIST = "message.list";
		/**
		 * Package-private, unlike the other actions; it is the leading segment shared by the
		 * supports.* actions below.
		 */
		static final String SUPPORTS_PREFIX = "supports";
		public static final String SUPPORTS_CSCENTER = "supports.cscenter";
		public static final String SUPPORTS_FAQ = "supports.faq";
		public static final String SUPPORTS_NOTICE = "supports.notice";
		public static final String SUPPORT_TOAST_EVENT = "supports.toast.event";
		public static final String SUPPORTS_TERMS_USE = "supports.terms.use";
		public static final String SUPPORTS_TERMS_PERSONAL_COLLECTION = "supports.terms.personal.collection";
		public static final String SUPPORTS_TERMS_PERSONAL_PROVIDING = "supports.terms.personal.providing";
		public static final String SUPPORTS_TERMS_KAKAO_PERSONAL_CONSIGNMENT = "supports.terms.kakao.personal.consignment";
		public static final String SUPPORTS_TERMS_IXRORIO = "supports.terms.ixrorio";
		public static final String SUPPORTS_TERMS_IXRORIO_PERSONAL_PROVIDING = "supports.terms.ixrorio.personal.providing";
		public static final String SUPPORTS_TERMS_PUNISH = "supports.terms.punish";
		public static final String SUPPORTS_TERMS_PRIVACY = "supports.terms.privacy";
		public static final String SETTINGS = "settings";
		public static final String SETTINGS_ACCOUNT = "settings.account";
		public static final String SETTINGS_ACCOUNT_RESET = "settings.account.reset";
		public static final String SETTINGS_ACCOUNT_MAPPING = "settings.account.mapping";
		public static final String SETTINGS_SNS = "settings.sns";
		public static final String DEVICE_POSSESSION_VIEW = "device.possession.view";
		public static final String MODIFY_PASSWORD = "modify.password";
		/**
		 * WEBVIEW_WITH_QUERY is a separate action from the plain WEBVIEW; the WEB_URL key exists
		 * for passing a page address in the parameters.
		 */
		public static final String WEBVIEW = "webview";
		public static final String WEBVIEW_WITH_QUERY = "webview.with.query";
	}
}
