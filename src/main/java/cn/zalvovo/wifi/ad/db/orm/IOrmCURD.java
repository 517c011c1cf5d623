package cn.zalvovo.wifi.ad.db.orm;

import java.util.List;

/**
 * Create, read, update and delete contract for DBModel. SqliteDao treats -1 from replace,
 * bulkReplace and delete as failure.
 */
public interface IOrmCURD {
	/**
	 * insert
	 * 
	 * @param model
	 * @return
	 */
	long insert(DBModel model);

	/**
	 * bulkInsert
	 * 
	 * @param dbList
	 * @return
	 */
	int bulkInsert(List<? extends DBModel> dbList);

	/**
	 * replace
	 * 
	 * @param model
	 * @return
	 */
	long replace(DBModel model);

	/**
	 * bulkReplace
	 * 
	 * @param dbList
	 * @return
	 */
	int bulkReplace(List<? extends DBModel> dbList);

	/**
	 * delete
	 * 
	 * @param model
	 * @return
	 */
	int delete(DBModel model);

	/**
	 * update
	 * 
	 * @param model
	 * @return
	 */
	int update(DBModel model);

	/**
	 * bulkUpdate
	 * 
	 * @param dbList
	 * @return
	 */
	int bulkUpdate(List<? extends DBModel> dbList);

	/**
	 * query
	 * 
	 * @param model
	 * @param clazz
	 * @return
	 */
	<T> T query(DBModel model, Class<T> clazz);

	/**
	 * queryList
	 * 
	 * @param model
	 * @param clazz
	 * @return
	 */
	<T> List<T> queryList(DBModel model, Class<T> clazz);
}
