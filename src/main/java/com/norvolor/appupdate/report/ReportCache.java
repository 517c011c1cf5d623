/*
 * Stores failed reports in the cache table and resends them, keeping url and data Base64 encoded.
 * saveRecord encodes and inserts, resendCached decodes each row and posts it again, and
 * deleteRecord removes a row by its report_id. sendReport uses the static reportKey as the target
 * url, so setReportKey must be called first.
 */
package com.norvolor.appupdate.report;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import java.util.List;

public final class ReportCache {

    public static final boolean saveRecord(String url, String data) {
        ReportRecord record = new ReportRecord();
        // Example: a url of ab is stored as YWI=. getBytes uses the platform default charset.
        record.reportUrl = Base64.encodeToString(url.getBytes(), Base64.NO_WRAP);
        record.reportData = Base64.encodeToString(data.getBytes(), Base64.NO_WRAP);
        DbQuery query = new DbQuery(record);
        return DbManager.getInstance().insert(query) != -1;
    }

    public static int deleteRecord(ReportRecord record) {

        DbQuery query = new DbQuery(ReportRecord.class);
        // Set directly, so getTableName skips the annotation; the name matches ReportRecord's
        // table.
        query.tableName = "cache";
        query.whereClause = "report_id=?";
        query.whereArgs = new String[]{
                String.valueOf(record.reportId)
        };
        return DbManager.getInstance().delete(query);
    }

    public static final void resendCached(Context context,
                                          ReportCallback respListener) {
        DbQuery query = new DbQuery(ReportRecord.class);
        query.tableName = "cache";
        List<ReportRecord> records = DbManager.getInstance().query(query, ReportRecord.class);
        for (ReportRecord record : records) {
            if (record == null) {
                continue;
            }
            String dataStr = record.reportData;
            String urlStr = record.reportUrl;
            if (TextUtils.isEmpty(dataStr)
                    || TextUtils.isEmpty(urlStr)) {
                continue;
            }

            urlStr = new String(Base64.decode(urlStr.getBytes(), Base64.NO_WRAP));
            dataStr = new String(Base64.decode(dataStr.getBytes(), Base64.NO_WRAP));

            // Decoded values are written back into the record, so a failed resend is re-saved by
            // ReportCallback.onError encoded once, not twice.
            record.reportData = dataStr;
            record.reportUrl = urlStr;

            DbQuery.sendRecord(context, urlStr, record, respListener);
        }
    }

    public final static void sendReport(Context context,
                                        final String message, ReportCallback respListener) {
        DbQuery.sendReport(context, reportKey, message, respListener);
    }

    private static String reportKey;

    public final static void setReportKey(String key) {
        reportKey = key;
    }
}
