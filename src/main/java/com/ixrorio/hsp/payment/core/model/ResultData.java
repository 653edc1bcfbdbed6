package com.ixrorio.hsp.payment.core.model;

/**
 * 결제 서버 응답의 data 부분.
 */
public class ResultData {
	private final String message;
	private final String appId;
	private final String productName;
	private final String price;

	public ResultData(String message) {
		this(message, "", "", "0");
	}

	public ResultData(String message, String appId, String productName, String price) {
		this.message = message;
		this.appId = appId;
		this.productName = productName;
		this.price = price;
	}

	@Override
	public String toString() {
		return "ResultData [message=" + message + ", appId=" + appId + ", productName=" + productName
				+ ", price=" + price + "]";
	}
}
