/*
 * Keeps one shared SQLite helper for a report cache table and uses reflection to turn query rows
 * into annotated Java objects. setup() must run before getInstance(). setup() fixes the database
 * name and builds the single instance, whose constructor opens the database so that onCreate runs
 * the drop-and-create script. query() runs a normal SQLiteDatabase query and passes the cursor to
 * cursorToEntityList, which builds one object per row through cursorToEntity and fillField. Those
 * methods find each DbFieldInfo field's column by name or alias and convert its text into the
 * field's boxed type; insert and delete go straight to the writable database.
 */
package com.norvolor.appupdate.report;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ReportCacheHelper extends SQLiteOpenHelper {

    private static boolean ready;
    private static ReportCacheHelper instance;
    private static String dbPath;
    private static boolean onExternalStorage;
    private static int dbVersion;
    /**
     * Maps each primitive type to its wrapper class, plus String to itself; fillField uses it to
     * pick a class with a String constructor.
     */
    private static Map<Class<?>, Class<?>> typeMapping;

    /**
     * Filled by the constructor before the database is first opened, so onCreate can read it.
     */
    private String[] sqlStatements;

    /**
     * Constructor should be private to prevent direct instantiation.
     * make call to static method "setup()" and then "getInstance()" instead.
     *
     * @param context context
     */
    private ReportCacheHelper(Context context) {
        // The database name comes from dbPath, which setup() assigns just before it calls this
        // constructor.
        super(context, ReportCacheHelper.dbPath, null, ReportCacheHelper.dbVersion);
        // 创建cache表
        StringBuffer sql = new StringBuffer();
        sql.append("DROP TABLE IF EXISTS [cache];");
        sql.append("CREATE TABLE \"cache\" ([report_id] INTEGER PRIMARY KEY,[report_data] TEXT,[report_url] TEXT);");
        // The split gives two statements, the DROP and the CREATE, because String.split drops the
        // empty string after the final semicolon.
        sqlStatements = sql.toString().split(";");

        try {
            // Opening forces the database file to exist; on first creation this runs onCreate with
            // sqlStatements.
            this.getReadableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
            //delete the old database file
            File fileDb = new File(ReportCacheHelper.dbPath);
            if (fileDb.isFile() && fileDb.exists()) {
                fileDb.delete();
            }
            // If this second open also fails, the exception leaves the constructor and setup(),
            // and no instance is stored.
            this.getReadableDatabase();
        }
    }

    static {
        ready = false;
        instance = null;
        onExternalStorage = false;
        dbVersion = 1;
        // Runs once per class load, so setup() and isSupportedType always see a filled
        // typeMapping.
        typeMapping = new HashMap<Class<?>, Class<?>>();
        ReportCacheHelper.typeMapping.put(Integer.TYPE, Integer.class);
        ReportCacheHelper.typeMapping.put(Long.TYPE, Long.class);
        ReportCacheHelper.typeMapping.put(Float.TYPE, Float.class);
        ReportCacheHelper.typeMapping.put(Double.TYPE, Double.class);
        ReportCacheHelper.typeMapping.put(Boolean.TYPE, Boolean.class);
        ReportCacheHelper.typeMapping.put(Byte.TYPE, Byte.class);
        ReportCacheHelper.typeMapping.put(Short.TYPE, Short.class);
        ReportCacheHelper.typeMapping.put(String.class, String.class);
    }

    /**
     * Returns an empty list for a null cursor or a result with no rows, and closes the cursor when
     * it is non-null.
     */
    private <T> List<T> cursorToEntityList(Cursor cursor, Class<T> clazz) {
        List<T> list = new ArrayList<T>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                T entity = null;
                try {
                    entity = cursorToEntity(cursor, clazz);
                } catch (Exception e) {
                    Log.w("SqliteHelper", "cursorToEntityList error:" + e.getMessage());
                    // An entity that cannot be constructed stops the loop, and the rows read so
                    // far are kept; per-field errors never reach here because cursorToEntity
                    // catches them.
                    break;
                }
                if (entity != null) {

                    list.add(entity);
                }
            }
            cursor.close();
        }
        return list;
    }

    public static synchronized void setup(Context context, String dbName, boolean useExternalStorage, int version) {
        // Only the first call takes effect; later calls return at once, whatever their arguments.
        if (ReportCacheHelper.instance == null) {
            if (TextUtils.isEmpty(dbName)) {
                // An empty or null name falls back to this default file name.
                dbName = "database.db3";
            }
            // the passed storage flag and version are not used
            ReportCacheHelper.onExternalStorage = false;
            ReportCacheHelper.dbVersion = 1;
            ReportCacheHelper.dbPath = dbName;
            ReportCacheHelper.instance = new ReportCacheHelper(context);
        }
    }

    /**
     * 静态的getInstance,调用前必须先调用setup()
     *
     * @return ReportCacheHelper instance.
     * @throws java.lang.IllegalAccessError
     */
    public static synchronized ReportCacheHelper getInstance() {
        if (ReportCacheHelper.instance == null) {
            // Thrown when setup() has not built the instance yet.
            throw new IllegalAccessError("SqliteHelper instance is NULL, please call SqliteHelper" + ".setup() method first..");
        }
        return ReportCacheHelper.instance;
    }

    private void fillField(Object obj, Field field, Cursor cursor) throws Exception {
        final Class<?> fType = field.getType();
        DbFieldInfo fieldInfo = field.getAnnotation(DbFieldInfo.class);
        if (fieldInfo != null) {
            String columnAlias = null;
            // Column names are lowercased and trimmed before lookup, and the same is done to each
            // alias below.
            String columnName = fieldInfo.columnName().toLowerCase().trim();
            String[] aliasNames = fieldInfo.aliasNames();
            String defValue = fieldInfo.defaultValue();
            int columnLen = fieldInfo.columnLength();
            if (isSupportedType(fType)) {
                // Primitive fields map to their wrapper, such as int to Integer; wrapper and
                // String fields get null here and use their own type.
                Class<?> baseType = ReportCacheHelper.typeMapping.get(fType);
                if (baseType == null) {
                    baseType = fType;
                }

                int columnIndex = cursor.getColumnIndex(columnName);
                // Aliases are tried in order only when the main column name is not in the cursor,
                // and the first match wins.
                if (columnIndex == -1 && aliasNames != null && aliasNames.length > 0) {
                    String[] array;
                    for (int length = (array = aliasNames).length, i = 0; i < length; ++i) {
                        columnAlias = array[i];
                        columnIndex = cursor.getColumnIndex(columnAlias.toLowerCase().trim());
                        if (columnIndex != -1) {
                            columnName = columnAlias;
                            break;
                        }
                    }
                }
                if (columnIndex != -1) {
                    String value = cursor.getString(columnIndex);
                    // A SQL NULL takes the annotation's default when it is non-empty; otherwise
                    // the field keeps its initial value.
                    if (value == null && !TextUtils.isEmpty(defValue)) {
                        value = defValue;
                    }
                    if (value != null) {
                        // A positive columnLength cuts the text, so "12345" with length 3 becomes
                        // "123" before conversion.
                        if (columnLen > 0 && value.length() > columnLen) {
                            value = value.substring(0, columnLen);
                        }
                        try {
                            Class[] paramTypes = {String.class};
                            // Every supported type has a public String constructor; for example,
                            // an int field gets Integer("123"), which reflection unboxes into the
                            // field.
                            Constructor<?> c = baseType.getConstructor(paramTypes);
                            field.set(obj, c.newInstance(value));
                        } catch (Exception e) {
                            Log.e("SqliteHelper", "catch value fail: columName=" + columnName + " ;field="
                                    + field.getName() + "[" + field.getType() + "]" + " ;value=" + value);
                            throw new Exception(e);
                        }
                    }
                }
            } else if (fType.getAnnotation(DbClassInfo.class) != null) {
                // A nested DbClassInfo type is filled from the same cursor row, not from a
                // separate query.
                field.set(obj, cursorToEntity(cursor, fType));
            }
        }
    }

    /**
     * Adds declared fields from each ancestor in turn, nearest superclass first.
     */
    private static void addSuperclassFields(final List<Field> fieldArrayList, final Class<?> clazz) {
        final Class<?> superclass = clazz.getSuperclass();
        if (superclass != null) {
            final Field[] fields = superclass.getDeclaredFields();
            if (fields.length > 0) {
                Collections.addAll(fieldArrayList, fields);
                // The climb stops at the first superclass that declares no fields, or at Object's
                // null superclass.
                addSuperclassFields(fieldArrayList, superclass);
            }
        }
    }

    public static boolean isSupportedType(Class<?> fType) {
        // True for the eight keys and their wrappers, which covers primitives, boxed types and
        // String.
        return ReportCacheHelper.typeMapping.containsKey(fType) || ReportCacheHelper.typeMapping.containsValue(fType);
    }

    private <T> T cursorToEntity(Cursor cursor, Class<T> clazz) throws IllegalAccessException,
            InstantiationException, NoSuchMethodException, InvocationTargetException {
        Constructor<T> c = clazz.getDeclaredConstructor();
        // Lets entity classes keep a private no-argument constructor.
        c.setAccessible(true);
        T entity = c.newInstance();
        final List<Field> fieldArrayList = new ArrayList<Field>();
        final Field[] fields = clazz.getDeclaredFields();
        Collections.addAll(fieldArrayList, fields);
        // Subclass fields come first, so an ancestor field is filled after any subclass field of
        // the same column.
        addSuperclassFields(fieldArrayList, clazz);
        for (final Field field : fieldArrayList) {
            if (!Modifier.isPublic(field.getModifiers())) {
                field.setAccessible(true);
            }
            // A failing field is logged and skipped, so the entity is still returned with the
            // other fields set.
            try {
                fillField(entity, field, cursor);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return entity;
    }

    public final int delete(String table, String whereClause, String[] whereArgs) {
        // Returns the number of rows removed.
        return getWritableDatabase().delete(table, whereClause, whereArgs);
    }

    public final long insert(String table, ContentValues values) {
        // Returns the new row id, or -1 if SQLite rejects the insert.
        return getWritableDatabase().insert(table, null, values);
    }

    public final <T> List<T> query(Class<T> clazz, boolean distinct, String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(distinct, table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
        // The cursor is closed inside cursorToEntityList, so callers get only the list.
        return cursorToEntityList(cursor, clazz);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        if (this.sqlStatements != null) {
            for (String sql : this.sqlStatements) {
                try {
                    // Each statement runs on its own, and a failing one is logged without stopping
                    // the rest.
                    db.execSQL(sql);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade reruns the script, which drops the cache table and all cached rows before
        // recreating it.
        this.onCreate(db);
    }
}
