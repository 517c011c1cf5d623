/*
 * Callback that receives a single connected-or-not boolean.
 */
package cn.zalvovo.wifimanager.base;

public interface ConnectedListener {
    void connected(boolean isConnected);
}
