/*
 * Starts and stops one repeating heartbeat that calls MyTimerTask.sentPostHeartFirst. The static
 * timer and task are created together and cleared together, so only one schedule can run at a
 * time, and a stop followed by a start begins a fresh one.
 */
package cn.zalvovo.wifimanager.alarm;

import android.content.Context;

import java.util.Timer;
import java.util.TimerTask;

public class HeartTimerManager {

    private static Timer timer = null;
    private static TimerTask task =null;

    public static void stopHeartTimer(){
        if(task!=null&&timer!=null) {
            task.cancel();
            task = null;

            timer.cancel();
            timer.purge();
            timer = null;

        }
    }


    public static void startHeartTimer(final Context context){

        if(timer==null&&task==null) {
            task = new TimerTask() {
                @Override
                public void run() {
                    MyTimerTask.sentPostHeartFirst(context);
                }
            };
            // true makes the timer thread a daemon; the first run comes after 100 ms and later
            // runs every 60,000 ms.
            timer = new Timer(true);
            //每分钟执行一次(1分钟等于60*1000)
            timer.schedule(task,100,1*60*1000);
        }

    }
}
