package com.norvolor.appupdate.activity;

public abstract interface IUpdate {
	
	/**
	 * 更新操作完成
	 */
	public abstract void onFinish();
	
	/**
	 * 强制更新
	 */
	public abstract void onForceUpdate();
	
	/**
	 * apk已经下载完毕
	 * @param apkPath APK文件本地路径
	 */
	public abstract void onFileExist(String apkPath);
}
