package cn.zalvovo.wifimanager.commutil;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.zalvovo.wifimanager.R;
import cn.zalvovo.wifimanager.base.ConnectedListener;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class CommonUtils {

    public static final String URL_BAIDU = "http://www.baidu.com/";

    /**
     * 分享本应用
     */
    public static void showShare(Context context) {
        ShareSDK.initSDK(context);
        OnekeyShare oks = new OnekeyShare();
        oks.setTitle(context.getString(R.string.app_name));
        oks.setText(context.getString(R.string.commom_start_page_tv_text));
        oks.show(context);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Probes URL_BAIDU without following redirects: a redirect means a portal wants a web login
     * (true); no answer or any other answer means the network cannot be used (false). The answer
     * comes on the UI thread.
     */
    public static void isLoginWeb(Context context, final ConnectedListener listener) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean portal = false;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(URL_BAIDU).openConnection();
                    conn.setInstanceFollowRedirects(false);
                    conn.setConnectTimeout(5000);
                    conn.setReadTimeout(5000);
                    int code = conn.getResponseCode();
                    portal = code >= 300 && code < 400;
                    conn.disconnect();
                } catch (IOException e) {
                }
                final boolean needLogin = portal;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.connected(needLogin);
                    }
                });
            }
        }).start();
    }
}
