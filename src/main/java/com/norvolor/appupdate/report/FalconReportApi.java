/*
 * Builds a Task for a report and hands it to a new General4Http, which posts task.data as the
 * request body. A new report keeps its raw URL and data in a ReportResult, so that a failure can
 * store them. A stored ReportResult being replayed is sent as it is, with its data copied into the
 * task.
 */
package com.norvolor.appupdate.report;

import android.content.Context;

final class FalconReportApi {

    protected static void report(Context context, String url, String requestData,
            FalconReportListener generalNetTask) {
        post(context, url, requestData, generalNetTask);
    }

    protected static void startReport(Context context, String url, ReportResult ent,
            FalconReportListener generalNetTask) {
        post(context, url, ent, generalNetTask);
    }

    private static void post(Context context, String url, String requestData,
            FalconReportListener generalNetTask) {
        Task task = new Task(requestData, generalNetTask);
        ReportResult data = new ReportResult();
        data.url = url;
        data.data = requestData;
        task.report = data;
        new General4Http(context).startRequest(url, task);
    }

    private static void post(Context context, String url, ReportResult ent,
            FalconReportListener generalNetTask) {
        Task task = new Task(ent, generalNetTask);
        task.data = ent.data;
        new General4Http(context).startRequest(url, task);
    }
}
