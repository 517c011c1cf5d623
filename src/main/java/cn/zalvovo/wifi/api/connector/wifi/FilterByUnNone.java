/*
 * Drops networks whose encryption type is None, keeping the rest in scan order.
 */
package cn.zalvovo.wifi.api.connector.wifi;

import cn.zalvovo.wifi.api.connector.EncryptionType;
import cn.zalvovo.wifi.api.connector.base.DataFilter;
import cn.zalvovo.wifi.api.entity.inner.WiFiScanResult;

import java.util.ArrayList;
import java.util.List;

public class FilterByUnNone extends DataFilter {
    @Override
    public List<WiFiScanResult> filter(List<WiFiScanResult> scanResults) {
        List<WiFiScanResult> scanResultList = new ArrayList<WiFiScanResult>();
        for (WiFiScanResult scanResult : scanResults) {
            // Example: [A/PSK, B/None, C/EAP] becomes [A/PSK, C/EAP]; an empty input gives an
            // empty list.
            if (scanResult.encryptionType != EncryptionType.None) {
                scanResultList.add(scanResult);
            }
        }
        return scanResultList;
    }
}
