/*
 * Delivers the action 3000 reply to VersionCode's listeners. Each listener gets onVersionCode with
 * the sort when the reply carries one. It gets onFinish on error, on a null reply, or when sort is
 * absent.
 */
package com.norvolor.appupdate.activity;

import com.norvolor.appupdate.entity.VersionInfo;
import com.norvolor.appupdate.net.ApiCallback;
import com.norvolor.appupdate.net.ApiResult;
import com.norvolor.appupdate.net.ErrorCode;

final class VersionCodeCallback extends ApiCallback<VersionInfo> {
	private VersionCode owner;

	VersionCodeCallback(VersionCode owner) {
		this.owner = owner;

	}

	@Override
	public final void onError(VersionInfo object, ApiResult result, ErrorCode errorCode) {
		for (IVersionCode callback : owner.listeners) {
			callback.onFinish();
		}
	}

	@Override
	public final void onSuccess(VersionInfo object, ApiResult result,Object callbackParam)
			{

		VersionInfo info = object;
		if(info != null){
			for (IVersionCode callback : owner.listeners) {
				// A missing sort is treated like a failure rather than being passed on.
				if (info.sort != null) {
					callback.onVersionCode(info.sort);
				}
				else
				{
					callback.onFinish();
				}
			}
		}	
		else{
			for (IVersionCode callback : owner.listeners) {
				callback.onFinish();
			}
		}
	}
}
