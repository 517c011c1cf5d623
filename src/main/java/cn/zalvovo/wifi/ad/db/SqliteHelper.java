package cn.zalvovo.wifi.ad.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import cn.zalvovo.wifi.ad.entity.FalconAdHtmlEntity;
import cn.zalvovo.wifi.ad.entity.FalconUrlEntity;

import java.io.File;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * 广告数据库，表由实体类的DbClassInfo、DbFieldInfo注解建立。调用getInstance前必须先调用setup()
 */
public final class SqliteHelper extends SQLiteOpenHelper {

	private static final Class<?>[] TABLES = {FalconAdHtmlEntity.class, FalconUrlEntity.class};
	/**
	 * 可以存入数据库的类型（基本类型、包装类、String）到其对象类型
	 */
	private static final Map<Class<?>, Class<?>> TYPES = new HashMap<Class<?>, Class<?>>();

	static {
		Class<?>[][] pairs = {{int.class, Integer.class}, {long.class, Long.class}, {short.class, Short.class},
				{byte.class, Byte.class}, {float.class, Float.class}, {double.class, Double.class},
				{boolean.class, Boolean.class}, {String.class, String.class}};
		for (Class<?>[] pair : pairs) {
			TYPES.put(pair[0], pair[1]);
			TYPES.put(pair[1], pair[1]);
		}
	}

	private static SqliteHelper sInstance;

	private SqliteHelper(Context context, String dbPath, int version) {
		super(context, dbPath, null, version);
	}

	/**
	 * 只有第一次调用有效
	 */
	public static synchronized void setup(Context context, String dbName, boolean useExternalStorage, int version) {
		if (sInstance == null) {
			String dbPath = useExternalStorage ? new File(Environment.getExternalStorageDirectory(), dbName).getPath() : dbName;
			sInstance = new SqliteHelper(context.getApplicationContext(), dbPath, version);
		}
	}

	public static synchronized SqliteHelper getInstance() {
		if (sInstance == null) {
			throw new IllegalAccessError("SqliteHelper instance is NULL, please call SqliteHelper.setup() method first..");
		}
		return sInstance;
	}

	/**
	 * 可以存入数据库的类型：基本类型及其包装类、String
	 */
	public static boolean isBasicType(Class<?> type) {
		return TYPES.containsKey(type);
	}

	/**
	 * 基本类型对应的包装类，其它可存类型不变
	 */
	public static Class<?> objectType(Class<?> type) {
		return TYPES.get(type);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (Class<?> table : TABLES) {
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
					.append(table.getAnnotation(DbClassInfo.class).tableName()).append(" (");
			String separator = "";
			for (Field field : table.getDeclaredFields()) {
				DbFieldInfo info = field.getAnnotation(DbFieldInfo.class);
				if (info != null) {
					sql.append(separator).append(info.columnName())
							.append(field.getType() == String.class ? " TEXT" : " INTEGER")
							.append(info.isPrimaryKey() ? " PRIMARY KEY" : "");
					separator = ", ";
				}
			}
			db.execSQL(sql.append(")").toString());
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		for (Class<?> table : TABLES) {
			db.execSQL("DROP TABLE IF EXISTS " + table.getAnnotation(DbClassInfo.class).tableName());
		}
		onCreate(db);
	}
}
