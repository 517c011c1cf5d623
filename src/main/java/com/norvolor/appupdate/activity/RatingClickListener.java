/*
 * Handles the buttons of the suggestion dialog. Any click first dismisses the dialog and commits
 * "isEvaluation", which stops RatingCheckCallback from offering the first-time prompt again. Tag 1
 * (decline) stores a zero rating and suggestion id. Tag 2 (submit) thanks the user and reports the
 * rating and id already held in preferences. Both tags then send an action 2001 report, handled by
 * RatingReportCallback.
 */
package com.norvolor.appupdate.activity;

import android.view.View;
import android.widget.Toast;

import com.norvolor.appupdate.entity.ActionEntity;
import com.norvolor.appupdate.json.JsonResolver;
import com.norvolor.appupdate.report.ReportCache;

final class RatingClickListener implements View.OnClickListener {
	private Update update;

	RatingClickListener(Update update) {
		this.update = update;
	}

	@Override
	public final void onClick(View v) {

		if (update.dialog != null) {
			update.dialog.dismiss();
		}
		update.editor.putBoolean("isEvaluation", true);
		update.editor.commit();

		// The clicked view must carry an Integer tag. Unboxing a null or non-Integer tag throws.
		int type = (Integer) v.getTag();

		switch (type) {
		// 不提交
		case 1:
			update.editor.putFloat("rating", 0);
			update.editor.putString("suggest_id", "0");
			update.editor.putString("time",
					String.valueOf(System.currentTimeMillis()));
			// The commit must come before the reads below, because editor changes are not visible
			// through preferences until they are committed.
			update.editor.commit();

			String jsonData = null;
			try {
				ActionEntity request = new ActionEntity();
				request.buildAppCenterParams(update.context);
				request.action = 2001;
				request.stars = update.preferences.getFloat("rating", 0);
				request.suggest_id = update.preferences.getString("suggest_id",
						"0");
				jsonData = JsonResolver.toJson(request);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			// If building the JSON throws, jsonData stays null and is still handed to sendReport.
			ReportCache.sendReport(update.context, jsonData,
					new RatingReportCallback(update));
			break;
		// 提交
		case 2:
			Toast.makeText(update.context, "感谢您的评价！", Toast.LENGTH_LONG)
					.show();
			update.editor.putString("time",
					String.valueOf(System.currentTimeMillis()));
			update.editor.commit();
			String jsonData2 = null;
			try {
				ActionEntity request = new ActionEntity();
				request.buildAppCenterParams(update.context);
				request.action = 2001;
				request.stars = update.preferences.getFloat("rating", 0);
				request.suggest_id = update.preferences.getString("suggest_id",
						"0");
				jsonData2 = JsonResolver.toJson(request);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			ReportCache.sendReport(update.context, jsonData2,
					new RatingReportCallback(update));
			break;
		default:
			break;
		}
	}
}
