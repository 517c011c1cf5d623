/*
 * Describes one database operation: a table, an optional entity whose annotated fields supply
 * values, and public query and where parameters. Each constructor sets one table source.
 * getTableName resolves the name and caches it, taking an explicit name first, then the given
 * class, then the entity's class, then the model's own class through DbClassInfo. toContentValues
 * turns the entity's annotated fields into string column values and skips the columns named in
 * ingoreColums.
 */
package cn.zalvovo.wifi.ad.db.orm;

import android.content.ContentValues;

import cn.zalvovo.wifi.ad.db.DbClassInfo;
import cn.zalvovo.wifi.ad.db.DbFieldInfo;
import cn.zalvovo.wifi.ad.db.SqliteHelper;
import cn.zalvovo.wifi.ad.log.Logger;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * 数据库实体类的基类
 *
 */
public class DBModel {

    public String tableName;

    private Class<?> tableNameClass;
    private Object contentValueEntity;
    public String whereClause;
    public String[] whereArgs;

    public String[] columns;
    public String selection;
    public String[] selectionArgs;
    public String groupBy;
    public String having;
    public String orderBy;
    public String limit;
    public boolean distinct;
    public String[] ingoreColums;

    public DBModel(String tableName) {
        if (tableName == null) {
            throw new IllegalArgumentException("Param: tableName could not be none");
        }
        this.tableName = tableName;
    }

    /**
     * @param target 需要检索的Class
     */
    public DBModel(Class<?> target) {
        if (target == null) {
            throw new IllegalArgumentException("Param: tableNameClass could not be none");
        }
        this.tableNameClass = target;
    }

    /**
     * Overload resolution sends String and Class arguments to the other constructors, so only
     * other objects become the entity here.
     */
    public DBModel(Object contentValueEntity) {
        if (contentValueEntity == null) {
            throw new IllegalArgumentException("Param: contentValueEntity could not be none");
        }

        this.contentValueEntity = contentValueEntity;
    }


    public String getTableName() {
        if (tableName == null) {
            Class<?> clazz = null;
            if (tableNameClass != null) {
                clazz = tableNameClass;
            } else if (contentValueEntity != null) {
                clazz = contentValueEntity.getClass();
            } else {
                clazz = getClass();
            }

            DbClassInfo dbClassInfo = clazz.getAnnotation(DbClassInfo.class);
            if (dbClassInfo == null) {
                throw new IllegalArgumentException("Class：" + clazz.getSimpleName() + " not found TABLENAME， please set [DbClassInfo] annotation 。");
            }
            // Cached in tableName, so the reflective lookup runs at most once per model.
            tableName = dbClassInfo.tableName();
        }
        return tableName;
    }

    public ContentValues toContentValues() {

        // With the String or Class constructors the entity is null, so getClass throws, the catch
        // logs it, and an empty ContentValues comes back.
        return object2ContentValues(contentValueEntity, ingoreColums);
    }

    public static ContentValues object2ContentValues(Object contentValueEntity, String[] igoreFields) {
    	ContentValues cv = new ContentValues();
        try {
            Class<?> clazz = contentValueEntity.getClass();
            Field[] fs = clazz.getDeclaredFields();
            fieldLoop:
            for (Field f : fs) {
                if (!Modifier.isPublic(f.getModifiers())) {
                    f.setAccessible(true);
                }

                DbFieldInfo dbFieldInfo = f.getAnnotation(DbFieldInfo.class);
                if (dbFieldInfo == null) {
                    continue;
                }

                if (!SqliteHelper.isBasicType(f.getType())) {
                    continue;
                }

                Object value = f.get(contentValueEntity);
                if(value == null) {
                    continue;
                }

                //忽略字段
                if(isBoolean(value)) {
                	continue;
                }
                if(igoreFields != null) {
                	// Matching is exact and case-sensitive on columnName; a match continues
                	// fieldLoop and skips the put, so {"id"} omits the field whose columnName is
                	// "id".
                	for(String column : igoreFields) {
                		if(dbFieldInfo.columnName().equals(column)) {
                			continue fieldLoop;
                		}
                	}
                }
                // Values are stored as their toString text, so 12 becomes "12".
                cv.put(dbFieldInfo.columnName(), f.get(contentValueEntity).toString());
            }

            return cv;
        } catch (Exception e) {
            // A reflection failure is logged and the values gathered so far are returned, so the
            // result can be partial.
            Logger.e(e.getMessage());
        }
		return cv;
    }

	private static boolean isBoolean(Object o) {
		return (o instanceof Boolean);
	}
}
