/*
 * Maps numeric server and client result codes to enum constants, each with a user message.
 */
package com.norvolor.appupdate.api;

/**
 * 请求的异常类型定义。
 *
 */
public enum ResultCode {
	SUCCESS(0, "成功"), 
	NET_ERROR(99999, "网络连接错误，请检查后重试"),
    SERVER_ERROR(99998, "服务器异常，请稍后重试"),
    UNKOWN(10099 , "未知错误"),
    NO_APP(100001,"app不存在"),
    NO_UPDATE(100002,"app无更新"),
    SUGGEST_ERROR(200101,"app反馈失败"),
	SUGGESTLIST_ERROR(200001,"无反馈选项"),
	UNKNOWN(10099, "未知错误"), 
    SERVER_CONNECTION_ERROR(10001,"连接服务器异常"), 
    DATA_ERROR(10002,"网络数据异常"),
	NO_DATA(99997,"没有数据");

	public int code;
	public String msg;

	private ResultCode(int code, String msg) {
		this.code = code;
		this.msg = msg;
	}

	public static ResultCode getEnum(int code) {
		// Scans in declaration order, so 10099 yields UNKOWN, declared before UNKNOWN with the
		// same code; any unmatched code also yields UNKOWN.
		for (ResultCode result : ResultCode.values()) {
			if (result.code == code)
				return result;
		}
		return UNKOWN;
	}
}
