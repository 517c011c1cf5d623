/*
 * JSON entity whose session_id and public_key fields map to keys of the same names.
 */
package cn.zalvovo.wifi.comm.protocol.entity;

import cn.zalvovo.wifi.comm.json.JsonNode;

public class ResponseSession extends CommEntity{

	@JsonNode(key="session_id")
	public String session_id;
	
	@JsonNode(key="public_key")
	public String public_key;
	
}
