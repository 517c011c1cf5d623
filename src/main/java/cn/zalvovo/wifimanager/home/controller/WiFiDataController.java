/*
 * Builds flat row lists for a sectioned list from FilterFactory's filtered scan results. Each
 * method emits three sections in a fixed order, and each section is a PARENT header row followed
 * by one CHILD row per item of a FilterCode list. getInteractedData uses the recommended,
 * no-password and not-recommended lists. The last ItemData argument is 1 for the no-password
 * section and 0 elsewhere.
 */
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

    public static List<ItemData> getInteractedData(List<WiFiScanResult> openWiFis) {
        List<ItemData> interactedData = new ArrayList<ItemData>();
        // 推荐连接
        // A header is added even when its section is empty. For example, 2 recommended, 0 open and
        // 3 others give 3 + 2 + 0 + 3 = 8 rows.
        interactedData.add(new ItemData(ItemData.ITEM_TYPE_PARENT, "推荐连接", null, 0));
        // The size is read once, but getData is called again for each child, so the list must not
        // shrink during the loop or get(i) goes out of range.
        int recSize = FilterFactory.getInstance().getData(FilterCode.RECOMMEND).size();
        for (int i = 0; i < recSize; i++) {
            // Recommended children repeat the section title as their text; the other sections pass
            // an empty string.
            interactedData.add(new ItemData(ItemData.ITEM_TYPE_CHILD, "推荐连接",
                    FilterFactory.getInstance().getData(FilterCode.RECOMMEND).get(i), 0));
        }

        // 无密码WiFi
        interactedData.add(new ItemData(ItemData.ITEM_TYPE_PARENT, "无密码WiFi", null, 1));
        int noPwdWiFiSize = FilterFactory.getInstance().getData(FilterCode.NO_PASSWORD).size();
        for (int i = 0; i < noPwdWiFiSize; i++) {
            interactedData.add(new ItemData(ItemData.ITEM_TYPE_CHILD, "",
                    FilterFactory.getInstance().getData(FilterCode.NO_PASSWORD).get(i), 1));
        }
        // 不推荐
        interactedData.add(new ItemData(ItemData.ITEM_TYPE_PARENT, "不推荐", null, 0));

        int notRecSize = FilterFactory.getInstance().getData(FilterCode.NOT_RECOMMENDED).size();
        for (int i = 0; i < notRecSize; i++) {
            interactedData.add(new ItemData(ItemData.ITEM_TYPE_CHILD, "",
                    FilterFactory.getInstance().getData(FilterCode.NOT_RECOMMENDED).get(i), 0));
        }
        return interactedData;
    }

    /**
     * Same three-section layout as getInteractedData, built from the free, no-password and
     * password lists; for example, 1 free, 0 open and 4 password items give 3 + 1 + 0 + 4 = 8
     * rows.
     */
    public static List<ItemData> getNoneNetWorkData(List<WiFiScanResult> openWiFis) {
        List<ItemData> interactedData = new ArrayList<ItemData>();
        // 免费网络
        interactedData.add(new ItemData(ItemData.ITEM_TYPE_PARENT, "免费网络", null, 0));
        int netSize = FilterFactory.getInstance().getData(FilterCode.FREE_NET).size();
        for (int i = 0; i < netSize; i++) {
            interactedData.add(new ItemData(ItemData.ITEM_TYPE_CHILD, "",
                    FilterFactory.getInstance().getData(FilterCode.FREE_NET).get(i), 0));
        }

        // 无密码WiFi
        interactedData.add(new ItemData(ItemData.ITEM_TYPE_PARENT, "无密码WiFi", null, 1));
        int noPwdWiFiSize = FilterFactory.getInstance().getData(FilterCode.NO_PASSWORD).size();
        for (int i = 0; i < noPwdWiFiSize; i++) {
            interactedData.add(new ItemData(ItemData.ITEM_TYPE_CHILD, "",
                    FilterFactory.getInstance().getData(FilterCode.NO_PASSWORD).get(i), 1));
        }
        // 有密码WiFi
        interactedData.add(new ItemData(ItemData.ITEM_TYPE_PARENT, "有密码WiFi", null, 0));

        int notRecSize = FilterFactory.getInstance().getData(FilterCode.PASSWORD_NET).size();
        for (int i = 0; i < notRecSize; i++) {
            interactedData.add(new ItemData(ItemData.ITEM_TYPE_CHILD, "",
                    FilterFactory.getInstance().getData(FilterCode.PASSWORD_NET).get(i), 0));
        }
        return interactedData;
    }
}
