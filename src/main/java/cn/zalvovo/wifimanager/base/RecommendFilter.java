/*
 * Builds the recommended list in two passes over the same scan results. The first pass adds
 * encrypted hotspots that the access-point controller knows with at least one BSSID, ordered by
 * weight. The second pass inserts the operator hotspots ahead of them. Unlike the other filters it
 * never calls sortDataWithSignal, so the order comes only from the weights and the insertion
 * rules.
 */
package cn.zalvovo.wifimanager.base;

import android.util.Pair;

import cn.zalvovo.wifi.api.connector.EncryptionType;
import cn.zalvovo.wifi.api.controller.FalconWiFiAccesspointController;
import cn.zalvovo.wifi.api.entity.inner.FalconWiFiAccesspoint;
import cn.zalvovo.wifi.api.entity.inner.WiFiScanResult;
import cn.zalvovo.wifimanager.commutil.OperatorsCode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 推荐的热点:
 * 密码配置接口,连接过的热点,分运营商也分非运营商
 *
 */
public class RecommendFilter extends Percolator {

    @Override
    public List<WiFiScanResult> dataFilter(List<WiFiScanResult> mData) {

        clearData();

        getRecommendData(mData);

        getOperatorsData(mData);

        return data;
    }

    /**
     * 运营商
     *
     * @param mData
     */
    private void getOperatorsData(List<WiFiScanResult> mData) {

        List<WiFiScanResult> temp = new ArrayList<WiFiScanResult>();

        for (WiFiScanResult w : mData) {

            String ssid = w.ssid.toLowerCase();

            /*
             * 运营商放在列表最前面,电信排在首位
             */
            if (ssid.equals(OperatorsCode.CMCC.name) ||
                    ssid.equals(OperatorsCode.CMCCEDU.name) ||
                    ssid.equals(OperatorsCode.CHINANET.name)) {

                if(ssid.equals(OperatorsCode.CHINANET.name)){
                    // A CHINANET match goes to index 0 and the others go to the end, so scan order
                    // A(CMCC), B(CHINANET), C(CMCCEDU) gives [B, A, C]; with several CHINANET
                    // entries, later ones come first.
                    temp.add(0,w);
                }else {
                    temp.add(w);
                }

            }

        }
        // Inserting at index 0 puts the whole operator block before the weighted entries already
        // in data.
        data.addAll(0, temp);
    }

    /**
     * 已经连接过的
     *
     * @param mData
     */
    private void getRecommendData(List<WiFiScanResult> mData) {

        List<Pair<WiFiScanResult, Integer>> dataTemp = new ArrayList<Pair<WiFiScanResult, Integer>>();

        for (WiFiScanResult w : mData) {

            if (w.encryptionType != EncryptionType.None) {
                FalconWiFiAccesspoint accesspoint = FalconWiFiAccesspointController.getInstance().getAccesspoint(w);
                if (accesspoint!=null&&accesspoint.bssids.size() > 0) {

                    //获取排序后第一个BSS的权重
                    accesspoint.sort();
                    int weight = accesspoint.pwds.get(accesspoint.bssids.get(0)).second;
                    dataTemp.add(new Pair<WiFiScanResult, Integer>(w, weight));
                }
            }

        }

        // Higher weight comes first and equal weights fall back to WiFiScanResult's compareTo,
        // e.g. weights 3, 5, 3 give the 5 first and then the two 3s in compareTo order.
        Collections.sort(dataTemp, new ComparatorData());

        for (Pair<WiFiScanResult, Integer> p : dataTemp) {
            data.add(p.first);
        }

    }

    public class ComparatorData implements Comparator<Pair<WiFiScanResult, Integer>> {

        @Override
        public int compare(Pair<WiFiScanResult, Integer> lhs, Pair<WiFiScanResult, Integer> rhs) {

            /*
             * 先按权重从大到小排序,权重一样的情况下,再按热点自身的比较结果排序
             */

            return lhs.second > rhs.second ? -1 : (lhs.second < rhs.second) ? 1 : lhs.first.compareTo(rhs.first) < 0 ? -1 : lhs.first.compareTo(rhs.first) > 0 ? 1 : 0;

        }

    }
}
