package com.ixrorio.hsp.payment.core.model;

/**
 * 스토어 서비스 상태. 점검 중이면 결제를 시작하지 않고 unavailableServiceInfo를 안내한다.
 */
public class PaymentConfiguration {
	private boolean outOfServiceStore;
	private String unavailableServiceInfo;

	public boolean isOutOfServiceStore() {
		return outOfServiceStore;
	}

	public String getUnavailableServiceInfo() {
		return unavailableServiceInfo;
	}
}
