package com.ixrorio.hsp.payment.core.constant;

/**
 * 스토어 ID (HSPConfiguration.xml의 HSP_PAYMENT_STORE_ID 값)
 */
public enum StoreId {
	
	GOOGLE_CHECKOUT("GG"),
	/** "TS"는 이전 값으로 manifest 검사에서만 받아들인다. */
	T_STORE("OS"),
	KAKAO_GAMESHOP("KG"),
	NAVER_APPS("NA"),
	AMAZON("AM"),
	RAKUTEN("RK"),
	MYCARD("MC"),
	TEST_STORE("TEST"),
	CHU_KONG("CK"),
	JIUHAO("JH"),
	QIHOO("QH"),
	CN_360("C3"),
	CN_37("CS"),
	CN_MI("MI"),
	CN_BAIDU("BD"),
	CN_UC("UC"),
	CN_TENCENT("TC"),
	CN_BILIBILI("BL"),
	CN_FLYME("FM"),
	CN_HUAWEI("HW"),
	CN_OPPO("OP"),
	CN_VIVO("VV"),
	CN_LENOVO("LN"),
	CN_ANZHI("AZ"),
	CN_WANDOU("WD"),
	CN_OTAKU("OT"),
	CN_OTACKU_CHANNEL("OC"),
	CN_XINDONG("XD"),
	CN_ACFUN("AF");
	
	private String value;
	
	public String getValue(){
		return this.value;
	}
	
	StoreId(String value){
		this.value = value;
	}
}
