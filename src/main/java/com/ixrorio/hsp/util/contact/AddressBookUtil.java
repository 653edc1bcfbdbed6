package com.ixrorio.hsp.util.contact;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.util.AndroidVersionUtil;
import com.ixrorio.hsp.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Utility for Address Book.
 *
 */
public class AddressBookUtil {
	private static final String TAG = AddressBookUtil.class.getSimpleName();
	private static final int GET_CONTACTS_COUNT_LIMIT = 500;

	private static final Uri CONTENT_URI = Phone.CONTENT_URI;
	private static final String SORT_ORDER = Phone.DISPLAY_NAME + " COLLATE LOCALIZED ASC";
	private static final String[] PROJECTION_CONTENT = new String[]{
		Phone.CONTACT_ID,
		Phone.DISPLAY_NAME,
		Phone.NORMALIZED_NUMBER
	};

	private static List<AddressBookPersonalInfo> contacts = null;

	/**
	 * The instance type of CB for addressbook count
	 *
	 */
	public interface ContactsCountCB {
		/**
		 * This function will be invoked when AddressBook count is loaded.
		 * It should be run on UI thread.
		 * @param count The number of loaded contacts
		 * @param result The information of result
		 */
		public void onResult(int count, HSPResult result);
	}

	/**
	 * This function will load AddressBook count as synchronized
	 * @param callback The instance of ContactsCountCB
	 */
	public static void loadContactsCount(ContactsCountCB callback) {
		HSPResult result = null;
		if (contacts == null) {
			contacts = getContacts();
			Log.d(TAG, "getContacts(): Load Contacts = " + contacts.size());
			result = HSPResult.getSuccessResult("SNS");
		} else {
			Log.d(TAG, "The Contacts is exist already. " + contacts.size());
			result = HSPResult.getSuccessResult("SNS");
		}

		final ContactsCountCB cb = callback;
		final HSPResult fResult = result;

		UiThreadUtil.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				cb.onResult(contacts.size() , fResult);
			}
		});
	}

	/**
	 * This function will invoke when AddressBook is loaded.
	 *
	 */
	public interface ContactsCB {
		/**
		 * This function will be invoked when AddressBook is loaded. It should
		 * be run on UI thread.
		 *
		 * @param contacts The instance of List including a set of Social contact person. It includes name and phone number.
		 * @param result The information of result
		 */
		public void onResult(List<AddressBookPersonalInfo> contacts, HSPResult result);
	}

	/**
	 * This function will load a set of Social contact person.
	 *
	 * @param offset The offset of contact list
	 * @param count The count of contacts which are loaded from 'offset'
	 * @param callback The instance of ContactsCB
	 */
	public static void loadContacts(int offset, int count, ContactsCB callback) {
		HSPResult result = null;
		if (contacts == null) {
			contacts = getContacts();
			Log.d(TAG, "getContacts(): Load Contacts = " + contacts.size());
			result = HSPResult.getSuccessResult("SNS");
		} else {
			Log.d(TAG, "The Contacts is exist already. " + contacts.size());
			result = HSPResult.getSuccessResult("SNS");
		}

		if (count > GET_CONTACTS_COUNT_LIMIT) {
			Log.w(TAG, "The limitation of the maximum count is " + GET_CONTACTS_COUNT_LIMIT + ".");
			count = GET_CONTACTS_COUNT_LIMIT;
		}

		final ContactsCB cb = callback;
		if (contacts == null) {
			final HSPResult errorResult = HSPResult.getResult("SNS", 61440, "The contacs should not be null.");
			List<AddressBookPersonalInfo> nullList = null;
			try {
				nullList = new ArrayList<AddressBookPersonalInfo>();
			} catch (Exception e) {
				Log.e(TAG, "An exception occurred : " + e.getMessage());
			}
			cb.onResult(nullList, errorResult);
		} else {
			int toIndex = offset + count;
			if (toIndex > contacts.size())
				toIndex = contacts.size();

			try {
				final List<AddressBookPersonalInfo> resultList = contacts.subList(offset, toIndex);
				final HSPResult fResult = result;
				UiThreadUtil.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						cb.onResult(resultList, fResult);
					}
				});
			} catch (Exception e) {
				final HSPResult errorResult = HSPResult.getResult("SNS", 61441, e.getMessage());
				List<AddressBookPersonalInfo> nullList = null;
				try {
					nullList = new ArrayList<AddressBookPersonalInfo>();
				} catch (Exception ex) {
					Log.e(TAG, "An exception occurred : " + ex.getMessage());
				}
				cb.onResult(nullList, errorResult);
			}
		}
	}

	private static List<AddressBookPersonalInfo> getContacts() {

		if (!AndroidVersionUtil.isICSAndAbove()) {
			Log.w(TAG, "Under API 14(OS 3.X) does not have 'libphonenumber' that the value of the converted phone number by E164 is not usable. So the empty list will be returned.");
			return new ArrayList<AddressBookPersonalInfo>();
		}

		ContentResolver cr = ResourceUtil.getContext().getContentResolver();

		Log.d(TAG, "Contact query start");
		// Only mobile numbers
		final Cursor cursor = cr.query(
				CONTENT_URI,
				PROJECTION_CONTENT,
				Phone.TYPE + " = " + Phone.TYPE_MOBILE,
				null,
				SORT_ORDER);

		Log.d(TAG, cursor + "");
		Log.d(TAG, "Contact query end, addList start");
		List<AddressBookPersonalInfo> addList = new ArrayList<AddressBookPersonalInfo>();

		try {
			if (!cursor.isAfterLast()) {
				int nameIndex = cursor.getColumnIndex(PROJECTION_CONTENT[1]);
				int primaryNumberIndex = cursor.getColumnIndex(PROJECTION_CONTENT[2]);

				while (cursor.moveToNext()) {
					String name = cursor.getString(nameIndex);
					String phoneNo = cursor.getString(primaryNumberIndex);
					if (phoneNo != null) {
						phoneNo = phoneNo.replaceAll("-", "");
					}

					if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(phoneNo)) {
						AddressBookPersonalInfo contact = new AddressBookPersonalInfo();
						contact.setName(name);
						contact.setPhoneNo(phoneNo);
						addList.add(contact);
					}
				}
			}
		} finally {
			cursor.close();
		}
		Log.d(TAG, "Contact addList end");

		return addList;
	}

}
