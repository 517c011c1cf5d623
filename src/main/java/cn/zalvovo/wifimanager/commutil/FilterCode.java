package cn.zalvovo.wifimanager.commutil;

/**
 * Selects which filter FilterFactory applies to the scan results.
 */
public enum FilterCode {

    RECOMMEND,          //推荐的信号
    NO_PASSWORD,        //无需密码
    NOT_RECOMMENDED,    //不推荐
    FREE_NET,           //可以直接用
    PASSWORD_NET        //密码网络

}
