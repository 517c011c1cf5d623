package cn.zalvovo.wifi.api.entity;

import cn.zalvovo.wifi.comm.json.JsonNode;
import cn.zalvovo.wifi.comm.protocol.entity.CommEntity;

public class RequestWifiConnectStatu extends CommEntity {
	@JsonNode(key = "ssid")
	public String ssid;
	@JsonNode(key = "bssid")
	public String bssid;
	@JsonNode(key = "mac")
	public String mac;
	@JsonNode(key = "encryption_type")
	public int encryption_type;
	@JsonNode(key = "longitude")
	public float longitude;
	@JsonNode(key = "latitude")
	public float latitude;
	@JsonNode(key = "pwd")
	public String pwd;
	@JsonNode(key = "result")
	public int result;
}
