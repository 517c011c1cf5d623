/*
 * Request body whose uid, chinanet_id and status integers are mapped through JsonNode to JSON keys
 * of the same name.
 */
package cn.zalvovo.wifi.api.entity;

import cn.zalvovo.wifi.comm.json.JsonNode;
import cn.zalvovo.wifi.comm.protocol.entity.CommEntity;

public class RequestReportChinaNetStatu extends CommEntity {
	@JsonNode(key = "uid")
	public int uid;
	@JsonNode(key = "chinanet_id")
	public int chinanet_id;
	@JsonNode(key = "status")
	public int status;
}
