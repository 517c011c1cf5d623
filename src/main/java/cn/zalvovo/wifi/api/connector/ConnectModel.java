/*
 * Two connection modes, TRY_ONCE and TRY_ALL, with no fields or methods.
 */
package cn.zalvovo.wifi.api.connector;

public enum ConnectModel {
    TRY_ONCE, TRY_ALL;
}
