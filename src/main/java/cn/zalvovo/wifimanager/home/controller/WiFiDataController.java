package cn.zalvovo.wifimanager.home.controller;

import cn.zalvovo.wifi.api.entity.inner.WiFiScanResult;
import cn.zalvovo.wifimanager.commutil.FilterCode;
import cn.zalvovo.wifimanager.commutil.FilterFactory;
import cn.zalvovo.wifimanager.home.views.recyclerview.ItemData;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Purpose: 提供 wifi 数据
 * <p>
 *
 */
public class WiFiDataController {

    /**
     * Builds a flat list of rows for the recommended, no-password and not-recommended sections, in
     * that order. openWiFis is not read, because all data comes from FilterFactory.
     */
    public static List<ItemData> getInteractedData(List<WiFiScanResult> openWiFis) {
        List<ItemData> interactedData = new ArrayList<ItemData>();
        // 推荐连接
        ItemData interactedHeader = new ItemData(0, "推荐连接", null, 0);
        // A header is added even when its section is empty. For example, 2 recommended, 0 open and
        // 3 others give 3 + 2 + 0 + 3 = 8 rows.
        interactedData.add(interactedHeader);
        int recSize = FilterFactory.getInstance().getData(FilterCode.RECOMMEND).size();
        for (int i = 0; i < recSize; i++) {
            // Only recommended rows repeat the section title. The other sections pass an empty
            // string.
            ItemData itemData = new ItemData(1, "推荐连接",
                    (WiFiScanResult) FilterFactory.getInstance().getData(FilterCode.RECOMMEND).get(i), 0);
            interactedData.add(itemData);
        }

        // 无密码WiFi
        ItemData noPwdWiFi = new ItemData(0, "无密码WiFi", null, 1);
        interactedData.add(noPwdWiFi);
        int noPwdWiFiSize = FilterFactory.getInstance().getData(FilterCode.NO_PASSWORD).size();
        for (int i = 0; i < noPwdWiFiSize; i++) {
            ItemData itemData = new ItemData(1, "",
                    (WiFiScanResult) FilterFactory.getInstance().getData(FilterCode.NO_PASSWORD).get(i), 1);
            interactedData.add(itemData);
        }
        // 不推荐
        ItemData noRecommend = new ItemData(0, "不推荐", null, 0);
        interactedData.add(noRecommend);

        int notRecSize = FilterFactory.getInstance().getData(FilterCode.NOT_RECOMMENDED).size();
        for (int i = 0; i < notRecSize; i++) {
            ItemData itemData = new ItemData(1, "",
                    (WiFiScanResult) FilterFactory.getInstance().getData(FilterCode.NOT_RECOMMENDED).get(i), 0);
            interactedData.add(itemData);
        }
        return interactedData;
    }

    /**
     * Same layout as getInteractedData, with free, no-password and password sections. openWiFis is
     * not read here either.
     */
    public static List<ItemData> getNoneNetWorkData(List<WiFiScanResult> openWiFis) {
        List<ItemData> interactedData = new ArrayList<ItemData>();
        // 免费网络
        ItemData interactedHeader = new ItemData(0, "免费网络", null, 0);
        interactedData.add(interactedHeader);
        int netSize = FilterFactory.getInstance().getData(FilterCode.FREE_NET).size();
        for (int i = 0; i < netSize; i++) {
            ItemData itemData = new ItemData(1, "",
                    (WiFiScanResult) FilterFactory.getInstance().getData(FilterCode.FREE_NET).get(i), 0);
            interactedData.add(itemData);
        }

        // 无密码WiFi
        ItemData noPwdWiFi = new ItemData(0, "无密码WiFi", null, 1);
        interactedData.add(noPwdWiFi);
        int noPwdWiFiSize = FilterFactory.getInstance().getData(FilterCode.NO_PASSWORD).size();
        for (int i = 0; i < noPwdWiFiSize; i++) {
            ItemData itemData = new ItemData(1, "",
                    (WiFiScanResult) FilterFactory.getInstance().getData(FilterCode.NO_PASSWORD).get(i), 1);
            interactedData.add(itemData);
        }
        // 有密码WiFi
        ItemData noRecommend = new ItemData(0, "有密码WiFi", null, 0);
        interactedData.add(noRecommend);

        int notRecSize = FilterFactory.getInstance().getData(FilterCode.PASSWORD_NET).size();
        for (int i = 0; i < notRecSize; i++) {
            ItemData itemData = new ItemData(1, "",
                    (WiFiScanResult) FilterFactory.getInstance().getData(FilterCode.PASSWORD_NET).get(i), 0);
            interactedData.add(itemData);
        }
        return interactedData;
    }
}
