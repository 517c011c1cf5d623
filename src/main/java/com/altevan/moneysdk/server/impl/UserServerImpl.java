/*
 * Turns each user operation of the SDK into a network request or a WeChat interaction, and reports
 * the outcome through the caller's SHExchangeCallback. Each plain request method builds a new Api
 * request object and posts it with the given Context. It first attaches a private listener that
 * passes ApiListener events on to the caller's callback. Login has two stages: the WeChat login
 * server gets a callback and is asked to open authorization, and an ApiLogin request is posted
 * only when that callback later delivers a WeChat code. Sharing likewise registers a share
 * callback on the WeChat share server before asking it to send the page. Each listener reports an
 * error as the ApiError code together with the text from ApiError.getErrorMsg.
 */
package com.altevan.moneysdk.server.impl;

import android.content.Context;
import android.util.Log;

import com.altevan.moneysdk.api.SHExchangeCallback;
import com.altevan.moneysdk.connection.ApiApplyRegisterCode;
import com.altevan.moneysdk.connection.ApiCommitRegisterCode;
import com.altevan.moneysdk.connection.ApiError;
import com.altevan.moneysdk.connection.ApiGetConfig;
import com.altevan.moneysdk.connection.ApiListener;
import com.altevan.moneysdk.connection.ApiLogin;
import com.altevan.moneysdk.connection.ApiMessageBox;
import com.altevan.moneysdk.connection.ApiUserHelper;
import com.altevan.moneysdk.connection.ApiUserMessages;
import com.altevan.moneysdk.connection.AlteVanRequest;
import com.altevan.moneysdk.connection.AlteVanResponse;
import com.altevan.moneysdk.constance.Configuration;
import com.altevan.moneysdk.entity.ConfigEntity;
import com.altevan.moneysdk.entity.CreditsEntity;
import com.altevan.moneysdk.entity.UserCredits;
import com.altevan.moneysdk.entity.UserInfo;
import com.altevan.moneysdk.entity.UserMessage;
import com.altevan.moneysdk.server.ServerFactory;
import com.altevan.moneysdk.server.UserServer;
import com.altevan.moneysdk.server.WeChatLoginServer;
import com.altevan.moneysdk.server.WeChatShareServer;

import java.util.List;

/**
 * 业务类
 */
public class UserServerImpl implements UserServer {
    private Integer mUserCredits;
    public static final String SHAREDPREFERENCE_NAME = "sharedpreference";

    @Override
    public void setUserCredits(Integer credits) {
        this.mUserCredits = credits;
    }

    /**
     * Returns at once; the callback later gets the UserCredits entity that ApiUserHelper reports,
     * or an error code and message, through OnUserCreditsListener.
     */
    @Override
    public void getUserCredits(Context context,SHExchangeCallback<UserCredits> callback) {
        ApiUserHelper userCredits = new ApiUserHelper();
        userCredits.setApiListener(new OnUserCreditsListener(callback));
        userCredits.post(context);
    }

    /**
     * Asynchronous like the other request methods; the config list reaches the callback through
     * OnGetConfigListener.
     */
    @Override
    public void getConfig(Context context, SHExchangeCallback<List<ConfigEntity>> callback) {
        ApiGetConfig config = new ApiGetConfig();
        config.setApiListener(new OnGetConfigListener(callback));
        config.post(context);
    }

    /**
     * The callback fires only after the WeChat round trip. A WeChat code leads to an ApiLogin
     * request whose CreditsEntity becomes the success result. A WeChat failure or cancel sends no
     * request and reports LOGIN_FAILED with a WeChat-specific message.
     */
    @Override
    public void login(final Context context, final SHExchangeCallback<CreditsEntity> callback) {
        // init has to come before authLogin. authLogin uses the IWXAPI that init creates, and the
        // callback stored here is the one handleIntent calls later. Both getServer calls therefore
        // have to yield the same server object.
        ServerFactory.getServer(WeChatLoginServer.class).init(context, new WeChatLoginServerImpl.WeChatLoginCallBack() {

            @Override
            public void onSuccessed(Context context, String wechatCode) {
                // The authorization code from WeChat is the only value passed to ApiLogin; its
                // result comes back through OnLoginListener.
                ApiLogin login = new ApiLogin(wechatCode);
                login.setApiListener(new OnLoginListener(callback));
                login.post(context);
            }

            @Override
            public void onFailed(Context context, String errMsg) {
                // Failure and cancel share the LOGIN_FAILED code and differ only in their message,
                // so a caller must read the message to tell them apart.
                callback.onError(ApiError.LOGIN_FAILED.code, Configuration.WeChatErrorMsg.OBTAIN_USERINFO_ERROR.errorMsg);
            }

            @Override
            public void onCancle(Context context) {
                callback.onError(ApiError.LOGIN_FAILED.code, Configuration.WeChatErrorMsg.USER_REFUSE_AUTH.errorMsg);
            }

        });

        // In WeChatLoginServerImpl, a missing or outdated WeChat with a non-null context only
        // shows a toast and sends no request. In that case none of the three callbacks above ever
        // fires.
        ServerFactory.getServer(WeChatLoginServer.class).authLogin(context);
    }

    /**
     * The success entity is passed on untyped as Object, exactly as ApiApplyRegisterCode's
     * listener receives it.
     */
    @Override
    public void applyRegisterCode(Context context, SHExchangeCallback<Object> callback) {
        ApiApplyRegisterCode applyRegisterCode = new ApiApplyRegisterCode();
        applyRegisterCode.setApiListener(new OnApplyCodeListener(callback));
        applyRegisterCode.post(context);
    }

    /**
     * The user-entered code goes to the ApiCommitRegisterCode constructor unchanged; the outcome
     * arrives through OnCommitCodeListener.
     */
    @Override
    public void commitRegisterCode(Context context, String code, SHExchangeCallback<Object> callback) {
        ApiCommitRegisterCode apiCommitRegisterCode = new ApiCommitRegisterCode(code);
        apiCommitRegisterCode.setApiListener(new OnCommitCodeListener(callback));
        apiCommitRegisterCode.post(context);
    }

    /**
     * time is handed to ApiMessageBox as given, and the answer arrives as a UserInfo entity
     * through OnMessageBoxListener.
     */
    @Override
    public void hasNewMessage(Context context, long time, SHExchangeCallback<UserInfo> callback) {
        ApiMessageBox apiMessageBox = new ApiMessageBox(time);
        apiMessageBox.setApiListener(new OnMessageBoxListener(callback));
        apiMessageBox.post(context);
    }

    /**
     * The message list arrives through OnMessagesListener, which also forwards the finish event.
     */
    @Override
    public void getMessages(Context context, SHExchangeCallback<List<UserMessage>> callback) {
        ApiUserMessages apiUserMessages = new ApiUserMessages();
        apiUserMessages.setApiListener(new OnMessagesListener(callback));
        apiUserMessages.post(context);
    }

    /**
     * The callback fires only when the share server's handleIntent processes WeChat's reply. If
     * WeChat is missing or outdated, the share server only shows a toast and this callback is
     * never called.
     */
    @Override
    public void shareWebPage(Context context, final boolean isTimeline, String webpageUrl, String title, String thumb,String description,
                             final SHExchangeCallback<Void> callback) {

        // As with login, init must register the callback on the same share server object before
        // the share request is sent.
        ServerFactory.getServer(WeChatShareServer.class).init(context, new WeChatShareServerImpl.WeChatShareCallBack() {

            @Override
            public void onSuccessed(Context context) {
                // The result type is Void, so null is the only value onSucceed can carry.
                callback.onSucceed(null);
            }

            @Override
            public void onFailed(Context context, String errMsg) {
                callback.onError(ApiError.LOGIN_FAILED.code, Configuration.WeChatErrorMsg.OBTAIN_USERINFO_ERROR.errorMsg);
            }

            @Override
            public void onCancle(Context context) {
                callback.onError(ApiError.LOGIN_FAILED.code, Configuration.WeChatErrorMsg.USER_REFUSE_AUTH.errorMsg);
            }

        });
        // isTimeline picks the timeline scene when true and a chat session when false.
        ServerFactory.getServer(WeChatShareServer.class).shareWebPage(context, isTimeline, webpageUrl, title, thumb,description);
    }

    /**
     * Same flow as shareWebPage, except that the share server always targets the timeline scene.
     */
    @Override
    public void shareToWXTimeLine(Context context, String webpageUrl, String title, String thumb, String description, final SHExchangeCallback<Void> callback) {

        ServerFactory.getServer(WeChatShareServer.class).init(context, new WeChatShareServerImpl.WeChatShareCallBack() {

            @Override
            public void onSuccessed(Context context) {
                Log.e("777","shareToWXTimeLine==init==onSucceed");
                callback.onSucceed(null);
            }

            @Override
            public void onFailed(Context context, String errMsg) {
                Log.e("777","shareToWXTimeLine==init==onFailed");
                callback.onError(ApiError.LOGIN_FAILED.code, Configuration.WeChatErrorMsg.OBTAIN_USERINFO_ERROR.errorMsg);
            }

            @Override
            public void onCancle(Context context) {
                Log.e("777","shareToWXTimeLine==init==onCancle");
                callback.onError(ApiError.LOGIN_FAILED.code, Configuration.WeChatErrorMsg.USER_REFUSE_AUTH.errorMsg);
            }

        });
        ServerFactory.getServer(WeChatShareServer.class).shareToWXTimeLine( context, webpageUrl,  title,  thumb,  description);
    }

    /**
     * Each listener class is static, so it holds the caller's callback and no reference to the
     * enclosing UserServerImpl.
     */
    private static class OnGetConfigListener extends ApiListener<List<ConfigEntity>> {

        public SHExchangeCallback<List<ConfigEntity>> mCallback;

        OnGetConfigListener(SHExchangeCallback<List<ConfigEntity>> callback) {
            mCallback = callback;
        }

        @Override
        public void onSucceed(List<ConfigEntity> entity, AlteVanResponse response, Object attachment) {
            // A null callback makes the request fire-and-forget: the request still runs, but its
            // result is dropped.
            if (mCallback != null) {
                mCallback.onSucceed(entity);
            }
        }

        @Override
        public void onError(List<ConfigEntity> entity, AlteVanResponse response, ApiError result) {
            if (mCallback != null) {
                mCallback.onError(result.code, ApiError.getErrorMsg(result));
            }
            // super.onError runs after the caller is notified. Every listener in this file keeps
            // the base-class error handling this way, while none of their onSucceed methods call
            // super.
            super.onError(entity, response, result);
        }
    }


    /**
     * Passes the UserCredits result and errors from ApiUserHelper to the caller.
     */
    private static class OnUserCreditsListener extends ApiListener<UserCredits> {

        public SHExchangeCallback<UserCredits> mCallback;

        OnUserCreditsListener(SHExchangeCallback<UserCredits> callback) {
            mCallback = callback;
        }

        @Override
        public void onSucceed(UserCredits entity, AlteVanResponse response, Object attachment) {
            if (mCallback != null) {
                mCallback.onSucceed(entity);
            }
        }

        @Override
        public void onError(UserCredits entity, AlteVanResponse response, ApiError result) {
            if (mCallback != null) {
                mCallback.onError(result.code, ApiError.getErrorMsg(result));
            }
            super.onError(entity, response, result);
        }
    }

    /**
     * Receives the backend login result for the WeChat code and hands the CreditsEntity to the
     * caller.
     */
    private static class OnLoginListener extends ApiListener<CreditsEntity> {

        public SHExchangeCallback<CreditsEntity> mCallback;

        OnLoginListener(SHExchangeCallback<CreditsEntity> callback) {
            mCallback = callback;
        }

        @Override
        public void onPrepareInBackground(AlteVanRequest request) {
            super.onPrepareInBackground(request);

        }


        @Override
        public void onSucceed(CreditsEntity entity, AlteVanResponse response, Object attachment) {
            if (mCallback != null) {
                mCallback.onSucceed(entity);
            }
        }

        @Override
        public void onError(CreditsEntity entity, AlteVanResponse response, ApiError result) {
            if (mCallback != null) {
                mCallback.onError(result.code, ApiError.getErrorMsg(result));
            }
            super.onError(entity, response, result);
        }
    }

    /**
     * Success passes through whatever entity ApiApplyRegisterCode produced, typed only as Object.
     */
    private static class OnApplyCodeListener extends ApiListener<Object> {

        public SHExchangeCallback<Object> mCallback;

        public OnApplyCodeListener(SHExchangeCallback<Object> callback) {
            mCallback = callback;
        }

        @Override
        public void onSucceed(Object entity, AlteVanResponse response, Object attachment) {
            if (mCallback != null) {
                mCallback.onSucceed(entity);
            }
        }

        @Override
        public void onError(Object entity, AlteVanResponse response, ApiError result) {
            if (mCallback != null) {
                mCallback.onError(result.code, ApiError.getErrorMsg(result));
            }
            super.onError(entity, response, result);
        }
    }

    /**
     * Same pattern as OnApplyCodeListener, for committing the code.
     */
    private static class OnCommitCodeListener extends ApiListener<Object> {

        public SHExchangeCallback<Object> mCallback;

        public OnCommitCodeListener(SHExchangeCallback<Object> callback) {
            mCallback = callback;
        }

        @Override
        public void onSucceed(Object entity, AlteVanResponse response, Object attachment) {
            if (mCallback != null) {
                mCallback.onSucceed(entity);
            }
        }

        @Override
        public void onError(Object entity, AlteVanResponse response, ApiError result) {
            if (mCallback != null) {
                mCallback.onError(result.code, ApiError.getErrorMsg(result));
            }
            super.onError(entity, response, result);
        }
    }

    /**
     * Passes the UserInfo that answers the new-message check to the caller.
     */
    private static class OnMessageBoxListener extends ApiListener<UserInfo> {

        public SHExchangeCallback<UserInfo> mCallback;

        public OnMessageBoxListener(SHExchangeCallback<UserInfo> callback) {
            mCallback = callback;
        }

        @Override
        public void onSucceed(UserInfo entity, AlteVanResponse response, Object attachment) {
            if (mCallback != null) {
                mCallback.onSucceed(entity);
            }
        }

        @Override
        public void onError(UserInfo entity, AlteVanResponse response, ApiError result) {
            if (mCallback != null) {
                mCallback.onError(result.code, ApiError.getErrorMsg(result));
            }
            super.onError(entity, response, result);
        }
    }

    /**
     * The only listener here that also forwards onFinished to the caller.
     */
    private static class OnMessagesListener extends ApiListener<List<UserMessage>> {

        public SHExchangeCallback<List<UserMessage>> mCallback;

        public OnMessagesListener(SHExchangeCallback<List<UserMessage>> callback) {
            mCallback = callback;
        }

        @Override
        public void onSucceed(List<UserMessage> entity, AlteVanResponse response, Object attachment) {
            if (mCallback != null) {
                mCallback.onSucceed(entity);
            }
        }

        @Override
        public void onError(List<UserMessage> entity, AlteVanResponse response, ApiError result) {
            if (mCallback != null) {
                mCallback.onError(result.code, ApiError.getErrorMsg(result));
            }
            super.onError(entity, response, result);
        }

        /**
         * Base handling runs first. The caller then also gets ApiError.getErrorMsg(result) through
         * onFinished, on top of any onSucceed or onError call.
         */
        @Override
        public void onFinished(ApiError result) {
            super.onFinished(result);
            if (mCallback != null) {
                mCallback.onFinished(ApiError.getErrorMsg(result));
            }
        }
    }
}
