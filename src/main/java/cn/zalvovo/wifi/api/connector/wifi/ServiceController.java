/*
 * Connects the app to WiFiMonitorService through a shared singleton: init binds the service, and
 * listeners registered before the binder arrives are queued in mListeners and replayed in
 * onServiceConnected. After binding, register, unregister and the resume/pause dispatcher switches
 * go straight to the binder. Before binding, only registration has an effect.
 */
package cn.zalvovo.wifi.api.connector.wifi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import cn.zalvovo.wifi.api.connector.base.BaseWiFiListener;

import java.util.ArrayList;
import java.util.List;

public class ServiceController {
	private static ServiceController sInstance = new ServiceController();
	
	private List<BaseWiFiListener> mListeners;
	private WiFiMonitorService.MonitorBinder mBinder;
	
	public ServiceController(){
		mListeners = new ArrayList<BaseWiFiListener>();
	}
	
	public static ServiceController getInstance(){
		return sInstance;
	}
	
	public void init(Context cxt){
		// Binds by action name, restricted to the app's own package; BIND_AUTO_CREATE starts the
		// service if it is not running.
		Intent intent = new Intent("wifiplatform_service");
		intent.setPackage(cxt.getPackageName());
		cxt.bindService(intent, new MyServiceConnection(), Context.BIND_AUTO_CREATE);
	}
	
	public void registerListener(BaseWiFiListener listener){
		if(mBinder != null){
			mBinder.registerListener(listener);
		} else {
			mListeners.add(listener);
		}
	}
	
	public void unregisterListener(BaseWiFiListener listener){
		if(mBinder != null){
			mBinder.unregisterListener(listener);
		}
	}
	
	public void onResume(){
		if(mBinder != null){
			mBinder.startAllDispatcher();
		}
	}
	
	public void onPause(){
		if(mBinder != null){
			mBinder.closeAllDispatcher();
		}
	}
	
	private class MyServiceConnection implements ServiceConnection{

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The cast only works when the binder is the local MonitorBinder object, so the
			// service must run in this process.
			mBinder = (WiFiMonitorService.MonitorBinder) service;
			for(BaseWiFiListener listener : mListeners){
				mBinder.registerListener(listener);
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			
		}
		
	}
}
