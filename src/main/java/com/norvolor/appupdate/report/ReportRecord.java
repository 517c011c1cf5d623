/*
 * Row of the cache table; the annotations let DbQuery map each non-null field to its column by
 * reflection.
 */
package com.norvolor.appupdate.report;

import java.io.Serializable;

@DbClassInfo(tableName = "cache")
public class ReportRecord implements Serializable {

    @DbFieldInfo(columnName = "report_id")
    public Integer reportId;

    @DbFieldInfo(columnName = "report_url")
    public String reportUrl;

    @DbFieldInfo(columnName = "report_data")
    public String reportData;
}
