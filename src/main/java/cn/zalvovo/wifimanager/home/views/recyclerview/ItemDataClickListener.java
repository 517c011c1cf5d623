/*
 * Callback that receives the scan result of a clicked child row and its view.
 */
package cn.zalvovo.wifimanager.home.views.recyclerview;

import android.view.View;

import cn.zalvovo.wifi.api.entity.inner.WiFiScanResult;

public interface ItemDataClickListener {

    void onItemClick(WiFiScanResult point, View v);
}
