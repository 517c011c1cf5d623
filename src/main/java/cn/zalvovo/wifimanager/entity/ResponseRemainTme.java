/*
 * Holds one int read from the JSON key remain_time.
 */
package cn.zalvovo.wifimanager.entity;

import cn.zalvovo.wifi.comm.json.JsonNode;

public class ResponseRemainTme
{
	@JsonNode(key="remain_time")
	public int remainTime;
}
