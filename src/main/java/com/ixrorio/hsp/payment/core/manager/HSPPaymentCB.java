package com.ixrorio.hsp.payment.core.manager;

public abstract class HSPPaymentCB {
	// HSP Payment 연동 시 개발사 지정 Listener 처리 Class

    /**
     * Purchase 실행 후 호출
     */
    protected void onAfterPurchaseListener() {};

    /**
     * Redeem 실행 후 호출
     */
    protected void onAfterRedeemListener() {};

}
