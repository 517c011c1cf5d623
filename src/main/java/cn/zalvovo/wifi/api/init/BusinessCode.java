/*
 * Business features that judgeOfAuthority checks against the session's authority level.
 */
package cn.zalvovo.wifi.api.init;

public enum BusinessCode {
	AD,
	MAP,
	NOTIFICATION;
}
