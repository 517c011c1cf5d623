/*
 * Receives a speed test's start, speed readings, error codes and finish.
 */
package cn.zalvovo.wifi.api.util;

/**
 * WiFi 测速
 *
 */
public interface OnSpeedTestingListener {

    public void onStart();

    public void onSpeedChanged(int speed);

    public void onError(int code);

    public void onFinish();
}
