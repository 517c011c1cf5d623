/*
 * Posts one report as a Volley StringRequest whose body is the Task's data bytes and whose
 * response is decoded as UTF-8. The outcome goes to the Task's FalconReportListener: onSuccess
 * with the response text, or onFail with the Volley error. An exception thrown from onSuccess also
 * goes to onFail, which lets onFail store the report. Each request is tagged with the context, and
 * both cancel here and GeneralRequestManage.cancel match requests by that tag.
 */
package com.norvolor.appupdate.report;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.UnsupportedEncodingException;

/**
 * The Request
 */
class General4Http {

    private StringRequest sr;
    private Context context;
    public RequestQueue mRequestQueue;

    public General4Http(Context context) {
        this.context = context;
        // Each instance gets a new Volley queue. It is also registered with GeneralRequestManage
        // so that abort can reach it, until its request has finished.
        mRequestQueue = Volley.newRequestQueue(context);

        final General4HttpEntity entity = new General4HttpEntity();
        entity.mContext = context;
        entity.mRequestQueue = mRequestQueue;
        GeneralRequestManage.getInstance().putRequestQueue(entity);
        // The queue serves one request: once that has finished (answered, failed or cancelled),
        // its threads stop and the registry lets go of it and of the context.
        mRequestQueue.addRequestFinishedListener(new RequestQueue.RequestFinishedListener<Object>() {
            @Override
            public void onRequestFinished(Request<Object> request) {
                entity.mRequestQueue.stop();
                GeneralRequestManage.getInstance().removeRequestQueue(entity);
            }
        });
    }

    public void startRequest(String url, Task task) {
        mRequestQueue.add(networkPostRequest(url, task));
    }

    public void cancel() {
        if (mRequestQueue != null) {
            // Cancels only the requests tagged with this context, which networkPostRequest sets.
            mRequestQueue.cancelAll(context);
        }
    }


    protected StringRequest networkPostRequest(final String url, final Task task) {

        sr = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {
                            if (task != null) {
                                // requestType is always -1 here.
                                task.generalNetTask.onSuccess(response, task.report , -1);
                            }
                        } catch (Exception e) {
                            // An exception thrown by the listener's onSuccess goes to onFail, so a
                            // failure in the listener itself also stores the report for a later
                            // retry.
                            task.generalNetTask.onFail(e, task.report);
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (task != null) {
                    task.generalNetTask.onFail(error, task.report);
                }
            }
        }) {
            @Override
            protected Response<String> parseNetworkResponse(
                    NetworkResponse response) {
                String jsonString;
                try {
                    // The body is decoded as UTF-8 whatever the response's charset header says;
                    // the cache headers still come from the response.
                    jsonString = new String(response.data, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    jsonString = "";
                    e.printStackTrace();
                }
                return Response.success(jsonString,
                        HttpHeaderParser.parseCacheHeaders(response));
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                // The body is encoded in the platform default charset. On the replay path,
                // task.data holds the decoded stored data.
                return (task.data).getBytes();
            }
        };
        // The tag is the context object itself, which cancelAll(context) matches.
        sr.setTag(context);
        return sr;
    }
}
