/*
 * Sorts WiFiScanResult values by calling their own compareTo, so sorting with this comparator
 * gives their natural order.
 */
package cn.zalvovo.wifimanager.commutil;

import cn.zalvovo.wifi.api.entity.inner.WiFiScanResult;

import java.util.Comparator;

public class ComparatorValues implements Comparator<WiFiScanResult> {

    @Override
    public int compare(WiFiScanResult lhs, WiFiScanResult rhs) {
        return lhs.compareTo(rhs);
    }
}
