/*
 * Holds the SDK's table of numeric result codes with their messages, plus two lookups over it.
 * getError turns a raw code into a constant by a linear scan and falls back to UNKNOWN.
 * getErrorMsg turns a constant into the text to show, which for many constants is a shared or
 * fixed text rather than the constant's own msg. When the two are chained, the text shown for a
 * code depends both on which constant the scan picks and on how the switch groups that constant.
 */
package com.altevan.moneysdk.connection;

/**
 * Maps server and client result codes to messages. Codes are not unique: 200103 sits on more than
 * one constant, so declaration order decides which constant it resolves to.
 */
public enum ApiError {
	SUCCESS(0,"成功"),
	HEADER_ERROR(1,"包头长度与包体不一致"),
	INVALID_CLIENT_ID(2,"sessionID失效"),
	INVALID_ACTION(3,"RSA公钥错误"),
    DATA_DECRYPT_FAILURE(4,"无效的AES加密方式,KEY IV出错"),
    PARAMETER_ERROR(5,"无效接口编号"),
    PARAMETER_VALUE_FAILURE(6,"停用的接口编号(Action)，需要升级客户端"),
    DATA_ENCRYPT_FAILURE(7,"没有账户信息"),
    
    APPLY_FAILED(200301,"申请失败"),
    USER_IS_ACTIVATED(200401,"用户已激活"),
    INVALID_CODE(200402,"注册码无效"),
    ACTIVATED_FAILED(200403,"激活失败"),
    
    SERVER_ERROR(800,"系统错误"),
    INTERFACE_DEACTIVATED(801, "接口已经停用"),
    SERVER_MAINTENANCE(802, "服务器维护升级中"),
    UNKNOWN_SERVER_ERROR(999, "未知服务器错误"), 
    NEED_LOGIN(2003, "用户未登录"), 
    FAILED_BIND_INVITE(2004, "绑定邀请失败"), 
    HAS_INVITED(2005, "用户已被邀请"), 
    WRONG_INVITE_CODE(2013, "无效的邀请码"), 
    INVALID_INVITE(2007, "不能邀请自己哦"), 
    DATA_NOT_FOUND(2008, "数据未找到"),
    CANNOT_SAVE_DEVICE(2009, "无法保存设备"), 
    TASK_DONE(2011, "任务已完成,不能重复完成"),
    USER_INVITED(2010, "用户已被邀请"),
    TASK_REPORT_FAILED(2012, "任务完成事件汇报失败"),
    NET_ERROR(10000,"网络异常，请检查网络连接"),
    SERVER_CONNECTION_ERROR(10001,"连接服务器异常"),
    DATA_ERROR(10002,"网络数据异常"),
    NO_DATA(10004,"暂无任务记录,请点击屏幕刷新！"),
    AD_SWITCH_CLOSE(10003,"已在开发者后台关闭积分墙展示。"),
    /**
     * Fallback for both lookups: getError returns it for any unmatched code, and the default
     * branch of getErrorMsg returns its msg.
     */
    UNKNOWN(10099,"未知错误"),
    
    INVALID_PUBLIC_KEY(10101,"公钥无效"),
    INVALID_SECRET_KEY(10102,"密钥无效"),
    WEAK_SECRET_KEY(10103,"密钥太简单"),
    INVALID_PACKAGE_NAME(10105,"PLATFORM ID与包名匹配错误"),
    DEVICE_SAVE_FAILED(10106,"设备信息保存错误"),
    CLIENT_SAVE_FAILED(10107,"Client信息保存失败"),
   
    EVENT_REPORT_ERROR(10301,"事件汇报错误"),
    UNKNOWN_EVENT_TYPE(10302,"未知的事件"),
    TOKEN_NOT_EXIST(10303,"Token不存在"),
    
    //user point related error code
    POINT_LACK_ERROR(10601,"积分不足"),
    USE_POINT_OPERATION_ERROR(10602,"操作失败"),
    
    USERISRESIGER(200003,"用户已注册"),
    PAYPLANTERROR(300201,"支付平台错误"),
    NOMONEY(300202,"虚拟货币不足"),
    
    INVALID_PLATFORM_ID(200001,"无效的平台ID"),
    MACERROR(200103,"该账号只能在注册的MAC上登录"),
    INVALID_JOIN_CODE(200002,"无效的邀请码"),
    ACCOUNT_LOGIN_FAIL(200101,"登录失败"),
    INVALID_DEVICE(2001,"无效的设备"),
    INVALID_ARGUMENT(2002,"无效参数"),
    ACCOUNT_FORZEN(2014,"帐号已冻结"),
    EX_TASK_NOT_FINISHED(2015,"前置任务尚未完成"),
    TASK_FINISHED_DATE_DISMIS(2016,"与前置任务完成的时间间隔无效"), 
    
    ERROETOKEN(200102,"登录超时"),
    LOGIN_FAILED(200103, "微信登录失败"),
    
    SIGN_ERROR(400301, "签到失败"),
    EXCHANGE_ACCOUNT_FAIL(400201, "支付平台错误"), //账户错误
    EXCHANGE_USER_FAIL(400202, "兑换"), //账户错误
    ACCOUNT_INTERAL_LACK(400203, "用户积分不足"), //账户积分不足
    
    INTERFACE_BUSY(400204, "礼品兑换数量不足"), //礼品兑换数量不足
    INVALID_EXCHANGE_GOODS(400205, "兑换礼品已下架"), //兑换礼品已下架
    
    PUPIL_ERROR(400501, "获取失败"),
    PUPIL_ERROR2(50001, "获取失败"), 
    PUPIL_ERROR3(50002, "获取失败"),

    /**
     * Shares 200103 with MACERROR and LOGIN_FAILED, and MACERROR is declared first, so getError
     * returns neither this constant nor LOGIN_FAILED; they are reached only by naming them
     * directly.
     */
    LOGIN_SERVER_ERROR(200103,"微信服务器错误"), //微信服务器错误
    LOGIN_WECHAT_CODE_ERROR(200104,"微信code码错误"), //微信code码错误
    LOGIN_WECHAT_CODE_NULL_ERROR(200105,"微信code码为空"),//微信code码为空
    LOGIN_OBTAIN_OPENID_ERROR(200106,"获取openid失败"),//获取openid失败
    LOGIN_DEVICE_CONFLICT_ERROR(200111,"禁止在不同设备登录"),//禁止在不同设备登录
    DEVICE_ALREADY_BINDED(200112,"该设备已被绑定其他微信账户"),//该设备已被绑定其他微信账户
    
    //add point related error code
    ADD_POINT_OPERATION_ERROR(10701,"操作失败");//add point fail
    
 // 错误码
 	public int code;
 	// 错误信息
 	public String msg;

 	/**
 	 * Stores the pair from each constant's declaration; getError compares against code and
 	 * getErrorMsg reads msg.
 	 */
 	ApiError(int code, String msg) {
 		this.code = code;
 		this.msg = msg;
 	}
 	
 	/**
 	 * Scans in declaration order and stops at the first matching code. So 200103 gives MACERROR.
 	 * Any code without a match yields UNKNOWN.
 	 */
 	public static ApiError getError(int code) {
 		// values() lists the constants in declaration order, which is why the first-declared
 		// holder of a shared code wins.
 		ApiError[] errors = ApiError.values();
 		// Preset so that a code with no match needs no extra branch: getError(12345) scans every
 		// constant, finds none, and returns UNKNOWN, while getError(0) returns SUCCESS.
 		ApiError resultCode = ApiError.UNKNOWN;
 		for (ApiError apiError : errors) {
 			if (apiError.code == code) {
 				resultCode = apiError;
 				// Stopping here keeps later constants with the same code from replacing the first
 				// match.
 				break;
 			}
 		}
 		return resultCode;
 	}
 	
 	/**
 	 * 转换错误信息
 	 */
 	public static String getErrorMsg(ApiError error){
 		String errorMsg;
 		// A switch on a null enum throws NullPointerException, so error must be a constant; a
 		// value from getError is never null.
 		switch (error) {
		// The codes 1 to 7 and ACCOUNT_FORZEN all show ACCOUNT_FORZEN's message, not their own.
		case HEADER_ERROR:
		case INVALID_CLIENT_ID:
		case INVALID_ACTION:
		case DATA_DECRYPT_FAILURE:
		case PARAMETER_ERROR:
		case PARAMETER_VALUE_FAILURE:
		case DATA_ENCRYPT_FAILURE:
		case ACCOUNT_FORZEN:
			errorMsg = ApiError.ACCOUNT_FORZEN.msg;
			break;
			
		case APPLY_FAILED:
			errorMsg = ApiError.APPLY_FAILED.msg;
			break;
			
		case USER_IS_ACTIVATED:
			errorMsg = ApiError.USER_IS_ACTIVATED.msg;
			break;
		case INVALID_CODE:
			errorMsg = ApiError.INVALID_CODE.msg;
			break;
			
		case ACTIVATED_FAILED:
			errorMsg = ApiError.ACTIVATED_FAILED.msg;
			break;
			
		// INVALID_DEVICE and INVALID_ARGUMENT are shown with SERVER_ERROR's text.
		case SERVER_ERROR:
		case INVALID_DEVICE:
		case INVALID_ARGUMENT:
			errorMsg = ApiError.SERVER_ERROR.msg;
			break;
			
		// Each constant in this group shows its own msg, read through error rather than a named
		// constant.
		case INTERFACE_DEACTIVATED:
		case SERVER_MAINTENANCE:
		case UNKNOWN_SERVER_ERROR:
		case NEED_LOGIN:
		case FAILED_BIND_INVITE:
		case HAS_INVITED:
		case WRONG_INVITE_CODE:
		case INVALID_INVITE:
		case TASK_DONE:
		case USER_INVITED:
		case TASK_REPORT_FAILED:
		case NET_ERROR:
		case SERVER_CONNECTION_ERROR:
		case DATA_ERROR:
		case AD_SWITCH_CLOSE:
			errorMsg = error.msg;
			break;
			
		case DATA_NOT_FOUND:
			errorMsg = ApiError.DATA_NOT_FOUND.msg;
			break;
			
		// Key, package-name, device, client and platform failures all collapse into one literal
		// text that no constant carries, so their own messages never appear here.
		case INVALID_PUBLIC_KEY:
		case INVALID_SECRET_KEY:
		case WEAK_SECRET_KEY:
		case INVALID_PACKAGE_NAME:
		case DEVICE_SAVE_FAILED:
		case CLIENT_SAVE_FAILED:
		case INVALID_PLATFORM_ID:
			errorMsg = "ClientID获取错误";
			break;

		// The three event failures share one literal text as well.
		case EVENT_REPORT_ERROR:
		case UNKNOWN_EVENT_TYPE:
		case TOKEN_NOT_EXIST:
			errorMsg = "事件错误";
			break;
				
		case POINT_LACK_ERROR:		
			errorMsg = error.msg;
			break;
			
		// Spend and add point failures both show SERVER_ERROR's text, while POINT_LACK_ERROR above
		// keeps its own.
		case USE_POINT_OPERATION_ERROR:
		case ADD_POINT_OPERATION_ERROR:
			errorMsg = ApiError.SERVER_ERROR.msg;
			break;
			
		// From here on, each case returns the constant's own msg, the same value error.msg would
		// give.
		case ACCOUNT_LOGIN_FAIL:
			errorMsg = ApiError.ACCOUNT_LOGIN_FAIL.msg;
			break;
			
		case EX_TASK_NOT_FINISHED:
			errorMsg = ApiError.EX_TASK_NOT_FINISHED.msg;
			break;
			
		case TASK_FINISHED_DATE_DISMIS:
			errorMsg = ApiError.TASK_FINISHED_DATE_DISMIS.msg;
			break;
			
		case ERROETOKEN:
			errorMsg = ApiError.ERROETOKEN.msg;
			break;
			
		case LOGIN_FAILED:
			errorMsg = ApiError.LOGIN_FAILED.msg;
			break;
		case SIGN_ERROR:
			errorMsg = ApiError.SIGN_ERROR.msg;
			break;
			
		case EXCHANGE_ACCOUNT_FAIL:
			errorMsg = ApiError.EXCHANGE_ACCOUNT_FAIL.msg;
			break;
			
		case EXCHANGE_USER_FAIL:
			errorMsg = ApiError.EXCHANGE_USER_FAIL.msg;
			break;
			
		case ACCOUNT_INTERAL_LACK:
			errorMsg = ApiError.ACCOUNT_INTERAL_LACK.msg;
			break;
			
		case INTERFACE_BUSY:
			errorMsg = ApiError.INTERFACE_BUSY.msg;
			break;
			
		case INVALID_EXCHANGE_GOODS:
			errorMsg = ApiError.INVALID_EXCHANGE_GOODS.msg;
			break;
				
		case LOGIN_SERVER_ERROR:
			errorMsg = ApiError.LOGIN_SERVER_ERROR.msg;
			break;
			
		case LOGIN_WECHAT_CODE_ERROR:
			errorMsg = ApiError.LOGIN_WECHAT_CODE_ERROR.msg;
			break;

		case LOGIN_WECHAT_CODE_NULL_ERROR:
			errorMsg = ApiError.LOGIN_WECHAT_CODE_NULL_ERROR.msg;
			break;
			
		case LOGIN_OBTAIN_OPENID_ERROR:
			errorMsg = ApiError.LOGIN_OBTAIN_OPENID_ERROR.msg;
			break;
			
		case LOGIN_DEVICE_CONFLICT_ERROR:
			errorMsg = ApiError.LOGIN_DEVICE_CONFLICT_ERROR.msg;
			break;
			
		case DEVICE_ALREADY_BINDED:
			errorMsg = ApiError.DEVICE_ALREADY_BINDED.msg;
			break;
				
		// Catches each constant that has no case: SUCCESS, CANNOT_SAVE_DEVICE, NO_DATA, UNKNOWN,
		// USERISRESIGER, PAYPLANTERROR, NOMONEY, MACERROR, INVALID_JOIN_CODE and the three
		// PUPIL_ERROR constants. For example, getErrorMsg(getError(200103)) resolves to MACERROR,
		// lands here and returns UNKNOWN's message.
		default:
			errorMsg = UNKNOWN.msg; 			
			break;
		}
 		return errorMsg;
 	}
}
