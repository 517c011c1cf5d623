/*
 * Lists the result codes a protocol reply can carry, each pairing a numeric code with a message.
 * getError turns the code read from a response header into its constant and falls back to UNKOWN
 * for any code not listed. FalconResponse uses it to map header codes, and CommTask compares
 * replies against SUCCESS and builds local failures from these constants.
 */
package cn.zalvovo.wifi.comm.protocol;

import cn.zalvovo.wifi.comm.log.Logger;

/**
 * 协议返回值
 */
public enum FalconError {
	SUCCESS(0, "ok"), HEADER_ERROR(1, "Invalid protocol header"), INVALID_VERSION_ERROR(
			2, "Invalid protocol version") ,INVALID_ENCRYPTION_MODE_ERROR(
			3, "Invalid encryption mode"), PACKET_HEADER_ERROE(4,
					"Does not match the length of the packet header"), INVALID_SESSION_ERROR(5,
							"Invalid Session ID"), INVALID_DATA_CHECKSUM_POSITION_ERROR(6,
									"Invalid data checksum position"), DATA_CHECKSUM_ERROR(7, "Data checksum error"), DECRYPT_FAIL(8, "Failed to decrypt data"), PERMISSION_ERROR(9, 
											"Insufficient user Permission"), DAILY_LIMIT(10, "User request out of daily limit"), MISS_PARAMETER(11, "miss parameter"), ILLEGAL_PARAMETER(12, "Illegal parameter"), 
											API_NOT_FOUND(13, "Request api not found"), HTTP_REQUEST_ERROR(14, "HTTP method is not suported for this request"), Request_ERROR(17,
													"Request package is empty"),UNPACK_REQUEST_ERROR(18, "Failed to unpack request package"), NO_MORE_DATA(19,
															"no more data"), INVALID_COOWRDINATE_ERROR(20,
																	"no more data"), NET_ERROR(404, "Can't connect to the host"), REDIS_ERROR(
																			998, "server is closed"), SYSTEM_ERROR(999, "system error"), TIME_OUT(606, "beyond the maximum number of requests"),UNKOWN(9999,
																					"unkown");

	public int code;
	public String msg;

	FalconError(int code, String msg) {
		this.code = code;
		this.msg = msg;
	}

	public static String getErrorMsg(FalconError error) {
		return "";
	}

	/**
	 * Scans values() in declaration order, so the first constant with a matching code wins; for
	 * example 404 gives NET_ERROR, while 15 matches no constant and gives UNKOWN.
	 */
	public static FalconError getError(int code) {
		Logger.d("FalconError:" + code);
		for (FalconError resultCode : FalconError.values()) {
			if (resultCode.code == code) {
				return resultCode;
			}
		}
		return UNKOWN;
	}
}
