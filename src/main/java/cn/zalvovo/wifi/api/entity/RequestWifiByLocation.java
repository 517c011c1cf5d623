package cn.zalvovo.wifi.api.entity;

import cn.zalvovo.wifi.comm.json.JsonNode;
import cn.zalvovo.wifi.comm.protocol.entity.CommEntity;

public class RequestWifiByLocation extends CommEntity {
	@JsonNode(key = "longitude")
	public double longitude;
	@JsonNode(key = "latitude")
	public double latitude;
	@JsonNode(key = "radius")
	public float radius;
	@JsonNode(key = "max_size")
	public int max_size;
}
