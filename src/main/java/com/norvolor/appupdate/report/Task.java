/*
 * Holds what one POST needs: the body data, the listener for its outcome, and the ReportResult
 * passed back to that listener.
 */
package com.norvolor.appupdate.report;

class Task {
    String data;
    FalconReportListener generalNetTask;
    ReportResult report;
    GeneralResponse generalResponse;

    public Task(String data, FalconReportListener generalNetTask) {
        this.data = data;
        this.generalNetTask = generalNetTask;
    }

    public Task(ReportResult ent, FalconReportListener generalNetTask) {
        this.report = ent;
        this.generalNetTask = generalNetTask;
    }
}
