package com.ixrorio.hsp.payment.core.constant;

/**
 * 결제 API 종류 (callback 처리 방식을 구분한다)
 */
public enum ClientApiType {
	PURCHASE,
	REDEEM
}
