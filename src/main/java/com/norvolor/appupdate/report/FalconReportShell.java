/*
 * Static entry point for reporting: callers set the URL and init the SQLite store, then send data
 * with report. A failed send is saved through insert, called by FalconReportListener.onFail, with
 * its URL and data Base64-encoded. startReport reads every row of the "cache" table, decodes both
 * fields and posts each row again to its own stored URL. abort cancels queued requests whose
 * context has the same class as the one given.
 */
package com.norvolor.appupdate.report;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import java.util.List;

/**
 * 参数请求类 <br/>
 * 为类提供一系列数据接口，用于获取参数
 */
public final class FalconReportShell {


    /**
     * Shared by all report calls; report uses whatever setUrl last stored, which is null before
     * any setUrl call.
     */
    private static String url;

    /**
     * 请求 目标资源
     *
     * @param context
     * @param requestData
     * @param tListener
     */
    public final static void report(Context context, String requestData,
            FalconReportListener tListener) {
        FalconReportApi.report(context, url, requestData,
                tListener);

    }

    /**
     * 开启自动请求，所有数据库中存储的记录被用于 上报
     * @param context
     */
    public final static void startReport(Context context, FalconReportListener listener) {
        List<ReportResult> ents = queryReportEntity();
        for (ReportResult reportEntity : ents) {
            if (reportEntity != null) {
                String dataEncode        = reportEntity.data;
                String urlEncode        = reportEntity.url;
                // Rows missing either field are skipped. startReport deletes no rows itself, so
                // each call resends every row still stored.
                if ( TextUtils.isEmpty(dataEncode) || TextUtils.isEmpty(urlEncode)) {
                    continue;
                }
                String urlDecode = new String(Base64.decode(urlEncode.getBytes(),Base64.NO_WRAP));
                String dataDecode = new String(Base64.decode(dataEncode.getBytes(), Base64.NO_WRAP));
                reportEntity.data = dataDecode;
                reportEntity.url = urlDecode;
                FalconReportApi.startReport(context, urlDecode,
                        reportEntity, listener);
            }
        }
    }

    public static void setUrl(String url) {
        FalconReportShell.url = url;
    }

    /**
     * 根据调用的类 取消请求
     *
     * @param context
     */
    public static void abort(Context context) {
        GeneralRequestManage.getInstance().cancel(context);
    }

    /**
     * 创建数据库 默认以包名为数据库名称
     *
     * @param context
     */
    public static void init(Context context) {
        init(context, context.getPackageName());
    }

    /**
     * 自定义数据库名称 实例化数据库
     *
     * @param context
     */
    public static void init(Context context, String dbName) {
        SqliteHelper.setup(context, dbName, true, 1);
    }

    /**
     * 数据插入数据库 在请求出现问题的时候使用
     *
     * @param url
     * @param s
     * @return 是否插入成功
     */
    public static boolean insert(String url, String s) {
        ReportResult entity = new ReportResult();
        // Both values are Base64 with NO_WRAP, so the stored strings hold no line breaks;
        // startReport decodes them with the same flag.
        entity.url = Base64.encodeToString(url.getBytes(),Base64.NO_WRAP);
        entity.data = Base64.encodeToString(s.getBytes(),Base64.NO_WRAP);
        DBModel model = new DBModel(entity);
        // An insert result of -1 maps to false.
        return OrmSqliteHelper.getInstance().insert(model) != -1;
    }

    /**
     * delete the record whick id = ent.id
     * @param ent
     * @return
     */
    public static int delete(ReportResult ent) {
        DBModel model = new DBModel(ReportResult.class);
        // Setting tableName directly skips the annotation lookup. The row is matched on report_id,
        // the id that queryList reads back.
        model.tableName = "cache";
        model.whereClause = "report_id=?";
        model.whereArgs = new String[] { String.valueOf(ent.id) };
        return OrmSqliteHelper.getInstance().delete(model);
    }

    /**
     * here is the auto report feature. query all record from the database and return them
     *
     * @return
     */
    private static List<ReportResult> queryReportEntity() {
        DBModel model = new DBModel(ReportResult.class);
        model.tableName = "cache";
        // Returns every row of the cache table, with no filter and no order.
        return OrmSqliteHelper.getInstance().queryList(model, ReportResult.class);
    }
}
