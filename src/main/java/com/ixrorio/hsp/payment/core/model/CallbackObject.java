package com.ixrorio.hsp.payment.core.model;

/**
 * CallbackManager에 넘기는 결제 결과. 오류인 경우 alertMessage를 사용자에게 보여준다.
 */
public class CallbackObject {
	private final PaymentHeader paymentHeader;
	private final Object response;
	private final int errorCode;
	private String errorMessage;
	private final String alertMessage;
	private final Throwable throwable;
	private boolean showAlert;

	public CallbackObject(PaymentHeader paymentHeader, Object response, int errorCode, String errorMessage,
			String alertMessage, Throwable throwable) {
		this.paymentHeader = paymentHeader;
		this.response = response;
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
		this.alertMessage = alertMessage;
		this.throwable = throwable;
		this.showAlert = alertMessage != null;
	}

	public PaymentHeader getPaymentHeader() {
		return paymentHeader;
	}

	public Object getResponse() {
		return response;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public String getAlertMessage() {
		return alertMessage;
	}

	public Throwable getThrowable() {
		return throwable;
	}

	public boolean isShowAlert() {
		return showAlert;
	}

	public void setShowAlert(boolean showAlert) {
		this.showAlert = showAlert;
	}
}
