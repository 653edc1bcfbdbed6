package com.ixrorio.hsp.payment.core.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import com.ixrorio.hsp.payment.core.model.ClientStatusData;
import com.ixrorio.hsp.payment.core.model.PaymentHeader;
import com.ixrorio.hsp.payment.core.model.VoidedReceipt;
import com.ixrorio.hsp.util.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * This is a static-only facade over PaymentDBHelper. Every public method is static synchronized on
 * this class, so all database access through it is serialized. Each operation opens the writable
 * database and closes it in finally.
 */
public class PaymentDBManager {

	private static final String TAG 	= "PaymentDBManager";
	
	/**
	 * Created lazily by createDBHelper from the first Context passed in, then reused for the life
	 * of the process.
	 */
	private static PaymentDBHelper	mDBHelper 	= null;
	
	/**
	 * 거래 원장관리 DB(tbl_client_status)에 거래 내역을 insert하는 함수입니다.<br>
	 * 
	 * @param context
	 * @param clientStatusData
	 * @return
	 */
	public static synchronized boolean insertClientStatus(Context context, ClientStatusData clientStatusData) {
		// The retry target table is read and written by the same helpers, so it must keep the same
		// column layout as this table.
		return insertClientStatusByTableName(context, clientStatusData, "tbl_client_status");
	}
	
	/**
	 * 거래 원장관리 DB(tbl_client_status)에 거래 내역을 삭제하는 함수입니다.<br>
	 * status가 null일경우 tx_id에 해당하는 모든 row를 삭제합니다.<br>
	 * 
	 * @param context
	 * @param txId
	 * @param status
	 * @return
	 */
	public static synchronized boolean deleteClientStatus(Context context, long txId, String status) {
		// Delegates with the ledger table name; the result is false when nothing matched.
		return deleteClientStatusByTableName(context, txId, status, "tbl_client_status");
	}
	
	/**
	 * 거래 원장관리 DB(tbl_client_status)에 모든 거래 내역을 삭제하는 함수입니다.<br>
	 * 
	 * @param context
	 * @return
	 */
	public static synchronized boolean deleteAllClientStatus(Context context) {
		// The result is false if the table was already empty.
		return deleteAllClientStatusByTableName(context, "tbl_client_status");
	}
	
	/**
	 * 거래 원장관리 DB(tbl_client_status)에 거래 내역을 update하는 함수입니다.<br>
	 * 
	 * @param context
	 * @param clientStatusData
	 * @return
	 */
	public static synchronized boolean updateClientStatus(Context context, ClientStatusData clientStatusData) {
		// The row is matched by tx_id and member_no from the header.
		return updateClientStatusByTableName(context, clientStatusData, "tbl_client_status");
	}
	
	/**
	 * 거래 원장관리 DB(tbl_client_status)에 거래 내역중 retry_count를 +1 update하는 함수입니다.<br>
	 * 
	 * @param context
	 * @param txId
	 * @param memberNo
	 * @param status
	 * @return
	 */
	public static synchronized boolean updateClientStatusRetryCount(Context context, long txId, long memberNo, String status) {
		// The increment is based on the stored value, not on any value passed in.
		return updateClientStatusRetryCountByTableName(context, txId, memberNo, status, "tbl_client_status");
	}
	
	/**
	 * 거래 원장관리 DB(tbl_client_status)에 entry중 txId에 해당하는 내역을 retrieve하는 함수입니다.<br>
	 * 
	 * @param context
	 * @param txId
	 * @return
	 */
	public static synchronized ClientStatusData selectClientStatus(Context context, long txId) {
		// Returns null when the row is missing or a SQLite error occurs.
		return selectClientStatusByTableName(context, txId, "tbl_client_status");
	}

	/**
	 * Looks up by the reserved column instead of tx_id.
	 */
	public static synchronized ClientStatusData selectClientStatusForAmazon(Context context, String requestId) {
		return selectClientStatusByTableNameForAmazon(context, requestId, "tbl_client_status");
	}

	/**
	 * 거래 원장관리 DB(tbl_client_status)에 entry중 memberNo또는 status에 해당하는 내역을 retrieve하는 함수입니다.<br>
	 * memberNo가 0 이하이거나 status가 null일경우 해당 조건은 무시됩니다.<br>
	 * 
	 * @param context
	 * @param memberNo
	 * @param status
	 * @return
	 */
	public static synchronized List<ClientStatusData> selectClientStatusList(Context context, long memberNo, String[] status) {
		// The result is empty, never null, when nothing matches.
		return selectClientStatusListByTableName(context, memberNo, status, "tbl_client_status");
	}
	
	/**
	 * 재시도 대상 관리 DB(tbl_client_status_retry_target)에 거래 내역을 insert하는 함수입니다.<br>
	 * 이미 존재하는 거래 내역이면 update합니다.<br>
	 * 
	 * @param context
	 * @param clientStatusData
	 * @return
	 */
	public static synchronized boolean insertRetryTarget(Context context, ClientStatusData clientStatusData) {
		// check exist
		PaymentHeader header = clientStatusData.getHeader();
		// The existence check and the write both run under the class lock, and Java monitors are
		// reentrant, so the nested synchronized calls do not block. No other call through this
		// class can insert between the check and the write. The lookup uses tx_id only, but the
		// update also requires member_no to match, so an existing row with another member_no makes
		// this return false. A lookup that fails with a SQLite error returns null, which leads to
		// an insert.
		ClientStatusData existClientStatusData = selectClientStatusByTableName(context, header.getTxId(), "tbl_client_status_retry_target");
		
		boolean bResult = false;
		// Both branches write only to the retry target table, never to the ledger table.
		if (existClientStatusData != null) bResult = updateClientStatusByTableName(context, clientStatusData, "tbl_client_status_retry_target");
		else bResult = insertClientStatusByTableName(context, clientStatusData, "tbl_client_status_retry_target");
		
		return bResult;
	}
	
	/**
	 * 재시도 대상 관리 DB(tbl_client_status_retry_target)에 거래 내역을 삭제하는 함수입니다.<br>
	 * status가 null일경우 tx_id에 해당하는 모든 row를 삭제합니다.<br>
	 * 
	 * @param context
	 * @param txId
	 * @param status
	 * @return
	 */
	public static synchronized boolean deleteRetryTarget(Context context, long txId, String status) {
		// The rules are the same as deleteClientStatus.
		return deleteClientStatusByTableName(context, txId, status, "tbl_client_status_retry_target");
	}
	
	/**
	 * 재시도 대상 관리 DB(tbl_client_status_retry_target)에 모든 거래 내역을 삭제하는 함수입니다.<br>
	 * 
	 * @param context
	 * @return
	 */
	public static synchronized boolean deleteAllRetryTarget(Context context) {
		// Removes every row in the retry target table; the result is false if it was already
		// empty.
		return deleteAllClientStatusByTableName(context, "tbl_client_status_retry_target");
	}
	
	/**
	 * 재시도 대상 관리 DB(tbl_client_status_retry_target)에 거래 내역중 retry_count를 +1 update하는 함수입니다.<br>
	 * 
	 * @param context
	 * @param txId
	 * @param memberNo
	 * @param status
	 * @return
	 */
	public static synchronized boolean updateRetryTargetRetryCount(Context context, long txId, long memberNo, String status) {
		// Same rules as the ledger variant, applied to the retry target table.
		return updateClientStatusRetryCountByTableName(context, txId, memberNo, status, "tbl_client_status_retry_target");
	}
	
	/**
	 * 재시도 대상 관리 DB(tbl_client_status_retry_target)에 entry중 memberNo또는 status에 해당하는 내역을 retrieve하는 함수입니다.<br>
	 * memberNo가 0 이하이거나 status가 null일경우 해당 조건은 무시됩니다.<br>
	 * 
	 * @param context
	 * @param memberNo
	 * @param status
	 * @return
	 */
	public static synchronized List<ClientStatusData> selectRetryTargetList(Context context, long memberNo, String[] status) {
		// The same filter rules apply as for the ledger table.
		return selectClientStatusListByTableName(context, memberNo, status, "tbl_client_status_retry_target");
	}
	
	/**
	 * 지정된 테이블(tableName)에 거래 내역을 insert하는 함수입니다.<br>
	 * 
	 * @param context
	 * @param clientStatusData
	 * @param tableName
	 * @return
	 */
	private static synchronized boolean insertClientStatusByTableName(Context context, ClientStatusData clientStatusData, String tableName) {
		boolean bResult = false;
		
		SQLiteDatabase db = null;
		try {
			createDBHelper(context);
			db = mDBHelper.getWritableDatabase();
			
			ContentValues values = new ContentValues();
			values.put("client_tx_no", clientStatusData.getHeader().getClientTxNo());
			values.put("event_no", clientStatusData.getHeader().getEventNo());
			values.put("tx_id", clientStatusData.getHeader().getTxId());
			values.put("request_time", clientStatusData.getHeader().getRequestTime());
			values.put("current_time ", System.currentTimeMillis());
			values.put("member_no", clientStatusData.getHeader().getMemberNo());
			values.put("game_no", clientStatusData.getHeader().getGameNo());
			values.put("product_id", clientStatusData.getHeader().getProductId());
			values.put("store_id", clientStatusData.getHeader().getStoreId());
			values.put("status", clientStatusData.getHeader().getStatus());
			values.put("code", clientStatusData.getHeader().getCode());
			values.put("detail", clientStatusData.getDetailMessage());
			values.put("data", clientStatusData.getData());
			values.put("receipt", clientStatusData.getReceipt());
			values.put("retry", clientStatusData.getRetry());
			values.put("op", clientStatusData.getHeader().getPhoneOperator());
			values.put("reserved", clientStatusData.getReserved());
			
			// A result of -1 means no row was written, and the caller gets false. The finally
			// block still closes the database on this early return.
			long err = db.insert(tableName, "", values);
			if(err == -1){
				return false;
			}
			
			Log.d(TAG, "PaymentDB - insertClientStatus - txId:" + clientStatusData.getHeader().getTxId()  
					+ ", status:" + clientStatusData.getHeader().getStatus()
					+ ", code:" + clientStatusData.getHeader().getCode());
			
			bResult = true;
		} catch (SQLiteConstraintException e) {
			Log.d(TAG, "PaymentDB - insertClientStatus already exists");
			return true;
		} catch (SQLiteException e) {
			Log.e(TAG, "insertClientStatus exception", e);
		} finally {
			closeDB(db);
		}
		
		return bResult;
	}
	
	/**
	 * 지정된 테이블(tableName)에 거래 내역을 삭제하는 함수입니다.<br>
	 * status가 null일경우 tx_id에 해당하는 모든 row를 삭제합니다.<br>
	 * 
	 * @param context
	 * @param txId
	 * @param status
	 * @param tableName
	 * @return
	 */
	private static synchronized boolean deleteClientStatusByTableName(Context context, long txId, String status, String tableName) {
		boolean bResult = false;
		
		SQLiteDatabase db = null;
		try {
			createDBHelper(context);
			db = mDBHelper.getWritableDatabase();
			
			StringBuffer whereClauseBuffer = new StringBuffer();
			// When status is null, every row for this tx_id is deleted.
			whereClauseBuffer.append("tx_id").append("= '").append(txId).append("' ");
			
			if (status != null) {
				// sqlEscapeString wraps the value in single quotes and doubles embedded quotes, so
				// it's becomes 'it''s'.
				whereClauseBuffer.append(" AND ").append("status").append("= ").append(DatabaseUtils.sqlEscapeString(status)).append(" ");
			}
			
			// The result is false when no row matched, not only on error. Deleting an absent entry
			// is therefore reported as a failure.
			int count = db.delete(tableName, whereClauseBuffer.toString(), null);
			if (count > 0) {
				Log.d(TAG, "PaymentDB - deleteClientStatus - txId:" + txId + ", status:" + status + ", count:" + count);
				bResult = true;
			}
		} catch (SQLiteException e) {
			Log.e(TAG, "deleteClientStatus exception", e);
		} finally {
			closeDB(db);
		}
		
		return bResult;
	}
	
	/**
	 * 지정된 테이블(tableName)의 모든 거래 내역을 삭제하는 함수입니다.<br>
	 * 
	 * @param context
	 * @param tableName
	 * @return
	 */
	private static synchronized boolean deleteAllClientStatusByTableName(Context context, String tableName) {
		boolean bResult = false;
		
		SQLiteDatabase db = null;
		try {
			createDBHelper(context);
			db = mDBHelper.getWritableDatabase();
			
			// The result is also false when the table was already empty.
			int count = db.delete(tableName, null, null);
			if (count > 0) {
				bResult = true;
			}
		} catch (SQLiteException e) {
			Log.e(TAG, "PaymentDB - deleteClientStatus exception", e);
		} finally {
			closeDB(db);
		}
		
		return bResult;
	}
	
	/**
	 * 지정된 테이블(tableName)의 거래 내역을 update하는 함수입니다.<br>
	 * 
	 * @param context
	 * @param clientStatusData
	 * @param tableName
	 * @return
	 */
	private static synchronized boolean updateClientStatusByTableName(Context context, ClientStatusData clientStatusData, String tableName) {
		boolean bResult = false;
		
		SQLiteDatabase db = null;
		try {
			createDBHelper(context);
			db = mDBHelper.getWritableDatabase();
			
			// Only status, code, detail, data, receipt and the timestamp are overwritten. reserved
			// is written only when it is non-empty, so an empty value keeps what is stored.
			// Identity fields and retry are never changed here.
			ContentValues values = new ContentValues();
			values.put("status", clientStatusData.getHeader().getStatus());
			values.put("code", clientStatusData.getHeader().getCode());
			values.put("detail", clientStatusData.getDetailMessage());
			values.put("data", clientStatusData.getData());
			values.put("receipt", clientStatusData.getReceipt());
			values.put("detail", clientStatusData.getDetailMessage());
			values.put("current_time ", System.currentTimeMillis());
			if(!TextUtils.isEmpty(clientStatusData.getReserved()))
				values.put("reserved", clientStatusData.getReserved());
			
			StringBuffer whereClauseBuffer = new StringBuffer();
			// Both tx_id and member_no must match. When zero rows are updated, the result is
			// false.
			whereClauseBuffer.append("tx_id").append("=").append(clientStatusData.getHeader().getTxId());
			whereClauseBuffer.append(" AND ").append("member_no").append("=").append(clientStatusData.getHeader().getMemberNo());
			
			int count = db.update(tableName, values, whereClauseBuffer.toString(),  null);
			if (count > 0) {
				Log.d(TAG, "PaymentDB - updateClientStatus - txId:" + clientStatusData.getHeader().getTxId()  
						+ ", status:" + clientStatusData.getHeader().getStatus()
						+ ", code:" + clientStatusData.getHeader().getCode()
						+ ", detail:" + clientStatusData.getDetailMessage()
						+ ", data:" + clientStatusData.getData()
						+ ", receipt:" + clientStatusData.getReceipt()
						+ ", count:" + count
						+ ", reserved:" + clientStatusData.getReserved());
				bResult = true;
			}
		} catch (SQLiteException e) {
			Log.e(TAG, "PaymentDB - updateClientStatus exception", e);
		} finally {
			closeDB(db);
		}
		
		return bResult;
	}
	
	/**
	 * 거래 원장관리 DB(tbl_client_status)에 clientTxNo로 거래 내역을 update하는 함수입니다.<br>
	 *
	 * @param context
	 * @param clientStatusData
	 */
	public static synchronized boolean updateClientStatusByClientTxNo(Context context, ClientStatusData clientStatusData) {
		// Rows are matched by client_tx_no and member_no, and tx_id is rewritten from the header,
		// so this call can give an existing row a new tx_id. It always targets tbl_client_status.
		boolean bResult = false;

		SQLiteDatabase db = null;
		try {
			createDBHelper(context);
			db = mDBHelper.getWritableDatabase();

			ContentValues values = new ContentValues();
			values.put("tx_id", clientStatusData.getHeader().getTxId());
			values.put("status", clientStatusData.getHeader().getStatus());
			values.put("code", clientStatusData.getHeader().getCode());
			values.put("detail", clientStatusData.getDetailMessage());
			values.put("data", clientStatusData.getData());
			values.put("receipt", clientStatusData.getReceipt());
			values.put("current_time ", System.currentTimeMillis());
			if(!TextUtils.isEmpty(clientStatusData.getReserved()))
				values.put("reserved", clientStatusData.getReserved());

			StringBuffer whereClauseBuffer = new StringBuffer();
			whereClauseBuffer.append("client_tx_no").append("=").append(clientStatusData.getHeader().getClientTxNo());
			whereClauseBuffer.append(" AND ").append("member_no").append("=").append(clientStatusData.getHeader().getMemberNo());

			int count = db.update("tbl_client_status", values, whereClauseBuffer.toString(),  null);
			if (count > 0) {
				Log.d(TAG, "PaymentDB - updateClientStatus - clientTxNo:" + clientStatusData.getHeader().getClientTxNo()
						+ ", status:" + clientStatusData.getHeader().getStatus()
						+ ", code:" + clientStatusData.getHeader().getCode()
						+ ", detail:" + clientStatusData.getDetailMessage()
						+ ", data:" + clientStatusData.getData()
						+ ", receipt:" + clientStatusData.getReceipt()
						+ ", count:" + count
						+ ", reserved:" + clientStatusData.getReserved());
				bResult = true;
			}
		} catch (SQLiteException e) {
			Log.e(TAG, "PaymentDB - updateClientStatus exception", e);
		} finally {
			closeDB(db);
		}

		return bResult;
	}
	
	/**
	 * 지정된 테이블(tableName)의 거래 내역중 retry_count를 +1 update하는 함수입니다.<br>
	 * 
	 * @param context
	 * @param txId
	 * @param memberNo
	 * @param status
	 * @param tableName
	 * @return
	 */
	private static synchronized boolean updateClientStatusRetryCountByTableName(Context context, long txId, long memberNo, String status, String tableName) {
		boolean bResult = false;
		
		SQLiteDatabase db = null;
		try {
			// The stored retry value is read first by tx_id alone, and the new value is that plus
			// one (stored 2 becomes 3). The write also filters on member_no and, when given,
			// status, so if those do not match the stored row, no row changes and the method
			// returns false. The read opens and closes its own connection before this method opens
			// another.
			ClientStatusData existClientStatusData = selectClientStatusByTableName(context, txId, tableName);
			if (existClientStatusData == null) {
				Log.e(TAG, "Not found clientStatusData");
				return false;
			}
			
			createDBHelper(context);
			db = mDBHelper.getWritableDatabase();
			
			ContentValues values = new ContentValues();
			values.put("retry", (1 + existClientStatusData.getRetry()));
			values.put("current_time ", System.currentTimeMillis());
			
			StringBuffer whereClauseBuffer = new StringBuffer();
			whereClauseBuffer.append("tx_id").append("=").append(txId);
			whereClauseBuffer.append(" AND ").append("member_no").append("=").append(memberNo);
			// Without a status, rows of any status for this tx_id and member match.
			if (status != null) {
				whereClauseBuffer.append(" AND ").append("status").append("= ").append(DatabaseUtils.sqlEscapeString(status)).append(" ");
			}
			
			int count = db.update(tableName, values, whereClauseBuffer.toString(),  null);
			if (count > 0) {
				Log.d(TAG, "PaymentDB - updateClientStatus - txId:" + txId 
						+ ", status:" + status
						+ ", count:" + count);
				bResult = true;
			}
		} catch (SQLiteException e) {
			Log.e(TAG,"PaymentDB - updateClientStatusRetryCount exception", e);
		} finally {
			closeDB(db);
		}
		
		return bResult;
	}
	
	/**
	 * 지정된 테이블(tableName)의 entry중 txId에 해당하는 내역을 retrieve하는 함수입니다.<br>
	 * 
	 * @param context
	 * @param txId
	 * @param tableName
	 * @return
	 */
	private static synchronized ClientStatusData selectClientStatusByTableName(Context context, long txId, String tableName) {
		ClientStatusData clientStatusData = null;
		
		Cursor cursor = null;
		SQLiteDatabase db = null;
		try {
			createDBHelper(context);
			db = mDBHelper.getWritableDatabase();
			
			StringBuffer whereClauseBuffer = new StringBuffer();
			// txId is a long, so it is appended unquoted.
			whereClauseBuffer.append("tx_id").append(" = ").append(txId);
			
			cursor = db.query(
					tableName, 				// The table to query
					null, 			 		// The array of columns to return (pass null to get all)
					whereClauseBuffer.toString(), 	// The columns for the WHERE clause
					null, 					// The values for the WHERE clause
					null, 					// don't group the rows
					null, 					// don't filter by row groups
					null					// The sort order
			);   
			
			// A missing cursor or an empty result gives null. When several rows share a tx_id,
			// only the first returned row is used, and with no sort order that row is not fixed.
			if(cursor == null || cursor.getCount() == 0){
				Log.d(TAG, "Not exists any data.");
				return null;
			}
			
			int count 		= cursor.getCount();
			Log.d(TAG, "selected count : " + count);
				
			cursor.moveToFirst();
			// Column positions 0 to 16 rely on the table's column order matching the order used by
			// the insert (client_tx_no, event_no, tx_id and so on up to reserved). A null
			// projection returns all columns in table order, so reordering the schema breaks these
			// reads.
			long clientTxNo	= cursor.getLong(0);
			int eventNo 	= cursor.getInt(1);
			long clientTxId = cursor.getLong(2);
			long requestTime = cursor.getLong(3);
			long currentTime = cursor.getLong(4);
			long memberNo	= cursor.getLong(5);
			int gameNo 		= cursor.getInt(6);
			String productId 	= cursor.getString(7);
			String storeId 	= cursor.getString(8);
			String status 	= cursor.getString(9);
			int code		= cursor.getInt(10);
			String detail	= cursor.getString(11);
			String data		= cursor.getString(12);
			String receipt	= cursor.getString(13);
			int retry 		= cursor.getInt(14);
			String op 		= cursor.getString(15);
			String reserved = cursor.getString(16);
			
			// The header always gets "PaymentAndroidClient" and an empty last argument, whatever
			// the stored row holds.
			PaymentHeader header = new PaymentHeader(eventNo, clientTxId, requestTime, currentTime, memberNo, gameNo, productId, storeId, status, code, "PaymentAndroidClient", clientTxNo, "");
			header.setPhoneOperator(op);
			
			clientStatusData = new ClientStatusData(header, detail, data, receipt, retry);
			clientStatusData.setReserved(reserved);
			
		} catch (SQLiteException e) {
			Log.e(TAG, "selectClientStatus exception", e);
		} finally {
			// Closing in this order is kept on all exits, including the early null return.
			if(cursor != null) cursor.close();
			closeDB(db);
		}

		return clientStatusData;
	}

	private static synchronized ClientStatusData selectClientStatusByTableNameForAmazon(Context context, String requestId, String tableName) {
		// Same column mapping as selectClientStatusByTableName; only the WHERE clause differs.
		ClientStatusData clientStatusData = null;
		
		Cursor cursor = null;
		SQLiteDatabase db = null;
		try {
			createDBHelper(context);
			db = mDBHelper.getWritableDatabase();
			
			StringBuffer whereClauseBuffer = new StringBuffer();
			// The reserved column is matched against the request id. String.valueOf turns a null
			// requestId into the text "null", which matches only rows whose reserved value is that
			// text.
			whereClauseBuffer.append("reserved").append(" = ").append(DatabaseUtils.sqlEscapeString(String.valueOf(requestId)));
			
			cursor = db.query(
					tableName, 				// The table to query
					null, 			 		// The array of columns to return (pass null to get all)
					whereClauseBuffer.toString(), 	// The columns for the WHERE clause
					null, 					// The values for the WHERE clause
					null, 					// don't group the rows
					null, 					// don't filter by row groups
					null					// The sort order
			);   
			
			if(cursor == null || cursor.getCount() == 0){
				Log.d(TAG, "Not exists any data.");
				return null;
			}
			
			int count 		= cursor.getCount();
			Log.d(TAG, "selected count : " + count);
				
			cursor.moveToFirst();
			long clientTxNo	= cursor.getLong(0);
			int eventNo 	= cursor.getInt(1);
			long txId = cursor.getLong(2);
			long requestTime = cursor.getLong(3);
			long currentTime = cursor.getLong(4);
			long memberNo	= cursor.getLong(5);
			int gameNo 		= cursor.getInt(6);
			String productId 	= cursor.getString(7);
			String storeId 	= cursor.getString(8);
			String status 	= cursor.getString(9);
			int code		= cursor.getInt(10);
			String detail	= cursor.getString(11);
			String data		= cursor.getString(12);
			String receipt	= cursor.getString(13);
			int retry 		= cursor.getInt(14);
			String op 		= cursor.getString(15);
			String reserved = cursor.getString(16);
			
			PaymentHeader header = new PaymentHeader(eventNo, txId, requestTime, currentTime, memberNo, gameNo, productId, storeId, status, code, "PaymentAndroidClient", clientTxNo, "");
			header.setPhoneOperator(op);
			
			clientStatusData = new ClientStatusData(header, detail, data, receipt, retry);
			clientStatusData.setReserved(reserved);
			
		} catch (SQLiteException e) {
			Log.e(TAG, "selectClientStatus exception", e);
		} finally {
			// The cursor is closed before the database, on every path.
			if(cursor != null) cursor.close();
			closeDB(db);
		}

		return clientStatusData;
	}
	
	/**
	 * 지정된 테이블(tableName)의 entry중 memberNo또는 status에 해당하는 내역을 retrieve하는 함수입니다.<br>
	 * memberNo가 0 이하이거나 status가 null일경우 해당 조건은 무시됩니다.<br>
	 * 
	 * @param context
	 * @param memberNo
	 * @param status
	 * @param tableName
	 * @return
	 */
	private static synchronized List<ClientStatusData> selectClientStatusListByTableName(Context context, long memberNo, String[] status, String tableName) {
		// Created before the query so that error paths still return a list.
		List<ClientStatusData> clientStatusList = new ArrayList<ClientStatusData>();
		
		Cursor cursor = null;
		SQLiteDatabase db = null;
		try {
			createDBHelper(context);
			db = mDBHelper.getWritableDatabase();
			
			StringBuffer whereClauseBuffer = new StringBuffer();
			
			// A memberNo of 0 or less, or a null or empty status array, drops that filter. For
			// example, memberNo=7 with status {"A","B"} gives: member_no = 7 AND (status = 'A' OR
			// status = 'B'). A null array element becomes the text 'null'.
			if (memberNo > 0) {
				whereClauseBuffer.append("member_no").append(" = ").append(memberNo);
			}
			if (status != null && status.length > 0) {
				// status 조건들은 OR로 묶어서 memberNo 조건과 AND로 결합합니다.
				if (whereClauseBuffer.length() > 0) {
					whereClauseBuffer.append(" AND ");
				}
				whereClauseBuffer.append("(");
				// The status alternatives are wrapped in parentheses so that OR does not escape
				// the AND with member_no.
				whereClauseBuffer.append("status").append(" = ").append(DatabaseUtils.sqlEscapeString(String.valueOf(status[0])));
				for (int i=1; i<status.length; i++) {
					whereClauseBuffer.append(" OR ");
					whereClauseBuffer.append("status").append(" = ").append(DatabaseUtils.sqlEscapeString(String.valueOf(status[i])));
				}
				whereClauseBuffer.append(")");
			}
			String condition = whereClauseBuffer.toString();
			Log.d(TAG, "selectClientStatusList Condition : " + condition);
			
			// With no filters the condition is null, so every row in the table is returned.
			if(condition.length() == 0){
				condition = null;
			}
			cursor = db.query(
					tableName, 					// The table to query
					null, 							// The array of columns to return (pass null to get all)
					condition, 						// The columns for the WHERE clause
					null, 							// The values for the WHERE clause
					null, 							// don't group the rows
					null, 							// don't filter by row groups
					null							// The sort order
			);   
			
			// The result is never null. On a SQLite error, the rows read before the failure are
			// still returned.
			if(cursor == null || cursor.getCount() == 0){
				Log.d(TAG, "Not exists any data.");
				return clientStatusList;
			}
			
			int count 		= cursor.getCount();
			Log.d(TAG, "selected count : " + count);
			
			cursor.moveToFirst();
			// Rows are read in cursor order, starting from the first, exactly count times.
			for(int i = 0; i < count; i++){
				long clientTxNo	= cursor.getLong(0);
				int eventNo 	= cursor.getInt(1);
				long txId	 	= cursor.getLong(2);
				long requestTime = cursor.getLong(3);
				long currentTime = cursor.getLong(4);
				long selectedMemberNo = cursor.getLong(5);
				int gameNo 		= cursor.getInt(6);
				String productId 	= cursor.getString(7);
				String storeId 	= cursor.getString(8);
				String selectedStatus 	= cursor.getString(9);
				int code 		= cursor.getInt(10);
				String detail 	= cursor.getString(11);
				String data		= cursor.getString(12);
				String receipt	= cursor.getString(13);
				int retry 		= cursor.getInt(14);
				String op 		= cursor.getString(15);
				String reserved = cursor.getString(16);
				
				PaymentHeader header = new PaymentHeader(eventNo, txId, requestTime, currentTime, 
						selectedMemberNo, gameNo, productId, storeId, selectedStatus, code, "PaymentAndroidClient", clientTxNo, "");
				header.setPhoneOperator(op);
				
				ClientStatusData clientStatusData = new ClientStatusData(header, detail, data, receipt, retry);
				clientStatusData.setReserved(reserved);
				
				clientStatusList.add(clientStatusData);
				
				cursor.moveToNext();
			}
		} catch (SQLiteException e) {
			Log.e(TAG, "selectClientStatusList exception", e);
		} finally {
			if(cursor != null) cursor.close();
			// The same close order is kept here after partial reads.
			closeDB(db);
		}
		
		return clientStatusList;
	}
	
	/*********************************************************************************************************************************************/
	/* private method 																															 */
	/*********************************************************************************************************************************************/
	private PaymentDBManager() {
		
	}
	
	/**
	 * Only the first call's context is used. Later calls keep the existing helper.
	 */
	public synchronized static void createDBHelper(Context context) {
		if (mDBHelper == null)
			mDBHelper = new PaymentDBHelper(context);
	}
	
	/**
	 * A null db is tolerated, for paths where getWritableDatabase threw before assignment. A
	 * database that is already closed is left alone.
	 */
	private synchronized static void closeDB(SQLiteDatabase db){
		if(db != null && db.isOpen())
			db.close();
	}
	
	
	/****************************************************************************************************************************************/
	/****************************************************************************************************************************************/
	/* voided_receipt 처리 Method  																											*/
	/*																																		*/
	/****************************************************************************************************************************************/
	/****************************************************************************************************************************************/
	/**
	 * 환불 완료된 Item의 Receipt 정보를 Local DB 에 INSERT 한다.
	 * @param context
	 * @param receipt
	 * @return
	 */

	public static synchronized boolean insertVoidedPurchase(Context context, VoidedReceipt receipt)
	{
		// Voided receipts live in their own table, separate from the status tables.
		return insertVoidedPurchaseByTableName(context, receipt, "tbl_client_voided_purchase");
	}

	/**
	 * Inserts the whole list in one statement, and rows that are already stored are skipped.
	 */
	public static synchronized boolean insertVoidedPurchases(Context context, ArrayList<VoidedReceipt> receiptArray)
	{
		// The result is true for an empty list.
		return insertVoidedPurchasesByTableName(context, receiptArray, "tbl_client_voided_purchase");
	}
	/**
	 * 환불 완료된 Item의 Receipt 정보를 Local DB 에서 Delete 한다.
	 * @param context
	 * @param receipt
	 * @return
	 */
	public static synchronized boolean deleteVoidedPurchase(Context context, VoidedReceipt receipt)
	{
		// receipt must be non-null, because only its id is used to find the row.
		return deleteVoidedPurchaseByTableName(context, receipt.getReceiptId(), "tbl_client_voided_purchase");
	}
	
	/**
	 * 환불 완료된 Item의 Receipt 정보 중 retryCount 를 업데이트 한다.
	 * @param context
	 * @param receipt
	 * @return
	 */
	public static synchronized boolean increaseRetryCountVoidedPurchase(Context context, VoidedReceipt receipt)
	{
		// Nothing is added here. The stored try count becomes whatever receipt.getRetryCount()
		// holds, so the caller must raise it before calling.
		return updateVoidedPurchaseByTableName(context, receipt, "tbl_client_voided_purchase");
	}
	
	/**
	 * The result is null when no stored receipt has this id.
	 */
	public static synchronized VoidedReceipt selectVoidedPurchase(Context context, VoidedReceipt receipt)
	{
		// Lookup is by receipt id only, and the other fields of receipt are ignored.
		return selectVoidedPurchaseByTableName(context,receipt.getReceiptId(), "tbl_client_voided_purchase");
	}
	
	public static synchronized ArrayList<VoidedReceipt> selectAllVoidedPurchase(Context context)
	{
		// Every stored voided receipt is returned.
		return selectAllVoidedPurchaseByTableName(context, "tbl_client_voided_purchase");
	}
	
	/**
	 * 지정된 테이블(tableName)에 환불 Receipt 정보를 insert하는 함수입니다.<br>
	 *
	 * @param context
	 * @param receipt
	 * @param tableName
	 * @return
	 */
	private static synchronized boolean insertVoidedPurchaseByTableName(Context context, VoidedReceipt receipt, String tableName) {
		boolean bResult = false;
		
		SQLiteDatabase db = null;
		try {
			createDBHelper(context);
			db = mDBHelper.getWritableDatabase();
			// The voided date is stored as the decimal text of its epoch milliseconds: a Date 1000
			// ms after the epoch is stored as "1000". A null voided date throws out of the method,
			// because only SQLite exceptions are caught; finally still closes the database.
			long voidedTimeInLong = receipt.getVoidedDate().getTime();
			String dateStringLong = String.valueOf(voidedTimeInLong);
			
			ContentValues values = new ContentValues();
			values.put("voided_receipt_id", receipt.getReceiptId());
			values.put("voided_productId", receipt.getProductId());
			values.put("voided_date", dateStringLong);
			values.put("voided_extra", receipt.getExtraData());
			
			long err = db.insert(tableName, "", values);
			if(err == -1){
				return false;
			}
			
			Log.d(TAG, "PaymentDB - insertVoidedPurchase - receiptId:" + receipt.getReceiptId()
					+", voidedDate: " + receipt.getVoidedDate());
			
			bResult = true;
		} catch (SQLiteConstraintException e) {
			Log.d(TAG, "PaymentDB - insertClientStatus already exists");
			return true;
		} catch (SQLiteException e) {
			Log.e(TAG, "insertClientStatus exception", e);
		} finally {
			// Closing runs on every path, including the early returns above.
			closeDB(db);
		}
		
		return bResult;
	}
	
	private static synchronized boolean insertVoidedPurchasesByTableName(Context context, ArrayList<VoidedReceipt> receiptArray, String tableName) {
		boolean bResult = false;
		
		// An empty list returns true without opening the database. The list itself must be
		// non-null.
		if(receiptArray.size() < 1 ){
			return true;
		}
		
		SQLiteDatabase db = null;
		try {
			createDBHelper(context);
			db = mDBHelper.getWritableDatabase();
			
			StringBuilder query = new StringBuilder();
			// All receipts go into one INSERT OR IGNORE statement, so rows that conflict with a
			// table constraint are skipped instead of failing the whole batch, and every new row
			// starts with a try count of 0. Two receipts produce VALUES
			// ('r1','p1','1000','x',0),('r2','p2','2000','y',0).
			query.append("INSERT OR IGNORE INTO " +tableName +" (");
			query.append("voided_receipt_id,");
			query.append("voided_productId,");
			query.append("voided_date,");
			query.append("voided_extra,");
			query.append("voided_try_count) ");
			query.append("VALUES ");
			
			int i = 0;
			for (VoidedReceipt re : receiptArray) {
				if(i > 0){
					query.append(",");
				}
				String dateStringLong = String.valueOf(re.getVoidedDate().getTime());
				query.append("(");
				// String.valueOf turns a null id, product or extra into the text 'null' before
				// escaping. The date is digits from a long, so it is quoted directly.
				query.append(DatabaseUtils.sqlEscapeString(String.valueOf(re.getReceiptId()))+",");
				query.append(DatabaseUtils.sqlEscapeString(String.valueOf(re.getProductId()))+",");
				query.append("'"+dateStringLong+"',");
				query.append(DatabaseUtils.sqlEscapeString(String.valueOf(re.getExtraData()))+",");
				query.append("0");
				query.append(")");

				Log.d(TAG, "PaymentDB - insertVoidedPurchase receipts:-"+re.toString());
				i++;
			}
			
			// The single statement either applies the whole batch, minus ignored rows, or throws.
			db.execSQL(query.toString());
			// Set before logging, so a logging problem cannot turn a completed insert into false.
			bResult = true;

			String q = query.toString();
			Log.d(TAG, "PaymentDB - query "+q);
		} catch (SQLiteConstraintException e) {
			Log.d(TAG, "PaymentDB - insertClientStatus already exists");
			return true;
		} catch (SQLiteException e) {
			Log.e(TAG, "insertClientStatus exception", e);
		} finally {
			closeDB(db);
		}
		
		return bResult;
	}
	
	/**
	 * 지정된 테이블(tableName)에서 receiptId에 해당하는 환불 Receipt 정보를 삭제하는 함수입니다.<br>
	 * 
	 * @param context
	 * @param receiptId
	 * @param tableName
	 * @return
	 */
	private static synchronized boolean deleteVoidedPurchaseByTableName(Context context, String receiptId, String tableName) {
		boolean bResult = false;
		
		SQLiteDatabase db = null;
		try {
			createDBHelper(context);
			db = mDBHelper.getWritableDatabase();
			StringBuffer whereClauseBuffer = new StringBuffer();
			// A null receiptId becomes the text 'null' and matches only a row stored with that id.
			whereClauseBuffer.append("voided_receipt_id").append("=").append(DatabaseUtils.sqlEscapeString(String.valueOf(receiptId)));
			
			int count = db.delete(tableName, whereClauseBuffer.toString(), null);
			if (count > 0) {
				Log.d(TAG, "PaymentDB - deleteVoidedPurchase - receiptId:" + receiptId);
				bResult = true;
			}
		} catch (SQLiteException e) {
			Log.e(TAG, "deleteClientStatus exception", e);
		} finally {
			closeDB(db);
		}
		
		return bResult;
	}

	/**
	 * 지정된 테이블(tableName)의 환불 Receipt 정보를 update하는 함수입니다.<br>
	 * 
	 * @param context
	 * @param receipt
	 * @param tableName
	 * @return
	 */
	private static synchronized boolean updateVoidedPurchaseByTableName(Context context, VoidedReceipt receipt, String tableName) {
		boolean bResult = false;
		
		SQLiteDatabase db = null;
		try {
			createDBHelper(context);
			db = mDBHelper.getWritableDatabase();
			
			long voidedDateInLong = receipt.getVoidedDate().getTime();
			String voidedDateInString = String.valueOf(voidedDateInLong);
			
			ContentValues values = new ContentValues();
			values.put("voided_receipt_id", receipt.getReceiptId());
			values.put("voided_productId", receipt.getProductId());
			values.put("voided_date", voidedDateInString);
			values.put("voided_extra", receipt.getExtraData());
			// Every column, including the id itself, is overwritten with the receipt's current
			// values.
			values.put("voided_try_count", receipt.getRetryCount());

			StringBuffer whereClauseBuffer = new StringBuffer();
			whereClauseBuffer.append("voided_receipt_id").append("=").append(DatabaseUtils.sqlEscapeString(String.valueOf(receipt.getReceiptId())));
			
			// Zero rows changed, meaning no stored receipt has this id, gives false.
			int count = db.update(tableName, values, whereClauseBuffer.toString(),  null);
			if (count > 0) {
				Log.d(TAG, "PaymentDB - updateVoidedPurchase - receiptId:" + receipt.getReceiptId()
						+ ", voidedDate: " + receipt.getVoidedDate()
						+ "retryCount: " + receipt.getRetryCount());
				bResult = true;
			}
		} catch (SQLiteException e) {
			Log.e(TAG, "PaymentDB - updateClientStatus exception", e);
		} finally {
			closeDB(db);
		}
		
		return bResult;
	}
	
	/**
	 * 지정된 테이블(tableName)에서 receiptId에 해당하는 환불 Receipt 정보를 retrieve하는 함수입니다.<br>
	 * 
	 * @param context
	 * @param receiptId
	 * @param tableName
	 * @return
	 */
	private static synchronized VoidedReceipt selectVoidedPurchaseByTableName(Context context, String receiptId, String tableName) {
		VoidedReceipt receiptInDatabase = null;
		
		Cursor cursor = null;
		SQLiteDatabase db = null;
		try {
			createDBHelper(context);
			db = mDBHelper.getWritableDatabase();
			
			StringBuffer whereClauseBuffer = new StringBuffer();
			whereClauseBuffer.append("voided_receipt_id").append("=").append(DatabaseUtils.sqlEscapeString(String.valueOf(receiptId)));
			
			cursor = db.query(
					tableName, 				// The table to query
					null, 			 		// The array of columns to return (pass null to get all)
					whereClauseBuffer.toString(), 	// The columns for the WHERE clause
					null, 					// The values for the WHERE clause
					null, 					// don't group the rows
					null, 					// don't filter by row groups
					null					// The sort order
			);   
			
			// Missing data gives null, not an empty receipt.
			if(cursor == null || cursor.getCount() == 0){
				Log.d(TAG, "Not exists any data.");
				return null;
			}
			
			int count 		= cursor.getCount();
			Log.d(TAG, "selected count : " + count);
				
			cursor.moveToFirst();

			// Column positions 0 to 4 rely on the table order: receipt id, product id, date,
			// extra, try count.
			String receiptIdInDB = cursor.getString(0);
			String productIdInDB = cursor.getString(1);
			String cancelDateInDB = cursor.getString(2);
			String extraDataInDB = cursor.getString(3);
			int retryCount = cursor.getInt(4);

			// The date is stored as decimal epoch milliseconds. A null or non-numeric value throws
			// NumberFormatException, which is not a SQLiteException, so it leaves the method after
			// finally has closed the cursor and the database.
			long longDate = Long.parseLong(cancelDateInDB);
			Date date = new Date(longDate);

			receiptInDatabase = new VoidedReceipt();
			receiptInDatabase.setReceiptId(receiptIdInDB);
			receiptInDatabase.setProductId(productIdInDB);
			receiptInDatabase.setVoidedDate(date);
			receiptInDatabase.setExtraData(extraDataInDB);
			receiptInDatabase.setRetryCount(retryCount);

		} catch (SQLiteException e) {
			Log.e(TAG, "selectClientStatus exception", e);
		} finally {
			if(cursor != null) cursor.close();
			closeDB(db);
		}

		return receiptInDatabase;
	}
	
	/**
	 * 지정된 테이블(tableName)의 모든 환불 Receipt 정보를 retrieve하는 함수입니다.<br>
	 * 
	 * @param context
	 * @param tableName
	 * @return
	 */
	private static synchronized ArrayList<VoidedReceipt> selectAllVoidedPurchaseByTableName(Context context, String tableName) {
		// Returned even on error, so callers always get a list.
		ArrayList<VoidedReceipt> receiptArrayInDatabase = new ArrayList<VoidedReceipt>();
		
		Cursor cursor = null;
		SQLiteDatabase db = null;
		try {
			createDBHelper(context);
			db = mDBHelper.getWritableDatabase();
			
			cursor = db.query(
					tableName, 					// The table to query
					null, 							// The array of columns to return (pass null to get all)
					null, 						// The columns for the WHERE clause
					null, 							// The values for the WHERE clause
					null, 							// don't group the rows
					null, 							// don't filter by row groups
					null							// The sort order
			);   
			
			if(cursor == null || cursor.getCount() == 0){
				Log.d(TAG, "Not exists any data.");
				// An empty table yields an empty list, never null.
				return receiptArrayInDatabase;
			}
			
			int count 		= cursor.getCount();
			Log.d(TAG, "selected count : " + count);
			
			cursor.moveToFirst();
			cursor.getString(0);
			cursor.getString(1);
			Long.parseLong(cursor.getString(2));
			
			// Each row becomes a new VoidedReceipt, and the list is empty rather than null when
			// nothing is stored.
			for(int i = 0; i < count; i++){
				String receiptIdInDB = cursor.getString(0);
				String productIdInDB = cursor.getString(1);
				String cancelDateInDB = cursor.getString(2);
				String extraDataInDB = cursor.getString(3);
				int retryCount = cursor.getInt(4);

				long longDate = Long.parseLong(cancelDateInDB);
				Date date = new Date(longDate);

				VoidedReceipt receiptInDatabase = new VoidedReceipt();
				receiptInDatabase.setReceiptId(receiptIdInDB);
				receiptInDatabase.setProductId(productIdInDB);
				receiptInDatabase.setVoidedDate(date);
				receiptInDatabase.setExtraData(extraDataInDB);
				receiptInDatabase.setRetryCount(retryCount);
				
				receiptArrayInDatabase.add(receiptInDatabase);
				
				cursor.moveToNext();
			}
		} catch (SQLiteException e) {
			Log.e(TAG, "selectClientStatus exception", e);
		} finally {
			if(cursor != null) cursor.close();
			// The database is released even when parsing a stored date throws.
			closeDB(db);
		}
		
		return receiptArrayInDatabase;
	}
}
