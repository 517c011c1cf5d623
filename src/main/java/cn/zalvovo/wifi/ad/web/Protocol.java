/*
 * Constants for ad requests: the server base address and the operating-system tag.
 */
package cn.zalvovo.wifi.ad.web;

public final class Protocol
{
    /**广告默认请求路径*/
    public static final String ServerUrl = "http://51wifiadapi.zalvovo.cn";
    /**当前操作系统类型*/
    public static final String OS_TYPE = "android";
}
