/*
 * Routes Wi-Fi broadcasts to scan-result listeners: match accepts four actions, dispatchEvent
 * picks a path for each action, and each path ends in one of two notify loops. A Wi-Fi on/off
 * change reports only the adapter state. Network-state, scan and RSSI changes rebuild the shared
 * WiFiScanResultsStore list and then hand it to every listener. The listener list is guarded by
 * this object's lock, and the ConnectivityManager is fetched lazily on first use.
 */
package cn.zalvovo.wifi.api.connector.wifi;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import cn.zalvovo.wifi.api.connector.WiFiAction;
import cn.zalvovo.wifi.api.connector.base.BaseDispatcher;
import cn.zalvovo.wifi.api.connector.base.BaseWiFiListener;

import java.util.ArrayList;
import java.util.List;

public class ScanResultDispatcher extends BaseDispatcher{

	private final String TAG = ScanResultDispatcher.class.getSimpleName();
	
	/*
	 * 监听列表
	 */
	private final List<ScanResultListener> mListeners;
	
	/**
	 * Cached on first use; both dispatchEvent and the public refresh check for null because either
	 * may run first.
	 */
	private ConnectivityManager connectivityManager;
	/*********************************************************************************
	 * 构造函数
	 *********************************************************************************/
	public ScanResultDispatcher() {
		mListeners = new ArrayList<ScanResultListener>();
	}
	
	@Override
	public boolean match(String action) {
		return action.equals(WiFiAction.NETWORK_STATE_CHANGED_ACTION.getAction()) 
				|| action.equals(WiFiAction.SCAN_RESULT_AVAILABLE.getAction())
				|| action.equals(WiFiAction.RSSI_CHANGE_ACTION.getAction())
				|| action.equals(WiFiAction.WIFI_STATE_CHANGE.getAction());
	}

	@Override
	public synchronized void registerListener(BaseWiFiListener listener) {
		// Only ScanResultListener instances are kept, so other base listeners passed through the
		// shared register call are ignored, and contains() keeps one entry per equal listener.
		if(listener instanceof ScanResultListener &&
				!mListeners.contains(listener)){
			mListeners.add((ScanResultListener)listener);
		}
	}

	@Override
	public synchronized void unregisterListener(BaseWiFiListener listener) {
		if(listener instanceof ScanResultListener){
			mListeners.remove(listener);
		}
	}
	
	/**
	 * Synchronized with register and unregister so the list cannot change while it is being
	 * iterated, which would otherwise throw ConcurrentModificationException. Every listener
	 * receives the same store list object.
	 */
	private synchronized void notification(Context context){
		for (final ScanResultListener scanResultListener : mListeners) {
			scanResultListener.scanResult(context, WiFiScanResultsStore.getInstance().getAccessPoints());
		}
	}
	
	private synchronized void notificationState(Context context , int state){
		for (final ScanResultListener scanResultListener : mListeners) {
			scanResultListener.wifiSwitchState(state);
		}
	}

	@Override
	protected void dispatchEvent(Context cxt, Intent intent) {
		String action = intent.getAction();
		
		// Reads the current adapter state from WifiManager rather than from the intent extras;
		// this branch does not rebuild the access point list.
		if(TextUtils.equals(action, WiFiAction.WIFI_STATE_CHANGE.getAction())){
		      WifiManager wm =(WifiManager) cxt.getSystemService(Context.WIFI_SERVICE);
		      notificationState(cxt, wm.getWifiState());
		}
		
		if(connectivityManager == null){
	      connectivityManager = (ConnectivityManager) cxt.getSystemService(Context.CONNECTIVITY_SERVICE);
		}		
		// For network-state changes the NetworkInfo comes from the intent extra, so the state
		// reported is the one that caused the broadcast.
		if(TextUtils.equals(action, WiFiAction.NETWORK_STATE_CHANGED_ACTION.getAction())){
			NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
			updateAccessPoints(cxt,networkInfo);
	    } else if (TextUtils.equals(action, WiFiAction.SCAN_RESULT_AVAILABLE.getAction())
	    		|| TextUtils.equals(action, WiFiAction.RSSI_CHANGE_ACTION.getAction())) {
	        // Use the active NetworkInfo from the connectivity manager
	    	updateAccessPoints(cxt);
	    }
	}
	
	/**
	 * Public refresh usable outside a broadcast; it uses the active network, so when Wi-Fi is not
	 * the active network or nothing is connected, only the plain rebuild runs.
	 */
	public void updateAccessPoints(Context context) {
		if(connectivityManager == null){
			connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		}
		 updateAccessPoints(context, connectivityManager.getActiveNetworkInfo());
	}
	
	private void updateAccessPoints(Context context,NetworkInfo networkInfo) {
	     // A Wi-Fi NetworkInfo takes the path that also applies the connection state, filters and
	     // sorts; anything else, including null, only rebuilds the list, and both paths notify
	     // afterwards.
	     if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
	    	    WiFiScanResultsStore.getInstance().updateConnectedInfo(context,networkInfo.getDetailedState());
	        	notification(context);
	    } else {
	    	    WiFiScanResultsStore.getInstance().constructAccessPoints(context);
	        	notification(context);
	    }
	}
}
