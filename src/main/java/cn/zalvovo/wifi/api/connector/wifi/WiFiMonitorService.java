/*
 * Background service that owns the Wi-Fi broadcast pipeline: the constructor builds two
 * dispatchers and hands them to an ActionDispatcher, and a registered receiver forwards each
 * broadcast to it. MonitorBinder lets bound clients register listeners and start or close
 * dispatchers. The receiver is registered on the application context whenever the service is bound
 * or started, and it is unregistered in onDestroy.
 */
package cn.zalvovo.wifi.api.connector.wifi;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import cn.zalvovo.wifi.api.connector.ActionDispatcher;
import cn.zalvovo.wifi.api.connector.WiFiReceiver;
import cn.zalvovo.wifi.api.connector.base.BaseDispatcher;
import cn.zalvovo.wifi.api.connector.base.BaseWiFiListener;

import java.util.ArrayList;
import java.util.List;

public class WiFiMonitorService extends Service{
	
	private MonitorReceiver mReceiver;
	private ActionDispatcher mDispatcher;

	/**
	 * Held apart from the dispatcher list so that code holding the service instance can reach the
	 * scan dispatcher directly.
	 */
	public ScanResultDispatcher scanResultDispatcher;
	
	public WiFiMonitorService(){
		List<BaseDispatcher> dispatchers = new ArrayList<BaseDispatcher>();
		
		scanResultDispatcher = new ScanResultDispatcher();
		dispatchers.add(scanResultDispatcher);
		dispatchers.add(new NetworkStateDispatcher());
		
		mDispatcher = new ActionDispatcher();
		mDispatcher.initDispatchers(dispatchers);
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		initService();
		return new MonitorBinder();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		initService();
		return super.onStartCommand(intent, flags, startId);
	}
	
	/**
	 * Creates a new receiver on each call and registers it with the filter that WiFiReceiver
	 * supplies; only the most recent one stays in mReceiver for onDestroy.
	 */
	private void initService(){
		mReceiver = new MonitorReceiver();
		this.getApplicationContext().registerReceiver(mReceiver, mReceiver.getIntentFilter());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		this.getApplicationContext().unregisterReceiver(mReceiver);
	}
	
	private class MonitorReceiver extends WiFiReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			mDispatcher.dispatch(context, intent);
		}
	}
	
	/**
	 * Returned from onBind; each method forwards to the shared ActionDispatcher, so clients reach
	 * the dispatchers only through it.
	 */
	public class MonitorBinder extends Binder{
		
		public void startAllDispatcher(){
			mDispatcher.startAllDispatcher();
		}
		
		public void closeAllDispatcher(){
			mDispatcher.closeAllDispatcher();
		}
		
		public void startDispatcher(String dispatcheName){
			mDispatcher.startDispatcher(dispatcheName);
		}
		
		public void closeDispatcher(String dispatcheName){
			mDispatcher.closeDispatcher(dispatcheName);
		}
		
		public void registerListener(BaseWiFiListener listener){
			mDispatcher.registerListener(listener);
		}
		
		public void unregisterListener(BaseWiFiListener listener){
			mDispatcher.unregisterListener(listener);
		}
	}
}
