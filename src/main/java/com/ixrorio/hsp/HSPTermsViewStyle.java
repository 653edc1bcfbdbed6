package com.ixrorio.hsp;

/**
 * 노출할 약관 종류를 결정해서 팝업을 다르게 보여주는 방법
 *
 */
public enum HSPTermsViewStyle {
	/**
	 * 항게임 약관 + 타사 약관 + 푸시 약관
	 */
	TERMS_IXRORIO_THIRDPARTY_PUSH
	
	/**
	 * 항게임 약관 + 푸시 약관
	 */
	, TERMS_IXRORIO_PUSH
	
	/**
	 * 타사 약관 + 푸시 약관
	 */
	, TERMS_THIRDPARTY_PUSH
	
	/**
	 * 푸시 약관
	 */
	, TERMS_PUSH
	
	/**
	 * 항게임 약관 + 타사 약관
	 */
	, TERMS_IXRORIO_THIRDPARTY
	
	/**
	 * 항게임 약관
	 */
	, TERMS_IXRORIO
	
	/**
	 * 타사 약관
	 */
	, TERMS_THIRDPARTY
	
	/**
	 * 푸시를 제외한 약관 항목을 모두 노출한다.
	 */
	, TERMS_ONLY
	
	/**
	 * 푸시 항목만 노출한다.
	 */
	, PUSH_ONLY
	
}
