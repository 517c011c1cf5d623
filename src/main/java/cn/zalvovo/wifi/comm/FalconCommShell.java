/*
 * Builds request objects from a request head model and a body, then hands them with a listener to
 * CommTask.post, after first writing the target into the static Configuration.SERVER_URL. Calls
 * share a static head model. The default overload posts a shallow copy of it, sendOldRequest
 * replaces it and the response head model with an old-style pair that later calls then use, and
 * the overload taking a RequestHeadModel posts the given model as is. Requests saved for retry and
 * the private logic listener are handed to the FalconManager singleton.
 */
package cn.zalvovo.wifi.comm;

import android.util.Log;

import cn.zalvovo.wifi.comm.constant.Configuration;
import cn.zalvovo.wifi.comm.protocol.FalconRequest;
import cn.zalvovo.wifi.comm.protocol.async.CommTask;
import cn.zalvovo.wifi.comm.protocol.entity.CommEntity;
import cn.zalvovo.wifi.comm.protocol.entity.OldRequestHeadModel;
import cn.zalvovo.wifi.comm.protocol.entity.OldResponseHeadModel;
import cn.zalvovo.wifi.comm.protocol.entity.RequestHeadModel;
import cn.zalvovo.wifi.comm.protocol.entity.ResponseHeadModel;
import cn.zalvovo.wifi.comm.protocol.listener.FalconListener;
import cn.zalvovo.wifi.comm.protocol.listener.onPrivateLogicListener;
import cn.zalvovo.wifi.comm.protocol.manage.FalconManager;

import java.lang.reflect.Field;

/**
 * 公共组件的操作管理接口 提供发送请求的功能
 * 
 * 
 */
public final class FalconCommShell {

    /**
     * Shared head model that each default sendRequest copies, so replacing it through
     * sendOldRequest changes the head of every later default request.
     */
    private static RequestHeadModel mModel = new RequestHeadModel();
    /**
     * Returned by getResponseHeadModel; it starts as a plain ResponseHeadModel and becomes an
     * OldResponseHeadModel after any sendOldRequest call, and no shown code switches it back.
     */
    private static ResponseHeadModel mResponseModel = new ResponseHeadModel();

    /**
     * 请求的预备方法
     * 需要设置请求的URL 请求的动作模型 响应body的模型
     */
    public static <T> void sendRequest(String serverUrl, CommEntity requestBody,
            FalconListener<T> callback) {
        // SERVER_URL is a process-wide static, so every overload overwrites it before posting; the
        // task keeps the URL and a copy of the shared head model as they are when it is posted.
        Configuration.SERVER_URL = serverUrl;
        // Copying by the runtime class means an OldRequestHeadModel set by sendOldRequest is
        // copied as an OldRequestHeadModel, and later changes to mModel do not alter a request
        // already posted.
        FalconRequest request = new FalconRequest(copyModelValue2New(mModel, mModel.getClass()));
        request.setBody(requestBody);
        CommTask.post(request, callback);

    }

    public static <T> void sendRequest(CommEntity requestBody, FalconListener<T> callback) {
        // Sets the default address before delegating; the delegate writes the same value again, so
        // the result is the fixed Protocol address whatever an earlier call left in SERVER_URL.
        Configuration.SERVER_URL = Configuration.Protocol.SERVER_URL;
        Log.i("url", Configuration.SERVER_URL);
        sendRequest(Configuration.SERVER_URL, requestBody, callback);
    }

    public static <T> void sendRequest(String serverUrl, CommEntity requestBody,
            FalconListener<T> callback, RequestHeadModel action) {
        Configuration.SERVER_URL = serverUrl;
        // Unlike the default overload, the given model is neither copied nor stored in mModel.
        FalconRequest request = new FalconRequest(action);
        request.setBody(requestBody);
        CommTask.post(request, callback);
    }

    /**
     * Resolves to the three-argument overload with a null body, so the string given here is
     * written into SERVER_URL.
     */
    public static <T> void sendRequest(String action, FalconListener<T> callback) {
        sendRequest(action, null, callback);
    }

    /**
     * 请求的预备方法
     * 需要设置请求的URL 请求的动作模型 响应body的模型
     */
    public static <T> void sendOldRequest(String serverUrl, CommEntity requestBody,
            OldRequestHeadModel likeModel, FalconListener<T> callback) {
        Configuration.SERVER_URL = serverUrl;
        // The caller's model is stored and posted without copying, and it becomes the template for
        // later default sendRequest calls.
        mModel = likeModel;
        mResponseModel = new OldResponseHeadModel();
        FalconRequest request = new FalconRequest(mModel);
        request.setBody(requestBody);
        CommTask.post(request, callback);
    }

    /**
     * @return the mModel
     */
    public static RequestHeadModel getModel() {
        return mModel;
    }

    public static ResponseHeadModel getResponseHeadModel() {
        return mResponseModel;
    }

    /**
     * 保存用于重试的请求
     *
     * @param requestBody
     * @param requestModel
     */
    public static void saveTryRequest(CommEntity requestBody, RequestHeadModel requestModel) {
        RequestHeadModel newModel = null;
        // Picks the type of the copy from the runtime kind of requestModel, so the retry request
        // keeps an old-style head when one was given; the copy is shallow.
        if(requestModel instanceof OldRequestHeadModel){
            newModel  = new OldRequestHeadModel();
            newModel = copyModelValue2New(requestModel, OldRequestHeadModel.class);
        }else{
            newModel = new RequestHeadModel();
            newModel = copyModelValue2New(requestModel, RequestHeadModel.class);
        }
        FalconRequest request = new FalconRequest(newModel);
        request.setBody(requestBody);
        FalconManager.getInstance().setTryRequest(request);

    }

    /**
     * 保存加密和加密过程中的逻辑处理接口
     * 以供修改私有逻辑的设置 
     * @param privateLogicListener
     */
    public static void savePrivateLogicListener(onPrivateLogicListener privateLogicListener) {
        FalconManager.getInstance().setPrivateLogicListener(privateLogicListener);
    }

    /**
     * 复制Model值传递到新的model中
     * @param model
     * @return
     */
    private static RequestHeadModel copyModelValue2New(RequestHeadModel model,Class<?> className) {
        // Only OldRequestHeadModel, matched by exact class name, gets an old-style instance; any
        // other class, even another subclass, yields a plain RequestHeadModel.
        RequestHeadModel newModel = new RequestHeadModel();
        if(className.getName().equals(OldRequestHeadModel.class.getName())){
            newModel = new OldRequestHeadModel();
        }
        // getDeclaredFields returns only fields declared on className itself, so inherited fields
        // keep the defaults of the new instance; with OldRequestHeadModel, for example, only its
        // own fields are copied.
        final Field[] fields = className.getDeclaredFields();
        for (final Field field : fields) {
            try {
                // A field that is not accessible, or that does not belong to the class of
                // newModel, throws here; the exception is printed and that field keeps its
                // default, so the copy can be partial with no error reaching the caller.
                field.set(newModel, field.get(model));
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        return newModel;
    }
}
