package cn.zalvovo.wifi.api.entity;

import cn.zalvovo.wifi.comm.json.JsonNode;
import cn.zalvovo.wifi.comm.protocol.entity.CommEntity;

public class RequestSessionId extends CommEntity {
	@JsonNode(key = "device_id")
	public String device_id;
	@JsonNode(key = "mac")
	public String mac;
	@JsonNode(key = "model")
	public String model;
	@JsonNode(key = "os_version")
	public String os_version;
	@JsonNode(key = "package_name")
	public String package_name;
}
