/*
 * Defines numeric client status codes, with a reverse lookup from int.
 */
package com.ixrorio.hsp.itemdelivery.constant;

public enum ClientStatusCode {
	
	SUCCESS(0),
	RESPONSE_FAIL(1), 
	LIBRARY_EXCEPTION(99),
	NO_RESPONSE(100), 
	UNKNOWN(900);
	
	private int value;
	
	public int getValue(){
		return this.value;
	}
	
	ClientStatusCode(int value){
		this.value = value;
	}
	
	/**
	 * Overloads the built-in valueOf(String). Any unlisted number, for example 2, yields UNKNOWN.
	 */
	public static ClientStatusCode valueOf(int value){
		for(ClientStatusCode clientStatus : ClientStatusCode.values()){
			if(clientStatus.getValue() == value){
				return clientStatus;
			}
		}
		return ClientStatusCode.UNKNOWN;
	}
}
