/*
 * Describes one database operation for an IOrmCURD implementation: the target table, an optional
 * entity to write, and public SQL pieces such as the selection, where-clause, order and limit that
 * callers set directly. Each constructor records just one source for the table: a name, an
 * annotated class, or an entity object. getTableName resolves the name lazily from a DbClassInfo
 * annotation and caches it. object2ContentValues uses reflection to turn a given entity's
 * DbFieldInfo-annotated fields into column/value strings.
 */
package cn.zalvovo.wifimanager.db;

import android.content.ContentValues;

import cn.zalvovo.wifi.ad.db.SqliteHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Table实体模型基类
 */

public class DBModel {
    /**
     * Set directly or by the name constructor, and also the cache that getTableName fills on its
     * first successful lookup.
     */
    public String tableName;
    private Class<?> tableNameClass;

    // entity
    private Object contentValueEntity;

    /**
     * Matched against DbFieldInfo column names, not Java field names, when building ContentValues.
     */
    public String[] ingoreColums;

    /** sql ----start */
    public boolean distinct;
    public String columns[];
    public String selection;
    public String[] selectionArgs;
    public String groupBy;
    public String having;
    public String orderBy;
    public String limit;

    public String whereClause;
    public String[] whereArgs;

    /** sql ----end */

    public DBModel(String tableName){
        if(tableName==null){
            throw new IllegalArgumentException("Param: tableName could not be none");
        }
        this.tableName = tableName;
    }

    public DBModel(Class<?> tableNameClass){
        if(tableNameClass==null){
            throw new IllegalArgumentException("Param: tableNameClass could not be none");
        }

        this.tableNameClass = tableNameClass;
    }

    /**
     * 表的实体模型
     * @param contentValueEntity
     */
    public DBModel(Object contentValueEntity){
        if(contentValueEntity==null){
            throw new IllegalArgumentException("Param: contentValueEntity could not be none");
        }
        this.contentValueEntity=contentValueEntity;
    }

    /**
     * Lookup order: an explicit name first, then the class passed in, then the entity's class, and
     * finally this object's own class, which lets an annotated subclass name itself. If that class
     * has no DbClassInfo annotation, it throws IllegalArgumentException.
     */
    public String getTableName() {
        if(tableName==null){
            Class<?> clazz;

            if(tableNameClass != null){
                clazz = tableNameClass;
            }else if(contentValueEntity != null){
                clazz = contentValueEntity.getClass();
            }else{
                clazz =  this.getClass();
            }
            final DbClassInfo anno = clazz.getAnnotation(DbClassInfo.class);
            if(anno==null){
                throw new IllegalArgumentException("Class\u951b\ufffd"+clazz.getSimpleName()
                        +" not found TABLENAME\u951b\ufffd please set [DbClassInfo] annotation \u9286\ufffd");
            }
            tableName=anno.tableName();
        }
        return tableName;
    }

    /**
     * 返回ContentValues格式实体
     */
    public ContentValues toContentValues(){

        // With the name or class constructor there is no entity. The resulting
        // NullPointerException is caught inside object2ContentValues, so an empty ContentValues
        // comes back.
        return object2ContentValues(contentValueEntity, ingoreColums);
    }

    /**
     * 将实体类中带注解的基本类型非null字段（Boolean除外）存到ContentValues中
     */
    public static ContentValues object2ContentValues(Object object,String[] ingoreColums) {
        ContentValues values = new ContentValues();

        try {
            // getDeclaredFields covers only the entity's own class, so annotated fields inherited
            // from a superclass are not written.
            Field[] fields = object.getClass().getDeclaredFields();
            fieldLoop:
            for (Field field : fields) {
                // Non-public fields are made accessible so that field.get can read them.
                if(!Modifier.isPublic(field.getModifiers())){
                    field.setAccessible(true);
                }
                final DbFieldInfo anno = field.getAnnotation(DbFieldInfo.class);
                if(anno!=null){
                    if(SqliteHelper.isBasicType(field.getType())) {
                        Object value = field.get(object);
                        // Null values and all Boolean values are left out of the result entirely,
                        // not written as nulls.
                        if(value != null && !(value instanceof Boolean)) {
                            if(ingoreColums != null)for(String ignore:ingoreColums){
                                if(anno.columnName().equals(ignore)) continue fieldLoop;
                            }
                            // Each value is stored as its toString text, for example an int 5
                            // becomes "5". If reflection fails partway, the remaining fields are
                            // skipped and whatever was collected is returned.
                            values.put(anno.columnName(), field.get(object).toString());
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return values;
    }

}
