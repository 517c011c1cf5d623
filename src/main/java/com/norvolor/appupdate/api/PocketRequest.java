/*
 * Holds a request body: setBody adds app parameters to the entity, serialises it to JSON and keeps
 * the bytes, which getBytes later copies out.
 */
package com.norvolor.appupdate.api;

import android.content.Context;
import android.text.TextUtils;

import com.norvolor.appupdate.entity.BaseEntity;
import com.norvolor.appupdate.json.JsonResolver;

import org.apache.http.util.ByteArrayBuffer;

/**
 * 发送到服务器上的请求封装类。内部包括请求参数。
 */
public class PocketRequest {

	private Context context;

	private byte[] body; // post请求时使用

	public PocketRequest(Context context) {
		this.context = context;
	}

	/**
	 * 创建BODY实体 (POST)
	 * 
	 * @param baseEntity
	 */
	public void setBody(BaseEntity baseEntity) {
		try {
			// This must run before toJson so the added parameters end up in the JSON; any failure
			// leaves the previous body, which is null at first.
			baseEntity.buildAppCenterParams(context);
			
			String jsonData = JsonResolver.toJson(baseEntity);
			if (!TextUtils.isEmpty(jsonData))
				body = jsonData.getBytes();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public byte[] getBytes() {
		// With no body this returns an empty array.
		byte[] result = null;
		try {
			int subLength = 0;
			if (body != null)
				subLength += body.length;
			ByteArrayBuffer bb = new ByteArrayBuffer(subLength);

			if (body != null) {
				bb.append(body, 0, body.length);
			}
			result = bb.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
