/*
 * Filters the current Wi-Fi scan results by category. getData(FilterCode) creates a new Percolator
 * subclass for the requested code on every call. It then passes that filter the access point list
 * held by the WiFiScanResultsStore singleton and returns the filtered list. The factory itself
 * keeps no state apart from its eager singleton.
 */
package cn.zalvovo.wifimanager.commutil;

import cn.zalvovo.wifi.api.connector.wifi.WiFiScanResultsStore;
import cn.zalvovo.wifi.api.entity.inner.WiFiScanResult;
import cn.zalvovo.wifimanager.base.FreeNetFilter;
import cn.zalvovo.wifimanager.base.NoPasswordFilter;
import cn.zalvovo.wifimanager.base.NotRecommFilter;
import cn.zalvovo.wifimanager.base.PassWordFilter;
import cn.zalvovo.wifimanager.base.Percolator;
import cn.zalvovo.wifimanager.base.RecommendFilter;

import java.util.List;

public class FilterFactory {

    private static FilterFactory instance = new FilterFactory();

    public static FilterFactory getInstance() {
        return instance;
    }

    /**
     * Each of the five FilterCode constants maps to its own filter class. A null code makes the
     * switch throw NullPointerException before any filtering happens.
     */
    public List<WiFiScanResult> getData(FilterCode code){
        Percolator percolator = null;
        switch (code){
            case RECOMMEND: {
                percolator = new RecommendFilter();
            }break;
            case NO_PASSWORD: {
                percolator = new NoPasswordFilter();
            }break;
            case NOT_RECOMMENDED: {
                percolator = new NotRecommFilter();
            }break;
            case FREE_NET: {
                percolator = new FreeNetFilter();
            }break;
            case PASSWORD_NET: {
                percolator = new PassWordFilter();
            }break;
            default:
                break;
        }
        return percolator.dataFilter(getData());
    }

    /**
     * Reads the store again on every call, so each result reflects the latest scan results the
     * store holds.
     */
    private List<WiFiScanResult> getData(){
        return WiFiScanResultsStore.getInstance().getAccessPoints();
    }

}
