/*
 * Keeps the scan results whose lowercased SSID equals one of the OperatorsCode names, then sorts
 * them with ComparatorValues.
 */
package cn.zalvovo.wifimanager.base;

import android.annotation.SuppressLint;

import cn.zalvovo.wifi.api.entity.inner.WiFiScanResult;
import cn.zalvovo.wifimanager.commutil.OperatorsCode;

import java.util.List;

public class FreeNetFilter extends Percolator {
    @SuppressLint("DefaultLocale")
    @Override
    public List<WiFiScanResult> dataFilter(List<WiFiScanResult> mData) {
        clearData();

        for (WiFiScanResult w : mData) {

            for (String ssid : OperatorsCode.getNameArry()) {
                // Only the scan SSID is lowercased, so a match depends on the names from
                // getNameArry being lowercase; break stops a result from being added twice.
                String name = w.ssid.toLowerCase();
                if (name.equals(ssid)) {
                    data.add(w);
                    break;
                }
            }

        }

        this.sortDataWithSignal();

        return data;
    }
}
