/*
 * Web container for HSP screens that picks the page URL, shows progress and error pages, and turns
 * JavaScript dialogs into native ones. getWebUrl either maps the UI action to a configured address
 * through getHSPWebUrl, or takes the base container's URL; in both cases it appends query
 * parameters from getHSPWebUiParamMap, or from getHSPWebUiJPParamMap for some Japan cases. Page
 * start shows a progress dialog, and finish or error closes it. An error is also reported and a
 * bundled error page is shown. For the "message.list" action, a listener registered between
 * onResume and onPause reloads the message list in the page when a message arrives.
 */
package com.ixrorio.hsp.ui.view;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Build;
import android.webkit.JsResult;
import android.webkit.WebView;

import com.ixrorio.hsp.HSPBip;
import com.ixrorio.hsp.HSPConfiguration;
import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPMessage;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPServiceProperties;
import com.ixrorio.hsp.HSPUtil;
import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.auth.login.HSPSilosService;
import com.ixrorio.hsp.auth.login.LoginService;
import com.ixrorio.hsp.core.HSPServiceDomain;
import com.ixrorio.hsp.tlog.HSPInternalReport;
import com.ixrorio.hsp.ui.DialogManager;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.ui.WebViewBaseContainer;
import com.ixrorio.hsp.util.HSPLocaleUtil;
import com.ixrorio.hsp.util.HSPResultUtil;
import com.ixrorio.hsp.util.LocaleUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.StringUtil;
import com.ixrorio.hsp.util.TimeZoneUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * <pre>
 * HSP ui의 WebUI 에 해당하는 클래스
 * 
 * WebViewBaseContainer 를 상속받으며 HSP 의 특별한 웹뷰의 상태를 처리하는 클래스
 * </pre>
 */

public class HSPWebView extends WebViewBaseContainer {
	private static final String TAG = "HSPWebView";
	/**
	 * Created only for the "message.list" action; onResume adds it and onPause removes it.
	 */
	private HSPMessage.HSPReceiveMessageListener mReceiveMessageListener;
	private final boolean mUseHSPWebUiBase;
	public HSPWebView(HSPUiUri uri) {
		super(uri);
		// Only the value "true", in any case, enables the action table; a missing parameter
		// disables it.
		mUseHSPWebUiBase = "true".equalsIgnoreCase(uri.getParameter("useHSPWebUiBase"));
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		if("message.list".equalsIgnoreCase(getUiUri().getAction())) {
			// A new listener is made on each resume; the previous one was removed in onPause.
			mReceiveMessageListener = new HSPMessage.HSPReceiveMessageListener() {
				@Override
				public void onMessageReceive(HSPMessage receivedMessage) {
					Log.d(TAG, "Received Message" + " and load: " + "javascript:HspMessage.updateMessages();");
					// Calls the page's own HspMessage.updateMessages() function to refresh the
					// list without reloading the page.
					mWebView.loadUrl("javascript:HspMessage.updateMessages();");
				}
			};
			
			HSPMessage.addMessageReceiveListener(mReceiveMessageListener);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		// Stays null for other actions, so there is nothing to remove.
		if(mReceiveMessageListener!=null) {
			HSPMessage.removeMessageReceiveListener(mReceiveMessageListener);
		}
	}

	@Override
	protected String getWebUrl() {
		// When true, the URL comes from the action table; otherwise it is the base container's URL
		// with the common parameters appended.
		if(mUseHSPWebUiBase) {
			return getHSPWebUrl();
		}
		
		String webUrl = super.getWebUrl();
		
		String requestUrl = StringUtil.makeRequestURLString(webUrl, getHSPWebUiParamMap());
		
		return requestUrl;
	}

	/**
	 * HSP web url generator 
	 * @return
	 */
	private String getHSPWebUrl() {
		// The action is matched against fixed names, ignoring case. An action not in the table
		// leaves requestUrl null, which leads to the error dialog below.
		String action = getUiUri().getAction();

		String requestUrl = null;

		if("message.list".equalsIgnoreCase(action)) {
			// BaseUrl + ModuleCode+ArguMentString

			if(HSPLocaleUtil.isJapan()) {
				// Under the Japan locale, cookies are cleared before the message list loads.
				removeAllCookies();
			}

			requestUrl = getHSPWebUiUrl(action);
		}
		else if("gameplus".equalsIgnoreCase(action)) {
			if(HSPLocaleUtil.isJapan()) {
				// Japan uses the game-plus server address with the shorter Japan parameter set;
				// other locales use the configured game-plus URL with the common parameters.
				requestUrl = getHSPJPWebUrl(HSPCore.getInstance().getServiceProperties().getServerAddress(HSPServiceProperties.HSPServerName.HSP_SERVERNAME_GAME_PLUS));
			}
			else {
				String gameplusUrl = LncInfoManager.getGamePlusUrl();
				requestUrl = StringUtil.makeRequestURLString(gameplusUrl, getHSPWebUiParamMap());
			}
		}
		else if("supports.cscenter".equalsIgnoreCase(action)) {

			String cscenterUrl = LncInfoManager.getCustomerCenterUrl();

			// JP GLOBAL
			if(HSPLocaleUtil.isJapan() && HSPServiceDomain.isGreeGame()) {
				requestUrl = StringUtil.makeRequestURLString(cscenterUrl, getHSPWebUiParamMap());
			}

			// JP KOMODO
			else if(HSPLocaleUtil.isJapan()) {
				requestUrl = getHSPJPWebUrl(cscenterUrl);
			}

			// GLOBAL
			else {
				requestUrl = StringUtil.makeRequestURLString(cscenterUrl, getHSPWebUiParamMap());
			}
		}
		else if("supports.notice".equalsIgnoreCase(action)) {
			// The notice URL is the notice server address plus a path carrying the game number and
			// "osType=ANDROID"; the common parameters are added after that.
			requestUrl = HSPCore.getInstance().getServiceProperties().getServerAddress(HSPServiceProperties.HSPServerName.HSP_SERVERNAME_NOTICE) + 
					"/notice.nhn?gameNo="  + HSPCore.getInstance().getGameNo() + "&osType=ANDROID";
			requestUrl = StringUtil.makeRequestURLString(requestUrl, getHSPWebUiParamMap());
		}
		else if("supports.faq".equalsIgnoreCase(action)) {
			// This branch and the terms branches below all follow one pattern: read a configured
			// web URL by name, then append the common parameters.
			requestUrl =  HSPCore.getInstance().getServiceProperties().getWebURL(HSPServiceProperties.HSPWebName.HSP_WEBNAME_FAQ_URL);
			requestUrl = StringUtil.makeRequestURLString(requestUrl, getHSPWebUiParamMap());
		}
		else if("supports.terms.privacy".equalsIgnoreCase(action)) {
			requestUrl =  HSPCore.getInstance().getServiceProperties().getWebURL(HSPServiceProperties.HSPWebName.HSP_WEBNAME_PRIVACY_URL);
			requestUrl = StringUtil.makeRequestURLString(requestUrl, getHSPWebUiParamMap());
		}
		else if("supports.terms.personal.collection".equalsIgnoreCase(action)) {
			requestUrl =  HSPCore.getInstance().getServiceProperties().getWebURL(HSPServiceProperties.HSPWebName.HSP_WEBNAME_PERSONALINFO_COLLECTION);
			requestUrl = StringUtil.makeRequestURLString(requestUrl, getHSPWebUiParamMap());
		}
		else if("supports.terms.kakao.personal.consignment".equalsIgnoreCase(action)) {
			requestUrl =  HSPCore.getInstance().getServiceProperties().getWebURL(HSPServiceProperties.HSPWebName.HSP_WEBNAME_KAKAO_PERSONALINFO_CONSIGNMENT);
			requestUrl = StringUtil.makeRequestURLString(requestUrl, getHSPWebUiParamMap());
		}
		else if("supports.terms.ixrorio.personal.providing".equalsIgnoreCase(action)) {
			requestUrl =  HSPCore.getInstance().getServiceProperties().getWebURL(HSPServiceProperties.HSPWebName.HSP_WEBNAME_IXRORIO_PERSONALINFO_PROVIDING);
			requestUrl = StringUtil.makeRequestURLString(requestUrl, getHSPWebUiParamMap());
		}
		else if("supports.terms.personal.providing".equalsIgnoreCase(action)) {
			requestUrl =  HSPCore.getInstance().getServiceProperties().getWebURL(HSPServiceProperties.HSPWebName.HSP_WEBNAME_PERSONALINFO_PROVIDING);
			requestUrl = StringUtil.makeRequestURLString(requestUrl, getHSPWebUiParamMap());
		}
		else if("supports.terms.use".equalsIgnoreCase(action)) {
			requestUrl =  HSPCore.getInstance().getServiceProperties().getWebURL(HSPServiceProperties.HSPWebName.HSP_WEBNAME_TERMS_URL);
			requestUrl = StringUtil.makeRequestURLString(requestUrl, getHSPWebUiParamMap());
		}
		else if("supports.terms.ixrorio".equalsIgnoreCase(action)) {
			requestUrl =  HSPCore.getInstance().getServiceProperties().getWebURL(HSPServiceProperties.HSPWebName.HSP_WEBNAME_SMART_TERMS_URL);
			requestUrl = StringUtil.makeRequestURLString(requestUrl, getHSPWebUiParamMap());
		}
		else if("supports.terms.punish".equalsIgnoreCase(action)) {
			requestUrl = HSPCore.getInstance().getServiceProperties().getWebURL(HSPServiceProperties.HSPWebName.HSP_WEBNAME_PUNISH_INFO_URL);
			requestUrl = StringUtil.makeRequestURLString(requestUrl, getHSPWebUiParamMap());
		}
		else if("supports.toast.event".equalsIgnoreCase(action)) {
			requestUrl = HSPCore.getInstance().getServiceProperties().getWebURL(HSPServiceProperties.HSPWebName.HSP_WEBNAME_TOAST_EVENT_URL);
			requestUrl = StringUtil.makeRequestURLString(requestUrl, getHSPWebUiParamMap());
		}

		Log.d(TAG, "getHSPWebUrl(): action=" + action + ", url="
				+ requestUrl);

		// A null URL, from an unknown action or missing configuration, shows an error dialog with
		// code 61441, and null is still returned to the caller.
		if (requestUrl == null) {
			HSPResult result = HSPResult.getResult("UILAUNCHER",
					61441);
			HSPResultUtil.showErrorAlertDialog(result);
		}

		return requestUrl;
	}

	/**
	 * 한게임 xxx 도메인용 HSP Web url generator 
	 * 
	 * @param action
	 * @return
	 */
	private String getHSPWebUiUrl(String action){
		// A missing base address returns null, which getHSPWebUrl treats as an error.
		String hspWebUiUrlBeforeGamePostFix = HSPCore.getInstance().getServiceProperties().getWebURL(HSPServiceProperties.HSPWebName.HSP_WEBNAME_WEBUIBASE);
		if(hspWebUiUrlBeforeGamePostFix==null) {
			return null;
		}
		
		// The action name is appended directly to the base address, so the base must end where the
		// action path begins.
		String url = hspWebUiUrlBeforeGamePostFix + action;
		return StringUtil.makeRequestURLString(url, getHSPWebUiParamMap());
	}
	
	private String getHSPJPWebUrl(String baseUrl) {
		// A null base is passed through as null, for example when the customer center URL is not
		// configured.
		if(baseUrl == null) {
			return null;
		}
		
		return StringUtil.makeRequestURLString(baseUrl, getHSPWebUiJPParamMap());
	}

	/**
	 * 한게임 xxx 도메인용 HSPWEBUI url param generator
	 * @return
	 */
	
	private static Map<String, String> getHSPWebUiParamMap() {
		// HSPWEBUI의 Map 파라미터 삽입
		Map<String, String> data = new HashMap<String, String>();

		// A new map is built on each call. Device, OS and locale values are always present, and
		// the account and game values depend on the state checked below.
		data.put("_device", Build.MODEL);	// 기기명 (Build.MODEL)
		data.put("_osVer", Build.VERSION.RELEASE);	// OS Version
		data.put("_timezoneparam", TimeZoneUtil.getUTCTimeZoneString()); // UTC 타임존
		// The OS number is always "2".
		data.put("_osNo", Integer.toString(2));	// OSNO
		data.put("_hspVer", HSPUtil.getHSPVersion());	// HSP Release name
		data.put("_countrycode", LocaleUtil.getCountry());	// Country code
		data.put("_language", LocaleUtil.getLanguage());	// Language code
		String adminlocale = LocaleUtil.getLanguage();
		// For Chinese, the country code is used in lower case instead of the language code:
		// language "zh" with country "TW" gives "tw", while "ko" stays "ko".
		if("zh".equalsIgnoreCase(adminlocale)) {
			adminlocale = LocaleUtil.getCountry().toLowerCase();
		} 
		data.put("_adminLocale", adminlocale); // 어드민 Locale 설정값

		HSPCore hspCore = HSPCore.getInstance();
		// Member, game, market and login values are added only when the core instance exists.
		if(hspCore!=null) {
			data.put("_memberNo", Long.toString(hspCore.getMemberNo()));	// 멤버번호
			data.put("_gameNo", Integer.toString(hspCore.getGameNo()));	// 게임번호
			data.put("_gameVer", hspCore.getGameVersion());	// 게임버전

			HSPConfiguration config = HSPCore.getInstance().getConfiguration();
			if (config != null) {
				data.put("_market", config.getMarketCode());	// market code
				data.put("_locale", config.getLocale());	// locale
			}

			String serviceDomain = HSPServiceDomain.getServiceDomain();
			if(serviceDomain != null) {
				data.put("_serviceDomain", serviceDomain);
			}

			LoginService loginService = LoginService.getLoginService();
			if(loginService != null) {
				data.put("_serviceUserId", loginService.getUserId());
			}

			// The domain checks are exclusive and tested in this order: global China with the
			// facebook IdP, Gree, other global, then Kakao. Only the first match adds its token
			// fields, and any other domain adds none.
			if(HSPServiceDomain.isGlobalGameCN() && HSPServiceDomain.isIdpLogin("facebook")) {
				data.put("_neoIdAccessToken", StringUtil.getUrlEncodedString(HSPCore.getInstance().getTicket()));
				data.put("_clientId", LncInfoManager.getIdpClientId());

				data.put("LANG_TYPE", "zh_TW");

				// When no extra login data exists, _authTicket is a fixed literal; otherwise it is
				// the URL-encoded core ticket.
				if(StringUtil.isEmpty(HSPSilosService.getExtraData())) {
					data.put("_authTicket", "1234567890");
				} else {
					data.put("_authTicket", StringUtil.getUrlEncodedString(HSPCore.getInstance().getTicket()));
				}

				data.put("_exMemberNo", LoginService.getLoginService().getUserId());

			} else if(HSPServiceDomain.isGreeGame()) {
				data.put("_neoIdAccessToken", StringUtil.getUrlEncodedString(HSPCore.getInstance().getTicket()));
				data.put("_clientId", LncInfoManager.getIdpClientId());

				data.put("LANG_TYPE", "ja");

				if(StringUtil.isEmpty(HSPSilosService.getExtraData())) {
					data.put("_authTicket", "1234567890");
				} else {
					data.put("_authTicket", StringUtil.getUrlEncodedString(HSPCore.getInstance().getTicket()));
				}

				String exmember = "";

				try {
					// Reads "user_id" from the IdP data map. Any exception, such as missing IdP
					// data, leaves _exMemberNo as an empty string.
					exmember = (String) LoginService.getLoginService().getIdpData().getIdpDataMap().get("user_id");
				} catch (Exception ignore) {}

				data.put("_exMemberNo", exmember);

			} else if(HSPServiceDomain.isGlobalGame()) {
				// Global games send the extra login data, URL-encoded, as the access token rather
				// than the core ticket.
				data.put("_neoIdAccessToken", StringUtil.getUrlEncodedString(HSPSilosService.getExtraData()));
				data.put("_clientId", LncInfoManager.getIdpClientId());

			} else if(HSPServiceDomain.isKakaoGame()) {
				// Kakao sends the ticket without URL encoding, and an empty value when there is no
				// extra login data.
				if(StringUtil.isEmpty(HSPSilosService.getExtraData()))			
					data.put("_authTicket", "");
				else
					data.put("_authTicket", HSPCore.getInstance().getTicket());

				HSPConfiguration hspConfiguration = HSPConfiguration.getInstance(ResourceUtil.getContext());
				// The launching zone comes from a configuration instance obtained with the UI
				// context, not from the core configuration used above.
				data.put("_launchingzone", hspConfiguration.getLaunchingZone());	// Launching Zone
			}			
		}

		return data;
	}

	/**
	 * 한게임 JP 도메인용 HSP Web url param generator
	 * @return
	 */

	private static Map<String, String> getHSPWebUiJPParamMap() {
		// HSPWEBUI의 Map 파라미터 삽입
		HSPCore hspCore = HSPCore.getInstance();
		// The Japan set is much smaller, and here "_locale" holds the country code, while the
		// common set uses the configured locale for it.
		Map<String, String> data = new HashMap<String, String>();

		data.put("gid", HSPCore.getInstance().getGameID());	// 게임아이디 Game Id
		data.put("hver", HSPUtil.getHSPVersion());	// HSP Release name
		data.put("gver", hspCore.getGameVersion());	// 게임버전
		data.put("dname", Build.MODEL);	// 기기명 (Build.MODEL)
		data.put("os", Build.VERSION.RELEASE);	// OS Version
		data.put("_locale", LocaleUtil.getCountry());	// Country code

		return data;
	}


	@Override
	protected void onPageStarted(WebView view, String url, Bitmap favicon) {
		Log.d(TAG, "onPageStarted: " + url);
		// This override does not call super. The progress dialog shown here is closed in
		// onPageFinished or onReceivedError.
		DialogManager.showProgressDialog();
	}

	@Override
	protected void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		Log.d(TAG, "onReceivedError" + "[" + errorCode + "]:[" + description + "]:" + failingUrl);
		//this message means internal error at ui about url loading
		Map<String, String> sendDataMap = new HashMap<String, String>();
		// The failure is sent both to the internal report and to the stability index before the
		// fallback page is shown.
		sendDataMap.put("DetailMessage", "onReceivedError" + "[" + errorCode + "]:[" + description + "]:" + ", url:" + failingUrl);
		HSPInternalReport.reportIndex(HSPInternalReport.INDEX.WEBVIEW_ERROR, sendDataMap, null);
		
		HSPBip.reportStabilityIndex("ERROR", "HSP_STAIND_WEBVIEW_ERROR", "onReceivedError" + "[" + errorCode + "]:[" + description + "]:", "url:" + failingUrl);
		
		//for dummy html error page
		String defaultPage = "network_error.htm";
		try{
			// Opening the raw resource checks that the error page exists; if it is missing, the
			// exception is logged and the failed page stays as it is.
			ResourceUtil.openRawResource(defaultPage, null);
			view.loadUrl("file:///android_res/raw/" + defaultPage);
		}catch(Exception e){
			Log.d(TAG, "default page not found:" + defaultPage);
			e.printStackTrace();
		}

		// The progress dialog is closed whether or not the fallback page could be loaded.
		DialogManager.closeAllProgressDialog();
	}

	@Override
	protected void onPageFinished(WebView view, String url) {
		Log.d(TAG, "onPageFinished: " + url);
		
		// Unless a fixed title was requested, the container title follows the loaded page's title.
		if(!mUseUserTitle) {
			setTitle(view.getTitle());
		}
		
		DialogManager.closeAllProgressDialog();
	}

	@Override
	protected boolean onJsAlert(final WebView view, final String url, final String message, final JsResult result) {
		Log.d(TAG, "onJsAlert: " + url);
		// Returning true tells the WebView the alert is handled. The page's script stays blocked
		// until OK calls result.confirm().
		DialogManager.showAlertDialogWithOkButton(message, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				result.confirm();
			}
		}, result);
		return true;
	}

	@Override
	protected boolean onJsConfirm(final WebView view, final String url, final String message, final JsResult result) {
		Log.d(TAG, "onJsConfirm: " + url);
		// OK confirms and Cancel cancels, so the page's confirm() returns true or false to match.
		// The JsResult is also handed to DialogManager.
		DialogManager.showAlertDialogWithOkCancelButton(message, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				result.confirm();
			}
		}, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				result.cancel();
			}
		}, result);
		return true;
	}
}
