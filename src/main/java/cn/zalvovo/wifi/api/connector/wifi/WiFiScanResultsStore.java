/*
 * Process-wide cache of nearby access points built from WifiManager scan results.
 * constructAccessPoints replaces the list with one entry per SSID and security type and attaches
 * saved-network ids. updateConnectedInfo rebuilds the list, applies the current connection info
 * and state to each entry, drops entries whose rssi is zero and sorts the rest. Both are
 * synchronized on the singleton, and getAccessPoints returns the list itself, which is what
 * listeners receive.
 */
package cn.zalvovo.wifi.api.connector.wifi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import cn.zalvovo.wifi.api.connector.EncryptionType;
import cn.zalvovo.wifi.api.entity.inner.WiFiScanResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public final class WiFiScanResultsStore {

    private static final String TAG = WiFiScanResultsStore.class.getSimpleName();
    
    /**
     * Created when the class loads, which is also when the constructor sets the sort property.
     */
    private static WiFiScanResultsStore instance = new WiFiScanResultsStore();
    
	private List<WiFiScanResult> mScanPoints;
	
	private ComparatorValues comparatorValues;
	
	private WiFiScanResultsStore(){
	    // Use the legacy merge sort to avoid Comparator contract violations in TimSort.
        System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
        
		mScanPoints = new ArrayList<WiFiScanResult>();
		comparatorValues = new ComparatorValues();
	};
	
	
	public static WiFiScanResultsStore getInstance() {
		return instance;
	}
	
	/**
	 * Delegates to WiFiScanResult.compareTo, so the list order is whatever that method defines.
	 */
	class ComparatorValues implements Comparator<WiFiScanResult>{

    	@Override
    	public int compare(WiFiScanResult lhs, WiFiScanResult rhs) {
    		return lhs.compareTo(rhs);
    	}
    	
    }


    public synchronized void  constructAccessPoints(final Context context) {
        // Assigns a fresh list rather than calling clear(), so a list handed to listeners earlier
        // is not emptied by this rebuild.
        mScanPoints = new ArrayList<WiFiScanResult>();
        
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        List<ScanResult> scanResults = wifiManager.getScanResults();
        if (scanResults != null && scanResults.size() > 0) {
            for (ScanResult result : scanResults) {
                // Ignore hidden and ad-hoc networks.
                if (TextUtils.isEmpty(result.SSID) ||
                        result.capabilities.contains("[IBSS]")) {
                    continue;
                }
                EncryptionType security = WiFiScanResult.getEncryptionType(result);
                boolean added = false;
                for (WiFiScanResult accessPoint : mScanPoints) {
                    // The grouping key is SSID plus security: two scan results for "Cafe" with PSK
                    // join one entry, while a "Cafe" with None gets a second entry. The search is
                    // linear, so the build is quadratic in the number of results.
                    if (accessPoint.match(result.SSID, security)) {
                        accessPoint.add(result);
                        added = true;
                        break;
                    }
                }
                if (!added) {
                    WiFiScanResult accessPoint = new WiFiScanResult(result.SSID, security, -1);
                    accessPoint.add(result);
                    mScanPoints.add(accessPoint);
                }
            }
        }
        // Saved networks store SSIDs in double quotes, so they are stripped before matching; every
        // entry that matches receives the config's networkId.
        final List<WifiConfiguration> configs = wifiManager.getConfiguredNetworks();
        if (configs != null) {
            for (WifiConfiguration config : configs) {
                for (WiFiScanResult accessPoint : mScanPoints) {
                    if (accessPoint.match(removeDoubleQuotes(config.SSID), getSecurity(config))) {
                        accessPoint.addNetworkID(config.networkId);
                    }
                }
            }
        }
    }

    /**
     * Strips one surrounding pair of quotes: Home written with quotes on both sides becomes Home,
     * while a lone quote of length 1 or a string quoted on one side only is returned unchanged.
     */
    private String removeDoubleQuotes(String string) {
        if (string == null){
        	string = null;
        } else {
            final int length = string.length();
            if ((length > 1) && (string.charAt(0) == '"') && (string.charAt(length - 1) == '"')) {
                return string.substring(1, length - 1);
            }
        }
        return string;
    }
    
    @SuppressLint("NewApi")
    public synchronized  void updateConnectedInfo(Context context, NetworkInfo.DetailedState state) {
        // The rebuild runs before the state check, so the early returns still leave a fresh list
        // that is neither updated, filtered nor sorted.
        constructAccessPoints(context);
        // VERIFYING_POOR_LINK exists from API 16 and CAPTIVE_PORTAL_CHECK from API 17, so each is
        // compared only on versions that have it; in those transient states the connection info is
        // not applied.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (state == NetworkInfo.DetailedState.VERIFYING_POOR_LINK || state == NetworkInfo.DetailedState.CAPTIVE_PORTAL_CHECK) {
                return;
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (state == NetworkInfo.DetailedState.VERIFYING_POOR_LINK) {
                return;
            }
        }
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager.getConnectionInfo();
        
        for (WiFiScanResult accessPoint : mScanPoints) {
            accessPoint.update(info, state);
        }
        
        // Removal goes through the iterator because removing from the list inside a for-each loop
        // would throw ConcurrentModificationException.
        Iterator<WiFiScanResult> iterator = mScanPoints.iterator();
        while(iterator.hasNext()){
        	 WiFiScanResult accessPoint = iterator.next();
        	 if(accessPoint.rssi == 0){
        		 iterator.remove();
        	 }
        }
        
       Collections.sort(mScanPoints, comparatorValues);
    }
    
    /**
     * Checked in the order PSK, then EAP/802.1X, then WEP: a config with both WPA_PSK and WPA_EAP
     * bits reports PSK, and one with no key-management bit and no first WEP key reports None.
     */
    private EncryptionType getSecurity(WifiConfiguration config) {
        if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK)) {
            return EncryptionType.PSK;
        }
        if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_EAP) || config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.IEEE8021X)) {
            return EncryptionType.EAP;
        }
        return (config.wepKeys[0] != null) ? EncryptionType.WEP : EncryptionType.None;
    }

    /**
     * Neither synchronized nor a copy; callers see the same list object until the next rebuild
     * swaps it.
     */
    public List<WiFiScanResult> getAccessPoints() {
        return mScanPoints;
    }
}
