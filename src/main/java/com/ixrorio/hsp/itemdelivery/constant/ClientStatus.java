/*
 * Maps item-delivery client status strings such as "DL100" to constants, with UNKNOWN as the
 * fallback.
 */
package com.ixrorio.hsp.itemdelivery.constant;

public enum ClientStatus {
	
	/**
	 * 지급用 트랜잭션 생성
	 */
	DL100_STARTED_ITEM_DELIVERY_TRANSACTION("DL100"), 
	DL200_RESPONDED_REQUEST_ITEM_DELIVERY("DL200"),		
	DL300_RESPONDED_FINISH_ITEM_DELIVERY("DL300"),		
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
			// The comparison is exact and case-sensitive, and a null statusStr throws
			// NullPointerException.
			if(statusStr.equals(clientStatus.getValue())){
				return clientStatus;
			}
		}
		return ClientStatus.UNKNOWN;
	}
}
