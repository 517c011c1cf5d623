/*
 * Callback that receives the TaskThread and an int id when a task finishes.
 */
package com.altevan.moneysdk.connection;

public interface INotificationListener{
	
	public void onFinishTask(TaskThread thread,int id);
}
