package cn.zalvovo.wifi.ad.db.orm;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import cn.zalvovo.wifi.ad.db.DbFieldInfo;
import cn.zalvovo.wifi.ad.db.SqliteHelper;
import cn.zalvovo.wifi.ad.log.Logger;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * DBModel在广告数据库（SqliteHelper）上的增删改查
 */
public final class OrmSqliteHelper implements IOrmCURD {

	private static final OrmSqliteHelper sInstance = new OrmSqliteHelper();

	public static OrmSqliteHelper getInstance() {
		return sInstance;
	}

	private SQLiteDatabase db() {
		return SqliteHelper.getInstance().getWritableDatabase();
	}

	@Override
	public long insert(DBModel model) {
		return db().insert(model.getTableName(), null, model.toContentValues());
	}

	@Override
	public int bulkInsert(List<? extends DBModel> dbList) {
		return bulk(dbList, false);
	}

	@Override
	public long replace(DBModel model) {
		return db().replace(model.getTableName(), null, model.toContentValues());
	}

	@Override
	public int bulkReplace(List<? extends DBModel> dbList) {
		return bulk(dbList, true);
	}

	/**
	 * 在一个事务中插入，返回插入的行数，失败返回-1
	 */
	private int bulk(List<? extends DBModel> dbList, boolean replace) {
		SQLiteDatabase db = db();
		int count = 0;
		db.beginTransaction();
		try {
			for (DBModel model : dbList) {
				if ((replace ? replace(model) : insert(model)) != -1) {
					count++;
				}
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			Logger.e(e.getMessage());
			count = -1;
		} finally {
			db.endTransaction();
		}
		return count;
	}

	/**
	 * 没有whereClause时按实体的各字段值删除
	 */
	@Override
	public int delete(DBModel model) {
		String whereClause = model.whereClause;
		String[] whereArgs = model.whereArgs;
		if (whereClause == null) {
			ContentValues values = model.toContentValues();
			List<String> columns = new ArrayList<String>();
			List<String> args = new ArrayList<String>();
			for (String column : values.keySet()) {
				columns.add(column + "=?");
				args.add(values.getAsString(column));
			}
			whereClause = TextUtils.join(" AND ", columns);
			whereArgs = args.toArray(new String[args.size()]);
		}
		return db().delete(model.getTableName(), whereClause, whereArgs);
	}

	@Override
	public int update(DBModel model) {
		return db().update(model.getTableName(), model.toContentValues(), model.whereClause, model.whereArgs);
	}

	@Override
	public int bulkUpdate(List<? extends DBModel> dbList) {
		int count = 0;
		for (DBModel model : dbList) {
			count += update(model);
		}
		return count;
	}

	@Override
	public <T> T query(DBModel model, Class<T> clazz) {
		List<T> list = queryList(model, clazz);
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * 读出的每一行按DbFieldInfo的列名填入新建的clazz对象
	 */
	@Override
	public <T> List<T> queryList(DBModel model, Class<T> clazz) {
		List<T> list = new ArrayList<T>();
		Cursor cursor = db().query(model.distinct, model.getTableName(), model.columns, model.selection,
				model.selectionArgs, model.groupBy, model.having, model.orderBy, model.limit);
		try {
			while (cursor.moveToNext()) {
				Constructor<T> constructor = clazz.getDeclaredConstructor();
				constructor.setAccessible(true);
				T entity = constructor.newInstance();
				for (Field field : clazz.getDeclaredFields()) {
					DbFieldInfo info = field.getAnnotation(DbFieldInfo.class);
					int index = info == null ? -1 : cursor.getColumnIndex(info.columnName());
					if (index != -1 && !cursor.isNull(index) && SqliteHelper.isBasicType(field.getType())) {
						field.setAccessible(true);
						field.set(entity, SqliteHelper.objectType(field.getType()).getConstructor(String.class)
								.newInstance(cursor.getString(index)));
					}
				}
				list.add(entity);
			}
		} catch (Exception e) {
			Logger.e(e.getMessage());
		} finally {
			cursor.close();
		}
		return list;
	}
}
