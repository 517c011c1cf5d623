/*
 * Plain holder for one task line's JSON fields: icon, id, reward, total and finished task counts,
 * and name, each mapped by its annotation.
 */
package com.altevan.moneysdk.connection.mytasklist;

import com.altevan.moneysdk.util.JsonColunm;

public class GetTaskListResponse {
	@JsonColunm(name="taskline_icon")
	public String taskline_icon;
	@JsonColunm(name="taskline_id")
	public int taskline_id;
	@JsonColunm(name="taskline_reward")
	public int taskline_reward;
	@JsonColunm(name="task_total")
	public int task_total;
	@JsonColunm(name="task_finished")
	public int task_finished;
	@JsonColunm(name="taskline_name")
	public String taskline_name;
	
}
