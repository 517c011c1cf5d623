/*
 * Numeric Wi-Fi status codes. getEnum scans all constants and returns UNKOWN for any unmatched
 * code, so both 10099 and, say, 5 yield UNKOWN.
 */
package cn.zalvovo.wifi.api.connector;

public enum WiFiStatusCode {

    WIFI_DISCONNECTED(-2),WIFI_CLOSE(-1),WIFI_AVALIABLE(0), WIFI_DISAVALIABLE(1), UNKOWN(10099);

    public int code;
    public String msg;

    WiFiStatusCode(int code) {
        this.code = code;
    }

    public static WiFiStatusCode getEnum(int code) {
        for (WiFiStatusCode resultCode : values()) {
            if (resultCode.code == code) {
                return resultCode;
            }
        }
        return UNKOWN;
    }
}
