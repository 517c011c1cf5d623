package com.norvolor.appupdate.report;

/**
 * Each constructor sets either reportInfo or name; the other stays null.
 */
final class ReportItem {
    ReportRecord reportInfo;
    String name;
    ReportCallback source;

    public ReportItem(ReportRecord reportInfo, ReportCallback source) {
        this.reportInfo = reportInfo;
        this.source = source;
    }

    public ReportItem(String name, ReportCallback source) {
        this.name = name;
        this.source = source;
    }

}
