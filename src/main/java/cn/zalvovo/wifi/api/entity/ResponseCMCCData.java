package cn.zalvovo.wifi.api.entity;

import cn.zalvovo.wifi.comm.json.JsonNode;

public class ResponseCMCCData {
	@JsonNode(key = "network_name")
	public String network_name;
	@JsonNode(key = "password")
	public String password;
	@JsonNode(key = "cmcc_id")
	public int cmcc_id;
}
