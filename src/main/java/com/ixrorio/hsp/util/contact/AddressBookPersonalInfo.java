package com.ixrorio.hsp.util.contact;

/**
 * 주소록의 한 사람: 이름과 휴대폰 번호.
 */
public class AddressBookPersonalInfo {
	private String mName;
	private String mPhoneNo;

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		mName = name;
	}

	public String getPhoneNo() {
		return mPhoneNo;
	}

	public void setPhoneNo(String phoneNo) {
		mPhoneNo = phoneNo;
	}
}
