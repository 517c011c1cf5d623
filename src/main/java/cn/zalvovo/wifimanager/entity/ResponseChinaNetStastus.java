/*
 * CommEntity subclass with one int mapped from the JSON key chinanet_status_id.
 */
package cn.zalvovo.wifimanager.entity;

import cn.zalvovo.wifi.comm.json.JsonNode;
import cn.zalvovo.wifi.comm.protocol.entity.CommEntity;

public class ResponseChinaNetStastus extends CommEntity
{

	@JsonNode(key="chinanet_status_id")
	public int  chinanetStatusId;
}
