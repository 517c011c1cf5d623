package com.norvolor.appupdate.report;

import com.android.volley.NoConnectionError;

/**
 * The Report Listener
 *
 *
 */
public abstract class FalconReportListener {


    /**
     * didn't Network connection
     */
    public void onNetError() {
    }

    /**
     * Somthing it was happened Exception !This method will be invoked!
     *
     * @param t
     */
    @SuppressWarnings("unused")
    public void onRequestError(Object t) {
    }

    /**
     * On any failure with a non-null ent, its url and data are stored again in the cache table for
     * the next startReport. An override that skips super also skips this.
     */
    public void onFail(Object error, ReportResult ent) {
        if(ent != null){
            FalconReportShell.insert(ent.url, ent.data);
        }
        if (error instanceof NoConnectionError) {
            onNetError();
        } else {
            try {
                // Subclasses receive only a fixed message, not the original error.
                onRequestError("VolleyError Error");
            } catch (Exception e) {
                onRequestError("unkown error");
            }
        }
    }

    /**
     * The request Success!!!
     *
     * @param response
     */
    public abstract void onSuccess(String response, ReportResult ent, int requestType);


}
