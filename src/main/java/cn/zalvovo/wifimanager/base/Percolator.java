/*
 * Base class for the Wi-Fi list filters. Each subclass clears and refills one reused list and
 * returns it, so a list already returned is changed by the next dataFilter call on the same
 * instance.
 */
package cn.zalvovo.wifimanager.base;

import cn.zalvovo.wifi.api.entity.inner.WiFiScanResult;
import cn.zalvovo.wifimanager.commutil.ComparatorValues;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Description: WiFi列表筛选器</br>
 * 筛选列表中的热点
 * 
 */
public abstract class Percolator {

    protected List<WiFiScanResult> data = new ArrayList<WiFiScanResult>();

    protected void clearData() {
        if (data.size() > 0) {
            data.clear();
        }
    }

    private ComparatorValues mComparatorValues = new ComparatorValues();

    protected void sortDataWithSignal(){
        Collections.sort(data,mComparatorValues);
    }

    public abstract List<WiFiScanResult> dataFilter(List<WiFiScanResult> mData);

}
