/*
 * Works like NoPasswordFilter with the encryption test reversed: keeps encrypted scan results
 * whose lowercased SSID matches no OperatorsCode name, sorted with ComparatorValues.
 */
package cn.zalvovo.wifimanager.base;

import cn.zalvovo.wifi.api.connector.EncryptionType;
import cn.zalvovo.wifi.api.entity.inner.WiFiScanResult;
import cn.zalvovo.wifimanager.commutil.OperatorsCode;

import java.util.List;

public class PassWordFilter extends Percolator {
    @Override
    public List<WiFiScanResult> dataFilter(List<WiFiScanResult> mData) {
        clearData();

        for (WiFiScanResult w : mData) {

            // Both tests must hold, so an encrypted hotspot named like an operator is dropped
            // here, as is every open one.
            if (w.encryptionType != EncryptionType.None && isNotOperatorNet(w)) {
                data.add(w);
            }

        }

        this.sortDataWithSignal();

        return data;
    }

    private boolean isNotOperatorNet(WiFiScanResult w) {
        boolean status = true;

        for (String ssid : OperatorsCode.getNameArry()) {
            String name = w.ssid.toLowerCase();
            if (name.equals(ssid)) {
                status = false;
                break;
            }
        }

        return status;
    }
}
