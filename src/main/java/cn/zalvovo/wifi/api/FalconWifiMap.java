/*
 * Singleton for the map features. init starts the Baidu map SDK, startMapActivity opens
 * FalconMapActivity, and the location calls are passed to FalconLocationController. It also holds
 * an overlay icon resource id that other code can read.
 */
package cn.zalvovo.wifi.api;

import android.content.Context;
import android.content.Intent;

import cn.zalvovo.wifi.api.map.FalconLocationController;
import cn.zalvovo.wifi.api.map.FalconMapActivity;
import cn.zalvovo.wifi.api.map.OnSuccessObtainLoaction;

import com.baidu.mapapi.SDKInitializer;

public final class FalconWifiMap {
    private static FalconWifiMap sInstance = new FalconWifiMap();

    /**
     * Stays -1 until setMapOverlayIcon is called; getMapOverlayIcon returns the value unchanged.
     */
    private int mMapOverlayIcon = -1;
    
    public static FalconWifiMap getInstance () {
        return sInstance;
    }

    public void startMapActivity(Context context) {

        Intent intent = new Intent(context,FalconMapActivity.class);
        context.startActivity(intent);
    }

    public void init(Context context) {
        // FalconInitializer.init calls this, so the map SDK is started during SDK start-up.
        SDKInitializer.initialize(context);
    }

    public void setMapOverlayIcon(int resID)
    {
    	mMapOverlayIcon=resID;
    }
    
    public int getMapOverlayIcon()
    {
    	return mMapOverlayIcon;
    }
    
    public void getLocation(Context context,OnSuccessObtainLoaction obtainLoaction) {
        FalconLocationController.getInstance().startLocation(context,obtainLoaction);
    }
    
    /**
     * Stops the location updates started through getLocation.
     */
    public void stopLocation()
    {
    	FalconLocationController.getInstance().stopLocation();
    }
}
