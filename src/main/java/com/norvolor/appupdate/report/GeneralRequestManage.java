/*
 * Process-wide registry of live General4Http queues, each paired with the context that created it.
 * abort goes through cancel, which cancels requests on every queue whose context has the same
 * class as the given one, so any instance of that class is affected. The CopyOnWriteArrayList lets
 * finished listeners remove entries while cancel is iterating.
 */
package com.norvolor.appupdate.report;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The Requests Manager
 */
class GeneralRequestManage {

    private List<General4HttpEntity> mList = new CopyOnWriteArrayList<General4HttpEntity>();
    private static GeneralRequestManage INSTANCE = null;

    private GeneralRequestManage() {
    }

    public static GeneralRequestManage getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new GeneralRequestManage();
        }
        return INSTANCE;
    }

    /**
     * 将刚开始的网络请求的参数实体添加到list中
     */
    public void putRequestQueue(General4HttpEntity ent) {
        // Entries are added here and removed when their request has finished; cancel leaves
        // the list unchanged.
        mList.add(ent);
    }

    public void removeRequestQueue(General4HttpEntity ent) {
        mList.remove(ent);
    }

    /**
     * 根据请求的上下文来移除里面的请求 记住不能移除list对象中的实体
     */
    public void cancel(Context context) {
        for (General4HttpEntity ent : mList) {
            Context ctx = ent.mContext;
            if (context.getClass().equals(ctx.getClass())) {
                // Each queue is cancelled by its entry's own context, since requests carry the
                // creating context as their tag, not the one passed in.
                ent.mRequestQueue.cancelAll(ctx);
            }
        }
    }
}
