package com.ixrorio.hsp.core;

public final class HSPProperties {

	/** 모든 OS 에서 공통 사용될 값 */
	public static final int    ALL_OS_TYPE                 = 0;

	public static final int    IOS_OS_TYPE                 = 1;

	public static final int    ANDROID_OS_TYPE             = 2;

	/** GCM (Google Cloud Messaging) type */
	public static final int    ANDROID_OS_GCM_TYPE             = 3;

	public static final String OS_NAME                     = "ANDROID";

}
