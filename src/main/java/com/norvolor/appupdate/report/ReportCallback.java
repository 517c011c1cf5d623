package com.norvolor.appupdate.report;

public abstract class ReportCallback {

    public abstract void onSuccess(String data, ReportRecord reportInfo);

    /**
     * Failed reports are cached for resend; a cached row that fails again replaces itself. The
     * method is final, so subclasses cannot drop that step.
     */
    public final void onError(Object obj, ReportRecord reportInfo) {
        if (reportInfo != null) {
            ReportCache.deleteRecord(reportInfo);
            ReportCache.saveRecord(reportInfo.reportUrl, reportInfo.reportData);
        }
    }
}
