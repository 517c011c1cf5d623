package cn.zalvovo.wifi.api.entity;

import java.util.List;

import cn.zalvovo.wifi.comm.json.JsonNode;
import cn.zalvovo.wifi.comm.protocol.entity.CommEntity;

public class RequestWifiByWifiData extends CommEntity {
	@JsonNode(key = "list")
	public List<RequestWifiByWifiDataItem> list;
}
