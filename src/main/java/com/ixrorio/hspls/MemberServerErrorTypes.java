package com.ixrorio.hspls;

/**
 * Result strings returned by the member server.
 */
public class MemberServerErrorTypes {
	/**
	 * The result string has SUCCESS value only if the operation was successful.
	 */
	public static final String SUCCESS = "SUCCESS";

	/**
	 * Unexpected error occurred.
	 */
	public static final String SYSTEM_INTERNAL_ERROR = "SYSTEM_INTERNAL_ERROR";

	/**
	 * Redirect.
	 */
	public static final String REDIRECT = "REDIRECT";

	/**
	 * This result indicates fail if ixrorio certification is needed.
	 */
	public static final String REQUIRE_IXRORIO_CERTIFICATION = "REQUIRE_IXRORIO_CERTIFICATION";

	/**
	 * This result indicates fail if ixrorio terms are needed.
	 */
	public static final String REQUIRE_IXRORIO_TERMS = "REQUIRE_IXRORIO_TERMS";

	/**
	 * Request limit exceeded.
	 */
	public static final String SNS_TOKEN_REQUEST_LIMIT_EXCEEDED = "SNS_TOKEN_REQUEST_LIMIT_EXCEEDED";
	
	/**
	 * Tried to login using ixrorio token, but ixrorio token already used. 
	 */
	public static final String IXRORIO_MULTI_TOKEN_LOGIN_FAIL = "IXRORIO_MULTI_TOKEN_LOGIN_FAIL";
}
