/*
 * Callback with one success signal and one error that carries a message.
 */
package cn.zalvovo.wifi.api;

public interface IFalconCallback {
    void onSuccessCallback();
    void onError(String message);
}
