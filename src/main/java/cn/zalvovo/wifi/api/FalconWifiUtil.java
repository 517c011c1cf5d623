/*
 * Static helpers that pass calls to utility singletons: a WiFi availability check, speed tests,
 * and CMCC and ChinaNet connections with start and shutdown. Each connect method registers its
 * listener before calling connect.
 */
package cn.zalvovo.wifi.api;

import android.content.Context;

import cn.zalvovo.wifi.api.util.ChinaNetConnect;
import cn.zalvovo.wifi.api.util.CmccConnect;
import cn.zalvovo.wifi.api.util.OnSpeedTestingListener;
import cn.zalvovo.wifi.api.util.OnWifiAvaliableListener;
import cn.zalvovo.wifi.api.util.TestDuration;
import cn.zalvovo.wifi.api.util.WiFiUtil;

public final class FalconWifiUtil {
    public static void isWiFiAvailable(Context context,final OnWifiAvaliableListener listener) {
        WiFiUtil.getInstance().isWiFiAvaliable(context,listener);
    }

    /**
     * Uses TestDuration.SHORT when no duration is given.
     */
    public static void startSpeedTest(Context ctx,OnSpeedTestingListener listener) {
        startSpeedTest(ctx, listener, TestDuration.SHORT);
    }

    public static void startSpeedTest(Context ctx,OnSpeedTestingListener listener,TestDuration duration) {
        // WiFiUtil takes the duration before the listener, the reverse of this method's parameter
        // order.
        WiFiUtil.getInstance().startSpeedTest(ctx, duration, listener);
    }

    public static void startCmccConnect(Context ctx, String userName, String pwd,CmccConnect.CmccConnectStateListener listener){
        // The listener is registered before connect, so it is already in place when connect
        // starts.
        CmccConnect.getInstance().registerListener(listener);
        CmccConnect.getInstance().connect(ctx,userName,pwd);
    }

    /**
     * Only shutDown is called; the listener registered at connect is not removed here.
     */
    public static void shutDownCmcc(){
        CmccConnect.getInstance().shutDown();
    }


    /**
     * Same register-then-connect order as startCmccConnect.
     */
    public static void startChinaNetConnect(Context ctx, String userName, String pwd,ChinaNetConnect.ChinaNetConnectStateListener listener){
        ChinaNetConnect.getInstance().registerListener(listener);
        ChinaNetConnect.getInstance().connect(ctx, userName, pwd);
    }

    public static void shutDownChinaNet(){
        ChinaNetConnect.getInstance().shutDown();
    }

}
