/*
 * Holds one ad record read from JSON keys and stored as a row keyed by ad_id. The local file path
 * and both display timestamps are not read from JSON and are set elsewhere.
 */
package cn.zalvovo.wifi.ad.entity;

import cn.zalvovo.httpcomm.JsonNode;
import cn.zalvovo.wifi.ad.db.DbClassInfo;
import cn.zalvovo.wifi.ad.db.DbFieldInfo;

@DbClassInfo(tableName = "falcon_ad_table")
public final class FalconAdHtmlEntity {
	
	@JsonNode(key="ad_id")
	@DbFieldInfo(columnName="ad_id", isPrimaryKey=true)
	public Integer ad_id;
	@JsonNode(key="ad_weight")
	@DbFieldInfo(columnName="ad_weight")
	public Integer ad_weight;
	@JsonNode(key="ad_name")
	@DbFieldInfo(columnName="ad_name")
	public String ad_name;
	@JsonNode(key="ad_url")
	@DbFieldInfo(columnName="ad_downloadurl")
	public String ad_url;
	
	@DbFieldInfo(columnName="ad_filepath")
	public String ad_filepath;
	
	// 广告开始展示时间戳
	public long startTime;
	// 广告结束展示时间戳
	public long endTime;
	
	/**
	 * Truncates to whole seconds, e.g. start 1500 ms and end 4700 ms give 3.
	 */
	public int getDisplayTime() {
		return (int)((endTime-startTime)/1000);
	}
	
}
