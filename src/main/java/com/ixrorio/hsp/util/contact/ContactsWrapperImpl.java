package com.ixrorio.hsp.util.contact;

/**
 * ContactsContract content provider의 연락처 구현(AddressBookUtil이 Phone 행을 읽는다).
 */
public class ContactsWrapperImpl extends ContactsWrapper {
}
