package com.ixrorio.hsp;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * HSP 캐시 DB. 캐시는 tbl_member에 기록된 회원 번호의 것이며, 회원이 바뀌면 비운다.
 */
public final class HSPCacheManager {
	private static final String TAG = "HSPCacheManager";

	private HSPCacheManager() {
	}

	private static SQLiteDatabase open() {
		SQLiteDatabase db = ResourceUtil.getContext().openOrCreateDatabase("hsp_cache.db", Context.MODE_PRIVATE, null);
		db.execSQL("create table if not exists tbl_member (member_no integer)");
		return db;
	}

	private static void truncate(SQLiteDatabase db) {
		List<String> tables = new ArrayList<String>();
		Cursor c = db.rawQuery("select name from sqlite_master where type='table' and name like 'tbl_%'", null);
		while (c.moveToNext()) {
			tables.add(c.getString(0));
		}
		c.close();
		for (String table : tables) {
			db.delete(table, null, null);
		}
	}

	public static synchronized void truncateAllTables() {
		Log.d(TAG, "truncateAllTables");
		SQLiteDatabase db = open();
		try {
			truncate(db);
		} finally {
			db.close();
		}
	}

	public static synchronized void checkMemberNoCanged() {
		long memberNo = HSPCore.getInstance().getMemberNo();
		SQLiteDatabase db = open();
		try {
			Cursor c = db.rawQuery("select member_no from tbl_member", null);
			boolean same = c.moveToFirst() && c.getLong(0) == memberNo;
			c.close();
			if (!same) {
				Log.d(TAG, "member no changed: " + memberNo);
				truncate(db);
				db.execSQL("insert into tbl_member (member_no) values (" + memberNo + ")");
			}
		} finally {
			db.close();
		}
	}
}
