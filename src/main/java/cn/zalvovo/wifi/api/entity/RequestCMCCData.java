package cn.zalvovo.wifi.api.entity;

import cn.zalvovo.wifi.comm.json.JsonNode;
import cn.zalvovo.wifi.comm.protocol.entity.CommEntity;

public class RequestCMCCData extends CommEntity {
	@JsonNode(key = "link_type")
	public int link_type;
	@JsonNode(key = "city_name")
	public String city_name;
}
