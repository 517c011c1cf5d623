/*
 * Request body carrying uid and exc_id integers under JsonNode keys of the same name.
 */
package cn.zalvovo.wifi.api.entity;

import cn.zalvovo.wifi.comm.json.JsonNode;
import cn.zalvovo.wifi.comm.protocol.entity.CommEntity;

public class RequestUserInfo extends CommEntity {
	@JsonNode(key = "uid")
	public int uid;
	@JsonNode(key = "exc_id")
	public int exc_id;
}
