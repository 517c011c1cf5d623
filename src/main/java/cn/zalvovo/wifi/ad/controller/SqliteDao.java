/*
 * Static helpers that wrap FalconAdHtmlEntity objects in DBModel and pass them to the
 * OrmSqliteHelper singleton, returning false for a -1 result and true for anything else. queryList
 * builds its DBModel from the class alone, so getTableName resolves the table from that class's
 * DbClassInfo annotation.
 */
package cn.zalvovo.wifi.ad.controller;

import cn.zalvovo.wifi.ad.db.orm.DBModel;
import cn.zalvovo.wifi.ad.db.orm.OrmSqliteHelper;
import cn.zalvovo.wifi.ad.entity.FalconAdHtmlEntity;

import java.util.ArrayList;
import java.util.List;

public class SqliteDao {

   public static boolean insertList(List<FalconAdHtmlEntity> list) {
      List<DBModel> dbList = new ArrayList<DBModel>();
      
      // A null list still reaches bulkReplace, as an empty list.
      if(list != null)
      for (FalconAdHtmlEntity entry : list) {
         DBModel dbModel = new DBModel(entry);
         dbList.add(dbModel);
      }
      return OrmSqliteHelper.getInstance().bulkReplace(dbList) != -1;
   }
   
   public static boolean insert(FalconAdHtmlEntity entity) {
      DBModel dbModel = new DBModel(entity);
      return (int)OrmSqliteHelper.getInstance().replace(dbModel) != -1;
   }
   
   public static List<FalconAdHtmlEntity> queryList() {
      DBModel params = new DBModel(FalconAdHtmlEntity.class);
      return OrmSqliteHelper.getInstance().queryList(params, FalconAdHtmlEntity.class);
   }
   
   public static boolean delete(FalconAdHtmlEntity entity) {
      DBModel dbModel = new DBModel(entity);
      return OrmSqliteHelper.getInstance().delete(dbModel) != -1;
   }
   
   
}
