/*
 * Checks the app center for a newer version of the host app. checkAppUpdate builds a request with
 * os 1 and the package name, and postAppCenter runs it on a CustomThreadAsyncTask. The background
 * step posts the JSON, reads code and data, and decodes data into the listener's type on success.
 * onPostExecute then routes the result to onSucceed or onError and always calls onFinished.
 * OnCheckAppUpdateListener adapts this to an SHExchangeCallback.
 */
package com.altevan.moneysdk.connection;

import android.content.Context;
import android.text.TextUtils;

import com.altevan.moneysdk.api.SHExchangeCallback;
import com.altevan.moneysdk.download.CustomThreadAsyncTask;
import com.altevan.moneysdk.entity.NewVersion;
import com.altevan.moneysdk.util.HttpUtil;
import com.altevan.moneysdk.util.JsonUtil;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.URL;

import org.json.JSONObject;

public class ApiCheckAppUpdate {
    public static void checkAppUpdate(Context context,
                                      SHExchangeCallback<NewVersion> callback) {
        AppUpdateRequest request = new AppUpdateRequest(1002);
        request.os = 1;
        request.packageName = context.getPackageName();
        postAppCenter(context, request, new OnCheckAppUpdateListener(callback));
    }

    private static <T> void postAppCenter(Context context,
                                          AppUpdateRequest request,
                                          ObtainListener<T> listener) {
        // Task carries context, request, response, result and listener from the background step to
        // the UI step.
        Task<T> task = new Task<>(context, request, listener);
        new CustomThreadAsyncTask<Object, Void, Task<T>>() {
            @Override
            protected Task<T> doInBackground(Object... params) {
                Task<T> task = (Task<T>) params[0];
                try {
                    String requestStr = JsonUtil.toJson(task.request);
                    String responseStr = HttpUtil.doPost(new URL(
                            "http://appcenter.example/?s=/Home/Index/Api/"), requestStr);
                    // An empty body leaves response null, which the finally block turns into
                    // SERVER_ERROR.
                    if (!TextUtils.isEmpty(responseStr)) {
                        JSONObject jsonObject = new JSONObject(responseStr);
                        int code = jsonObject.getInt("code");
                        String data = jsonObject.getString("data");
                        task.response = new AppUpdateResponse(code, data);
                        // The result is decoded only for a success code with data that is neither
                        // empty nor the JSON empty string (two quote characters); otherwise result
                        // stays null.
                        if (task.response.code.intValue() == ApiError.SUCCESS.code
                                && !TextUtils.isEmpty(task.response.data)
                                && !"\"\"".equals(task.response.data)) {
                            task.result = JsonUtil.fromJson(task.response.data,
                                    (Type) task.listener.type);
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // A network failure maps to NET_ERROR only if no response was parsed yet. An
                    // IOException after parsing keeps the parsed code.
                    if (task.response == null) {
                        task.response = new AppUpdateResponse(ApiError.NET_ERROR.code,
                                "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Any path that leaves no response, such as a JSON parse failure, ends as
                    // SERVER_ERROR, so onPostExecute always has a code. onFinishInBackgroud runs
                    // on the worker thread before the UI callbacks.
                    if (task.response == null) {
                        task.response = new AppUpdateResponse(
                                ApiError.SERVER_ERROR.code, "");
                    }
                    task.listener.onFinishInBackgroud(task.context,
                            ApiError.getError(task.response.code), task.result);
                }
                return task;
            }

            @Override
            protected void onPostExecute(Task<T> result) {
                ApiError code = ApiError.getError(result.response.code);
                // SUCCESS goes to onSucceed even with a null result. For example, a success code
                // with empty data reaches the caller as onSucceed(null).
                if (code == ApiError.SUCCESS) {
                    result.listener.onSucceed(result.context, result.result);
                } else {
                    result.listener.onError(result.context, code);
                }
                result.listener.onFinished(result.context, code);
            }
        }
                .execute(task);
    }

    private static class Task<T> {

        private Context context;

        private AppUpdateRequest request;
        private AppUpdateResponse response;
        private T result;
        private ObtainListener<T> listener;

        private Task(Context context, AppUpdateRequest request,
                     ObtainListener<T> listener) {
            this.request = request;
            this.listener = listener;
            // Keeps the application context instead of the caller's context, so a pending task
            // holds no Activity; a null context stays null.
            if (context != null) {
                this.context = context.getApplicationContext();
            }
        }

    }

    /**
     * Forwards success and error to the wrapped callback when it is non-null, and ignores
     * onFinished.
     */
    private static class OnCheckAppUpdateListener extends
            ObtainListener<NewVersion> {

        public SHExchangeCallback<NewVersion> mCallback;

        OnCheckAppUpdateListener(SHExchangeCallback<NewVersion> callback) {
            mCallback = callback;
        }

        @Override
        public void onSucceed(Context context, NewVersion result) {
            if (mCallback != null) {
                mCallback.onSucceed(result);
            }
        }

        @Override
        public void onError(Context context, ApiError result) {
            if (mCallback != null) {
                mCallback.onError(result.code, result.msg);
            }
        }

        @Override
        public void onFinished(Context context, ApiError result) {

        }
    }
}
