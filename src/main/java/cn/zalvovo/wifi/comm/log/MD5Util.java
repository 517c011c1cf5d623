package cn.zalvovo.wifi.comm.log;

/**
 * 日志配置中标签名的MD5（大写十六进制）
 */
public final class MD5Util {

    private MD5Util() {
    }

    public static String getMD5String(String text) {
        return cn.zalvovo.wifi.comm.protocol.util.MD5Util.MD5(text.getBytes());
    }
}
