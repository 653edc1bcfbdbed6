package com.ixrorio.hsp.payment.googleplay.v3.model;

/**
 * In-app billing 작업 실패. 실패 결과(IabResult)를 가진다.
 */
public class IabException extends Exception {
	private final IabResult mResult;

	public IabException(IabResult result) {
		super(result.getMessage());
		mResult = result;
	}

	public IabResult getResult() {
		return mResult;
	}
}
