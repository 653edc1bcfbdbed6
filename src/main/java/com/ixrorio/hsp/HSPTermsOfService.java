package com.ixrorio.hsp;

/**
 * 유저의 약관 정보를 담는 클래스.
 * 
 * <pre>
 * Category 항목 종류
 * 1. agreedApplicationTerms: 헹게임 앱 이용 동의 
 * 2. agreedPrivacyCollection : 개인 정보 수집 동의 
 * 3. agreedProvideIxrorioWithPrivacy : 제 3 자 개인 정보 제공 동의-헹게임 
 * 4. agreedProvidePaycoWithPrivacy : 제 3 자 개인 정보 제공 동의-PAYCO 
 * </pre>
 * 
 * <pre>
 * JSON 형식의 데이터는 아래와 같다. 
 * {[
 * 	{category, agreedApplicationTerms - agreedApplicationTerms}
 * 	{firstDate, 회원 가입일 : "2013-06-09T08=43=20.113629615+09=00"}
 * 	{modDate, 마지막 수정일 : "2013-06-09T08=43=20.113629615+09=00"}
 * 	{answer, 약관 이용 동의여부 : true/false}
 * ]} 
 * </pre>
 */
public class HSPTermsOfService {
	/** "agreedApplicationTerms" */
	public static final String CATEGORY_AGREED_APPLICATION_TERMS = "agreedApplicationTerms"; 	   // 헹게임 앱 이용 동의
	/** "agreedPrivacyCollection" */
	public static final String CATEGORY_AGREED_PRIVACY_COLLECTION = "agreedPrivacyCollection";    // 개인 정보 수집 동의
	/** "agreedProvideIxrorioWithPrivacy" */
	public static final String CATEGORY_AGREED_PROVIDE_IXRORIO_WITH_PRIVACY = "agreedProvideIxrorioWithPrivacy"; // 제 3 자 개인 정보 제공 동의-헹게임
	/** "agreedProvidePaycoWithPrivacy" */
	public static final String CATEGORY_AGREED_PROVIDE_PAYCO_WITH_PRIVACY = "agreedProvidePaycoWithPrivacy"; // 제 3 자 개인 정보 제공 동의-PAYCO
	
	/** "category" */
	public static final String JSON_KEY_CATEGORY = "category";
	/** "firstDate" */
	public static final String JSON_KEY_FIRST_DATE = "firstDate";
	/** "modDate" */
	public static final String JSON_KEY_MOD_DATE = "modDate";
	/** "answer" */
	public static final String JSON_KEY_ANSWER = "answer";

	/**
	 * category항목은 아래와 같은 4 종을 제공한다. 1. agreedApplicationTerms : 헹게임 앱 이용 동의 2. agreedPrivacyCollection : 개인 정보 수집 동의 3. agreedProvideIxrorioWithPrivacy : 제 3 자 개인 정보 제공 동의-헹게임 4. agreedProvidePaycoWithPrivacy : 제 3 자 개인 정보 제공 동의-PAYCO
	 */
	public String category;
	/**
	 * 회원 가입일
	 */
	public String firstDate;
	/**
	 * 마지막 수정일
	 */
	public String modDate;
	/**
	 * 약관 이용 동의 여부. 유저가 이용약관 전/후 동의에 따라서 true/false 처리
	 */
	public boolean answer;
}
