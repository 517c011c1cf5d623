/*
 * Holds a response's user_chinanet_time value, read through JsonNode into remainTime.
 */
package cn.zalvovo.wifi.api.entity;

import cn.zalvovo.wifi.comm.json.JsonNode;

public class ResponseChinaNetRemainTme {
	@JsonNode(key = "user_chinanet_time")
	public int remainTime;
}
