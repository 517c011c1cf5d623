package com.norvolor.appupdate.report;

/**
 * Each constructor sets either reportInfo or body; the other stays null.
 */
final class ReportItem {
    ReportRecord reportInfo;
    String body;
    ReportCallback source;

    public ReportItem(ReportRecord reportInfo, ReportCallback source) {
        this.reportInfo = reportInfo;
        this.source = source;
    }

    public ReportItem(String body, ReportCallback source) {
        this.body = body;
        this.source = source;
    }

}
