package com.norvolor.appupdate.report;

public abstract class ReportCallback {

    public abstract void onSuccess(String data, ReportRecord reportInfo);

    /**
     * Failed reports are cached for resend. The method is final, so subclasses cannot drop that
     * step.
     */
    public final void onError(Object obj, ReportRecord reportInfo) {
        if (reportInfo != null) {
            ReportCache.saveRecord(reportInfo.reportUrl, reportInfo.reportData);
        }
    }
}
