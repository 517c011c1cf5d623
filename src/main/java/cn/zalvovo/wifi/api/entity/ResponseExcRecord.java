/*
 * One response record: exc_type, exc_data and exc_integral as integers, and time kept as a string.
 */
package cn.zalvovo.wifi.api.entity;

import cn.zalvovo.wifi.comm.json.JsonNode;

public class ResponseExcRecord {
	@JsonNode(key = "exc_type")
	public int exc_type;
	@JsonNode(key = "exc_data")
	public int exc_data;
	@JsonNode(key = "exc_integral")
	public int exc_integral;
	@JsonNode(key = "time")
	public String time;
}
