package cn.zalvovo.wifi.api.entity;

import cn.zalvovo.wifi.comm.json.JsonNode;

public class ResponseRouterInfo {
	@JsonNode(key = "ssid")
	public String ssid;
	@JsonNode(key = "bssid")
	public String bssid;
	@JsonNode(key = "latitude")
	public double latitude;
	@JsonNode(key = "longitude")
	public double longitude;
	@JsonNode(key = "address")
	public String address;
}
