/*
 * Process-wide singleton that turns DbQuery objects into calls on ReportCacheHelper, taking the
 * table name and the values or where clause from the query.
 */
package com.norvolor.appupdate.report;

import java.util.List;

public final class DbManager {
    /**
     * Built eagerly at class load, so the helper is looked up once.
     */
    private static DbManager instance = new DbManager();
    private ReportCacheHelper helper;

    public static DbManager getInstance() {
        return instance;
    }

    private DbManager() {
        helper = ReportCacheHelper.getInstance();
    }


    public final long insert(DbQuery query) {
            return helper.insert(query.getTableName(), query.getContentValues());


    }

    /**
     * Passes only the row class and table name; every other query argument is null.
     */
    public final <T> List<T> query(DbQuery query, Class<T> clz) {
            return helper.<T>query(clz, false, query.getTableName(), null, null, null,
                    null, null, null, null);
    }

    public final int delete(DbQuery query) {
        return helper.delete(query.getTableName(), query.whereClause, query.whereArgs);
    }
}
