/*
 * Creates and versions a local SQLite database named "payment.db" for payment bookkeeping.
 * onCreate builds two client-status tables that share one schema and one table of voided
 * purchases. Any change of DB_VERSION in either direction drops the two client-status tables and
 * then re-runs onCreate. Each create helper builds its DDL with a StringBuilder and logs any
 * SQLException instead of throwing it.
 */
package com.ixrorio.hsp.payment.core.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixrorio.hsp.util.Log;

public class PaymentDBHelper extends SQLiteOpenHelper {

	private static final String TAG = "PaymentDBHelper";
	
	/**
	 * Raising or lowering this value on an installed database makes the framework call onUpgrade
	 * or onDowngrade, which drop the client-status tables and lose their rows.
	 */
	private static final int DB_VERSION = 29;

	public PaymentDBHelper(Context context) {
		super(context, "payment.db", null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The main status table and the retry-target table get the same columns and key, because
		// both go through one builder.
		createClientStatusTable(db, "tbl_client_status");
		createClientStatusTable(db, "tbl_client_status_retry_target");
		createVoidedPaymentTable(db, "tbl_client_voided_purchase");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.d(TAG, "onUpgrade :: " + oldVersion + " ==> " + newVersion);
		// Only the two client-status tables are dropped here, so voided-purchase rows survive a
		// version change. The "if not exists" DDL in onCreate then leaves that table as it is.
		db.execSQL("drop table if exists tbl_client_status");
		db.execSQL("drop table if exists tbl_client_status_retry_target");
		onCreate(db);
	}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.d(TAG, "onDowngrade :: " + newVersion + " ==> " + oldVersion);
		db.execSQL("drop table if exists tbl_client_status");
		db.execSQL("drop table if exists tbl_client_status_retry_target");
		onCreate(db);
	}

	/**
	 * Returns true when the DDL ran and false when SQLite threw an SQLException, which is logged.
	 * onCreate ignores the result, so a failed create does not stop the other tables from being
	 * built.
	 */
	private boolean createClientStatusTable(SQLiteDatabase db, String tableName) {
		boolean result = false;
		try {
			StringBuilder query = new StringBuilder();
			query.append("create table if not exists ").append(tableName);
			query.append(" (");
			query.append("client_tx_no").append(" integer, ");
			query.append("event_no").append(" integer, ");
			query.append("tx_id").append(" integer, ");
			query.append("request_time").append(" integer, ");
			query.append("current_time ").append(" integer, ");
			query.append("member_no").append(" integer, ");
			query.append("game_no").append(" integer, ");
			query.append("product_id").append(" text, ");
			query.append("store_id").append(" text, ");
			query.append("status").append(" text, ");
			query.append("code").append(" integer, ");
			query.append("detail").append(" text, ");
			query.append("data").append(" text, ");
			query.append("receipt").append(" text, ");
			query.append("retry").append(" integer, ");
			query.append("op").append(" text, ");
			query.append("reserved").append(" text, ");
			// The composite key lets one transaction hold one row per distinct status. A second
			// insert with the same tx_id, client_tx_no and status collides with the existing row.
			query.append("PRIMARY KEY(").append("tx_id");
			query.append(", ").append("client_tx_no");
			query.append(", ").append("status").append("))");
			db.execSQL(query.toString());
			Log.d(TAG, query.toString());
			result = true;
		} catch (SQLException e) {
			Log.e(TAG, e.getLocalizedMessage(), e);
			result = false;
		}
		return result;
	}
	
	private boolean createVoidedPaymentTable(SQLiteDatabase db, String tableName) {
		boolean result = false;
		try {
			StringBuilder query = new StringBuilder();
			query.append("create table if not exists ").append(tableName);
			query.append(" (");
			query.append("voided_receipt_id").append(" text, ");
			query.append("voided_productId").append(" text, ");
			query.append("voided_date").append(" text, ");
			query.append("voided_extra").append(" text, ");
			query.append("voided_try_count").append(" integer, ");
			// Each voided receipt id can appear only once, so a receipt is stored a single time
			// however many attempts are counted in voided_try_count.
			query.append("PRIMARY KEY(").append("voided_receipt_id");
			query.append("))");
			db.execSQL(query.toString());
			Log.d(TAG, query.toString());
			result = true;
		} catch (SQLException e) {
			Log.e(TAG, e.getLocalizedMessage(), e);
			result = false;
		}
		return result;
	}

}
