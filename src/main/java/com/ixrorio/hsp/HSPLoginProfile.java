package com.ixrorio.hsp;

/**
 * 로그인 프로필 추가 정보. {@link HSPCore.HSPSetLoginProfileCB#onChange}로 전달된다.
 */
public class HSPLoginProfile {
}
