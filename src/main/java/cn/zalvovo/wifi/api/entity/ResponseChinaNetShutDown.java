/*
 * Holds the integer success value of a response, mapped through JsonNode.
 */
package cn.zalvovo.wifi.api.entity;

import cn.zalvovo.wifi.comm.json.JsonNode;

public class ResponseChinaNetShutDown {
	@JsonNode(key = "success")
	public int success;
}
