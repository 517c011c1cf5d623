/*
 * Process-wide registry of live request queues: General4Http adds an entry on creation and removes
 * it when its request finishes, and cancel stops the matching requests.
 */
package cn.zalvovo.report.comm;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * @Description 请求管理类（管理请求）
 */
class GeneralRequestManage 
{
	private static GeneralRequestManage INSTANCE;
	
	/**
	 * Copy-on-write, so cancel iterates a snapshot while finishing requests remove entries.
	 */
	private List<General4HttpEntity> mList = new CopyOnWriteArrayList<General4HttpEntity>();
	
	private GeneralRequestManage()
	{
		
	}
	
	public static GeneralRequestManage getInstance()
	{
		if(INSTANCE == null)
		{
			INSTANCE = new GeneralRequestManage();
		}
		
		return INSTANCE;
	}
	
	public void putRequestQueue(General4HttpEntity general4HttpEntity)
	{
		mList.add(general4HttpEntity);
	}
	
	public void removeRequestQueue(General4HttpEntity general4HttpEntity)
	{
		mList.remove(general4HttpEntity);
	}
	
	public void cancel(Context context)
	{
		for(General4HttpEntity general4HttpEntity : mList)
		{
			Context queueContext = general4HttpEntity.mContext;
			
			// Matches on runtime class, so any instance of the same Activity class matches;
			// context must not be null.
			if(context.getClass().equals(queueContext.getClass()))
			{				
				general4HttpEntity.mRequestQueue.cancelAll(queueContext);
			}
		}
	}
}
