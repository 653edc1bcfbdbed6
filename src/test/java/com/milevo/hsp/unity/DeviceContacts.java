package com.milevo.hsp.unity;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.robolectric.Robolectric;

/**
 * The device's contacts (Robolectric has no contacts provider): the phone rows a test adds, answered to queries of
 * the form "column = value", sorted by the first column of the sort order.
 */
public class DeviceContacts extends ContentProvider {
	private static final List<ContentValues> sRows = new ArrayList<ContentValues>();

	/** Installs the provider with these rows: { name, number, Phone.TYPE_... }. */
	static void fill(Object[]... rows) {
		sRows.clear();
		for (Object[] row : rows) {
			ContentValues v = new ContentValues();
			v.put(Phone.CONTACT_ID, sRows.size() + 1);
			v.put(Phone.DISPLAY_NAME, (String) row[0]);
			v.put(Phone.NORMALIZED_NUMBER, (String) row[1]);
			v.put(Phone.TYPE, (Integer) row[2]);
			sRows.add(v);
		}
		Robolectric.setupContentProvider(DeviceContacts.class, ContactsContract.AUTHORITY);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
		String[] where = selection == null ? null : selection.split("=");
		List<ContentValues> rows = new ArrayList<ContentValues>();
		for (ContentValues v : sRows) {
			if (where == null || where[1].trim().equals(v.getAsString(where[0].trim()))) {
				rows.add(v);
			}
		}
		if (sortOrder != null) {
			rows.sort(Comparator.comparing(v -> v.getAsString(sortOrder.split(" ")[0])));
		}
		MatrixCursor cursor = new MatrixCursor(projection);
		for (ContentValues v : rows) {
			Object[] values = new Object[projection.length];
			for (int i = 0; i < projection.length; i++) {
				values[i] = v.get(projection[i]);
			}
			cursor.addRow(values);
		}
		return cursor;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
