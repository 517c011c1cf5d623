package cn.zalvovo.wifi.api.entity;

import cn.zalvovo.wifi.comm.json.JsonNode;

public class ResponseWifiByWifiData {
	@JsonNode(key = "ssid")
	public String ssid;
	@JsonNode(key = "bssid")
	public String bssid;
	@JsonNode(key = "pwd")
	public String pwd;
	@JsonNode(key = "pwd_level")
	public int pwd_level;
	@JsonNode(key = "encryption_type")
	public int encryption_type;
	@JsonNode(key = "latitude")
	public double latitude;
	@JsonNode(key = "longitude")
	public double longitude;
}
