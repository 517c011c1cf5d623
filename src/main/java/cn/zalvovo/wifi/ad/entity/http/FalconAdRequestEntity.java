/*
 * Ad request payload that adds the ad id, type and display time to the inherited action, each
 * written under its JsonNode key.
 */
package cn.zalvovo.wifi.ad.entity.http;

import android.content.Context;

import cn.zalvovo.httpcomm.JsonNode;

/** 
 * 请求广告数据Model
 */
public final class FalconAdRequestEntity extends FalconAdRequestModel {
	@JsonNode(key="ad_id")
	public int ad_id;
	@JsonNode(key="type")
	public int type;
	@JsonNode(key="display_time")
	public int display_time;
	
	public FalconAdRequestEntity(int action, Context context){
		super(action, context);
	}
}
