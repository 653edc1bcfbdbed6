package com.ixrorio.hsp.payment.core.model;

/**
 * 거래 원장의 한 건. header와 결제 진행 중 남기는 상세 메시지, 스토어 부가정보(data), 영수증(receipt)을 담는다.
 */
public class ClientStatusData {
	private PaymentHeader header;
	private String detailMessage;
	private String data;
	private String receipt;
	private int retry;
	private String reserved;
	/** AddItem 실패 후 재시도 대상으로 남길지 여부 */
	private boolean targetRtry;

	public ClientStatusData(PaymentHeader header) {
		this.header = header;
	}

	public ClientStatusData(PaymentHeader header, String detailMessage, String data, String receipt, int retry) {
		this.header = header;
		this.detailMessage = detailMessage;
		this.data = data;
		this.receipt = receipt;
		this.retry = retry;
	}

	public PaymentHeader getHeader() {
		return header;
	}

	public void setHeader(PaymentHeader header) {
		this.header = header;
	}

	public String getDetailMessage() {
		return detailMessage;
	}

	public void setDetailMessage(String detailMessage) {
		this.detailMessage = detailMessage;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getReceipt() {
		return receipt;
	}

	public void setReceipt(String receipt) {
		this.receipt = receipt;
	}

	public int getRetry() {
		return retry;
	}

	public String getReserved() {
		return reserved;
	}

	public void setReserved(String reserved) {
		this.reserved = reserved;
	}

	public boolean isTargetRtry() {
		return targetRtry;
	}

	public void setTargetRtry(boolean targetRtry) {
		this.targetRtry = targetRtry;
	}

	@Override
	public String toString() {
		return "ClientStatusData [header=" + header + ", detailMessage=" + detailMessage
				+ ", data=" + data + ", receipt=" + receipt + ", retry=" + retry
				+ ", reserved=" + reserved + "]";
	}
}
