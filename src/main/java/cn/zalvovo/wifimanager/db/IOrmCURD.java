/*
 * Declares insert, replace, delete, update and query operations that each take a DBModel for the
 * table, values and clauses. The bulk variants take lists of models, and the query methods return
 * results typed by the class passed in as resultType.
 */
package cn.zalvovo.wifimanager.db;

import java.util.List;

public interface IOrmCURD {

    /* Insert */
    public long insert(DBModel model);

    public int bulkInsert(List<? extends DBModel> models);

    /* Replace */
    public long replace(DBModel model);

    public int bulkReplace(List<? extends DBModel> models);

    /*deletion*/
    public int delete(DBModel model);

    /*update*/
    public int update(DBModel model);

    public int bulkUpdate(List<? extends DBModel> models);

    /*query*/
    public <T> T query(DBModel model, Class<T> resultType);

    public <T> List<T> queryList(DBModel model, Class<T> resultType);

}
