package cn.zalvovo.report.comm;

import java.util.List;

/**
 * <p>Orm接口定义</p>
 * <p>定义一些Orm标准的操作</p>
 *
 */
public interface IOrmCURD 
{
	/**
	 * DATA INSERT METHOD
	 * @param model
	 * @return
	 */
	long insert(DBModel model);
	
	/**
	 * replace a value into database , if there was a same value, it would be replaced.
	 * @param model
	 * @return
	 */
	long replace(DBModel model);
	
	/**
	 * do bulk insert
	 * @param modelList
	 * @return
	 */
	int bulkInsert(List<? extends DBModel> modelList);
	
	/**
	 * do bulk replace , same value was replaced.
	 * @param modelList
	 * @return
	 */
	int bulkReplace(List<? extends DBModel> modelList);
	
	int update(DBModel model);
	
	int bulkUpdate(List<? extends DBModel> modelList);
	
	/**
	 * FalconReportShell.insert treats a result of -1 from insert as failure.
	 */
	int delete(DBModel model);
	
	/**
	 * query List with DBModel and Class<T> info
	 * @param model
	 * @param clazz
	 * @return
	 */
	<T> List<T> queryList(DBModel model, Class<T> clazz);
	
	<T> T query(DBModel model, Class<T> clazz);
}
