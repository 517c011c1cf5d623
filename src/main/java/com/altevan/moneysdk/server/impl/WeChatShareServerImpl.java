/*
 * Sends web pages to WeChat and passes the share result back. init creates and registers an IWXAPI
 * and stores the result callback. The two send methods check that WeChat is installed and recent
 * enough, wrap a WXWebpageObject in a WXMediaMessage with a thumbnail, and send it to a chat or to
 * the timeline. handleIntent runs in the activity WeChat returns to, maps the response code onto
 * the stored callback and closes that activity. The send methods use mIwxapi directly, so init
 * must run on the same instance first.
 */
package com.altevan.moneysdk.server.impl;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.altevan.moneysdk.constance.Configuration;
import com.altevan.moneysdk.server.WeChatShareServer;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信分享实现类
 */
public class WeChatShareServerImpl implements WeChatShareServer {

    private WeChatShareCallBack mWeChatShareCallBack;

    private IWXAPI mIwxapi;


    /**
     * 分享结果回调
     */
    public interface WeChatShareCallBack {
        public void onSuccessed(Context context);

        public void onFailed(Context context, String errMsg);

        public void onCancle(Context context);

    }


    @Override
    public void init(Context context, WeChatShareCallBack callBack) {
        // A null callback keeps the one stored by an earlier init.
        if (callBack != null) {
            mWeChatShareCallBack = callBack;
        }

        mIwxapi = WXAPIFactory.createWXAPI(context, Configuration.WechatConfig.APP_ID, true);
        mIwxapi.registerApp(Configuration.WechatConfig.APP_ID);
    }

    @Override
    public void shareWebPage(Context context,boolean isTimeline, String webpageUrl, String title, String thumb, String description) {
        // With a null context both checks are skipped and the share is attempted anyway. The toast
        // branches never call the share callback.
        if (!mIwxapi.isWXAppInstalled() && null != context) {
            Toast.makeText(context, Configuration.WeChatErrorMsg.NOT_INSTALL_WECHAT.errorMsg, Toast.LENGTH_SHORT).show();

        } else if (!mIwxapi.isWXAppSupportAPI() && null != context) {
            Toast.makeText(context, Configuration.WeChatErrorMsg.NOT_UPDATE_WECHAT.errorMsg, Toast.LENGTH_SHORT).show();
        } else {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = webpageUrl;

            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = title;
            msg.description = description;

            // thumb is used as the ImageLoader URI. loadImageSync blocks the calling thread until
            // the image is ready, so this share call blocks too.
            msg.setThumbImage(ImageLoader.getInstance().loadImageSync(thumb));

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // Gives each request a tag such as "webpage" followed by the current milliseconds.
            req.transaction = buildTransaction("webpage");
            req.message = msg;
            // true sends to the timeline scene; false sends to a single chat session.
            req.scene = isTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
            mIwxapi.sendReq(req);
        }
    }

    @Override
    public void shareToWXTimeLine(Context context, String webpageUrl, String title, String thumb, String description) {
        if (!mIwxapi.isWXAppInstalled() && null != context) {
            Toast.makeText(context, Configuration.WeChatErrorMsg.NOT_INSTALL_WECHAT.errorMsg, Toast.LENGTH_SHORT).show();

        } else if (!mIwxapi.isWXAppSupportAPI() && null != context) {
            Toast.makeText(context, Configuration.WeChatErrorMsg.NOT_UPDATE_WECHAT.errorMsg, Toast.LENGTH_SHORT).show();
        } else {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = webpageUrl;

            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = title;

            // The same blocking thumbnail load as in shareWebPage.
            msg.setThumbImage(ImageLoader.getInstance().loadImageSync(thumb));

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("webpage");
            req.message = msg;
            // This method always targets the timeline, whatever the caller intends.
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
            mIwxapi.sendReq(req);
        }
    }

    @Override
    public void handleIntent(final Activity activity) {
        Log.e("777", "===handleIntent===");
        if (activity != null) {
            if (null == mIwxapi) {
                mIwxapi = WXAPIFactory.createWXAPI(activity, Configuration.WechatConfig.APP_ID, true);
                mIwxapi.registerApp(Configuration.WechatConfig.APP_ID);
            }
            mIwxapi.handleIntent(activity.getIntent(), new IWXAPIEventHandler() {

                @Override
                public void onResp(BaseResp resp) {
                    // A null response, or no callback when init has not run on this instance,
                    // skips every callback, but the activity is still finished below.
                    if (resp != null && mWeChatShareCallBack != null) {
                        Log.e("777", "===errCode===" + resp.errCode);
                        // Only these three codes produce a callback; other codes only close the
                        // activity.
                        switch (resp.errCode) {
                            case BaseResp.ErrCode.ERR_OK:
                                mWeChatShareCallBack.onSuccessed(activity);
                                break;
                            case BaseResp.ErrCode.ERR_USER_CANCEL:
                                mWeChatShareCallBack.onCancle(activity);
                                break;
                            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                                // A denied share is reported as a failure carrying the
                                // ERR_SEND_DENIED message.
                                mWeChatShareCallBack.onFailed(activity, Configuration.WeChatErrorMsg.ERR_SEND_DENIED.errorMsg);
                                break;
                            default:
                                break;
                        }
                    }
                    activity.finish();
                }

                @Override
                public void onReq(BaseReq req) {


                }
            });
        }
    }

    /**
     * Appends the current time in milliseconds to type. At 1234 ms, "webpage" gives "webpage1234"
     * and a null type gives "1234". Two calls in the same millisecond yield the same tag.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
}
