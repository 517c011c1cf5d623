/*
 * Plain enum with two constants, SINGLE and ALL, and no behavior.
 */
package cn.zalvovo.wifi.api.connector;

public enum FalconAdType {
    SINGLE, ALL;
}
