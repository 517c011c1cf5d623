package cn.zalvovo.wifi.api.entity;

import cn.zalvovo.wifi.comm.json.JsonNode;
import cn.zalvovo.wifi.comm.protocol.entity.CommEntity;

public class RequestWifiByWifiDataItem extends CommEntity {
	@JsonNode(key = "ssid")
	public String ssid;
	@JsonNode(key = "bssid")
	public String bssid;
	@JsonNode(key = "mac")
	public String mac;
	@JsonNode(key = "encryption_type")
	public int encryption_type;
}
