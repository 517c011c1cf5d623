/*
 * Static checks on a Task. They test whether its prerequisite task is done, copy its downloaded
 * file path from the download server's history, and check whether that file exists or its package
 * is installed.
 */
package com.altevan.moneysdk.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.altevan.moneysdk.entity.Task;
import com.altevan.moneysdk.server.DownloadServer;
import com.altevan.moneysdk.server.ServerFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TaskFixUtil {
	/**
	 * A zero ex_task_id means there is no prerequisite, so the result is true. For example,
	 * ex_task_id 5 with ls holding task 5 in state 0 gives false.
	 */
	public static boolean isExDone(Task task, List<Task> ls){
		boolean result = true;
		int ex_id = task.ex_task_id;
		if(ex_id != 0){
			result = false;
			// done when any task with the prerequisite id has state 1
			for(Task t : ls){
				if(ex_id == t.task_id.intValue() && t.task_state.intValue() == 1){
					result = true;
					break;
				}
			}
		}
		return result;
	}
	/**
	 * Scans the whole history without stopping early. If several entries share the package name,
	 * the last one's filePath wins. The passed task is changed in place and then returned.
	 */
	public static Task fixDownCompletedTask(Task task){
		List<Task> list = ServerFactory.getServer(DownloadServer.class).getHistoryList();
		for(Task t : list){
			if(t.packageName.equals(task.packageName)){
				task.filePath = t.filePath;
			}
		}
		return task;
	}
	
	/**
	 * An empty or null filePath counts as missing without touching the file system.
	 */
	public static boolean isTaskFileExist(Task task){
		boolean result = false;
		if(!TextUtils.isEmpty(task.filePath)){
			File file = new File(task.filePath);
			result = file.exists();
		}
		return result;
	}
	
	/**
	 * Collects every installed package name, then checks whether it contains the task's package. A
	 * null Context returns false.
	 */
	public static boolean isTaskInstalled(Context c, Task task){
		boolean result = false;
		if(c != null){
			PackageManager pManager = c.getPackageManager();
			List<PackageInfo> pinfo = pManager.getInstalledPackages(0);
			List<String> pName = new ArrayList<String>();
			if(pinfo != null){
				for(int i = 0; i < pinfo.size(); i++){
					pName.add(pinfo.get(i).packageName);
				}
			}
			
			result = pName.contains(task.packageName);
		}
		return result;
	}
	
	public static void resetInstalledTaskState(Task task){
		
	}
	
}
