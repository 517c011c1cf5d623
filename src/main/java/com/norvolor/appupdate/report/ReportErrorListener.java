/*
 * Relays a Volley error for one report to its callback's onError along with the item's record, so
 * that record is cached again for resending.
 */
package com.norvolor.appupdate.report;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class ReportErrorListener implements Response.ErrorListener {
    private final ReportItem payload;

    ReportErrorListener(RequestSender requestSender, ReportItem reportItem) {
        payload = reportItem;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        if (payload != null) {
            payload.source.onError(error, payload.reportInfo);
        }
    }
}
