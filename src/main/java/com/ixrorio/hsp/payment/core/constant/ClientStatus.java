package com.ixrorio.hsp.payment.core.constant;

/**
 * 결제 진행 상태. 거래 원장(payment.db)과 서버에 보내는 client status에 기록된다.
 */
public enum ClientStatus {
	
	CL100_START_PURCHASE("CL100"),
	CL200_PREPARE_PURCHASE("CL200"),
	CL300_REQUEST_PURCHASE("CL300"),
	/** 스토어 결제 완료 */
	CL400_PREPAY_PURCHASE("CL400"),
	CL410_FINISH_PURCHASE("CL410"),
	CL420_FINISH_CONSUME("CL420"),
	CL500_ADD_ITEM("CL500"),
	CL509_FAILED_ADDITEM("CL509"),
	CL510_REQUEST_CONSUME("CL510"),
	CL511_RESPONSE_CONSUME("CL511"),
	CL515_FORCE_CONSUME("CL515"),
	CL519_FAILED_CONSUME("CL519"),
	CL600_FINISH_PURCHASE("CL600"),
	/** 재시도 대상 (tbl_client_status_retry_target) */
	RTRY_RETRY_TARGET("RTRY"),
	UNKNOWN("UNKNOWN");
	
	private String value;
	
	public String getValue(){
		return this.value;
	}
	
	ClientStatus(String value){
		this.value = value;
	}
	
	public static ClientStatus getClientStatus(String statusStr){
		for(ClientStatus clientStatus : ClientStatus.values()){
			if(statusStr.equals(clientStatus.getValue())){
				return clientStatus;
			}
		}
		return ClientStatus.UNKNOWN;
	}
}
