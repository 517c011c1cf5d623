/*
 * Plain enum naming four list kinds; it carries no fields or methods.
 */
package cn.zalvovo.wifi.api.connector;

public enum WiFiListType {
    DEFAULT, CONNECTABLE_NONE_EAP, CONNECTABLE_NONE_UNKOWN, AVAILABLE;
}
