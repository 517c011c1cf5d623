/*
 * Paging filter for task lists, serialized to JSON: a task status, plus an offset and a page size.
 */
package com.altevan.moneysdk.connection.mytasklist;

import com.altevan.moneysdk.entity.BaseEntity;
import com.altevan.moneysdk.util.JsonColunm;

public class TaskItem extends BaseEntity {
	/**
	 * 任务状态
	 */
	@JsonColunm(name="task_status")
	public int task_status;
	/**
	 * 开始位置
	 */
	@JsonColunm(name="offset")
	public int offset;
	/**
	 * 每页大小
	 */
	@JsonColunm(name="size")
	public int size;
}
