/*
 * Carries the arguments for a SQLite query, update, insert or delete on one table, in public
 * fields that callers set directly. The table name comes from the constructor, or is resolved
 * lazily from a DbClassInfo annotation and then cached in tableName. The annotation is looked up
 * on a given class, else on a given entity's class, else on DBModel's own class. For inserts and
 * updates, toContentValues turns the entity's annotated fields into ContentValues and skips the
 * columns listed in ingoreColums.
 */
package com.norvolor.appupdate.report;

import android.content.ContentValues;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**该类用于封装表的信息，它对SQLiteDatabase 的各个函数需要的参数进行了
 * 适当的封装;
 * 还支持传入contentValueEntity和ingoreColums到Model中，在插入
 * 和更新的时候，使用toContentValues进行封装
 *
 */
public class DBModel {

    /**
     * This is null when the model is built from a class or an entity, until getTableName resolves
     * it. Callers such as FalconReportShell assign it directly, which bypasses the annotation
     * lookup.
     */
    public String tableName;

    public String[] columns;
    public String selection;
    public String[] selectionArgs;
    public String groupBy;
    public String having;
    public String orderBy;
    public String limit;
    public boolean distinct;

    /**
     * FalconReportShell fills these for delete, for example "report_id=?" with one id value.
     */
    public String whereClause;
    public String[] whereArgs;
    /**
     * class to extract {@link DbClassInfo} tableName value
     */
    private Class<?> tableNameClass;
    /**
     * entity to extract {@link ContentValues } value in update or insert
     */
    private Object contentValueEntity;
    /**
     * the fields that will ignore.
     */
    public String[] ingoreColums;

    public DBModel(String tableName) {
        if (tableName == null) {
            throw new IllegalArgumentException("Param: tableName could not be none");
        }
        this.tableName = tableName;
    }

    public DBModel(Class<?> tableNameClass) {
        if (tableNameClass == null) {
            throw new IllegalArgumentException(
                    "Param: tableNameClass could not be none");
        }
        this.tableNameClass = tableNameClass;
    }

    public DBModel(Object contentValueEntity) {
        if (contentValueEntity == null) {
            throw new IllegalArgumentException(
                    "Param: contentValueEntity could not be none");
        }
        this.contentValueEntity = contentValueEntity;
    }


    /**
     * get the table name in DbModel.
     */
    public String getTableName() {
        // The name is resolved only once: a tableName set earlier, by the first constructor or by
        // a caller, wins over any annotation.
        if (this.tableName == null) {
            Class<?> clazz = null;
            if (this.tableNameClass != null) {
                clazz = this.tableNameClass;
            } else if (this.contentValueEntity != null) {
                clazz = this.contentValueEntity.getClass();
            } else {
                clazz = this.getClass();
            }
            DbClassInfo tableNameAnno = clazz.getAnnotation(DbClassInfo.class);
            if (tableNameAnno == null) {
                throw new IllegalArgumentException("Class\u951b\ufffd" + clazz.getSimpleName()
                        + " not found TABLENAME\u951b\ufffd please set [DbClassInfo] annotation \u9286\ufffd");
            }
            this.tableName = tableNameAnno.tableName();
        }
        return this.tableName;
    }

    /**
     * @return ContentValues the contentvalue to insert or update in head.
     */
    public ContentValues toContentValues() {
        // Only the third constructor sets contentValueEntity. With a null entity, the
        // NullPointerException in object2ContentValues is caught and an empty ContentValues is
        // returned.
        return object2ContentValues(contentValueEntity, ingoreColums);
    }

    /**
     * get the contentvalue by entity object.
     *
     * @param entity
     * @param ingoreColums
     * @return
     */
    public static ContentValues object2ContentValues(Object entity,
            String[] ingoreColums) {
        ContentValues cv = new ContentValues();
        try {
            // Only fields declared on the entity's own class are read, not inherited ones.
            Field[] fields = entity.getClass().getDeclaredFields();
            for (Field field : fields) {
                if (!Modifier.isPublic(field.getModifiers())) {
                    field.setAccessible(true);
                }
                DbFieldInfo column = field.getAnnotation(DbFieldInfo.class);
                if (column == null) {
                    continue;
                }
                boolean isBasicType = SqliteHelper.isBasicType(field.getType());
                if (!isBasicType) {
                    continue;
                }
                Object value = field.get(entity);
                // Null and Boolean values are left out, so those columns are absent from the
                // result rather than written.
                if (value == null || (value instanceof Boolean)) {
                    continue;
                }
                if (ingoreColums != null) {
                    boolean foundIngoreColum = false;
                    for (String ingoreColum : ingoreColums) {
                        if (column.columnName().equals(ingoreColum)) {
                            foundIngoreColum = true;
                            break;
                        }
                    }
                    if (foundIngoreColum) {
                        continue;
                    }
                }
                // Each kept value is stored as its string form, so an int id of 7 becomes "7". A
                // reflection exception ends the loop, and the columns collected so far are
                // returned.
                cv.put(column.columnName(), field.get(entity).toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cv;
    }
}
