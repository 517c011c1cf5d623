package cn.zalvovo.wifimanager.commutil;

/**
 * Reasons a connection attempt can end without success.
 */
public enum ConnectCode {

    UNKNOWN,                //未知错误
    NET_UNABLE,             //网络不可用
    NEED_PASPASSWORD,       //需要密码
    CONNECT_FAIL,           //连接失败

}
