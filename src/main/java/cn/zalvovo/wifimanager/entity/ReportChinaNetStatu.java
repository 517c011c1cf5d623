/*
 * CommEntity subclass whose three int fields map to the JSON keys chinanet_id, uid and status.
 */
package cn.zalvovo.wifimanager.entity;

import cn.zalvovo.wifi.comm.json.JsonNode;
import cn.zalvovo.wifi.comm.protocol.entity.CommEntity;

public class ReportChinaNetStatu extends CommEntity
{
	@JsonNode(key="chinanet_id")
	public int  chinanetId;
	
	@JsonNode(key="uid")
	public int  uid;
	
	@JsonNode(key="status")
	public int  status;
}
