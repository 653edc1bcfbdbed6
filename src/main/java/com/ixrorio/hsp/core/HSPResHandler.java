package com.ixrorio.hsp.core;

import com.ixrorio.hsp.HSPResult;

/**
 * 비동기 요청의 결과를 받는 콜백.
 */
public interface HSPResHandler {

	void onReceive(Object context, HSPResult result, byte[] data);
}
