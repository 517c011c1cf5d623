package cn.zalvovo.wifimanager.activity;

import android.app.Application;

import cn.zalvovo.wifimanager.R;
import cn.zalvovo.wifimanager.data.DataManager;
import cn.zalvovo.wifimanager.utils.AppInitializer;
import cn.zalvovo.wifimanager.map.MapLocationManager;
import cn.zalvovo.wifimanager.views.ToastHelper;

import com.ad.sdk.AdSdkManager;
import com.baidu.mapapi.SDKInitializer;

/**
 * 1.使用Application对象来进行各个模块化的初始化.(初始化顺序有先后)
 * 2.为整个应用提供全局数据.
 *
 */
public class WiFiApplication extends Application {


    @Override
    public void onCreate() {
        // Runs once per process before any activity starts, so everything below is ready before
        // SplashActivity inflates its layout.
        super.onCreate();
        /**
         * 程序各个模块的初始化
         */
        AppInitializer.init(this);//应用统计相关初始化
        SDKInitializer.initialize(this);//百度地图SDK初始化
        // Must come before any ToastHelper.show call, such as the Back hint in SplashActivity.
        ToastHelper.init(this,R.layout.toast,android.R.id.message);//Toast相关初始化
        MapLocationManager.getInstance().init(getApplicationContext(),new MapInitCallback(this),false);//地图定位组件初始化
        AdSdkManager.getInstance().init(this,new InitCallback(this),false);//广告组件初始化
        DataManager.getInstance().init(getApplicationContext());
    }

    /**
     * ---------这里允许Application设置一些全局数据，下面是一个示例
     */
    double[] coordinates;





}
