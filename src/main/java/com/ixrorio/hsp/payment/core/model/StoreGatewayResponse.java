/*
 * Turns a nested response map into a payment header plus result data, which the object holds and
 * exposes through setters. The static factory reads typed fields from the map's "header" entry and
 * a message from its "data" entry, then builds both parts.
 */
package com.ixrorio.hsp.payment.core.model;

import java.util.Map;

/**
 * DTO for a store gateway response message.
 */
public class StoreGatewayResponse {
	private PaymentHeader paymentHeader;
	private ResultData resultData;

	public StoreGatewayResponse(PaymentHeader paymentHeader, ResultData resultData) {
		this.paymentHeader = paymentHeader;
		this.resultData = resultData;
	}

	public PaymentHeader getPaymentHeader() {
		return paymentHeader;
	}

	public void setPaymentHeader(PaymentHeader paymentHeader) {
		this.paymentHeader = paymentHeader;
	}

	public ResultData getResultData() {
		return resultData;
	}

	public void setResultData(ResultData resultData) {
		this.resultData = resultData;
	}


	/**
	 * Parses a response map with "header" and "data" entries.
	 * 
	 * @param responseMap
	 * @return
	 */
	public static StoreGatewayResponse getStoreGatewayResponse(Map<String, Object> responseMap) {
		// Both entries must be maps; if either is missing, the later get calls throw
		// NullPointerException.
		Map<String, Object> headerMap = (Map<String, Object>) responseMap.get("header");
		Map<String, Object> dataMap = (Map<String, Object>) responseMap.get("data");

		// Each numeric header value must be a boxed Long; a null value or an Integer fails on
		// unboxing or on the cast.
		long txId = (Long) headerMap.get("txId");
		long reqTime = (Long) headerMap.get("requestTime");
		long currentTime = (Long) headerMap.get("currentTime");
		long memberNo = (Long) headerMap.get("memberNo");
		// gameNo arrives as a Long and is narrowed with intValue, so values beyond int range wrap.
		int gameNo = ((Long) headerMap.get("gameNo")).intValue();
		String productId = (String) headerMap.get("productId");
		String storeId = (String) headerMap.get("storeId");
		String status = (String) headerMap.get("status");
		int code = ((Long) headerMap.get("code")).intValue();
		String requester = (String) headerMap.get("requester");

		// Each "<br />" becomes a newline, so "a<br />b" turns into "a\nb".
		String message = ((String) dataMap.get("message")).replaceAll("<br />", "\n");

		// The last header argument is always an empty string.
		PaymentHeader paymentHeader = new PaymentHeader(txId, reqTime, currentTime, memberNo, gameNo, productId,
				storeId, status, code, requester, "");

		ResultData resultData = new ResultData(message);

		return new StoreGatewayResponse(paymentHeader, resultData);
	}

	@Override
	public String toString() {
		return "StoreGatewayResponse [paymentHeader=" + paymentHeader + ", resultData="
				+ resultData + "]";
	}
	
}
