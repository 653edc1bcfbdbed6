/*
 * Builds and resets the app's SQLite schema through the SQLiteOpenHelper lifecycle. On first open,
 * onCreate runs every CREATE statement and then seeds enum_error with one row per Error constant.
 * Any version change, up or down, goes through recreateAllTables, which drops all seven tables and
 * reruns onCreate, so stored rows are discarded and not migrated. Failed schema statements are
 * logged and skipped, so the rest still run.
 */
package com.pridalio.android.optimaldomain.sql;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import com.pridalio.android.optimaldomain.util.Logger;

/**
 * SQLiteOpenHelper 모델
 */
public class SQLiteHelper extends SQLiteOpenHelper {
    private static final String TAG = SQLiteHelper.class.getSimpleName();

    public static final int DB_VERSION = 1;

    public static final String TABLE_NAME_ENUM_TARGET_DOMAIN = "enum_target_domain";
    public static final String TABLE_NAME_ENUM_GROUP = "enum_group";
    public static final String TABLE_NAME_ENUM_ERROR = "enum_error";
    public static final String TABLE_NAME_ENUM_DB_TYPE = "enum_db_type";
    public static final String TABLE_NAME_DOMAIN_GROUP = "tbl_domain_group";
    public static final String TABLE_NAME_RAW_DATA = "tbl_raw_data";
    public static final String TABLE_NAME_ANALYZED_DATA = "tbl_analyzed_data";

    /**
     * Enum lookup tables come before the tables that reference them. tbl_raw_data and
     * tbl_analyzed_data are keyed on their timestamp columns, so a second row with the same
     * start_date or date fails the constraint, and tbl_analyzed_data's UNIQUE domain_group_id
     * allows one row per group.
     */
    private static final String[] CREATE_TABLE_QUERIES = {
            "CREATE TABLE enum_target_domain ( `id` INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT UNIQUE, `value` TEXT NOT NULL UNIQUE);",
            "CREATE TABLE enum_group ( `id` INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT UNIQUE, `value` TEXT NOT NULL UNIQUE);",
            "CREATE TABLE enum_error ( `id` INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT UNIQUE, `value` TEXT NOT NULL UNIQUE);",
            "CREATE TABLE enum_db_type ( `id` INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT UNIQUE, `value` TEXT NOT NULL UNIQUE);",
            "CREATE TABLE tbl_domain_group ( `id` INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT UNIQUE, `group_id` INTEGER DEFAULT 1, `db_type_id` INTEGER NOT NULL DEFAULT 1, `target_domain_id` INTEGER DEFAULT 1, FOREIGN KEY(`group_id`) REFERENCES `enum_group`(`id`), FOREIGN KEY(`db_type_id`) REFERENCES `enum_db_type`(`id`), FOREIGN KEY(`target_domain_id`) REFERENCES `enum_target_domain`(`id`));",
            "CREATE TABLE tbl_raw_data ( `start_date` INTEGER NOT NULL UNIQUE, `finish_date` INTEGER NOT NULL DEFAULT 0, `domain_group_id` INTEGER NOT NULL DEFAULT 1, `error_id` INTEGER NOT NULL DEFAULT 1, `usim_country_code` TEXT, `locale_code` TEXT, `carrier_code` INTEGER NOT NULL DEFAULT -1, `os_type` TEXT, PRIMARY KEY(start_date), FOREIGN KEY(`domain_group_id`) REFERENCES `enum_target_domain`(`id`), FOREIGN KEY(`error_id`) REFERENCES `enum_error`(`id`));",
            "CREATE TABLE tbl_analyzed_data ( `date` INTEGER NOT NULL UNIQUE, `domain_group_id` INTEGER NOT NULL DEFAULT 1 UNIQUE, `response_time_ms` INTEGER NOT NULL DEFAULT 0, `timeout_ratio` REAL NOT NULL DEFAULT 0.0, `latest_timeout` INTEGER NOT NULL DEFAULT 0 CHECK(latest_timeout IN ( 0 , 1 )), `standard_deviation` REAL NOT NULL DEFAULT 0.0, `result` REAL NOT NULL DEFAULT 0.0, `response_time_ms_pos` REAL NOT NULL DEFAULT 0.0, `timeout_ratio_pos` REAL NOT NULL DEFAULT 0.0, `standard_deviation_pos` REAL NOT NULL DEFAULT 0.0, PRIMARY KEY(date), FOREIGN KEY(`domain_group_id`) REFERENCES `enum_target_domain`(`id`));",
    };
    /**
     * Reverse of creation order, so referencing tables go before the enum tables; IF EXISTS lets
     * it run when some tables are absent.
     */
    private static final String[] DROP_TABLE_QUERIES = {
            "DROP TABLE IF EXISTS tbl_analyzed_data",
            "DROP TABLE IF EXISTS tbl_raw_data",
            "DROP TABLE IF EXISTS tbl_domain_group",
            "DROP TABLE IF EXISTS enum_db_type",
            "DROP TABLE IF EXISTS enum_error",
            "DROP TABLE IF EXISTS enum_group",
            "DROP TABLE IF EXISTS enum_target_domain",
    };

    /**
     * Positional INSERT, so values must list every column in table order.
     */
    private static String getInitInsertQuery(String tableName, String values) {
        return "INSERT INTO `" + tableName + "` VALUES (" + values + ");";
    }

    private static String getInitInsertQueryIdStringValue(String tableName, int id, String value) {
        // value goes between single quotes as-is and must not contain one; e.g. id 2 and value abc
        // give INSERT INTO `enum_error` VALUES (2,'abc');
        return getInitInsertQuery(tableName, id + ",'" + value + "'");
    }

    public SQLiteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        Logger.v(TAG, "SQLiteHelper(" + name + ", " + version + ")");
    }

    /**
     * Limited to Honeycomb and later, where the super constructor taking a DatabaseErrorHandler
     * exists.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public SQLiteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, DatabaseErrorHandler errorHandler) {
        super(context, name, factory, version, errorHandler);
        Logger.v(TAG, "SQLiteHelper(" + name + ", " + version + ")");
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Logger.v(TAG, "onCreate()");
        Logger.v(TAG, "createAllTables()");
        // Tables must exist before the seeding inserts below.
        execSQLs(db, CREATE_TABLE_QUERIES);
        // 오류 테이블 행 생성
        for (com.pridalio.android.optimaldomain.model.Error error : com.pridalio.android.optimaldomain.model.Error.values()) {
            // Each constant's own id is the primary key, so stored error_id values match
            // Error.getId(); a failure here is not caught and reaches the caller.
            db.execSQL(getInitInsertQueryIdStringValue(TABLE_NAME_ENUM_ERROR, error.getId(), error.getValue()));
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger.v(TAG, "onUpgrade(" + oldVersion + " ==> " + newVersion + ")");
        recreateAllTables(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger.v(TAG, "onDowngrade(" + oldVersion + " ==> " + newVersion + ")");
        // Overriding this replaces the base class behavior of throwing on downgrade.
        recreateAllTables(db);
    }

    private void recreateAllTables(SQLiteDatabase db) {
        Logger.v(TAG, "recreateAllTables()");
        execSQLs(db, DROP_TABLE_QUERIES);
        // Reusing onCreate makes the rebuilt schema and seeded rows match a fresh install.
        onCreate(db);
    }

    private void execSQLs(SQLiteDatabase db, String[] sqls) {
        for (String query : sqls) {
            try {
                db.execSQL(query);
            } catch (SQLException se) {
                Logger.w(TAG, "SQLException : " + se.getMessage());
            }
        }
    }
}
