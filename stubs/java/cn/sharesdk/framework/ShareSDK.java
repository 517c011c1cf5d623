package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.wechat.friends.Wechat;

/**
 * Stand-in for ShareSDK's entry class (the sign-in and share SDK, not rebuilt): hands out the
 * platforms that the app names.
 */
public class ShareSDK {

    public static void initSDK(Context context) {
    }

    public static Platform getPlatform(Context context, String name) {
        return Wechat.NAME.equals(name) ? new Wechat(context) : null;
    }
}
