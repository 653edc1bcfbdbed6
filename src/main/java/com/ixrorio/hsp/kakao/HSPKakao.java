package com.ixrorio.hsp.kakao;

import com.kakao.api.Kakao;

/**
 * 앱 전체에서 하나의 Kakao SDK 인스턴스를 쓰도록 가진다.
 */
public class HSPKakao {
	private static Kakao sKakao = null;

	public static synchronized Kakao getKakaoInstance() {
		if (sKakao == null) {
			sKakao = new Kakao();
		}
		return sKakao;
	}
}
