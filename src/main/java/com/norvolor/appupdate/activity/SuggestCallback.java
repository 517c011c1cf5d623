/*
 * Reads replies to cached reports that RatingCheckCallback resends. A data.type of "1" sets
 * "issuggest" through the Update editor and drops the record from the cache. Any other type leaves
 * the record cached for the next resend, unlike RatingReportCallback, which saves it again. Parse
 * errors are printed and ignored.
 */
package com.norvolor.appupdate.activity;

import com.norvolor.appupdate.entity.SuggestReust;
import com.norvolor.appupdate.json.JsonResolver;
import com.norvolor.appupdate.report.ReportCache;
import com.norvolor.appupdate.report.ReportCallback;
import com.norvolor.appupdate.report.ReportRecord;

final class SuggestCallback extends ReportCallback {
	private RatingCheckCallback evaluation;
	SuggestCallback(RatingCheckCallback evaluation){
		this.evaluation = evaluation;
	}

	@Override
	public final void onSuccess(String resonpseStr, ReportRecord record)
	{
		try{
			SuggestReust reust = JsonResolver.fromJson(resonpseStr, SuggestReust.class);
			String type = String.valueOf(reust.data.type);
			if("1".equals(type)){
				evaluation.update.editor.putBoolean("issuggest", true);
                evaluation.update.editor.commit();
                ReportCache.deleteRecord(record);
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
}
