/*
 * Singleton front end for the WiFi features, with no state of its own. init starts the service
 * controller, builds access points from stored scan results, and then requests WiFi data. The
 * other methods pass listener registration, activity lifecycle calls, location queries and
 * connection reports to ServiceController, FalconWiFiFilterController and FalconWifiController.
 */
package cn.zalvovo.wifi.api;

import android.content.Context;
import android.net.wifi.WifiManager;

import cn.zalvovo.wifi.api.connector.WiFiListType;
import cn.zalvovo.wifi.api.connector.wifi.ScanResultListener;
import cn.zalvovo.wifi.api.connector.wifi.ServiceController;
import cn.zalvovo.wifi.api.connector.wifi.SupplicantChangedListener;
import cn.zalvovo.wifi.api.connector.wifi.WiFiScanResultsStore;
import cn.zalvovo.wifi.api.controller.FalconWiFiAccesspointController;
import cn.zalvovo.wifi.api.controller.FalconWiFiFilterController;
import cn.zalvovo.wifi.api.controller.FalconWifiController;
import cn.zalvovo.wifi.api.entity.ResponseWifiByLocation;
import cn.zalvovo.wifi.comm.protocol.listener.FalconListener;

import java.util.List;

public final class FalconWifiConnector {
    private static FalconWifiConnector sInstance = new FalconWifiConnector();

    public static FalconWifiConnector getInstance() {
        return sInstance;
    }

    /**
     * FalconInitializer.init calls this with the context given to it.
     */
    public void init(Context cxt) {
        ServiceController.getInstance().init(cxt);
        WiFiScanResultsStore.getInstance().constructAccessPoints(cxt);
        FalconWiFiAccesspointController.getInstance().requestWiFiData(cxt);
    }

    private void forceScanWifiResult(Context cxt) {
        WifiManager wifiManager = (WifiManager) cxt.getSystemService(Context.WIFI_SERVICE);
        wifiManager.startScan();
    }

    /**
     * Scan listeners are kept by the filter controller together with their list type. Supplicant
     * listeners are kept by ServiceController, so a listener must be removed through the matching
     * unregister method.
     */
    public void registerScanResultListener(ScanResultListener listener,WiFiListType wiFiListType) {
        FalconWiFiFilterController.getInstance().registerScanResultListener(listener,wiFiListType);
    }

    public void registerSupplicantChangedtListener(SupplicantChangedListener listener) {
        ServiceController.getInstance().registerListener(listener);
    }

    public void unRegisterSupplicantChangedtListener(SupplicantChangedListener listener) {
        ServiceController.getInstance().unregisterListener(listener);
    }

    public void unRegisterScanResultListener(ScanResultListener listener) {
        FalconWiFiFilterController.getInstance().unRegisterScanResultListener(listener);
    }

    /**
     * Only ServiceController is told about resume and pause; the filter and access point
     * controllers are not.
     */
    public void onResume() {
        ServiceController.getInstance().onResume();
    }

    public void onPause() {
        ServiceController.getInstance().onPause();
    }

    /**
     * Runs the same data request that init makes, so the list can be refreshed later.
     */
    public void requestWifiList(Context context) {
        FalconWiFiAccesspointController.getInstance().requestWiFiData(context);
    }

    /**
     * The arguments are passed on unchanged; longitude comes before latitude.
     */
    public void getWifiListByLocation(double longitude, double latitude, float radius, int max_size, FalconListener<List<ResponseWifiByLocation>> listener){
        FalconWifiController.getInstance().getWifiListByLocation(longitude,latitude,radius,max_size,listener);
    }

    /**
     * Here longitude and latitude are float, while getWifiListByLocation takes double.
     */
    public void ReportConnResult(String ssid, String bssid, String mac, int encryption_type, float longitude, float latitude, String pwd, int result, FalconListener<String> listener) {
        FalconWifiController.getInstance().ReportConnResult(ssid, bssid, mac, encryption_type, longitude, latitude, pwd, result, listener);
    }

}
