/*
 * Holds the encryption mode codes that CryptManager compares with a head model's encryptMode, the
 * mutable request address that FalconCommShell rewrites before every post, and a nested set of
 * protocol constants: a default address, head field names, timeouts, a retry count and flags.
 */
package cn.zalvovo.wifi.comm.constant;

/**
 * 设置预请求时所需要配置的内容
 * 
 * 
 */
public final class Configuration {

    /** 请求和传输内容时所采用的加密方式 **/
    public static final byte ENCRYPT_MODE_0 = 0x00; // BASE64加密
    public static final byte ENCRYPT_MODE_1 = 0x01; // GZIP加密
    /**
     * Mode 2 makes CryptManager use AES with the key and IV held by FalconManager; a mode other
     * than 0, 1 or 2 leaves data unchanged there.
     */
    public static final byte ENCRYPT_MODE_2 = 0x02; // AES加密

    /** server request URL */
    public static String SERVER_URL = "http://203.0.113.31/sdk/api/";

    /**
     * Although it is a non-static inner class, its members are constants reached through the class
     * name, so no instance is needed.
     */
    public final class Protocol {

        /** server request URL */
           public final  static String SERVER_URL = "http://api.hotspot.example/";

        /** request argcode start **/
        public final static String ACTIONID = "actionId";
        public final static String ENCRYPTMODE = "encryptMode";
        public final static String RESULT = "status|result";

        /** 请求失败的返回码 **/
        public final static int REQUESTERROR = 5;

        /** return argcode end **/
        public final static int CONNECTTIMEOUT = 15 * 1000; // 连接超时
        public final static int READTIMEOUT = 15 * 1000; // 读取超时

        /** 请求超时时重复请求的次数 */
        public final static int REQUEST_MAX_RETRY = 2;

        public final static String CALCULATION_INTERVAL_TAG = "calculation_interval_tag";

        /** 判断是否开始启动统计计算 **/
        public final static boolean IS_CALCULATION_INTERVAL = true;

        /** 判断是否开始启动请求次数统计 **/
        public final static boolean IS_START_REQUEST = true;

        /** 判断请求失败是否重新请求session **/
        public final static boolean IS_RETRY_SEESION_REQUEST = false;
    }
}
