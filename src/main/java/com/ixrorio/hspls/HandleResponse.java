package com.ixrorio.hspls;

/**
 * Result of a silos connector request: the server's status code, its message and the request's data.
 */
public class HandleResponse {
	private int mResultCode;
	private String mResultString;
	private Object mResultData;

	public int getResultCode() {
		return mResultCode;
	}

	public void setResultCode(int resultCode) {
		mResultCode = resultCode;
	}

	public String getResultString() {
		return mResultString;
	}

	public void setResultString(String resultString) {
		mResultString = resultString;
	}

	public Object getResultData() {
		return mResultData;
	}

	public void setResultData(Object resultData) {
		mResultData = resultData;
	}
}
