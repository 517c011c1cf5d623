/*
 * Volley string request for one report that always posts the item's body and decodes the reply
 * text as UTF-8.
 */
package com.norvolor.appupdate.report;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;

final class ReportStringRequest extends StringRequest {
    private final ReportItem payload;

    ReportStringRequest(RequestSender requestSender, int method, String url, Response.Listener listener, Response.ErrorListener errorListener, ReportItem reportItem) {
        super(Request.Method.POST, url, listener, errorListener);
        payload = reportItem;
    }

    /**
     * The item's body, encoded in the platform default charset.
     */
    @Override
    public final byte[] getBody() {
        return payload.body.getBytes();
    }

    @Override
    protected final Response<String> parseNetworkResponse(NetworkResponse response) {
        String str = "";
        try {
            // The reply is read as UTF-8 regardless of the response's charset header; if decoding
            // fails the result stays empty.
            str = new String(response.data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Cache metadata comes from the response headers via HttpHeaderParser.
        return Response.success(str, HttpHeaderParser.parseCacheHeaders(response));
    }
}
