/*
 * Base request body holding only the action code, serialized under the key "action"; subclasses
 * add their own fields on top of it.
 */
package cn.zalvovo.wifi.ad.entity.http;

import android.content.Context;

import cn.zalvovo.httpcomm.JsonNode;

public class FalconAdRequestModel {
	@JsonNode(key = "action")
	public Integer action;

	public FalconAdRequestModel(int action, Context context) {
		this.action = action;
	}
}
