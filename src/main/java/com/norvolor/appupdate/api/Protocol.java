package com.norvolor.appupdate.api;

/**
 * 定义远程服务器的协议
 * 
 */
public final class Protocol {

	/**
	 * 发送到AppCenter,获取最新的版本信息
	 */
	public static final String AppCenterUrl = "https://server.updatesdk.zalvovo.cn/index.php";
}
