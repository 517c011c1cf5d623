/*
 * Maps a JSON url and action; url doubles as the stored table's primary key.
 */
package cn.zalvovo.wifi.ad.entity;

import cn.zalvovo.httpcomm.JsonNode;
import cn.zalvovo.wifi.ad.db.DbClassInfo;
import cn.zalvovo.wifi.ad.db.DbFieldInfo;

@DbClassInfo(tableName = "falcon_app_table")
public final class FalconUrlEntity {

	@JsonNode(key="url") 
	@DbFieldInfo(columnName="app_downloadurl", isPrimaryKey=true)
	public String url;
	/**
	 * Has no column annotation, so it is not stored.
	 */
	@JsonNode(key="action")
	public int action;

}
