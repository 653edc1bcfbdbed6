/*
 * Fills the UI registry: after resetting the view list, it maps each string key to a view class
 * name through HSPUiFactory.registerUiUri, optionally with an option string of key=value pairs
 * joined by '&'. Most web screens share HSPWebView and differ only by key and options. The top
 * bar's class is the one entry that depends on outside state, two flags read at call time.
 */
package com.ixrorio.hsp.ui.view;

import android.content.Context;

import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.core.HSPServiceDomain;
import com.ixrorio.hsp.ui.HSPUiFactory;
import com.ixrorio.hsp.ui.view.profile.MyProfilePhotoCropView;
import com.ixrorio.hsp.ui.view.profile.MyProfilePhotoPickView;

/**
 * View 초기화 클래스
 *
 */
public final class ViewInitializer {

	/**
	 * Registers a fixed table of keys, so each call repeats the same registrations; only the top
	 * bar entry can differ between calls, depending on the two flags at that moment.
	 */
	public static void initialize(Context context) {
		ViewListManager.clearViewList();

		// gnb
		if (LncInfoManager.isObdaNo() || HSPServiceDomain.isObdaNo()) {
			// If either LncInfoManager.isObdaNo() or HSPServiceDomain.isObdaNo() returns true,
			// "topbar" maps to TopBarViewToast; for example true/false still picks the Toast
			// variant, and only false/false reaches TopBarView. Neither branch passes an option
			// string.
			HSPUiFactory.registerUiUri("topbar", TopBarViewToast.class.getName());
		} else {
		HSPUiFactory.registerUiUri("topbar", TopBarView.class.getName());
		}

		// 웹
		HSPUiFactory.registerUiUri("webview", HSPWebView.class.getName(), "_gnbShow=false&_history=false");

		// login lobby pages (HSPSilosService.launchAuthView)
		HSPUiFactory.registerUiUri("auth.welcome", HSPWebView.class.getName(), "_gnbShow=false&_history=false");
		// Both auth keys, like the plain webview key, hide the top bar and history with
		// '_gnbShow=false&_history=false'; device.possession.view, webview.with.query and
		// gdpr.terms.of.use.view below use the same pair, while message.list through
		// supports.toast.event and terms.of.use.view pass 'useHSPWebUiBase=true' instead.
		HSPUiFactory.registerUiUri("auth.login", HSPWebView.class.getName(), "_gnbShow=false&_history=false");
		
		// 메시지 목록
		HSPUiFactory.registerUiUri("message.list", HSPWebView.class.getName(), "useHSPWebUiBase=true");
		
		// 겜플러스목록
		HSPUiFactory.registerUiUri("gameplus", HSPWebView.class.getName(), "useHSPWebUiBase=true");
		
		// 고객센터
		HSPUiFactory.registerUiUri("supports.cscenter", HSPWebView.class.getName(), "useHSPWebUiBase=true");
		
		// 공지사항
		HSPUiFactory.registerUiUri("supports.notice", HSPWebView.class.getName(), "useHSPWebUiBase=true");
		
		// FAQ
		HSPUiFactory.registerUiUri("supports.faq", HSPWebView.class.getName(), "useHSPWebUiBase=true");
		
		// 개인정보 취급방침
		HSPUiFactory.registerUiUri("supports.terms.privacy", HSPWebView.class.getName(), "useHSPWebUiBase=true");

		// 개인정보 수집 및 이용동의
		HSPUiFactory.registerUiUri("supports.terms.personal.collection", HSPWebView.class.getName(), "useHSPWebUiBase=true");

		// 개인정보 처리방침 - 카카오
		HSPUiFactory.registerUiUri("supports.terms.kakao.personal.consignment", HSPWebView.class.getName(), "useHSPWebUiBase=true");

		// 개인정보 위임 동의서 - 한게임
		HSPUiFactory.registerUiUri("supports.terms.ixrorio.personal.providing", HSPWebView.class.getName(), "useHSPWebUiBase=true");

		// 개인정보 제공 및 위임 동의서 - 토스트
		HSPUiFactory.registerUiUri("supports.terms.personal.providing", HSPWebView.class.getName(), "useHSPWebUiBase=true");
		
		// 이용약관
		HSPUiFactory.registerUiUri("supports.terms.use", HSPWebView.class.getName(), "useHSPWebUiBase=true");

		// 서비스 이용약관 - 한게임
		HSPUiFactory.registerUiUri("supports.terms.ixrorio", HSPWebView.class.getName(), "useHSPWebUiBase=true");

		// 회원제재 및 삭제 정책
		HSPUiFactory.registerUiUri("supports.terms.punish", HSPWebView.class.getName(), "useHSPWebUiBase=true");

		// 토스트 이벤트 페이지
		HSPUiFactory.registerUiUri("supports.toast.event", HSPWebView.class.getName(), "useHSPWebUiBase=true");

		// 약관 동의창.
		HSPUiFactory.registerUiUri("terms.of.use.view", TermsOfUseView.class.getName(), "useHSPWebUiBase=true");
		
		// 기기 소유 확인 웹뷰
		HSPUiFactory.registerUiUri("device.possession.view", DevicePossessionWebView.class.getName(), "_gnbShow=false&_history=false");
	
		// 쿼리를 포함한 웹뷰
		HSPUiFactory.registerUiUri("webview.with.query", ToastUserAuthValidWebView.class.getName(), "_gnbShow=false&_history=false");
		
		// GDPR 약관 동의창
		HSPUiFactory.registerUiUri("gdpr.terms.of.use.view", ToastGDPRTermsWebView.class.getName(), "_gnbShow=false&_history=false");
		
		// 프로필 
		// 내 프로필 사진 변경
		HSPUiFactory.registerUiUri("profile.myprofile.photopick", MyProfilePhotoPickView.class.getName());
		// Photo crop carries the same two options as the web view keys but lists them in the
		// opposite order, while photo pick above registers with no option string.
		HSPUiFactory.registerUiUri("profile.myprofile.photocrop", MyProfilePhotoCropView.class.getName(), "_history=false&_gnbShow=false");

	}
}
