/*
 * Carries the header fields of a payment exchange: event and transaction ids, request and current
 * timestamps, member and game numbers, product and store ids, status and code, requester, client
 * transaction number and a parameter map encoded as a string. Four constructors fill different
 * subsets of these fields. apiType, receiverMemberNo, reserved and productType are set only
 * through setters. clone() returns a field-by-field copy, so calling setters on the copy leaves
 * the source unchanged, while reference fields still point to the same objects.
 */
package com.ixrorio.hsp.payment.core.model;

import com.ixrorio.hsp.payment.core.constant.ClientApiType;

public class PaymentHeader implements Cloneable {
	private int eventNo;
	private long txId;
	
	private long requestTime;	
	private long currentTime;
	
	private long memberNo;
	private int gameNo;
	
	private String productId;
	private String storeId;
	
	private String status;
	private int code;
	
	private String requester;
	
	/**
	 * Set only through setApiType, so it is null until then; clone shares it with the source
	 * rather than copying it.
	 */
	private ClientApiType apiType;
	
	private long clientTxNo;
	
	/**
	 * Starts as the empty string, so the getter and toString give "" rather than null unless the
	 * fourteen-argument constructor or the setter supplies another value.
	 */
	private String phoneOperator = "";
	private long receiverMemberNo;
	private String reserved = "";	
	
	/**
	 * Every constructor except the no-arg one overwrites the initial "", so passing null there
	 * leaves it null.
	 */
	private String paraMap = "";
	
	/**
	 * No constructor sets this field; getProductType substitutes "inapp" while it is null.
	 */
	private String productType;	
    
	public PaymentHeader() {
	}

	/**
	 * Same as the twelve-argument variant plus clientTxNo; phoneOperator keeps its "" default.
	 */
	public PaymentHeader(int eventNo, long txId, long requestTime,
			long currentTime, long memberNo, int gameNo, String productId,
			String storeId, String status, int code, String requester, long clientTxNo, String paramMap) {
	
		this.eventNo = eventNo;
		this.txId = txId;
		this.requestTime = requestTime;
		this.currentTime = currentTime;
		this.memberNo = memberNo;
		this.gameNo = gameNo;
		this.productId = productId;
		this.storeId = storeId;
		this.status = status;
		this.code = code;
		this.requester = requester;
		this.clientTxNo = clientTxNo;
		this.paraMap = paramMap;
	}
	
	/**
	 * The only constructor that sets phoneOperator; a null argument replaces the "" default with
	 * null.
	 */
	public PaymentHeader(int eventNo, long txId, long requestTime,
			long currentTime, long memberNo, int gameNo, String productId,
			String storeId, String status, int code, String requester, long clientTxNo, String phoneOperator, String paramMap) {
	
		this.eventNo = eventNo;
		this.txId = txId;
		this.requestTime = requestTime;
		this.currentTime = currentTime;
		this.memberNo = memberNo;
		this.gameNo = gameNo;
		this.productId = productId;
		this.storeId = storeId;
		this.status = status;
		this.code = code;
		this.requester = requester;
		this.clientTxNo = clientTxNo;
		this.phoneOperator = phoneOperator;
		this.paraMap = paramMap;
	}
	
	public PaymentHeader(int eventNo, long txId, long requestTime,
			long currentTime, long memberNo, int gameNo, String productId,
			String storeId, String status, int code, String requester, String paramMap) {
	
		this.eventNo = eventNo;
		this.txId = txId;
		this.requestTime = requestTime;
		this.currentTime = currentTime;
		this.memberNo = memberNo;
		this.gameNo = gameNo;
		this.productId = productId;
		this.storeId = storeId;
		this.status = status;
		this.code = code;
		this.requester = requester;
		this.paraMap = paramMap;
	}

	/**
	 * Omits eventNo and clientTxNo, which both stay 0; PrepareResponse.getPrepareResponse builds
	 * its headers through this form.
	 */
	public PaymentHeader(long txId, long requestTime,
			long currentTime, long memberNo, int gameNo, String productId,
			String storeId, String status, int code, String requester, String paramMap) {
	
		this.txId = txId;
		this.requestTime = requestTime;
		this.currentTime = currentTime;
		this.memberNo = memberNo;
		this.gameNo = gameNo;
		this.productId = productId;
		this.storeId = storeId;
		this.status = status;
		this.code = code;
		this.requester = requester;
		this.paraMap = paramMap;
	}
	

	public ClientApiType getApiType() {
		return apiType;
	}


	public void setApiType(ClientApiType apiType) {
		this.apiType = apiType;
	}

	
	/**
	 * A header from any constructor reports "inapp" until setProductType is called with a non-null
	 * value; setting null brings the default back.
	 */
	public String getProductType() {
		if(productType != null) {
			return productType;
		}else {
			return "inapp";
		}
	}

	public void setProductType(String productType) {
		this.productType = productType;
	}

	public long getClientTxNo() {
		return clientTxNo;
	}

	public void setClientTxNo(long clientTxNo) {
		this.clientTxNo = clientTxNo;
	}
	
	public int getEventNo() {
		return eventNo;
	}

	public void setEventNo(int eventNo) {
		this.eventNo = eventNo;
	}

	public long getTxId() {
		return txId;
	}

	public void setTxId(long txId) {
		this.txId = txId;
	}

	public long getRequestTime() {
		return requestTime;
	}

	public void setRequestTime(long requestTime) {
		this.requestTime = requestTime;
	}

	public long getCurrentTime() {
		return currentTime;
	}

	public void setCurrentTime(long currentTime) {
		this.currentTime = currentTime;
	}

	public long getMemberNo() {
		return memberNo;
	}

	public void setMemberNo(long memberNo) {
		this.memberNo = memberNo;
	}

	public int getGameNo() {
		return gameNo;
	}

	public void setGameNo(int gameNo) {
		this.gameNo = gameNo;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getStoreId() {
		return storeId;
	}

	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getRequester() {
		return requester;
	}

	public void setRequester(String requester) {
		this.requester = requester;
	}

	public long getReceiverMemberNo() {
		return receiverMemberNo;
	}
	
	/**
	 * receiverMemberNo is 0 unless this setter is called; no constructor takes it.
	 */
	public void setReceiverMemberNo(long receiverMemberNo) {
		this.receiverMemberNo = receiverMemberNo;
	}	

	public String getPhoneOperator() {
		return phoneOperator;
	}
	
	public void setPhoneOperator(String phoneOperator) {
		this.phoneOperator = phoneOperator;
	}

	
	public String getReserved() {
		return reserved;
	}
	
	public void setReserved(String reserved) {
		this.reserved = reserved;
	}

	
	public String getParaMap() {
		return paraMap;
	}

	public void setParaMap(String paraMap) {
		this.paraMap = paraMap;
	}


	@Override
	public String toString() {
		// reserved and productType are not part of this text.
		return "PaymentHeader [eventNo=" + eventNo + ", txId=" + txId
				+ ", requestTime=" + requestTime + ", currentTime="
				+ currentTime + ", memberNo=" + memberNo + ", receiverMemberNo="
				+ receiverMemberNo + ", gameNo=" + gameNo 
				+ ", productId=" + productId + ", storeId=" + storeId
				+ ", status=" + status + ", code=" + code + ", requester="
				+ requester + ", clientTxNo=" + clientTxNo + ", apiType="
				+ apiType + ", phoneOperator=" + phoneOperator + ", paraMap=" + paraMap + "]";
	}


	/**
	 * Object.clone copies each field's value: primitives are duplicated, while the Strings and
	 * apiType refer to the same objects as the source. Because the class implements Cloneable,
	 * Object.clone does not raise the declared exception here.
	 */
	@Override
	public PaymentHeader clone() throws CloneNotSupportedException {
		return (PaymentHeader)super.clone();

	}
}
