package cn.zalvovo.wifi.api.entity;

import cn.zalvovo.wifi.comm.json.JsonNode;
import cn.zalvovo.wifi.comm.protocol.entity.CommEntity;

public class RequestRouterInfo extends CommEntity {
	@JsonNode(key = "bssid")
	public String bssid;
}
