/*
 * Drives WeChat OAuth login. init creates and registers an IWXAPI for the configured app id and
 * stores the result callback. authLogin checks that WeChat is installed and supports the API, then
 * sends a SendAuth request. handleIntent runs in the activity WeChat returns to, reads the reply
 * and reports it to the stored callback. The fields carry state between these calls, so init must
 * run on the same object before authLogin, which uses mIwxapi directly.
 */
package com.altevan.moneysdk.server.impl;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.altevan.moneysdk.constance.Configuration;
import com.altevan.moneysdk.server.WeChatLoginServer;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信登录接口实现类
 */
public class WeChatLoginServerImpl implements WeChatLoginServer {

    private WeChatLoginCallBack mWeChatLoginCallBack;
    private IWXAPI mIwxapi;
    /**
     * Set to false when authLogin starts and to true once handleIntent runs; readable through
     * isToAuthPage().
     */
    private boolean isToAuthPage;


    /**
     * 登录结果回调
     */
    public interface WeChatLoginCallBack {
        public void onSuccessed(Context context, String wechatCode);

        public void onFailed(Context context, String errMsg);

        public void onCancle(Context context);

    }

    @Override
    public boolean isToAuthPage() {
        return isToAuthPage;
    }

    @Override
    public void init(Context context, WeChatLoginCallBack callBack) {
        // A null callback leaves the one stored by an earlier init in place.
        if (callBack != null) {
            mWeChatLoginCallBack = callBack;
        }

        // Each init builds a new IWXAPI, replacing the previous one.
        mIwxapi = WXAPIFactory.createWXAPI(context, Configuration.WechatConfig.APP_ID, true);
        mIwxapi.registerApp(Configuration.WechatConfig.APP_ID);
    }


    @Override
    public void authLogin(Context context) {
        isToAuthPage = false;
        // With a null context neither check can match, so the request is sent unchecked. Neither
        // toast branch calls the login callback.
        if (!mIwxapi.isWXAppInstalled() && null != context) {
            Toast.makeText(context, Configuration.WeChatErrorMsg.NOT_INSTALL_WECHAT.errorMsg, Toast.LENGTH_SHORT).show();

        } else if (!mIwxapi.isWXAppSupportAPI() && null != context) {
            Toast.makeText(context, Configuration.WeChatErrorMsg.NOT_UPDATE_WECHAT.errorMsg, Toast.LENGTH_SHORT).show();

        } else {
            SendAuth.Req req = new SendAuth.Req();
            // The scope and state strings are fixed; the reply is handled below by error code
            // only, and state is never compared.
            req.scope = "snsapi_userinfo";
            req.state = "snsapi_state";
            mIwxapi.sendReq(req);

        }
    }


    @Override
    public void handleIntent(final Activity activity) {
        isToAuthPage = true;
        if (activity != null) {
            // Built here when init has not run on this instance; then no callback is stored and
            // the response only closes the activity.
            if (null == mIwxapi) {
                mIwxapi = WXAPIFactory.createWXAPI(activity, Configuration.WechatConfig.APP_ID, true);
                mIwxapi.registerApp(Configuration.WechatConfig.APP_ID);
            }
            mIwxapi.handleIntent(activity.getIntent(), new IWXAPIEventHandler() {

                @Override
                public void onResp(BaseResp resp) {
                    // Only these three codes reach the callback; any other code just closes the
                    // activity.
                    switch (resp.errCode) {
                        case BaseResp.ErrCode.ERR_OK:
                            // On success the response is cast to SendAuth.Resp to read the code
                            // that UserServerImpl passes to ApiLogin.
                            String code = ((SendAuth.Resp) resp).code;
                            if (null != mWeChatLoginCallBack)
                                mWeChatLoginCallBack.onSuccessed(activity, code);
                            break;
                        case BaseResp.ErrCode.ERR_USER_CANCEL:
                            if (null != mWeChatLoginCallBack)
                                mWeChatLoginCallBack.onCancle(activity);
                            break;
                        case BaseResp.ErrCode.ERR_AUTH_DENIED:
                            if (null != mWeChatLoginCallBack)
                                mWeChatLoginCallBack.onFailed(activity, Configuration.WeChatErrorMsg.USER_REFUSE_AUTH.errorMsg);
                            break;
                        default:
                            break;
                    }
                    activity.finish();
                }

                @Override
                public void onReq(BaseReq req) {
                }
            });
        }
    }

}
