package cn.zalvovo.wifi.api.entity;

import cn.zalvovo.wifi.comm.json.JsonNode;

public class ResponseWifiByLocation {
	@JsonNode(key = "ssid")
	public String ssid;
	@JsonNode(key = "latitude")
	public double latitude;
	@JsonNode(key = "longitude")
	public double longitude;
}
