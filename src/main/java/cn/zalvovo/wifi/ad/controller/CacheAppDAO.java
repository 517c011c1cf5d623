/*
 * Stores FalconUrlEntity rows through the ORM helper, serving as a list of app URLs kept for later
 * download.
 */
package cn.zalvovo.wifi.ad.controller;

import cn.zalvovo.wifi.ad.db.orm.DBModel;
import cn.zalvovo.wifi.ad.db.orm.OrmSqliteHelper;
import cn.zalvovo.wifi.ad.entity.FalconUrlEntity;

import java.util.List;

public class CacheAppDAO
{
	public static boolean insert(FalconUrlEntity entity)
	{
		DBModel model = new DBModel(entity);
		// replace inserts or overwrites the row, and any result other than -1 counts as success.
		return (int) OrmSqliteHelper.getInstance().replace(model) != -1;
	}

	public static List<FalconUrlEntity> queryList()
	{
		DBModel model = new DBModel(FalconUrlEntity.class);
		return OrmSqliteHelper.getInstance().queryList(model, FalconUrlEntity.class);
	}

	public static boolean delete(FalconUrlEntity entity)
	{
		DBModel model = new DBModel(entity);
		return OrmSqliteHelper.getInstance().delete(model) != -1;
	}
}
