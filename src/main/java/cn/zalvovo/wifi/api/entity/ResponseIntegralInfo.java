/*
 * Response holding integral and traffic, with remain mapped from the JSON key remain_time.
 */
package cn.zalvovo.wifi.api.entity;

import cn.zalvovo.wifi.comm.json.JsonNode;

public class ResponseIntegralInfo {
	@JsonNode(key = "remain_time")
	public int remain;
	@JsonNode(key = "integral")
	public int integral;
	@JsonNode(key = "traffic")
	public int traffic;
}
