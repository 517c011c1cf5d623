/*
 * Pairs a task id with an article id, both primitive ints that default to 0.
 */
package com.altevan.moneysdk.entity;

import com.altevan.moneysdk.util.JsonColunm;

public class ReportFinishTaskEntity extends BaseEntity{
	@JsonColunm(name = "task_id")
	public int taskId;
	@JsonColunm(name = "article_id")
	public int articleId;
}
