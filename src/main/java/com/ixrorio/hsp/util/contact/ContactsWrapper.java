package com.ixrorio.hsp.util.contact;

/**
 * 단말 연락처 접근의 구현을 초기화 때 정한다.
 */
public abstract class ContactsWrapper {
	private static ContactsWrapper sImpl;

	public static void setImpl(ContactsWrapper impl) {
		sImpl = impl;
	}
}
