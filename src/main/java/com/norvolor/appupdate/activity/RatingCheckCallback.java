/*
 * Handles the reply to the action 2000 request sent by Update.Opinion. A null suggestion list does
 * nothing. If the user has never rated ("isEvaluation" false), the suggestion dialog is shown,
 * wired to Update.ratingListener. If they have rated but no suggestion has yet been accepted
 * ("issuggest" false), the dialog is shown again once seven days have passed since the stored
 * "time"; before that, cached reports are resent with a SuggestCallback.
 */
package com.norvolor.appupdate.activity;

import com.norvolor.appupdate.entity.SuggestEntity;
import com.norvolor.appupdate.net.ApiCallback;
import com.norvolor.appupdate.net.ApiResult;
import com.norvolor.appupdate.report.ReportCache;
import com.norvolor.appupdate.task.DialogFactory;

import java.util.List;

final class RatingCheckCallback extends ApiCallback<List<SuggestEntity>> {
	/**
	 * Package-visible so that SuggestCallback can reach the shared editor through it.
	 */
	final Update update;
	private final String appName;

	RatingCheckCallback(Update update,String appName) {
		this.update = update;
		this.appName = appName;

	}

	@Override
	public final void onSuccess(List<SuggestEntity> object, ApiResult result,Object callbackParam)
			{
		List suggestions = object;
		boolean isEvaluation = update.preferences.getBoolean(
				"isEvaluation", false);//是否评价
		boolean isSuggested = update.preferences.getBoolean("issuggest",
				false);//第一次建议是否提交成功的标识

		if (suggestions != null) {
			if (!isEvaluation) {
				update.dialog = DialogFactory
						.createSuggestDialog(update.context,
								"(>▽<)请评价一下" + appName + "吧！ ", suggestions,
								"不评价", "提交", update.ratingListener);
				update.dialog.show();
			} else if (isEvaluation && !isSuggested) {
				String timeCurrent = String.valueOf(System
						.currentTimeMillis());
				String time = update.preferences.getString("time", "");
				// Whole days, truncated by integer division. A gap of 691,200,000 ms gives 691200
				// s, 11520 min, 192 h, 8 days, so the dialog shows. A gap of 6.9 days gives 6, so
				// the cache is resent.
				int timeDiff = (int) ((Long.valueOf(timeCurrent) - Long
						.valueOf(time)) / 1000 / 60 / 60 / 24);// 时间差(
																			// 距离上一次提交建议的时间差
																			// 天
																			// )
				if (timeDiff >= 7) {
					update.dialog = DialogFactory
							.createSuggestDialog(
									update.context,
									"(>▽<)请评价一下"
											+ appName + "吧！ ",
									suggestions, "不评价", "提交",
									update.ratingListener);
					update.dialog.show();
				} else {
					ReportCache.resendCached(
							update.context,
							new SuggestCallback(this));
				}
			}
		}

	}
	
}
