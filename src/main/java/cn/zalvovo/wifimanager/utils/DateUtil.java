package cn.zalvovo.wifimanager.utils;

public class DateUtil {

    /**
     * A duration in milliseconds as hours and minutes, for example 5400000 gives "1小时30分钟".
     */
    public static String formatToString(int ms) {
        int minutes = ms / 60000;
        return minutes / 60 + "小时" + minutes % 60 + "分钟";
    }
}
