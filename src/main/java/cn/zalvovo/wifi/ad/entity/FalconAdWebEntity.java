/*
 * Maps the JSON keys is_show and web_url onto public fields.
 */
package cn.zalvovo.wifi.ad.entity;

import cn.zalvovo.httpcomm.JsonNode;

public final class FalconAdWebEntity {
	
	@JsonNode(key="is_show")
	public int is_show;
	@JsonNode(key="web_url")
	public String web_url;

}
