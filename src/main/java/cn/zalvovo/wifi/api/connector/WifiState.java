package cn.zalvovo.wifi.api.connector;

/**
 * States NetworkStateDispatcher reports; AUTHENTICATING_FAILD, DISCONNECTED and BREAK_OFF tell
 * apart why a connection ended.
 */
public enum WifiState {
    /**
     * WIFI连接中
     */
    CONNECTING,
    /**
     * WIFI认证中[握手]
     */
    AUTHENTICATING,
    /**
     * 获取WIFI分配IP地址中
     */
    OBTAINING_IPADDR,
    /**
     * WIFI已连接
     */
    CONNECTED,
    /**
     * WIFI已断开
     */
    DISCONNECTED,

    /**
     * WIFI认证失败[密钥错误等等]
     */
    AUTHENTICATING_FAILD,

    /**
     * WIFI不可用[SSID不存在]
     */
    INACTIVE,

    /**
     * WiFi 中断
     */
    BREAK_OFF
}
