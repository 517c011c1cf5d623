/*
 * Maps numeric server codes to named outcomes; the message passed to each constant is not stored.
 */
package com.norvolor.appupdate.net;

public enum ErrorCode {
    SUCCESS(0, "成功"),
    NET_ERROR(99999, "网络连接错误，请检查后重试"),
    SERVER_ERROR(99998, "服务器异常，请稍后重试"),
    UNKOWN(10099, "未知错误"),
    NO_APP(100001, "app不存在"),
    NO_UPDATE(100002, "app无更新"),
    SUGGEST_ERROR(200101, "app反馈失败"),
    SUGGESTLIST_ERROR(200001, "无反馈选项"),
    UNKNOWN(10099, "未知错误"),
    SERVER_CONNECTION_ERROR(10001, "连接服务器异常"),
    DATA_ERROR(10002, "网络数据异常"),
    NO_DATA(99997, "没有数据");

    private int code;

    private ErrorCode(int code, String message) {
        this.code = code;
    }

    /**
     * Scans in declaration order and returns the first match, so 10099 yields UNKOWN, never
     * UNKNOWN; unmatched codes also give UNKOWN.
     */
    public static ErrorCode fromCode(int code) {
        ErrorCode[] values = values();
        for (ErrorCode value : values) {
            if (value.code == code) {
                return value;
            }
        }
        return UNKOWN;
    }
}
