/*
 * Process-wide singleton that sends action 3000 to fetch the app's sort number.
 * VersionCodeCallback fans the reply out to the registered IVersionCode listeners. Register
 * listeners before calling CheckVersionCode, because a reply with no listeners is dropped.
 */
package com.norvolor.appupdate.activity;

import android.content.Context;

import com.norvolor.appupdate.entity.ActionEntity;
import com.norvolor.appupdate.net.ApiRequest;
import com.norvolor.appupdate.net.RequestBody;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 获取软件排序号
 * 
 */
public class VersionCode {
	private Context context; // 上下文
	List<IVersionCode> listeners; // 更新监听器
	private VersionCode(Context context){
		this.context = context;
		this.listeners = Collections
				.synchronizedList(new LinkedList<IVersionCode>());
	}
	
	private static VersionCode instance;
	/**
	 * The context from the first call is kept for every later request. Contexts passed on later
	 * calls are ignored.
	 */
	public static VersionCode getInstance(Context context){
		if(instance == null){
			instance = new VersionCode(context);
		}
		return instance;
	}
	

	public void CheckVersionCode() {
		ActionEntity request = new ActionEntity();
		request.action = 3000;
		RequestBody body;
		VersionCodeCallback callback;
		body = new RequestBody(context);
		body.encodeEntity(request);
		callback = new VersionCodeCallback(this);
		ApiRequest.execute(body, callback);
	}

	/**
	 * 注册监听器
	 * 
	 * @param callback
	 */
	public synchronized void registerListener(IVersionCode callback) {
		// Null and duplicate listeners are ignored.
		if (callback != null) {
			if (listeners.contains(callback) == false)
				listeners.add(callback);
		}
	}

	
}
