/*
 * Keeps the shared state of one timed task (seconds left, the task, and failure flags), which the
 * monitoring service fills in and then advances once per second through updateBalanceTime. Each
 * tick counts down only while the target package is in the foreground. Reaching zero reports
 * completion and asks the registered release callback to stop the timers. A broadcast receiver
 * watches screen and system-dialog events, and locking, pressing home or opening recent apps
 * during an active countdown reports failure through TaskCallBack with the seconds left. The
 * setters must run before the countdown starts, and destory resets the state for the next task.
 */
package com.altevan.moneysdk.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.altevan.moneysdk.entity.Task;
import com.altevan.moneysdk.util.CommonUtil;
import com.altevan.moneysdk.util.Toaster;

/**
 * Description: 任务监控管理类
 */

public class MonitorManager {

    /**
     * Created eagerly at class load, so every caller shares the same counters and callbacks.
     */
    private static MonitorManager sInstance =new MonitorManager();
    /**
     * The no-argument Handler binds to the looper of the thread that first loads this class, and
     * countdown results are posted to it.
     */
    private Handler mRefreshHandler=new Handler();

    /**
     * This is zero, so every reset to this value ends the countdown, because countDown only
     * decrements while mLeftTime is above zero.
     */
    private static  int INTERVALTIME=0; //倒计时时间(秒)


    private int mLeftTime = INTERVALTIME;  //剩余时间 单位:秒

    private Task mCurrentTask ;

    private boolean mIsReportSuccess = false;

    private BroadcastReceiver mScreenStateReceiver;

    /**
     * Set by a screen-off or a quit during an active countdown. It blocks the completion report at
     * zero and makes the next screen-on or unlock report the failure.
     */
    private boolean mIsTaskFailed ;

    /**
     * Full duration of the task. The receiver checks mLeftTime <= mTaskCost together with
     * mLeftTime > 0 to tell an active countdown from a finished or reset one.
     */
    private int mTaskCost;
    private int mTaskState;
    private String mTaskName;
    private TimerResourceReleaseCallback mTimerResourceReleaseCallback;
    private TaskCallBack mTaskCallBack;

    public static MonitorManager getInstance(){
        return sInstance;
    }
    private MonitorManager(){

    }

    public void setIsReportSuccess(boolean success){
        mIsReportSuccess = success;
    }

    public boolean isReportSuccess(){
        return mIsReportSuccess;
    }

    public void setCurrentTask(Task task){
        mCurrentTask =task;
    }
    public Task getCurrentTask(){
        return mCurrentTask;
    }

    /**
     * Both counters start equal, e.g. 30 gives mLeftTime 30 and mTaskCost 30, so the receiver's
     * range check passes from the first second.
     */
    public void setTaskTime(int time){
        mLeftTime = time;
        mTaskCost = time;
    }

    /**
     * 设置任务名称
     * @param taskName
     */
    public void setTaskName(String taskName){
        mTaskName = taskName;
    }

    /**
     * 设置任务状态，0 时监听锁屏和 home 键导致的任务失败
     * @param state
     */
    public void setTaskState(int state){
        mTaskState = state;
    }

    /**
     * 销毁重置
     */
    public void destory(){
        // The callback is dropped first, so nothing more is reported for the finished task;
        // mTaskCost, the task and its name are kept.
        removeTaskCallBack();
        mIsTaskFailed =false;

        mIsReportSuccess = false;
        mLeftTime = INTERVALTIME;
    }

    /**
     * 监听退出任务
     */
    public void quitTask(){
        // Reports only when time remains, since leaving after the countdown reached zero is not a
        // failure. The flag set afterwards keeps countDown from reporting completion.
        if(mLeftTime>0){
            mIsReportSuccess = false;
            mTaskCallBack.taskFailed(mCurrentTask, mLeftTime);
            mLeftTime = INTERVALTIME;
            mIsTaskFailed =true;
        }
    }


    public void setIsTaskFailed(boolean isTaskFailed){
        mIsTaskFailed =isTaskFailed;
    }

    public interface TimerResourceReleaseCallback{
        void release();
    }

    public void addTimerResourceReleaseCallback(TimerResourceReleaseCallback callback){
        this.mTimerResourceReleaseCallback = callback;
    }

    public interface TaskCallBack{
        void taskCompleted(Task task);
        void taskFailed(Task task, int seconds);
    }

    /**
     * 添加监听结果
     * @param taskCallBack
     */
    public void addTaskCallBack(TaskCallBack taskCallBack){
        this.mTaskCallBack = taskCallBack;
    }
    private void removeTaskCallBack(){
        mTaskCallBack = null;
    }

    /**
     * 刷新时间
     * @param context
     * @param packageName
     */
    public void updateBalanceTime(Context context, String packageName){

        // From API 21 the foreground app is read through the accessibility service; older versions
        // use CommonUtil.
        if(Build.VERSION.SDK_INT >= 21){
            if(isAppOnForeground(context , packageName)){
                // Time passes only while the target app is visible; in any other state the tick
                // leaves mLeftTime unchanged.
                countDown();
            }
        }else {
            if(CommonUtil.isAppOnForeground(context , packageName)){
                countDown();
            }
        }
    }

    /**
     * 通过辅助服务判断应用是否在前台
     * @param context
     * @param packageName
     * @return
     */
    private boolean isAppOnForeground(Context context , String packageName) {
        boolean flag ;
        // 开启了辅助服务功能
        if(TaskDetector.isAccessibilitySettingsOn(context)){
            // True only when the package last seen by TaskDetector equals the target package
            // exactly.
            flag = packageName.equals(TaskDetector.getInstance().getForegroundPackage());
        }else {
            // 没开启辅助服务功能 跳到设置页面,让用户开启辅助服务功能
            Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
            // NEW_TASK is required because the context passed in may be a service or application
            // context rather than an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            // Without the accessibility service the app counts as not in the foreground, so this
            // second is not counted.
            flag = false;
            Toaster.toast("请务必开启该功能，否则无法成功完成任务");
        }
        return flag;
    }

    /**
     * 注册手机锁屏状态接收广播，监听任务开始后手机锁屏状态
     * @param context 上下文
     */
    public void registerReceiver(Context context){

        try{
            mScreenStateReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    String reason;
                    // 开屏
                    if(Intent.ACTION_SCREEN_ON.equals(action)){
                        // Reports a failure flagged by an earlier screen-off. Clearing the flag
                        // and the callback keeps the following unlock broadcast from reporting it
                        // a second time.
                        if(mIsTaskFailed &&mTaskCallBack !=null ){
                            mTaskCallBack.taskFailed(mCurrentTask, mLeftTime);
                            mLeftTime = INTERVALTIME;
                            mIsTaskFailed =false;

                            removeTaskCallBack();
                        }
                        // 锁屏
                    }else if(Intent.ACTION_SCREEN_OFF.equals(action)){
                        // Locking only flags the failure; the report is delivered by the next
                        // screen-on or unlock. Example: mTaskCost 30, mLeftTime 12 and mTaskState
                        // 0 set the flag, while mLeftTime 0 or a non-zero state does not.
                        if(mLeftTime>0 && mLeftTime<=mTaskCost && mTaskState == 0){
                            mIsTaskFailed =true;
                        }
                        // 解锁
                    }else if(Intent.ACTION_USER_PRESENT.equals(action)){
                        // Same handling as screen-on: whichever of the two broadcasts arrives
                        // first delivers the report.
                        if(mIsTaskFailed &&mTaskCallBack !=null ){
                            mTaskCallBack.taskFailed(mCurrentTask, mLeftTime);
                            mLeftTime = INTERVALTIME;
                            mIsTaskFailed =false;

                            removeTaskCallBack();
                        }
                        // 主要是处理 home 键和  长按home键  后台加载
                    }else if(Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)){
                        // The "reason" extra separates a home-key press from opening recent apps;
                        // other reasons and a missing extra are ignored.
                        reason = intent.getStringExtra("reason");

                        if (reason != null) {
                            if (TextUtils.equals(reason, "homekey")) {
                                //监听home键
                                if(mLeftTime>0 && mLeftTime<=mTaskCost && mTaskState == 0){
                                    if(null != mTaskCallBack){
                                        mTaskCallBack.taskFailed(mCurrentTask, mLeftTime);
                                        // Resetting to zero stops further countdown, and the true
                                        // flag blocks the completion report; removing the callback
                                        // means later events report nothing.
                                        mLeftTime = INTERVALTIME;
                                        mIsTaskFailed =true;

                                        removeTaskCallBack();
                                    }

                                }
                            } else if (TextUtils.equals(reason, "recentapps")) {
                                // Opening recent apps is handled exactly like the home key.
                                if(mLeftTime>0 && mLeftTime<=mTaskCost && mTaskState == 0){
                                    if(null != mTaskCallBack){
                                        mTaskCallBack.taskFailed(mCurrentTask, mLeftTime);
                                        mLeftTime = INTERVALTIME;
                                        mIsTaskFailed =true;

                                        removeTaskCallBack();
                                    }

                                }

                            }
                        }
                    }
                }
            };

            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_USER_PRESENT);
            filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            // Screen on/off broadcasts reach only receivers registered at runtime, so registration
            // happens here in code.
            context.registerReceiver(mScreenStateReceiver, filter);

        }catch (Exception e){
            // A failed registration is only logged; the countdown still runs, but lock and home
            // events go unseen.
            e.printStackTrace();
        }

    }

    /**
     * 解除广播接收器
     * @param context 上下文
     */
    public void unRegisterReceiver(Context context){
        try{
            if(mScreenStateReceiver !=null){
                // The null check covers calls made before registerReceiver has succeeded.
                context.unregisterReceiver(mScreenStateReceiver);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 倒计时，结束时回调任务完成
     */
    private void countDown(){
        if(mLeftTime>0){
            // The decrement happens on the calling thread, and the posted runnable reads mLeftTime
            // when it runs. Example: with setTaskTime(3) and the app visible, ticks leave 2, 1,
            // then 0, and the third runnable reports completion.
            mLeftTime--;
            mRefreshHandler.post(new Runnable() {
                @Override
                public void run() {
                    if(mLeftTime >0){

                        Log.e("777", "剩余时间:"+ mLeftTime+"秒");
                    }else if(mLeftTime ==0){
                        // At zero the task is reported complete and the service's timers are
                        // released, so later ticks stop, unless a failure was flagged first.
                        if(!mIsTaskFailed){
                            if(mTaskCallBack !=null){
                                mTaskCallBack.taskCompleted(mCurrentTask);
                            }

                            if(mTimerResourceReleaseCallback !=null){
                                mTimerResourceReleaseCallback.release();
                            }
                        }

                    }else{//出现问题 直接结束
                        // A negative count is reset to zero, which keeps countDown from running
                        // again.
                        mLeftTime = INTERVALTIME;
                    }
                }
            });
        }
    }
}
