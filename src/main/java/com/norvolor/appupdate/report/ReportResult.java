/*
 * One row of the "cache" table, holding one failed report; url and data are stored Base64-encoded,
 * and id maps to report_id.
 */
package com.norvolor.appupdate.report;

import java.io.Serializable;

/**
 * The single row Entity in sqlitedatabase
 */
@DbClassInfo(tableName = "cache")
public class ReportResult implements Serializable{

    private static final long serialVersionUID = 1L;

    @DbFieldInfo(columnName = "report_id")
    public int id;

    @DbFieldInfo(columnName = "report_data")
    public String data;

    @DbFieldInfo(columnName = "report_url")
    public String url;
}
