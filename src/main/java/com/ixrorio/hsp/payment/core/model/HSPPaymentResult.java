/*
 * Holds the outcome of a payment call: a numeric code, a status string, the transaction id,
 * product id, message, return URL, a raw JSON string of extra details and a list of product
 * entries. The full constructor or the setters fill the fields, and getJsonInfos(String) parses
 * the JSON string on demand to look up a single value.
 */
package com.ixrorio.hsp.payment.core.model;

import com.ixrorio.hsp.util.SimpleJsonParser;

import java.util.Collections;
import java.util.Map;
import java.util.Vector;

public class HSPPaymentResult {
	private int code;
	private String paymentStatus;
	private long txId;
	private String productId;
	private String message;
	private String jsonInfos;
	private String returnUrl;
	/**
	 * Public and raw-typed, this starts as an empty Vector; setProductInfoList replaces the
	 * reference, so it can become null.
	 */
	public Vector productInfoList = new Vector();
	
	public HSPPaymentResult() {
		
	}

	public HSPPaymentResult(int code, String paymentSatus, long txId,
			String productId, String message, String jsonInfos, String returnUrl) {
		
		this.code = code;
		this.paymentStatus = paymentSatus;
		this.txId = txId;
		this.productId = productId;
		this.message = message;
		this.jsonInfos = jsonInfos;
		this.returnUrl = returnUrl;
	}
		
	/**
	 * Only the message is set; code and txId stay 0 and the other strings stay null.
	 */
	public HSPPaymentResult(String message) {
		this.message = message;
	}

	public Vector getProductInfoList() {
		return this.productInfoList;
	}
	
	public void setProductInfoList(Vector productInfoList) {
		this.productInfoList = productInfoList;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getPaymentStatus() {
		return paymentStatus;
	}

	public void setPaymentStatus(String paymentStatus) {
		this.paymentStatus = paymentStatus;
	}

	public long getTxId() {
		return txId;
	}

	public void setTxId(long txId) {
		this.txId = txId;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getJsonInfos() {
		return jsonInfos;
	}

	public void setJsonInfos(String jsonInfos) {
		this.jsonInfos = jsonInfos;
	}

	public String getReturnUrl() {
		return returnUrl;
	}

	public void setReturnUrl(String returnUrl) {
		this.returnUrl = returnUrl;
	}	
	
	/**
	 * Parses jsonInfos again on every call and returns the value for key. It returns null when
	 * jsonInfos is null, when the key is absent, or when parsing throws, because the exception is
	 * swallowed.
	 */
	public Object getJsonInfos(String key) {
		Object o = null;
		try {
			if(jsonInfos != null) {
				Map<String, Object> data = Collections.unmodifiableMap(SimpleJsonParser.json2Map(jsonInfos));
				o = data.get(key);
			}
		}catch(Exception e) {}
		return o;
	}

	@Override
	public String toString() {
		return "PaymentResult [code=" + code + ", paymentSatus="
				+ paymentStatus + ", txId=" + txId + ", productId=" + productId
				+ ", message=" + message + ", jsonInfos=" + jsonInfos
				+ ", returnUrl=" + returnUrl + "]";
	}	
}
