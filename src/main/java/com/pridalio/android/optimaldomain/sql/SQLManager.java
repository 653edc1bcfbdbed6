/*
 * Keeps a local SQLite store of timed request samples per domain and ranks candidate domains for
 * each group and DB type pair. init opens the database and loads the three lookup tables (groups,
 * DB types, target domains) into in-memory caches. addGroupData then registers the domains of each
 * pair as tbl_domain_group rows and prunes rows that are no longer supplied. insertRawData records
 * request outcomes, and analyzeData trims old samples and turns the recent ones into a normalized
 * score per domain group in tbl_analyzed_data. getAnalyzedData and getDefaultDomainValues read the
 * scores or the registered domains back, and every method depends on the handles and caches that
 * init fills.
 */
package com.pridalio.android.optimaldomain.sql;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.text.TextUtils;

import com.pridalio.android.optimaldomain.DomainOptimizerConfiguration;
import com.pridalio.android.optimaldomain.exception.OptimalDomainInvalidParameterException;
import com.pridalio.android.optimaldomain.exception.OptimalDomainNotExistDomainException;
import com.pridalio.android.optimaldomain.exception.OptimalDomainNotInitializedException;
import com.pridalio.android.optimaldomain.exception.OptimalDomainUnknownException;
import com.pridalio.android.optimaldomain.model.AnalyzedData;
import com.pridalio.android.optimaldomain.model.BaseEnumData;
import com.pridalio.android.optimaldomain.model.DomainGroup;
import com.pridalio.android.optimaldomain.model.RawData;
import com.pridalio.android.optimaldomain.util.Logger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * One instance owns both database handles and all in-memory caches, and no method here
 * synchronizes access to them.
 */
public class SQLManager {

    private static final String TAG = SQLManager.class.getSimpleName();

    /**
     * Stored by init so that deleteDatabase(String) and the corruption handler can delete the file
     * later; it stays null until init runs.
     */
    private Context mContext = null;
    /**
     * Age limit in days for raw samples; deleteLegacyData drops samples whose start_date is more
     * than this many days before now.
     */
    private int mRawDataDurationDay;
    /**
     * Largest number of newest raw rows per domain group that analyzeData reads and
     * deleteLegacyData keeps; it also caps how many successful samples feed the standard
     * deviation.
     */
    private int mSampleCountDeviation;
    /**
     * Size of the newest-sample window used for the mean response time and the timeout ratio in
     * analyzeData.
     */
    private int mSampleCountRecent;
    /**
     * Multipliers applied to the three normalized positions when analyzeData combines them into
     * result.
     */
    private float mWeight_ResponseTime;
    private float mWeight_Timeout;
    private float mWeight_StandardDeviation;
    /**
     * Both handles come from the same SQLiteHelper in init; reads go through mReadableDB and every
     * change through mWritableDB, and both are null before init.
     */
    private SQLiteDatabase mReadableDB = null;
    private SQLiteDatabase mWritableDB = null;
    /**
     * In-memory copies of the three enum tables, used for value lookups without a query;
     * insertEnumTable reloads the matching list after each insert so that getEnumData can see the
     * new id.
     */
    private List<BaseEnumData> mGroups;
    private List<BaseEnumData> mDBTypes;
    private List<BaseEnumData> mDomains;
    /**
     * Group values passed to addGroupData during this instance's life; checkRemovedGroupData
     * treats any stored group missing from this list as stale.
     */
    private List<String> minitializedGroups = new ArrayList<>();

    /**
     * Selects one of the three lookup tables; findTableNameBy and findTableListBy map each
     * constant to its table name and to its cached list.
     */
    public enum EnumTableType {
        GROUP, DB_TYPE, TARGET_DOMAIN
    }

    /**
     * 설정 값을 받은 후 데이터 베이스 열기
     */
    public void init(Context context, final DomainOptimizerConfiguration configurations) throws OptimalDomainUnknownException {
        // Copies the tuning values first so that analyzeData and deleteLegacyData can use them,
        // then opens the database at schema version 1 and fills the three caches.
        Logger.v(TAG, "init()");
        mContext = context;
        mRawDataDurationDay = configurations.getRawDataDurationDay();
        mSampleCountDeviation = configurations.getSampleCountDeviation();
        mSampleCountRecent = configurations.getSampleCountRecent();
        mWeight_ResponseTime = configurations.getWeightResponseTime();
        mWeight_Timeout = configurations.getWeightTimeout();
        mWeight_StandardDeviation = configurations.getWeightStandardDeviation();
        SQLiteHelper dbHelper = null;
        // The SQLiteOpenHelper constructor that takes a DatabaseErrorHandler exists only from
        // Honeycomb on, so older versions get no corruption handler.
        if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.HONEYCOMB) {
            dbHelper = new SQLiteHelper(mContext, configurations.getDBName(), null, 1, new DatabaseErrorHandler() {
                @Override
                public void onCorruption(SQLiteDatabase dbObj) {
                    Logger.w(TAG, "onCorruption()");
                    // On corruption the whole database file is deleted through mContext, which
                    // drops all samples, registrations and scores.
                    SQLManager.this.deleteDatabase(configurations.getDBName());
                }
            });
        } else {
            dbHelper = new SQLiteHelper(mContext, configurations.getDBName(), null, 1);
        }
        if (dbHelper == null) {
            throw new OptimalDomainUnknownException();
        }
        mReadableDB = dbHelper.getReadableDatabase();
        mWritableDB = dbHelper.getWritableDatabase();

        // The caches are loaded last because queryEnumTable reads through mReadableDB, which must
        // already be open.
        mGroups = queryEnumTable(EnumTableType.GROUP);
        mDBTypes = queryEnumTable(EnumTableType.DB_TYPE);
        mDomains = queryEnumTable(EnumTableType.TARGET_DOMAIN);
    }

    /**
     * 읽기 모드로 가져온 데이터베이스 레퍼런스를 반환한다.
     */
    public SQLiteDatabase getReadableDatabase() {
        // Returns null until init has run.
        return mReadableDB;
    }

    /**
     * 쓰기 모드로 가져온 데이터베이스 레퍼런스를 반환한다.
     */
    public SQLiteDatabase getWritableDatabase() {
        // Returns null until init has run.
        return mWritableDB;
    }

    /**
     * 지정한 이름의 데이터베이스를 삭제한다.
     *
     * @param context - 컨텍스트 레퍼런스
     * @param name    - 데이터베이스 이름
     */
    public void deleteDatabase(Context context, String name) {
        // A null context falls back to the context stored by init; if neither exists, nothing is
        // deleted.
        if (context != null) {
            Logger.v(TAG, "deleteDatabase(" + name + ")");
            context.deleteDatabase(name);
        } else {
            deleteDatabase(name);
        }
    }

    /**
     * 지정한 이름의 데이터베이스를 삭제한다.
     *
     * @param name - 데이터베이스 이름
     */
    public void deleteDatabase(String name) {
        Logger.v(TAG, "deleteDatabase(" + name + ")");

        // Before init, mContext is null and the call only logs.
        if (mContext != null) {
            mContext.deleteDatabase(name);
        }
    }

    /**
     * 열거형으로부터 테이블 명을 구한다.
     */
    private String findTableNameBy(EnumTableType enumTableType) {
        // Callers build their SQL from the returned name; all three constants are covered, so a
        // non-null constant never yields null.
        String tableName = null;
        switch (enumTableType) {
            case GROUP:
                tableName = "enum_group";
                break;
            case DB_TYPE:
                tableName = "enum_db_type";
                break;
            case TARGET_DOMAIN:
                tableName = "enum_target_domain";
                break;
        }
        return tableName;
    }

    /**
     * 열거형으로부터 리스트를 가져온다.
     */
    private List<BaseEnumData> findTableListBy(EnumTableType enumTableType) {
        // Returns the cached field itself rather than a copy, so callers iterate the live list;
        // before init it is null.
        List<BaseEnumData> tableList = null;
        switch (enumTableType) {
            case GROUP:
                tableList = mGroups;
                break;
            case DB_TYPE:
                tableList = mDBTypes;
                break;
            case TARGET_DOMAIN:
                tableList = mDomains;
                break;
        }
        return tableList;
    }

    /**
     * Only GROUP has a registration list; DB_TYPE and TARGET_DOMAIN yield null, and for them
     * checkRemovedGroupData returns false without changing anything.
     */
    private List<String> findInitializedListBy(EnumTableType enumTableType) {
        List<String> initializedList = null;
        switch (enumTableType) {
            case GROUP:
                initializedList = minitializedGroups;
                break;
        }
        return initializedList;
    }

    /**
     * 해당 값이 열거형 리스트에 포함되어 있는지를 반환한다.
     */
    public boolean containsInEnumTable(EnumTableType enumTableType, String value) {
        // Scans the cache linearly for an exact, case-sensitive match; a null cache gives false
        // rather than an exception.
        List<BaseEnumData> tableList = findTableListBy(enumTableType);
        boolean isExist = false;
        if (tableList != null) {
            for (BaseEnumData data : tableList) {
                if (data.getValue().equals(value)) {
                    isExist = true;
                    break;
                }
            }
        }
        return isExist;
    }

    /**
     * 값으로부터 해당하는 열거형 객체를 얻어온다.
     */
    public BaseEnumData getEnumData(EnumTableType enumTableType, String value) throws OptimalDomainInvalidParameterException {
        // Uses the same scan as containsInEnumTable but returns the first match together with its
        // database id; a missing or null value is logged and causes an
        // OptimalDomainInvalidParameterException.
        List<BaseEnumData> tableList = findTableListBy(enumTableType);
        if (tableList != null) {
            for (BaseEnumData data : tableList) {
                if (data.getValue().equals(value)) {
                    return data;
                }
            }
        }
        Logger.w(TAG, "There is no value '" + value + "' in " + enumTableType.toString() + "!");
        throw new OptimalDomainInvalidParameterException();
    }

    /**
     * 열거형 값을 삽입한다.
     */
    private void insertEnumTable(EnumTableType enumTableType, String value) {
        // Fails fast when init has not opened the writable handle.
        String tableName = findTableNameBy(enumTableType);
        String query = null;
        if (mWritableDB == null) {
            Logger.w(TAG, "mWritableDB is null");
            throw new OptimalDomainUnknownException();
        }
        try {
            // INSERT OR IGNORE with a null id lets SQLite assign the id and skips the row when a
            // constraint rejects it. The value is bound as a parameter rather than concatenated.
            query = "INSERT OR IGNORE INTO " + tableName + " (id, value) VALUES(null, ?)";
            Object[] values = {
                    value
            };
            mWritableDB.execSQL(query, values);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.w(TAG, "Exception : " + e.getMessage());
        }

        // The cache is reloaded even when the insert failed, so it matches what the table holds.
        // addGroupData relies on this to fetch the new id straight away.
        switch (enumTableType) {
            case GROUP:
                mGroups = queryEnumTable(enumTableType);
                break;
            case DB_TYPE:
                mDBTypes = queryEnumTable(enumTableType);
                break;
            case TARGET_DOMAIN:
                mDomains = queryEnumTable(enumTableType);
                break;
        }
    }

    /**
     * 열거형 데이터를 쿼리한다.
     */
    private List<BaseEnumData> queryEnumTable(EnumTableType enumTableType) {
        // Reads every row of the table into new BaseEnumData objects built from the id and value
        // columns; a failed query is logged and yields an empty list.
        String tableName = findTableNameBy(enumTableType);

        List<BaseEnumData> enumDataList = new ArrayList<>();
        Cursor c = null;
        String query = "SELECT * FROM " + tableName;
        try {
            c = mReadableDB.rawQuery(query, null);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.w(TAG, "Exception : " + e.getMessage());
        }
        if (c != null) {
            while (c.moveToNext()) {
                BaseEnumData data = new BaseEnumData(c.getInt(c.getColumnIndex("id")),
                        c.getString(c.getColumnIndex("value")));
                enumDataList.add(data);
            }
            c.close();
        }
        return enumDataList;
    }

    /**
     * 얻어온 raw 데이터를 DB에 삽입한다.
     */
    public void insertRawData(RawData rawData) {
        // A null sample is logged and ignored.
        if (rawData == null) {
            Logger.v(TAG, "insertRawData()");
            Logger.w(TAG, "rawData is null");
            return;
        }
        Logger.v(TAG, "insertRawData(" + rawData.start_date + ", " + rawData.finish_date + ", " + rawData.target_domain_value + ")");
        String query = null;
        if (mWritableDB == null) {
            Logger.w(TAG, "mWritableDB is null");
            return;
        }

        // deleteLegacyData compares start_date with the current epoch milliseconds, and
        // analyzeData takes finish_date minus start_date as the response time in ms, so both
        // fields must hold epoch milliseconds. A failed insert is logged, not thrown.
        try {
            query = "INSERT OR IGNORE INTO tbl_raw_data ("
                    + "start_date, finish_date, domain_group_id, error_id, usim_country_code, locale_code, carrier_code, os_type"
                    + ") VALUES("
                    + "?, ?, ?, ?, ?, ?, ?, ?)";
            Object[] values = {
                    rawData.start_date, rawData.finish_date, rawData.domain_group_id,
                    rawData.error_id, rawData.usim_country_code, rawData.locale_code, rawData.carrier_code, rawData.os_type
            };
            mWritableDB.execSQL(query, values);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.w(TAG, "Exception : " + e.getMessage());
        }
    }

    /**
     * 초기화 데이터 밖에 있는 잔여 데이터 체크
     */
    public void checkNotInitializedData() {
        // Call this only after addGroupData has been called for every group still in use. Any
        // group not passed to addGroupData on this instance is treated as stale, and its domain
        // groups, samples and scores are deleted. Scores are recomputed only when a domain group
        // was actually removed.
        if (checkRemovedGroupData(EnumTableType.GROUP)) {
            analyzeData();
        }
    }

    /**
     * 외부에서 넣어준 값에 없는 도메인 그룹과 열거형 데이터를 삭제한다.
     * @return 데이터가 삭제되었는지 여부
     */
    private boolean checkRemovedGroupData(EnumTableType enumTableType) {
        Logger.v(TAG, "checkRemovedGroupData(" + enumTableType.toString() + ")");
        if (mWritableDB == null) {
            Logger.w(TAG, "mWritableDB is null");
            throw new OptimalDomainUnknownException();
        }

        SQLiteDatabase db = mWritableDB;
        boolean isDatabaseRemoved = false;
        // Only GROUP has a registration list, so any other table type returns false at once.
        List<String> initializedData = findInitializedListBy(enumTableType);
        if (initializedData == null) {
            return isDatabaseRemoved;
        }

        {
            // First pass: each domain group whose value in the chosen column is not registered is
            // removed together with its raw and analyzed rows, and the return flag is set.
            List<DomainGroup> domainGroupList = getDomainGroupList(null, null);
            for (DomainGroup domainGroup : domainGroupList) {
                String compareString = "";
                switch (enumTableType) {
                    case GROUP:
                        compareString = domainGroup.group_value;
                        break;
                    case DB_TYPE:
                        compareString = domainGroup.db_type_value;
                        break;
                    case TARGET_DOMAIN:
                        compareString = domainGroup.target_domain_value;
                        break;
                }
                if (!initializedData.contains(compareString)) {
                    removeDomainGroup(domainGroup.domain_group_id);
                    isDatabaseRemoved = true;
                }
            }
        }

        {
            // Second pass: enum rows whose value is not registered are deleted by id; these
            // deletions do not affect the return value.
            List<BaseEnumData> removeList = findTableListBy(enumTableType);
            String query = null;
            for (BaseEnumData data : removeList) {
                if (!initializedData.contains(data.getValue())) {
                    query = "DELETE FROM " + findTableNameBy(enumTableType) + " WHERE id=" + data.getId();
                    try {
                        db.execSQL(query);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger.w(TAG, "Exception : " + e.getMessage());
                    }
                }
            }
        }

        return isDatabaseRemoved;
    }

    /**
     * 외부에서 넣어주는 그룹 값 별 도메인 리스트를 갱신한다.
     */
    public void addGroupData(String group, String dbType, List<String> domains) {
        // Makes the stored domains of one group and DB type pair match the given list. Missing
        // domains are added, and domains no longer listed are removed along with their samples and
        // scores. Example: with a and b stored and b and c passed in, a row is added for c and a
        // is removed. Scores are recomputed only when something was removed.
        Logger.v(TAG, "addGroupData(" + group + ", " + dbType + ")");
        if (mWritableDB == null) {
            Logger.w(TAG, "mWritableDB is null");
            return;
        }

        // Registers the group so that a later checkNotInitializedData keeps it; a group already in
        // the list is not added again.
        if (!minitializedGroups.contains(group)) {
            minitializedGroups.add(group);
        }

        SQLiteDatabase db = mWritableDB;
        // Both enum rows are created first so that getEnumData can resolve their ids when the
        // tbl_domain_group row is inserted below.
        if (!containsInEnumTable(EnumTableType.GROUP, group)) {
            insertEnumTable(EnumTableType.GROUP, group);
        }

        if (!containsInEnumTable(EnumTableType.DB_TYPE, dbType)) {
            insertEnumTable(EnumTableType.DB_TYPE, dbType);
        }

        // Snapshot of the pair's rows, taken before any insert; it is used to skip domains that
        // are already linked and later to find the rows to drop.
        List<DomainGroup> dbDomainList = getDomainGroupList(group, dbType);

        boolean isRemoved = false;
        String query = null;
        // 새로 들어온 도메인 리스트를 추가
        for (String domain : domains) {
            // 각 도메인 그룹 로우를 추가해줘야 하는지에 대한 여부 판별
            boolean needToBeInsertedTableDomainGroup = false;
            // 새로 들어온 도메인이 이미 예전에 디비에 존재하는 도메인인 경우는 해당 도메인과 엮인 그룹 로우가 존재하는지 판단
            if (containsInEnumTable(EnumTableType.TARGET_DOMAIN, domain)) {
                // 도메인 그룹의 갯수 만큼 반복
                boolean isContains = false;
                for (DomainGroup domainGroup : dbDomainList) {
                    // 값 비교
                    if (domain.equals(domainGroup.target_domain_value)) {
                        // 값이 같은게 있으면 루프 종료, isContains가 true
                        isContains = true;
                        break;
                    }
                }
                // 도메인그룹중에 등장하지 않는 도메인이 외부에서 들어온 하나라도 있다면 도메인그룹 추가를 위해 needToBeInsertedTableDomainGroup 가 true
                if (!isContains) {
                    needToBeInsertedTableDomainGroup = true;
                }
            }
            // 새로운 도메인 데이터의 경우, 당연히 도메인 그룹을 추가해 줘야 하므로 needToBeInsertedTableDomainGroup 를 true
            else {
                //새로운 것이니 추가
                insertEnumTable(EnumTableType.TARGET_DOMAIN, domain);
                needToBeInsertedTableDomainGroup = true;
            }

            // The three ids come from the caches; for a new domain the cache has just been
            // refreshed by insertEnumTable, so getEnumData finds it, and it throws
            // OptimalDomainInvalidParameterException if a value is still missing.
            if (needToBeInsertedTableDomainGroup) {
                query = "INSERT OR IGNORE INTO tbl_domain_group ("
                        + "id, group_id, db_type_id, target_domain_id"
                        + ") VALUES(null, ?, ?, ?)";
                Object[] values = {
                        getEnumData(EnumTableType.GROUP, group).getId(),
                        getEnumData(EnumTableType.DB_TYPE, dbType).getId(),
                        getEnumData(EnumTableType.TARGET_DOMAIN, domain).getId()
                };
                try {
                    db.execSQL(query, values);
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.w(TAG, "Exception : " + e.getMessage());
                }
            }
        }

        List<Integer> removedDomainGroupIdList = new ArrayList<>();
        // 디비에 이미 존재하는 도메인 중 외부에서 새로 들어온 도메인에 등장하지 않는 도메인을 제거해 주기 위해서 그 id 들을 저장
        for (DomainGroup dbDomainGroup : dbDomainList) {
            // List.contains matches by exact string equality against the incoming domains.
            if (!domains.contains(dbDomainGroup.target_domain_value)) {
                removedDomainGroupIdList.add(dbDomainGroup.domain_group_id);
                isRemoved = true;
            }
        }

        // 앞서 제거된 데이터의 id 가 존재하면 해당 row 를 제거해 준다.
        dbDomainList = getDomainGroupList(null, null);
        for (int domainGroupId : removedDomainGroupIdList) {
            removeDomainGroup(domainGroupId);
            DomainGroup domainGroup = null;
            for (DomainGroup tempGroup : dbDomainList) {
                if (tempGroup.domain_group_id == domainGroupId) {
                    domainGroup = tempGroup;
                    break;
                }
            }
            if (domainGroup != null) {
                // getEnumData reads the mDomains cache, which still holds this domain because the
                // cache is refreshed only after the loop.
                int targetDomainId = getEnumData(EnumTableType.TARGET_DOMAIN, domainGroup.target_domain_value).getId();
                boolean isReferenced = false;
                try {
                    // 유니크하게 남아 있는 TARGET DOMAIN 이 있는지 확인. 다른 도메인 그룹에 등장하는지를 확인하여 삭제
                    query = "SELECT * FROM tbl_domain_group WHERE target_domain_id=" + targetDomainId;
                    // A remaining tbl_domain_group row of any group or DB type keeps the enum
                    // entry; if this query fails, isReferenced stays false and the delete is
                    // attempted.
                    Cursor c = db.rawQuery(query, null);
                    if (c != null) {
                        if (c.getCount() > 0) {
                            isReferenced = true;
                        } else {
                            isReferenced = false;
                        }
                        c.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.w(TAG, "Exception : " + e.getMessage());
                }

                // 만약 모든 도메인 그룹에서 참조하고 있지 않은 데이터라면, 해당 TARGET DOMAIN 데이터를 완전 소거
                if (!isReferenced) {
                    query = "DELETE FROM enum_target_domain WHERE id=" + targetDomainId;
                    try {
                        db.execSQL(query);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger.w(TAG, "Exception : " + e.getMessage());
                    }
                }
            }
        }

        // mDomains is reloaded so that later lookups no longer see the deleted domains.
        // analyzeData then renormalizes the remaining groups, whose min and max ranges may have
        // changed.
        if (isRemoved) {
            mDomains = queryEnumTable(EnumTableType.TARGET_DOMAIN);
            analyzeData();
        }
    }

    /**
     * 이제 더이상 사용하지 않는 도메인 그룹 데이터를 DB에서 제거한다.
     *
     * @param domainGroupId 도메인 그룹 아이디
     */
    private void removeDomainGroup(int domainGroupId) {
        // Deletes from child to parent: raw samples and analyzed rows that point at the domain
        // group go before the tbl_domain_group row itself. Each delete runs on its own, so one
        // failure is logged and the others still run.
        Logger.v(TAG, "removeDomainGroup(" + domainGroupId + ")");
        if (mWritableDB == null) {
            Logger.w(TAG, "mWritableDB is null");
            throw new OptimalDomainUnknownException();
        }

        SQLiteDatabase db = mWritableDB;
        String query = "DELETE FROM tbl_raw_data WHERE domain_group_id=" + domainGroupId;
        try {
            db.execSQL(query);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.w(TAG, "Exception : " + e.getMessage());
        }

        query = "DELETE FROM tbl_analyzed_data WHERE domain_group_id=" + domainGroupId;
        try {
            db.execSQL(query);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.w(TAG, "Exception : " + e.getMessage());
        }

        query = "DELETE FROM tbl_domain_group WHERE id=" + domainGroupId;
        try {
            db.execSQL(query);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.w(TAG, "Exception : " + e.getMessage());
        }
    }

    /**
     * 그룹 아이디 및 디비 타입으로 분석된 결과 데이터를 쿼리한다.
     */
    public List<AnalyzedData> getAnalyzedData(String groupValue, String dbTypeValue) throws OptimalDomainInvalidParameterException, OptimalDomainUnknownException {
        // A null or empty value means no filter on that column. A non-empty value that is unknown
        // throws OptimalDomainInvalidParameterException before any query runs.
        BaseEnumData group = null;
        if (!TextUtils.isEmpty(groupValue)) {
            group = getEnumData(EnumTableType.GROUP, groupValue);
        }
        BaseEnumData dbType = null;
        if (!TextUtils.isEmpty(dbTypeValue)) {
            dbType = getEnumData(EnumTableType.DB_TYPE, dbTypeValue);
        }

        Logger.v(TAG, "getAnalyzedData(" + (group != null ? group.toString() : "null") + ", " + (dbType != null ? dbType.toString() : "null") + ")");
        if (mReadableDB == null) {
            Logger.w(TAG, "mReadableDB is null");
            throw new OptimalDomainUnknownException("mReadableDB is null");
        }

        // The aliased columns give unambiguous names to joined values, such as the several id and
        // value columns, alongside all the columns of the four tables.
        String query = "SELECT t.value AS target_domain_value, t.id AS target_domain_id, g.id AS group_id, b.id AS db_type_id, * FROM tbl_analyzed_data"
                + " r INNER JOIN tbl_domain_group"
                + " d ON r.domain_group_id=d.id"
                + " INNER JOIN enum_group"
                + " g ON d.group_id=g.id"
                + " INNER JOIN enum_db_type"
                + " b ON d.db_type_id=b.id"
                + " INNER JOIN enum_target_domain"
                + " t ON d.target_domain_id=t.id";
        List<AnalyzedData> analyzedDatas = new ArrayList<>();
        List<String> selectionArgs = new ArrayList<>();
        // Builds the WHERE clause g.value=? AND b.value=? from whichever filters are present; with
        // both absent, every analyzed row is returned.
        if (group != null || dbType != null) {
            query += " WHERE";
            boolean prevValue = false;
            if (group != null) {
                query += " g.value=?";
                selectionArgs.add(group.getValue());
                prevValue = true;
            }
            if (dbType != null) {
                if (prevValue) {
                    query += " AND";
                }
                query += " b.value=?";
                selectionArgs.add(dbType.getValue());
            }
        }
        // Rows come back with the lowest result first.
        query += " ORDER BY r.result ASC";
        Cursor c = null;
        try {
            c = mReadableDB.rawQuery(query, selectionArgs.toArray(new String[0]));
        } catch (Exception e) {
            e.printStackTrace();
            Logger.w(TAG, "Exception : " + e.getMessage());
            // A query failure is wrapped and rethrown here, unlike most methods in this class,
            // which only log it.
            throw new OptimalDomainUnknownException(e);
        }

        // Callers get null, not an empty list, when no row matches or the cursor is null.
        if (c != null) {
            if (c.getCount() > 0) {
                while (c.moveToNext()) {
                    AnalyzedData analyzedData = new AnalyzedData();

                    analyzedData.domain_value = c.getString(c.getColumnIndex("target_domain_value"));
                    analyzedData.domain_group_id = c.getInt(c.getColumnIndex("domain_group_id"));
                    analyzedData.group_id = c.getInt(c.getColumnIndex("group_id"));
                    analyzedData.db_type_id = c.getInt(c.getColumnIndex("db_type_id"));
                    analyzedData.target_domain_id = c.getInt(c.getColumnIndex("target_domain_id"));
                    analyzedData.date = c.getLong(c.getColumnIndex("date"));
                    analyzedData.response_time_ms = c.getInt(c.getColumnIndex("response_time_ms"));
                    analyzedData.timeout_ratio = c.getFloat(c.getColumnIndex("timeout_ratio"));
                    // updateAnalyzedData stores latest_timeout as 1 or 0, and this line turns it
                    // back into a boolean.
                    analyzedData.latest_timeout = c.getInt(c.getColumnIndex("latest_timeout")) == 1;
                    analyzedData.standard_deviation = c.getFloat(c.getColumnIndex("standard_deviation"));
                    analyzedData.result = c.getFloat(c.getColumnIndex("result"));

                    analyzedData.response_time_ms_pos = c.getFloat(c.getColumnIndex("response_time_ms_pos"));
                    analyzedData.timeout_ratio_pos = c.getFloat(c.getColumnIndex("timeout_ratio_pos"));
                    analyzedData.standard_deviation_pos = c.getFloat(c.getColumnIndex("standard_deviation_pos"));
                    Logger.v(TAG, "analyzedData : " + analyzedData);

                    analyzedDatas.add(analyzedData);
                }
                c.close();
            } else {
                Logger.v(TAG, "There's no analyzed data.");
                analyzedDatas = null;
            }
        } else {
            Logger.v(TAG, "There's no matched data : " + groupValue + " & " + dbTypeValue);
            analyzedDatas = null;
        }

        return analyzedDatas;
    }

    /**
     * 분석된 결과 데이터를 업데이트하거나 삽입한다.
     */
    private void updateAnalyzedData(AnalyzedData data) {
        // Silently skips when the database is not open or when data is null.
        if (mWritableDB == null) {
            Logger.w(TAG, "mWritableDB is null");
            return;
        } else if (data == null) {
            Logger.w(TAG, "data is null");
            return;
        }

        try {
            String tableName = "tbl_analyzed_data";
            // The insert followed by the update acts as an upsert. The insert adds a row unless a
            // constraint makes SQLite ignore it, and the update then writes the same values into
            // the rows for this domain_group_id, so an existing row is refreshed either way.
            String query = "INSERT OR IGNORE INTO " + tableName + " ("
                    + "date, domain_group_id, response_time_ms, timeout_ratio, latest_timeout, standard_deviation, result, response_time_ms_pos, timeout_ratio_pos, standard_deviation_pos"
                    + ") VALUES("
                    + "?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
            // Both statements share this array, so its order must match both the INSERT column
            // list and the SET list.
            Object[] values = {
                    data.date, data.domain_group_id, data.response_time_ms, data.timeout_ratio, data.latest_timeout ? 1 : 0, data.standard_deviation, data.result,
                    data.response_time_ms_pos, data.timeout_ratio_pos, data.standard_deviation_pos
            };
            mWritableDB.execSQL(query, values);

            query = "UPDATE " + tableName + " SET "
                    + "date=?, domain_group_id=?, response_time_ms=?, timeout_ratio=?, latest_timeout=?, standard_deviation=?, result=?, response_time_ms_pos=?, timeout_ratio_pos=?, standard_deviation_pos=? WHERE domain_group_id=" + data.domain_group_id;
            mWritableDB.execSQL(query, values);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.w(TAG, "Exception : " + e.getMessage());
        }
    }

    /**
     * 해당 그룹 아이디 및 디비 타입에 대한 분석된 결과 데이터를 삭제한다.
     */
    private void deleteAnalyzedData(int group_id, int db_type_id) {
        // Removes the analyzed rows of every domain group that shares this group and DB type pair,
        // not just one. The rest of the current analyzeData pass then writes them again for the
        // groups that still have samples.
        Logger.v(TAG, "deleteAnalyzedData(" + group_id + ", " + db_type_id + ")");
        if (mWritableDB == null) {
            Logger.w(TAG, "mWritableDB is null");
            return;
        }

        String query = "DELETE FROM tbl_analyzed_data WHERE domain_group_id IN (SELECT id FROM tbl_domain_group"
                + " WHERE " + "group_id=" + group_id + " AND " + "db_type_id=" + db_type_id + ")";
        try {
            mWritableDB.execSQL(query);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.w(TAG, "Exception : " + e.getMessage());
        }

    }

    /**
     * 오래된 데이터를 제거한다.
     *
     * @param domain_group_id 도메인 그룹 아이디
     */
    private void deleteLegacyData(int domain_group_id) {
        // Silently skips before init.
        if (mWritableDB == null) {
            Logger.w(TAG, "mWritableDB is null");
            return;
        }

        Cursor c = null;
        // Rows are sorted newest first; the join only adds the group and DB type ids that
        // deleteAnalyzedData needs.
        String query = "SELECT d.group_id AS group_id, d.db_type_id AS db_type_id, * FROM tbl_raw_data"
                + " r INNER JOIN tbl_domain_group"
                + " d ON r.domain_group_id=d.id"
                + " WHERE domain_group_id=" + domain_group_id
                + " ORDER BY r.start_date DESC";
        try {
            c = mWritableDB.rawQuery(query, null);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.w(TAG, "Exception : " + e.getMessage());
        }

        int group_id = 0;
        int db_type_id = 0;

        boolean deletedOldData = false;

        List<Long> deleteDateList = new ArrayList<>();
        if (c != null) {
            long currentUTC = Calendar.getInstance().getTimeInMillis();
            // Converts the limit to milliseconds; for example, 7 days gives 86,400,000 × 7 =
            // 604,800,000. The 1000L keeps the product in long arithmetic.
            long rawDataDurationMs = (1000L * 60 * 60 * 24) * mRawDataDurationDay;
            // Age pass: walks from the oldest row toward newer ones, collecting rows older than
            // the limit and stopping at the first recent row, which is valid because the rows are
            // sorted by start_date. group_id and db_type_id are read here and stay 0 for an empty
            // cursor.
            if (c.moveToLast()) {
                group_id = c.getInt(c.getColumnIndex("group_id"));
                db_type_id = c.getInt(c.getColumnIndex("db_type_id"));

                Logger.v(TAG, "deleteLegacyData(" + domain_group_id + ")");
                do {
                    long start_date = c.getLong(c.getColumnIndex("start_date"));
                    if (currentUTC - start_date > rawDataDurationMs) {
                        deleteDateList.add(start_date);
                        deletedOldData = true;
                    } else {
                        break;
                    }
                } while (c.moveToPrevious());
            }

            // Count pass: keeps the newest mSampleCountDeviation rows and collects the rest.
            // Example: with a cap of 10 and 13 rows, the three oldest are collected. A row caught
            // by both passes is simply deleted twice.
            int dataIndex = 0;
            if (c.moveToFirst()) {
                do {
                    if (dataIndex < mSampleCountDeviation) {
                        dataIndex++;
                    } else {
                        deleteDateList.add(c.getLong(c.getColumnIndex("start_date")));
                    }
                } while (c.moveToNext());
            }
            c.close();
        }

        // Deletes each collected start time; a failure is logged and the loop continues.
        for (long date : deleteDateList) {
            query = "DELETE FROM tbl_raw_data WHERE start_date=" + date;
            try {
                mWritableDB.execSQL(query);
            } catch (Exception e) {
                e.printStackTrace();
                Logger.w(TAG, "Exception : " + e.getMessage());
            }
        }

        // Only the age pass clears the pair's analyzed rows; trimming by count alone leaves them
        // in place.
        if (deletedOldData) {
            deleteAnalyzedData(group_id, db_type_id);
        }
    }

    /**
     * 지정한 횟수로 원시 데이터를 반복 분석하여 평균 응답 시간, 표준편차, 타임아웃 비율을 계산한다.
     *
     * 결과 = 가중치를 곱한 (평균응답속도 + 타임아웃비율 + 표준편차) 위치 값의 합 + 최신데이터타임아웃(1 또는 0), 최대 1
     */
    public void analyzeData() {
        // Works in two phases. First, each domain group's newest samples become raw metrics. Then
        // each metric is normalized against the min and max within its group and DB type pair and
        // combined into result. Groups with no samples, or with no successful sample, get no new
        // analyzed row.
        Logger.v(TAG, "analyzeData()");
        if (mReadableDB == null) {
            Logger.w(TAG, "mReadableDB is null");
            return;
        }

        /**
         * 모든 DomainGroup 에 대해 loop 를 돈다.
         */
        List<AnalyzedData> analyzedDatas = new ArrayList<>();
        List<DomainGroup> domainGroupList = getDomainGroupList(null, null);
        for (DomainGroup domainGroupValue : domainGroupList) {
            int domain_group_id = domainGroupValue.domain_group_id;
            Logger.v(TAG, "analyze domain group : " + domainGroupValue);
            // 레거시 데이터 삭제
            deleteLegacyData(domain_group_id);
            // 해당 도메인 그룹에 대한 쿼리 수행
            String query = "SELECT t.value AS target_domain_value, t.id AS target_domain_id, g.id AS group_id, b.id AS db_type_id, * FROM tbl_raw_data"
                    + " r INNER JOIN tbl_domain_group"
                    + " d ON r.domain_group_id=d.id"
                    + " INNER JOIN enum_group"
                    + " g ON d.group_id=g.id"
                    + " INNER JOIN enum_db_type"
                    + " b ON d.db_type_id=b.id"
                    + " INNER JOIN enum_target_domain"
                    + " t ON d.target_domain_id=t.id"
                    + " WHERE domain_group_id=" + domain_group_id
                    + " ORDER BY r.start_date DESC"
                    + " LIMIT " + mSampleCountDeviation;
            // The query returns at most mSampleCountDeviation of the group's newest samples, after
            // deleteLegacyData has trimmed the old ones. A failed query leaves c null, and the
            // group is then skipped further down.
            Cursor c = null;
            try {
                c = mReadableDB.rawQuery(query, null);
            } catch (Exception e) {
                e.printStackTrace();
                Logger.w(TAG, "Exception : " + e.getMessage());
            }

            // Per-group accumulators: dataIndex counts every row read, and dataIndexWithoutError
            // counts only successful ones; the two sums serve the recent mean and the deviation
            // window.
            AnalyzedData singleData = new AnalyzedData();
            int dataIndex = 0;
            int dataIndexWithoutError = 0;
            int timeout_cnt = 0;
            int time_sum_latest = 0;
            float time_sum_deviation = 0;
            List<Float> timeData = new ArrayList<>();
            if (c != null) {
                int dataCount = c.getCount();
                if (dataCount < 1) {
                    Logger.d(TAG, "There is no raw data : " + domainGroupValue);
                    c.close();
                    continue;
                }
                Logger.v(TAG, "Analyze last " + dataCount + " data.");
                while (c.moveToNext()) {
                    int errorId = c.getInt(c.getColumnIndex("error_id"));
                    // The first row is the newest sample, so it alone decides latest_timeout and
                    // supplies the identifying fields.
                    if (dataIndex < 1) {
                        singleData.latest_timeout = errorId == com.pridalio.android.optimaldomain.model.Error.TIMEOUT.getId();
                        singleData.domain_value = c.getString(c.getColumnIndex("target_domain_value"));
                        singleData.domain_group_id = c.getInt(c.getColumnIndex("domain_group_id"));
                        singleData.group_id = c.getInt(c.getColumnIndex("group_id"));
                        singleData.db_type_id = c.getInt(c.getColumnIndex("db_type_id"));
                        singleData.target_domain_id = c.getInt(c.getColumnIndex("target_domain_id"));
                    }
                    // A successful sample contributes finish_date minus start_date, cast to int.
                    // The first mSampleCountRecent successes feed the mean and up to
                    // mSampleCountDeviation feed the deviation, counted among successes rather
                    // than among all rows.
                    if (errorId == com.pridalio.android.optimaldomain.model.Error.NONE.getId()) {
                        int response_time = (int) (c.getLong(c.getColumnIndex("finish_date")) - c.getLong(c.getColumnIndex("start_date")));
                        if (dataIndexWithoutError < mSampleCountRecent) {
                            time_sum_latest += response_time;
                        }
                        if (dataIndexWithoutError < mSampleCountDeviation) {
                            time_sum_deviation += response_time;
                            timeData.add(Float.valueOf(response_time));
                        }
                        dataIndexWithoutError++;
                    } else if (errorId == com.pridalio.android.optimaldomain.model.Error.TIMEOUT.getId()) {
                        if (dataIndex < mSampleCountRecent) {
                            timeout_cnt++;
                        }
                    }

                    dataIndex++;
                    // Stops after mSampleCountDeviation rows, the same bound as the query's LIMIT.
                    if (dataIndex >= mSampleCountDeviation) {
                        break;
                    }
                }
                c.close();
            }
            singleData.date = Calendar.getInstance().getTimeInMillis();
            // The mean uses min(successes, mSampleCountRecent) as divisor and integer division;
            // for example, a window of 3 holding 100, 200 and 400 ms gives 700 / 3 = 233. A group
            // with no success is skipped.
            int response_time_ms_cnt = dataIndexWithoutError > mSampleCountRecent ? mSampleCountRecent : dataIndexWithoutError;
            if (response_time_ms_cnt < 1) {
                Logger.d(TAG, "response_time_ms_cnt < 1");

                continue;
            }
            // 평균 응답 시간 계산
            singleData.response_time_ms = time_sum_latest / response_time_ms_cnt;

            // 타임아웃 비율 계산
            float timeout_ratio_cnt = dataIndex > mSampleCountRecent ? mSampleCountRecent : dataIndex;
            // The denominator is min(rows read, mSampleCountRecent); for example, 2 timeouts among
            // the first 5 of 8 rows, with a window of 5, give 0.4. The epsilon check guards the
            // division.
            if (timeout_ratio_cnt < 0.0001f) {
                Logger.d(TAG, "timeout_ratio_cnt < EPSILON");
                continue;
            }
            singleData.timeout_ratio = timeout_cnt / timeout_ratio_cnt;

            // 표준 편차 계산
            int deviationCount = timeData.size();
            // Population standard deviation over timeData. For example, 100, 200 and 300 give a
            // mean of 200, squared deviations summing to 20000, 20000 / 3 ≈ 6666.7 and a root of
            // about 81.6. deviationCount is at least 1, since the mean step needed a success.
            float average = time_sum_deviation / deviationCount;
            float dispersion = 0;
            for (float time : timeData) {
                float deviation = time - average;
                dispersion += (deviation * deviation);
            }
            singleData.standard_deviation = (float) Math.sqrt(dispersion / deviationCount);
            analyzedDatas.add(singleData);
        }

        // Local holder for the min and max of each raw metric within one group and DB type pair.
        class DomainGroupMiddleData {
            private int group_id;
            private int db_type_id;
            private float min_response;
            private float max_response;
            private float min_timeout;
            private float max_timeout;
            private float min_deviation;
            private float max_deviation;
        }
        List<DomainGroupMiddleData> middleDatas = new ArrayList<>();
        // First pass: finds or creates the entry for each pair by linear search and widens its
        // ranges; the first member of a pair sets min and max to its own values.
        for (AnalyzedData data : analyzedDatas) {
            DomainGroupMiddleData middleData = null;
            for (DomainGroupMiddleData item : middleDatas) {
                if (data.group_id == item.group_id && data.db_type_id == item.db_type_id) {
                    middleData = item;
                    break;
                }
            }

            if (middleData == null) {
                middleData = new DomainGroupMiddleData();
                middleDatas.add(middleData);

                middleData.group_id = data.group_id;
                middleData.db_type_id = data.db_type_id;

                middleData.min_response = data.response_time_ms;
                middleData.max_response = data.response_time_ms;

                middleData.min_timeout = data.timeout_ratio;
                middleData.max_timeout = data.timeout_ratio;

                middleData.min_deviation = data.standard_deviation;
                middleData.max_deviation = data.standard_deviation;
            } else {
                if (data.response_time_ms < middleData.min_response) {
                    middleData.min_response = data.response_time_ms;
                }
                if (data.response_time_ms > middleData.max_response) {
                    middleData.max_response = data.response_time_ms;
                }

                if (data.timeout_ratio < middleData.min_timeout) {
                    middleData.min_timeout = data.timeout_ratio;
                }
                if (data.timeout_ratio > middleData.max_timeout) {
                    middleData.max_timeout = data.timeout_ratio;
                }

                if (data.standard_deviation < middleData.min_deviation) {
                    middleData.min_deviation = data.standard_deviation;
                }
                if (data.standard_deviation > middleData.max_deviation) {
                    middleData.max_deviation = data.standard_deviation;
                }
            }
        }

        // Second pass: each metric becomes its position in the pair's range, (value − min) / (max
        // − min), from 0 at the minimum to 1 at the maximum. A range under 0.0001, as with a pair
        // that has a single domain group, gives position 0. For example, responses spanning 100 to
        // 300 ms put 150 at 0.25.
        for (AnalyzedData data : analyzedDatas) {
            DomainGroupMiddleData middleData = null;
            for (DomainGroupMiddleData item : middleDatas) {
                if (data.group_id == item.group_id && data.db_type_id == item.db_type_id) {
                    middleData = item;
                    break;
                }
            }
            if (middleData == null) {
                Logger.e(TAG, "middleData is null. Something is wrong.");
                continue;
            }

            if (middleData.max_response - middleData.min_response < 0.0001f) {
                data.response_time_ms_pos = 0;
            } else {
                data.response_time_ms_pos = (data.response_time_ms - middleData.min_response) / (middleData.max_response - middleData.min_response);
            }

            if (middleData.max_timeout - middleData.min_timeout < 0.0001f) {
                data.timeout_ratio_pos = 0;
            } else {
                data.timeout_ratio_pos = (data.timeout_ratio - middleData.min_timeout) / (middleData.max_timeout - middleData.min_timeout);
            }

            if (middleData.max_deviation - middleData.min_deviation < 0.0001f) {
                data.standard_deviation_pos = 0;
            } else {
                data.standard_deviation_pos = (data.standard_deviation - middleData.min_deviation) / (middleData.max_deviation - middleData.min_deviation);
            }

            // Weighted sum of the three positions, plus 1 when the newest sample timed out, capped
            // at 1; with non-negative weights, a latest timeout therefore yields 1. For example,
            // positions 0.25, 0 and 0.5 with weights 0.4, 0.3 and 0.3 give 0.1 + 0 + 0.15 = 0.25.
            data.result = (data.response_time_ms_pos * mWeight_ResponseTime + data.timeout_ratio_pos * mWeight_Timeout + data.standard_deviation_pos * mWeight_StandardDeviation) + (data.latest_timeout ? 1.0f : 0.0f);
            if (data.result > 1.0f) {
                data.result = 1.0f;
            }
            // Each result is written as soon as it is computed, through the insert-then-update in
            // updateAnalyzedData.
            updateAnalyzedData(data);
        }
    }

    /**
     * 아무 값도 넣지 않았을 경우, 고려되지 않은 상황인 경우, 디비 오류가 난 경우를 제외하면
     * default 값은 결코 빈 스트링이 리턴될 수 없다.
     * 그러므로 빈 값이 반환되는 경우 즉 null 인 경우 throw 로 디비 오류 처리를 대신한다.
     *
     * default 가 명시된 도메인 값들을 반환한다.
     *
     * @param groupValue 그룹 값
     * @param dbValue    db 타입 값
     * @return 적정한 도메인 값들
     */
    public List<String> getDefaultDomainValues(String groupValue, String dbValue) throws OptimalDomainInvalidParameterException, OptimalDomainNotExistDomainException, OptimalDomainUnknownException {
        // Both values must exist in the caches; an unknown or null value throws
        // OptimalDomainInvalidParameterException before the database is touched.
        BaseEnumData group = getEnumData(EnumTableType.GROUP, groupValue);
        BaseEnumData dbType = getEnumData(EnumTableType.DB_TYPE, dbValue);

        Logger.v(TAG, "getDefaultDomainValue(" + group.toString() + ", " + dbType.toString() + ")");
        if (mReadableDB == null) {
            Logger.w(TAG, "mReadableDB is null");
            throw new OptimalDomainUnknownException("mReadableDB is null");
        }
        // Lists the pair's registered domains ordered by domain group row id, so analysis scores
        // play no part in this result.
        String query = "SELECT t.value AS domainValue, * FROM tbl_domain_group"
                + " d INNER JOIN enum_group"
                + " g ON d.group_id=g.id"
                + " INNER JOIN enum_db_type"
                + " b ON d.db_type_id=b.id"
                + " INNER JOIN enum_target_domain"
                + " t ON d.target_domain_id=t.id"
                + " WHERE "
                + "g.id=" + group.getId() + " AND "
                + "b.id=" + dbType.getId() + " "
                + "ORDER BY d.id";

        Cursor c = null;
        try {
            c = mReadableDB.rawQuery(query, null);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.w(TAG, "Exception : " + e.getMessage());
            throw new OptimalDomainUnknownException(e);
        }
        List<String> returnValues = new ArrayList<>();
        if (c != null) {
            // A pair with no registered domain is reported as
            // OptimalDomainNotExistDomainException.
            if (c.getCount() < 1) {
                c.close();
                throw new OptimalDomainNotExistDomainException();
            }
            while (c.moveToNext()) {
                returnValues.add(c.getString(c.getColumnIndex("domainValue")));
            }
            c.close();
            if (returnValues.size() > 0) {
                return returnValues;
            } else {
                throw new OptimalDomainUnknownException("TextUtils.isEmpty(returnValue)");
            }
        } else {
            throw new OptimalDomainUnknownException("c == null");
        }
    }

    /**
     * 적정한 도메인 1개만 얻을때 사용
     */
    public String getDefaultDomainValue(String groupValue, String dbTypeValue) throws OptimalDomainInvalidParameterException, OptimalDomainNotExistDomainException, OptimalDomainUnknownException {
        // Takes the first entry of getDefaultDomainValues, which is the pair's domain with the
        // lowest domain group id; that method's exceptions pass straight through.
        return getDefaultDomainValues(groupValue, dbTypeValue).get(0);
    }

    /**
     * 해당 group 과 해당 dbType 에 대한 도메인 그룹 리스트를 반환한다.
     *
     * @param groupValue  그룹 값
     * @param dbTypeValue DB 타입 값
     * @return 도메인 그룹 리스트
     */
    public List<DomainGroup> getDomainGroupList(String groupValue, String dbTypeValue) throws OptimalDomainNotInitializedException, OptimalDomainUnknownException {
        // Either filter may be null or empty to match all values; getDomainGroupList(null, null)
        // returns every domain group and is how the other methods enumerate them.
        if (mReadableDB == null) {
            Logger.w(TAG, "mReadableDB is null");
            throw new OptimalDomainUnknownException("mReadableDB is null");
        }
        BaseEnumData group = null, dbType = null;
        if (!TextUtils.isEmpty(groupValue)) {
            group = getEnumData(EnumTableType.GROUP, groupValue);
        }
        if (!TextUtils.isEmpty(dbTypeValue)) {
            dbType = getEnumData(EnumTableType.DB_TYPE, dbTypeValue);
        }

        Cursor c = null;

        String query = "SELECT d.id AS domain_group_id, g.value AS group_value, b.value AS db_type_value, t.value AS target_domain_value, * FROM tbl_domain_group"
                + " d INNER JOIN enum_group"
                + " g ON d.group_id=g.id"
                + " INNER JOIN enum_db_type"
                + " b ON d.db_type_id=b.id"
                + " INNER JOIN enum_target_domain"
                + " t ON d.target_domain_id=t.id";
        // The ids come from the caches through getEnumData, so they are numeric and are appended
        // to the SQL directly.
        if (group != null) {
            query += " WHERE g.id=" + group.getId();
            if (dbType != null) {
                query += " AND b.id=" + dbType.getId();
            }
        } else {
            if (dbType != null) {
                query += " WHERE b.id=" + dbType.getId();
            }
        }

        List<DomainGroup> domainGroupList = new ArrayList<>();
        try {
            c = mReadableDB.rawQuery(query, null);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.w(TAG, "Exception : " + e.getMessage());
        }

        // A failed query leaves c null and yields an empty list; a row that fails to convert is
        // logged and skipped.
        while (c != null && c.moveToNext()) {
            try {
                DomainGroup domainGroup = new DomainGroup(
                        c.getInt(c.getColumnIndex("domain_group_id")),
                        c.getString(c.getColumnIndex("group_value")),
                        c.getString(c.getColumnIndex("db_type_value")),
                        c.getString(c.getColumnIndex("target_domain_value"))
                );
                domainGroupList.add(domainGroup);
            } catch (Exception e) {
                e.printStackTrace();
                Logger.w(TAG, "Exception : " + e.getMessage());
            }
        }
        if (c != null) {
            c.close();
        }

        return domainGroupList;
    }
}
