/*
 * Turns WiFi scan results into request items. Each result yields one item per BSSID, all carrying
 * its SSID and security value plus the router MAC read from the DeviceInfoControl singleton at
 * conversion time.
 */
package cn.zalvovo.wifi.api.util;

import cn.zalvovo.wifi.api.controller.DeviceInfoControl;
import cn.zalvovo.wifi.api.entity.RequestWifiByWifiDataItem;
import cn.zalvovo.wifi.api.entity.inner.WiFiScanResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据类型的转换
 */
public final class FalconWifiEntityConverter {

    public FalconWifiEntityConverter() {

    }

    private static RequestWifiByWifiDataItem getEntity(String ssid, String bssid, String mac, int security) {
        RequestWifiByWifiDataItem entity = new RequestWifiByWifiDataItem();
        entity.ssid = ssid;
        entity.bssid = bssid;
        entity.mac = mac;
        entity.encryption_type = security;
        return entity;
    }

    /**
     * 根据WiFi搜索结构转换为请求实体列表
     */
    public static List<RequestWifiByWifiDataItem> getEntitys(List<WiFiScanResult> results) {
        List<RequestWifiByWifiDataItem> entitys = new ArrayList<RequestWifiByWifiDataItem>();
        // A result with three BSSIDs yields three items and one with an empty list yields none, so
        // an empty input gives an empty list.
        for (WiFiScanResult entity : results) {
            for (int i = 0; i < entity.bssids.size(); i++)
                entitys.add(getEntity(entity.ssid, entity.bssids.get(i),
                        DeviceInfoControl.getInstance().routerMac, entity.security));
        }
        return entitys;
    }

}
