/*
 * Base for narrowing a scan-result list; the FilterBy subclasses return a new list and leave the
 * input unchanged.
 */
package cn.zalvovo.wifi.api.connector.base;

import cn.zalvovo.wifi.api.entity.inner.WiFiScanResult;

import java.util.List;

public abstract class DataFilter {
    /**
     * 过滤标准
     */
    public abstract List<WiFiScanResult> filter(List<WiFiScanResult> scanResults);
}
