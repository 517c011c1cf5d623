/*
 * Describes one database operation, built either from an entity whose DbFieldInfo fields become
 * column values or from a class that only names the table. DbManager reads the table name, the
 * values and the where fields from it. The static send helpers wrap a message or a cached
 * ReportRecord in a ReportItem and post it through a fresh RequestSender.
 */
package com.norvolor.appupdate.report;

import android.content.ContentValues;
import android.content.Context;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class DbQuery {
    private Class<?> tableClass;
    /**
     * Public so ReportCache can set it directly, which skips the annotation lookup in
     * getTableName.
     */
    public String tableName;
    private Object entity;
    public String whereClause;
    public String[] whereArgs;

    public DbQuery(Object contentValueEntity) {
        if (contentValueEntity == null) {
            throw new IllegalArgumentException("Param: contentValueEntity could not be none");
        }

        entity = contentValueEntity;
    }

    public DbQuery(Class<?> tableNameClass) {
        if (tableNameClass == null) {
            throw new IllegalArgumentException("Param: tableNameClass could not be none");
        }

        tableClass = tableNameClass;
    }

    public final String getTableName() {
        if (tableName == null) {
            Class<?> clz;
            // Resolved once and cached. A class given to the constructor wins over the entity's
            // class; with neither, the runtime class of this query is used.
            if (tableClass != null) {
                clz = tableClass;
            } else if (entity != null) {
                clz = entity.getClass();
            } else {
                clz = this.getClass();
            }

            DbClassInfo table = clz.getAnnotation(DbClassInfo.class);
            if (table != null) {
                tableName = table.tableName();
            } else {
                throw new IllegalArgumentException("Class\u951b\ufffd" + clz.getSimpleName()
                        + " not found TABLENAME\u951b\ufffd please set [DbClassInfo] annotation \u9286\ufffd");
            }
        }
        return tableName;
    }

    /**
     * Reads only fields declared on the entity's own class, not inherited ones, that carry
     * DbFieldInfo and have a type ReportCacheHelper supports; null and Boolean values are left out
     * and the rest are stored through toString. For example, a ReportRecord whose reportId is null
     * gets no report_id entry.
     */
    private static ContentValues toContentValues(Object entity, String[] whereColumnFilelds) {
        ContentValues con = new ContentValues();
        try {
            Class<?> clz = entity.getClass();
            Field[] fieldArr = clz.getDeclaredFields();
            for (Field field : fieldArr) {
                if (!Modifier.isPublic(field.getModifiers())) {
                    field.setAccessible(true);
                }

                DbFieldInfo fieldInfo = field.getAnnotation(DbFieldInfo.class);
                if (fieldInfo == null) {
                    continue;
                }

                if (!ReportCacheHelper.isSupportedType(field.getType())) {
                    continue;
                }
                Object obj = field.get(entity);
                if (obj != null) {
                    if (obj instanceof Boolean) {
                        continue;
                    }

                    if (whereColumnFilelds != null) {
                        for (String filter : whereColumnFilelds) {
                            if (fieldInfo.columnName().equals(filter)) {
                                continue;
                            }
                        }
                    }

                    con.put(fieldInfo.columnName(), field.get(entity).toString());
                }
            }

            return con;
        } catch (Exception e) {
            // Any reflection error ends the loop early and returns the values gathered so far.
            e.printStackTrace();
        }

        return con;
    }

    /**
     * Builds a ReportRecord from the url and message, so a failed send can be cached by the
     * callback's onError.
     */
    protected final static void sendReport(Context context, String url,
                                           final String message, ReportCallback respListener) {
        ReportItem reportItem = new ReportItem(message, respListener);
        ReportRecord record = new ReportRecord();
        record.reportUrl = url;
        record.reportData = message;
        reportItem.reportInfo = record;

        new RequestSender(context).send(url, reportItem);
    }

    /**
     * Resends a cached record. Its data is copied into body, which becomes the request body.
     */
    protected final static void sendRecord(Context context, String url, ReportRecord record,
                                           ReportCallback respListener) {
        ReportItem reportItem = new ReportItem(record, respListener);
        reportItem.body = record.reportData;

        new RequestSender(context).send(url, reportItem);
    }

    /**
     * Passes no filter columns. For a query built from a class the entity is null, so the lookup
     * throws inside toContentValues and an empty ContentValues comes back.
     */
    public final ContentValues getContentValues() {
        return toContentValues(entity, null);
    }

}
