package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import java.util.HashMap;

/**
 * Stand-in for ShareSDK's one-key share: shares to WeChat through the Platform stand-in and
 * toasts the app's ssdk_oks_share_completed text, found by name.
 */
public class OnekeyShare {
    private final Platform.ShareParams params = new Platform.ShareParams();

    public void setTitle(String title) {
        params.title = title;
    }

    public void setText(String text) {
        params.text = text;
    }

    /**
     * ShareSDK's OnekeyShare.show opens a panel of platforms to choose from; this stub skips the
     * panel and shares straight to WeChat.
     */
    public void show(final Context context) {
        Platform platform = ShareSDK.getPlatform(context, Wechat.NAME);
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                toast(context, "ssdk_oks_share_completed");
            }

            @Override
            public void onError(Platform platform, int action, Throwable t) {
            }

            @Override
            public void onCancel(Platform platform, int action) {
            }
        });
        platform.share(params);
    }

    private static void toast(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        Toast.makeText(context, id, Toast.LENGTH_SHORT).show();
    }
}
