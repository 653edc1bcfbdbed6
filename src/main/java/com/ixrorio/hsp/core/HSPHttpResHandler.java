package com.ixrorio.hsp.core;

import com.ixrorio.hsp.HSPResult;

/**
 * HTTP 요청의 결과를 받는 콜백.
 */
public interface HSPHttpResHandler {

	void onReceive(Object context, HSPResult result, int statusCode, Object param);
}
