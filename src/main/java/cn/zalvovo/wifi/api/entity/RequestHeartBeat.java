package cn.zalvovo.wifi.api.entity;

import cn.zalvovo.wifi.comm.json.JsonNode;
import cn.zalvovo.wifi.comm.protocol.entity.CommEntity;

public class RequestHeartBeat extends CommEntity {
	@JsonNode(key = "uid")
	public String uid;
	@JsonNode(key = "cmcc_id")
	public int cmcc_id;
}
