package com.norvolor.appupdate.report;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

/**
 * DbQuery builds a new sender for every report; all senders share one Volley queue.
 */
final class RequestSender {
    private static RequestQueue queue;
    private StringRequest request;

    public RequestSender(Context context) {
        if (queue == null) {
            queue = Volley.newRequestQueue(context);
        }
        ReportConfigRegistry.getInstance().register(new ReportSettings());
    }

    /**
     * Every send is a POST whose body is reportItem.body. The request field keeps only the latest
     * request.
     */
    public final void send(String targetUrl, ReportItem reportItem) {
        ReportSuccessListener successListener = new ReportSuccessListener(this, reportItem);
        ReportErrorListener errorListener = new ReportErrorListener(this, reportItem);
        request = new ReportStringRequest(this, Request.Method.POST, targetUrl, successListener, errorListener, reportItem);
        queue.add(request);
    }
}
