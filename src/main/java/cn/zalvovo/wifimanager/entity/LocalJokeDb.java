/*
 * Holds one local_joke table row; the annotations map the class and each public field to its table
 * and column name, and the class is Serializable.
 */
package cn.zalvovo.wifimanager.entity;

import cn.zalvovo.wifimanager.db.DbClassInfo;
import cn.zalvovo.wifimanager.db.DbFieldInfo;

import java.io.Serializable;

@DbClassInfo(tableName = "local_joke")
public class LocalJokeDb implements Serializable {
    private static final long serialVersionUID = 1L;

    @DbFieldInfo(columnName = "id")
    public int id;

    @DbFieldInfo(columnName = "_title")
    public String title;

    @DbFieldInfo(columnName = "_content")
    public String content;

    @DbFieldInfo(columnName = "_isRead")
    public int isRead;

}
