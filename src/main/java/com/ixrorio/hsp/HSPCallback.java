package com.ixrorio.hsp;

import java.util.HashMap;

/**
 * Callback함수 모음
 */
public class HSPCallback {
    /**
	 * 결과만 전달하는 콜백
	 *
	 * @param result
	 *            api 호출 결과 코드
	 */
    public static interface HSPResultCB {
        void onResult(HSPResult result);
    }

    /**
	 * 결과와 파라미터 맵을 전달하는 콜백
	 *
	 * @param result
	 *            api 호출 결과 코드
	 * @param params
	 *            파라미터 맵
	 */
    public static interface HSPResultWithMapCB {
        void onResult(HSPResult result, HashMap<String, Object> params);
    }

}
