/*
 * Static entry point for reports with offline caching. report posts to the URL set by setUrl, and
 * failed fresh reports are stored Base64-encoded in table cache through insert. startReport reads
 * every cached row, decodes it and resends it. init passes the database name to
 * ReportCacheHelper.setup.
 */
package cn.zalvovo.report.comm;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.norvolor.appupdate.report.DbManager;
import com.norvolor.appupdate.report.DbQuery;
import com.norvolor.appupdate.report.ReportCacheHelper;

import java.util.List;

public final class FalconReportShell 
{
	private static String url;
	
	public static final  void report(Context context,String data,FalconReportListener listener)
	{
		FalconReportApi.report(context,url, data,listener);
	}
	
	public static final  void startReport(Context context,FalconReportListener listener)
	{
		// Each row is sent to its own stored URL, not to the one from setUrl, and rows stay in the
		// table here; delete removes one by id.
		for(ReportResult entity : queryReportEntity())
		{
			if(entity != null)
			{
				String data = entity.data;
				String url = entity.url;
				if(!TextUtils.isEmpty(data) && !TextUtils.isEmpty(url))
				{
					String urlDecode = new String(Base64.decode(url.getBytes(), Base64.NO_WRAP));
					String dataDecode = new String(Base64.decode(data.getBytes(), Base64.NO_WRAP));
					
					// The entity is overwritten with the decoded text, so onSuccess and onFail see
					// the plain URL and body.
					entity.data = dataDecode;
					entity.url = urlDecode;
					
					FalconReportApi.startReport(context,urlDecode, entity,listener);
				}
			}
		}
		
	}

	/**
	 * 
	 *<p>设置URL</p>
	 *@param URL地址
	 */
	public static void setUrl(String url) {
		FalconReportShell.url = url;
	}

	/**
	 * 
	 *<p>终止请求队列中的某一类的网络请求</p>
	 *@param context有此参数确定终止哪一类的请求队列中的请求,一般为某一Activity的Context
	 */
	public static void abort(Context context)
	{
		GeneralRequestManage.getInstance().cancel(context);
	}
	
	public static void init(Context context)
	{
		// The package name serves as the database name.
		init(context,context.getPackageName());
	}
	
	public static void init(Context context,String dbName)
	{
		ReportCacheHelper.setup(context, dbName, true, 1);
	}
	
	public static boolean insert(String url,String data)
	{
		ReportResult entity = new ReportResult();
		
		// Both strings must be non-null; bytes use the default charset, matching the decode in
		// startReport.
		entity.url = Base64.encodeToString(url.getBytes(), Base64.NO_WRAP);
		entity.data  =  Base64.encodeToString(data.getBytes(), Base64.NO_WRAP);
		
		DbQuery db = new DbQuery(entity);
		
		return DbManager.getInstance().insert(db) != -1;
	}
	
	public static int delete(ReportResult entity)
	{
		DbQuery db = new DbQuery(ReportResult.class);
		db.tableName = "cache";
		db.whereClause = "report_id=?";
		// A null id gives the argument text "null".
		db.whereArgs = new String[]{String.valueOf(entity.id)};
		return DbManager.getInstance().delete(db);
	}
	
	

	private static List<ReportResult> queryReportEntity()
	{
		DbQuery db = new DbQuery(ReportResult.class);
		db.tableName = "cache";
		return DbManager.getInstance().query(db, ReportResult.class);
	}
}
