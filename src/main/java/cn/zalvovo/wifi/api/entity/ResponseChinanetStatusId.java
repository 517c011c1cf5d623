/*
 * Holds a response's chinanet_status_id integer, mapped through JsonNode to the same key.
 */
package cn.zalvovo.wifi.api.entity;

import cn.zalvovo.wifi.comm.json.JsonNode;

public class ResponseChinanetStatusId {
	@JsonNode(key = "chinanet_status_id")
	public int chinanet_status_id;
}
