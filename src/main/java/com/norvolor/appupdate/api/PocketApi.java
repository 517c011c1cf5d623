/*
 * Public entry points. Each builds a PocketRequest from the context, fills its body from the given
 * ActionEntity and queues it through ApiTask. The listener's type argument decides how the reply
 * data is decoded.
 */
package com.norvolor.appupdate.api;

import android.content.Context;

import com.norvolor.appupdate.entity.ActionEntity;
import com.norvolor.appupdate.entity.SuggestEntity;
import com.norvolor.appupdate.entity.VersionInfo;

import java.util.List;

/**
 * 业务请求入口。提供发送请求通用的接口调用。
 */
public class PocketApi {

    /**
     * 根据VesionCode 获取最新版本的信息
     *
     * @param context
     * @param entity    BaseEntity
     * @param mListener 返回的结果
     */
    public static void getNewVersion(Context context,
                                     ActionEntity entity, ApiListener<VersionInfo> mListener) {
        PocketRequest request = new PocketRequest(context);
        request.setBody(entity);
        PocketApi.post(request, mListener);
    }

    /**
     * 获取版本合的信息
     *
     * @param context
     * @param entity    BaseEntity
     * @param listener  返回的结果
     */
    public static void getVersioncode(Context context,
                                      ActionEntity entity, ApiListener<VersionInfo> listener) {
        // Same steps as getNewVersion; the server's answer depends only on the entity passed in.
        PocketRequest request = new PocketRequest(context);
        request.setBody(entity);
        PocketApi.post(request, listener);
    }

    /**
     * The listener's type is List<SuggestEntity>, so the reply data is decoded into a list of
     * SuggestEntity.
     */
    public static void getOpionList(Context context,
                                    ActionEntity entity, ApiListener<List<SuggestEntity>> listener) {
        PocketRequest request = new PocketRequest(context);
        request.setBody(entity);
        PocketApi.post(request, listener);
    }


    /**
     * 请求远程服务器。
     *
     * @param request   请求参数
     * @param mListener 业务侦听器
     */
    public static <T> void post(PocketRequest request,
                                ApiListener<T> mListener) {
        // The task id returned by ApiTask.post is dropped, so callers cannot identify the queued
        // task.
        ApiTask.post(request, mListener);
    }

}
