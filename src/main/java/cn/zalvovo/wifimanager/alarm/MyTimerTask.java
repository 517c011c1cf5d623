/*
 * Sends the heartbeat through CmccControl, with up to three attempts chained through failure
 * callbacks: each failure starts the next attempt. A third failure sets the stored "Storage" flag,
 * stops the heart timer and shuts down the operator Wi-Fi. A successful attempt checks that flag
 * and, when it is set, sends one more heartbeat; success of that heartbeat clears the flag and
 * failure leaves it set.
 */
package cn.zalvovo.wifimanager.alarm;

import android.content.Context;

import cn.zalvovo.wifi.api.FalconWifiUtil;
import cn.zalvovo.wifimanager.commutil.CmccControl;

public class MyTimerTask {

    public static void sentPostHeartFirst(final Context context){

        try {
            // An exception thrown while building or sending the request is only printed; it does
            // not count as a failure, so the second attempt is not started.
            CmccControl.getInstance().postHeart("", CmccControl.getInstance().cmcc_id, new CmccControl.RequestCMCCListener() {
                @Override
                public void success() {

                    //是否需要更新信息
                    if(SharePreferenceControl.read(context)){
                        postStorage(context);
                    }

                }

                @Override
                public void fail() {
                    sentPostHeartTwice(context);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    private static void sentPostHeartTwice(final Context context) {
        try {
            CmccControl.getInstance().postHeart("", CmccControl.getInstance().cmcc_id, new CmccControl.RequestCMCCListener() {
                @Override
                public void success() {
                    if(SharePreferenceControl.read(context)){
                        postStorage(context);
                    }
                }

                @Override
                public void fail() {
                    sentPostHeartThird(context);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void sentPostHeartThird(final Context context) {

        try {
            CmccControl.getInstance().postHeart("", CmccControl.getInstance().cmcc_id, new CmccControl.RequestCMCCListener() {
                @Override
                public void success() {
                    if(SharePreferenceControl.read(context)){
                        postStorage(context);
                    }
                }

                @Override
                public void fail() {
                    // The flag is set before the shutdown so that a later successful heartbeat
                    // finds it and calls postStorage.
                    SharePreferenceControl.save(context,true);

                    //关闭心跳保活
                    HeartTimerManager.stopHeartTimer();

                    //关闭电信wiif
                    FalconWifiUtil.shutDownChinaNet();
                    //关闭移动WIFI
                    FalconWifiUtil.shutDownCmcc();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // 把存储状态改为false
    private static void postStorage(final Context context) {

        try {
            // This is the same postHeart call the attempts use, but its callback decides the flag:
            // a failure keeps it true, so the next successful heartbeat tries again.
            CmccControl.getInstance().postHeart("", CmccControl.getInstance().cmcc_id, new CmccControl.RequestCMCCListener() {
                @Override
                public void success() {
                    SharePreferenceControl.save(context,false);
                }

                @Override
                public void fail() {
                    SharePreferenceControl.save(context,true);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
