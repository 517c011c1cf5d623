/*
 * Response entry pairing exc_id with its exc_minutes and exc_integral integers, each mapped
 * through JsonNode.
 */
package cn.zalvovo.wifi.api.entity;

import cn.zalvovo.wifi.comm.json.JsonNode;

public class ResponseExcTimesDetail {
	@JsonNode(key = "exc_id")
	public int exc_id;
	@JsonNode(key = "exc_minutes")
	public int exc_minutes;
	@JsonNode(key = "exc_integral")
	public int exc_integral;
}
