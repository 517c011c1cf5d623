/*
 * Runs a timed task. The start intent carries a serialized Task, whose settings are copied into
 * MonitorManager before the target app is opened. Two timers then fire once per second: one posts
 * countdown ticks to the main-thread handler, and the other checks from its own thread that the
 * target app is still in the foreground. Leaving the app ends the task as failed and stops the
 * service, and finishing the countdown calls back here to cancel both timers. onDestroy resets
 * MonitorManager and cancels any timers left.
 */
package com.altevan.moneysdk.monitor;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.altevan.moneysdk.entity.Task;
import com.altevan.moneysdk.util.CommonUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 描述：任务时间监控服务
 */
public class MonitorSevice extends Service{
    private Timer mRefreshMonitorTimer;

    private String mPackageName;

    /**
     * Created with the service, so it posts to the main thread; countdown ticks run there rather
     * than on the Timer thread.
     */
    private Handler mUpdateUIHandler =new Handler();

    private Task mCurrentTask;
    private Timer mTaskMonitorTimer;

    public MonitorSevice() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if(intent!= null){
            try{
                // A missing "data" extra or a non-Task value throws here; the catch below logs it,
                // and no timers start.
                mCurrentTask = (Task) intent.getExtras().getSerializable("data");
                mPackageName = mCurrentTask.packageName;
                MonitorManager.getInstance().setCurrentTask(mCurrentTask);
                MonitorManager.getInstance().setTaskTime(mCurrentTask.seconds);
                MonitorManager.getInstance().setTaskName(mCurrentTask.task_name);
                MonitorManager.getInstance().setTaskState(mCurrentTask.task_state);
                // Clears any failure flag left from a previous task before the new countdown
                // begins.
                MonitorManager.getInstance().setIsTaskFailed(false);

                CommonUtil.openApp(getApplicationContext(), mPackageName);

                // 开始刷新时间
                if(mRefreshMonitorTimer ==null){
                    mRefreshMonitorTimer =new Timer();
                    mRefreshMonitorTimer.scheduleAtFixedRate(new RefreshUITask(), 0 ,1000);
                }

                // 释放定时器资源方法回调（目前处理的是任务完成之后）
                MonitorManager.TimerResourceReleaseCallback timerResourceReleaseCallback =new MonitorManager.TimerResourceReleaseCallback() {
                    @Override
                    public void release() {
                        releaseTimer();
                    }
                };
                // Replaces any earlier callback; MonitorManager calls it when the countdown
                // reaches zero without a failure.
                MonitorManager.getInstance().addTimerResourceReleaseCallback(timerResourceReleaseCallback);

                if (mTaskMonitorTimer == null) {
                    mTaskMonitorTimer = new Timer();
                    // The first check runs 3 s after start, giving the app opened above time to
                    // come to the foreground before a check could end the task.
                    mTaskMonitorTimer.scheduleAtFixedRate(new MonitorTaskForegroundTask(), 3000 ,1000);
                }
            }catch (Exception e){
                Log.e("777", "monitor error:" + e.getMessage());
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 监控任务是否在前台
     */
    class MonitorTaskForegroundTask extends TimerTask {
        @Override
        public void run() {
            if(!TextUtils.isEmpty(mPackageName)){
                appForegroudVerify();
            }
        }
    }

    /**
     * 验证APP是否在前台显示
     */
    private void appForegroudVerify() {

        if(Build.VERSION.SDK_INT < 21){
            if(!CommonUtil.isAppOnForeground(getApplicationContext(), mPackageName)){
                dealloc();
            }
        }else {
            if(!isAppOnForeground(getApplicationContext() , mPackageName)){
                dealloc();
            }
        }
    }

    /**
     * 释放资源，将当前服务停止，清除任务相关信息
     */
    private void dealloc(){
        // quitTask reports a failure only if seconds remain. stopSelf then leads to onDestroy,
        // which resets MonitorManager.
        MonitorManager.getInstance().quitTask();
        releaseTimer();
        stopSelf();
    }

    private boolean isAppOnForeground(Context context , String packageName) {
        boolean flag = false;
        // 开启了辅助服务功能
        if(TaskDetector.isAccessibilitySettingsOn(context)){
            // Unlike MonitorManager's check, this one does not open settings; with accessibility
            // off it returns false, and the task ends as failed.
            flag = packageName.equals(TaskDetector.getInstance().getForegroundPackage());
        }
        return flag;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The reset runs before the timers are cancelled, so a tick still queued on the handler
        // finds no task callback to report to.
        MonitorManager.getInstance().destory();
        releaseTimer();
    }

    /**
     * 释放定时器
     */
    private void releaseTimer(){
        if(mRefreshMonitorTimer !=null){
            // Timer.cancel may be called from within the timer's own task, which is how dealloc
            // and the release callback reach here. Nulling the fields lets a later start command
            // create new timers.
            mRefreshMonitorTimer.cancel();
            mRefreshMonitorTimer = null;
        }

        if(mTaskMonitorTimer !=null){
            mTaskMonitorTimer.cancel();
            mTaskMonitorTimer =null;
        }
    }

    /**
     * 刷新UI时间
     */
    class RefreshUITask extends TimerTask {
        @Override
        public void run() {
            mUpdateUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Runs on the handler's thread, so MonitorManager's countdown advances on the
                    // same thread as its own posted runnables.
                    MonitorManager.getInstance().updateBalanceTime(getApplicationContext(), mPackageName);
                }
            });
        }
    }
}
