package com.ixrorio.hsp.payment.core.constant;

public enum ClientStatusCode {
	
	SUCCESS(0),
	RESPONSE_FAIL(1),
	USER_CANCELED(2),
	DISAGREEMENT(3),
	ABORT(4),
	LIBRARY_EXCEPTION(99),
	NO_RESPONSE(100);
	
	private int value;
	
	public int getValue(){
		return this.value;
	}
	
	ClientStatusCode(int value){
		this.value = value;
	}
}
