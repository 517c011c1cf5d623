/*
 * Keeps encrypted scan results that match none of the three named operators and that the
 * access-point controller does not know with at least one BSSID, then sorts them. Among encrypted
 * hotspots these are exactly the ones that RecommendFilter's weighted pass skips.
 */
package cn.zalvovo.wifimanager.base;

import cn.zalvovo.wifi.api.connector.EncryptionType;
import cn.zalvovo.wifi.api.controller.FalconWiFiAccesspointController;
import cn.zalvovo.wifi.api.entity.inner.WiFiScanResult;
import cn.zalvovo.wifimanager.commutil.OperatorsCode;

import java.util.List;

/**
 * 不受推荐的热点:
 * 加密的热点
 * 非运营商
 * 没有经过连接测试的热点
 */

public class NotRecommFilter extends Percolator {
    @Override
    public List<WiFiScanResult> dataFilter(List<WiFiScanResult> mData) {

        clearData();

        for (WiFiScanResult w : mData) {

            if (w.encryptionType != EncryptionType.None) {

                String ssid = w.ssid.toLowerCase();
                // The short-circuit || reads bssids only when getAccesspoint has returned
                // non-null.
                if (!ssid.equals(OperatorsCode.CMCC.name) &&
                        !ssid.equals(OperatorsCode.CMCCEDU.name) &&
                        !ssid.equals(OperatorsCode.CHINANET.name) &&
                        (FalconWiFiAccesspointController.getInstance().getAccesspoint(w) == null ||
                                FalconWiFiAccesspointController.getInstance().getAccesspoint(w).bssids.size() <= 0)) {

                    data.add(w);
                }

            }
        }

        this.sortDataWithSignal();

        return data;
    }
}
