/*
 * CommEntity subclass carrying two ints mapped to the JSON keys offset and size.
 */
package cn.zalvovo.wifimanager.entity;

import cn.zalvovo.wifi.comm.json.JsonNode;
import cn.zalvovo.wifi.comm.protocol.entity.CommEntity;

public class RequestJokesEntity  extends CommEntity
{
	@JsonNode(key="offset")
	public int offset;
	@JsonNode(key="size")
	public int  size;
}
