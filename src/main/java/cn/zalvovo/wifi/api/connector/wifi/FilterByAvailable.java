/*
 * Keeps only scan results that match an access point known to FalconWiFiAccesspointController,
 * comparing ssid and encryptionType together.
 */
package cn.zalvovo.wifi.api.connector.wifi;

import cn.zalvovo.wifi.api.connector.base.DataFilter;
import cn.zalvovo.wifi.api.controller.FalconWiFiAccesspointController;
import cn.zalvovo.wifi.api.entity.inner.FalconWiFiAccesspoint;
import cn.zalvovo.wifi.api.entity.inner.WiFiScanResult;

import java.util.ArrayList;
import java.util.List;

public class FilterByAvailable extends DataFilter {
    @Override
    public List<WiFiScanResult> filter(List<WiFiScanResult> scanResults) {
        List<WiFiScanResult> availableResults = new ArrayList<WiFiScanResult>();
        // The access points are fetched once per call. Example: scans [A/PSK, B/None] against
        // access points [A/PSK, B/PSK] yield [A/PSK], since B's encryption differs.
        List<FalconWiFiAccesspoint> availables = FalconWiFiAccesspointController.getInstance().getAllAsscesspoint();
        for (WiFiScanResult wiFiScanResult : scanResults) {
            for (FalconWiFiAccesspoint accesspoint : availables) {
                if (wiFiScanResult.ssid.equals(accesspoint.ssid) && wiFiScanResult.encryptionType == accesspoint.encryptionType) {
                    availableResults.add(wiFiScanResult);
                    // The break keeps each scan result at most once even when several access
                    // points match, and the output preserves scan order.
                    break;
                }
            }
        }

        return availableResults;
    }
}
