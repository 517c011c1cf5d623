/*
 * Runs API requests through one shared BaseTaskRunner instance. submit wraps the body and callback
 * in an ApiRequest and passes it to execute under its requestId. doInBackground posts it, retries
 * while the code is UNKNOWN and decodes data into the callback's responseType. onResult then calls
 * onSuccess or onFailure; the ApiRequest carries all state between those steps.
 */
package com.norvolor.appupdate.net;

import android.text.TextUtils;

import com.norvolor.appupdate.json.JsonResolver;
import com.norvolor.appupdate.task.base.BaseTaskRunner;

import java.net.MalformedURLException;
import java.net.URL;

final class RequestTask extends BaseTaskRunner {
    private static RequestTask instance;

    static {
        instance = new RequestTask();
    }

    private RequestTask() {
    }

    /**
     * If three posts in a row return UNKNOWN, retryCount reaches 3 and the fourth post's result is
     * replaced by SERVER_CONNECTION_ERROR, whatever it was; four posts at most.
     */
    private static <T> ApiRequest<T> doRequest(ApiRequest<T> request) {
        try {
            while (true) {
                request.result = HttpRequester.postRequest(new URL("https://server.updatesdk.example/index.php"), request.body);
                if (request.retryCount < 3) {
                    // 返回未知错误时重试，最多3次
                    if (request.result.getErrorCode() == ErrorCode.UNKNOWN) {
                        request.retryCount = request.retryCount + 1;
                        continue;
                    }
                } else {
                    request.result = ApiResult.withError(ErrorCode.SERVER_CONNECTION_ERROR);
                }
                // Data is decoded only when present; a decode exception falls to the catch and
                // becomes DATA_ERROR.
                if (!TextUtils.isEmpty(request.result.getData())) {
                    request.data = JsonResolver.fromJson(request.result.getData(), request.callback.responseType);
                }
                break;
            }
        } catch (MalformedURLException ex) {
            ex.printStackTrace();
            request.result = ApiResult.withError(ErrorCode.NET_ERROR);
        } catch (Exception ex) {
            ex.printStackTrace();
            request.result = ApiResult.withError(ErrorCode.DATA_ERROR);
        }
        // onSuccess therefore always receives a null tag.
        request.tag = null;
        return request;
    }

    protected static <T> String submit(RequestBody requestBody, ApiCallback<T> callback) {
        ApiRequest<T> request = new ApiRequest<>(requestBody, callback);
        instance.execute(request.requestId, true, new Object[]{request});
        // The returned id is the same key the runner was given.
        return request.requestId;
    }

    @Override
    public final Object doInBackground(Object... args) {
        return doRequest((ApiRequest) args[0]);
    }

    @Override
    public final void onResult(Object data, String requestId) {
        ApiRequest request = (ApiRequest) data;
        // A null code from an empty or unparsable reply goes to onFailure.
        if (request.result.getErrorCode() == ErrorCode.SUCCESS) {
            request.callback.onSuccess(request.data, request.result, request.tag);
        } else {
            request.callback.onFailure(request.data, request.result, request.result.getErrorCode());
        }
        // The base class is told only after the callback has run.
        super.onResult(data, requestId);
    }
}
