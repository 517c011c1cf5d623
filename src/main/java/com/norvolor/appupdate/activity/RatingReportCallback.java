/*
 * Reads the server's reply to a rating report. A data.type of "1" marks the suggestion as accepted
 * in "issuggest". Any other type deletes the record and saves it again with the same URL and data,
 * so it stays cached for ReportCache.resendCached. Parse errors are printed and ignored.
 */
package com.norvolor.appupdate.activity;

import com.norvolor.appupdate.entity.SuggestReust;
import com.norvolor.appupdate.json.JsonResolver;
import com.norvolor.appupdate.report.ReportCache;
import com.norvolor.appupdate.report.ReportCallback;
import com.norvolor.appupdate.report.ReportRecord;

final class RatingReportCallback extends ReportCallback {
	private Update update;

	RatingReportCallback(Update update) {
		this.update = update;
	}

	@Override
	public final void onSuccess(String resonpseStr, ReportRecord record)
	{
		try{
			SuggestReust reust = JsonResolver.fromJson(resonpseStr, SuggestReust.class);
			String type = String.valueOf(reust.data.type);
			if("1".equals(type)){
				update.editor.putBoolean("issuggest", true);
                update.editor.commit();
			}
			else{
				ReportCache.deleteRecord(record);
				ReportCache.saveRecord(record.reportUrl, record.reportData);
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
}
