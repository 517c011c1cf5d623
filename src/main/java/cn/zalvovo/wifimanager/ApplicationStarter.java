/*
 * Process-wide singleton that brings up the app's third-party services in a fixed order: analytics
 * reporting, the image loader, the toast helper with the Wi-Fi SDK, and then the ad platform.
 * MainActivity calls init from onCreate, so it runs on each creation of that activity.
 */
package cn.zalvovo.wifimanager;

import android.content.Context;

import cn.zalvovo.wifi.ad.FalconAdPlatform;
import cn.zalvovo.wifi.api.FalconInitializer;
import cn.zalvovo.wifimanager.utils.TDReporter;
import cn.zalvovo.wifimanager.utils.Toaster;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class ApplicationStarter {
    /**
     * Passed to TDReporter; it is separate from BuildConfig.DEBUG.
     */
    private static final boolean DEBUG = false;
    private static ApplicationStarter sInstance = new ApplicationStarter();

    private ApplicationStarter(){

    }

    public static ApplicationStarter getInstance(){
        return sInstance;
    }

    public void destroy(Context context){

    }

    public void init(Context context){
        TDReporter.init(context,DEBUG);
        // The image loader must be set up before any displayImage call, such as the ones that fill
        // the drawer header in MainActivity.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
        initWifiSDK(context);
        FalconAdPlatform.getInstance().init(context);
    }

    private void initWifiSDK(Context context){
        Toaster.init(context, R.layout.toast, android.R.id.message);
        FalconInitializer.getInstance().init(context, "");
    }
}
