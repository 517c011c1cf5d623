/*
 * Holds one scan result together with the ItemState that its list row shows.
 */
package cn.zalvovo.wifimanager.home.ui.ConnectBy51;

import cn.zalvovo.wifi.api.entity.inner.WiFiScanResult;

public class ConnectBy51ItemEntity {

    public WiFiScanResult result;
    private ItemState  state;

    public ItemState getState() {
        return state;
    }

    public void setState(ItemState state) {
        this.state = state;
    }


}
