package com.ixrorio.hsp.payment.core.model;

import java.util.Date;

/**
 * 환불(void)된 구매의 영수증 정보 (tbl_client_voided_purchase).
 */
public class VoidedReceipt {
	private String receiptId;
	private String productId;
	private Date voidedDate;
	private String extraData;
	private int retryCount;

	public String getReceiptId() {
		return receiptId;
	}

	public void setReceiptId(String receiptId) {
		this.receiptId = receiptId;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public Date getVoidedDate() {
		return voidedDate;
	}

	public void setVoidedDate(Date voidedDate) {
		this.voidedDate = voidedDate;
	}

	public String getExtraData() {
		return extraData;
	}

	public void setExtraData(String extraData) {
		this.extraData = extraData;
	}

	public int getRetryCount() {
		return retryCount;
	}

	public void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}

	@Override
	public String toString() {
		return "VoidedReceipt [receiptId=" + receiptId + ", productId=" + productId + ", voidedDate=" + voidedDate
				+ ", extraData=" + extraData + ", retryCount=" + retryCount + "]";
	}
}
