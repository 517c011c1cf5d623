package cn.zalvovo.report.comm;

import com.norvolor.appupdate.report.DbClassInfo;
import com.norvolor.appupdate.report.DbFieldInfo;

import java.io.Serializable;

/**
 * Stored in table "cache". Rows are found by report_id, which stays null until the row is read
 * back. Url and data hold Base64 text while stored and decoded text after startReport.
 */
@DbClassInfo(tableName="cache")
public class ReportResult implements Serializable
{

	private static final long serialVersionUID = 1L;
	@DbFieldInfo(columnName="report_id")
	public Integer id;
	
	@DbFieldInfo(columnName="report_url")
	public String url;
	
	@DbFieldInfo(columnName="report_data")
	public String data;
}
