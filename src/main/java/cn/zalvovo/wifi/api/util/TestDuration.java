/*
 * Speed-test sampling intervals in milliseconds; getEnum returns the constant with a matching
 * code, or SHORT for any other value.
 */
package cn.zalvovo.wifi.api.util;

/**
 * 时间间隔
 */
public enum TestDuration {
    LONG(1000), SHORT(800);
    public int code;

    TestDuration(int code) {
        this.code = code;
    }


    public static TestDuration getEnum(int code) {
        for (TestDuration testDuration : TestDuration.values()) {
            if (testDuration.code == code)
                return testDuration;
        }
        return SHORT;
    }
}
