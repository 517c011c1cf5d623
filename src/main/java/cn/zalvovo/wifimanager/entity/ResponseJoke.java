/*
 * Holds one string read from the JSON key content.
 */
package cn.zalvovo.wifimanager.entity;

import cn.zalvovo.wifi.comm.json.JsonNode;

public class ResponseJoke
{
	 @JsonNode(key="content")
	 public String content;
}
