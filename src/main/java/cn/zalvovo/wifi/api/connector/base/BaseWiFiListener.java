/*
 * Empty marker type; NetworkStateDispatcher keeps only SupplicantChangedListener instances of it.
 */
package cn.zalvovo.wifi.api.connector.base;

public interface BaseWiFiListener {
}
