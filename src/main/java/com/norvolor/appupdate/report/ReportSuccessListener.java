/*
 * Hands a successful Volley reply to the report's callback as a string.
 */
package com.norvolor.appupdate.report;

import com.android.volley.Response;

final class ReportSuccessListener implements Response.Listener {
    private final ReportItem payload;

    ReportSuccessListener(RequestSender requestSender, ReportItem reportItem) {
        payload = reportItem;
    }

    @Override
    public final void onResponse(Object obj) {
        String response = (String) obj;

        try {
            if (payload != null) {
                payload.source.onSuccess(response, payload.reportInfo);
            }
        } catch (Exception e) {
            // If onSuccess throws, the report is treated as failed and goes through onError, which
            // re-caches its record.
            payload.source.onError(e, payload.reportInfo);
        }
    }
}
