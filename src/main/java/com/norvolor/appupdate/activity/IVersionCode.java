/*
 * Callback contract for a sort-number request: either a sort value or a bare completion signal.
 */
package com.norvolor.appupdate.activity;

public abstract interface IVersionCode {
	
	/**
	 * 更新操作完成
	 */
	public abstract void onFinish();
	
	/**
	 * 返回软件排序号
	 * @param sort
	 */
	public abstract void onVersionCode(int sort);
}
