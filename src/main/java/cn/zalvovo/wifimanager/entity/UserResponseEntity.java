/*
 * CommEntity subclass with success, remain_time and uid ints mapped by their JSON keys.
 */
package cn.zalvovo.wifimanager.entity;

import cn.zalvovo.wifi.comm.json.JsonNode;
import cn.zalvovo.wifi.comm.protocol.entity.CommEntity;

public class UserResponseEntity extends CommEntity
{
	
	@JsonNode(key="success")
	public int success;
	
	@JsonNode(key="remain_time")
	public int remain_time;
	
	@JsonNode(key="uid")
	public int uid;
}
