/*
 * Posts and removes one notification that reopens the calling activity when tapped and clears
 * itself once tapped. startNotification builds the same content in one of three ways, chosen by
 * the platform API level. cancleNotification removes it by the shared id, so a second start
 * replaces the first rather than adding another entry.
 */
package cn.zalvovo.wifi.api.notification;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import cn.zalvovo.wifi.api.R;

public class FalconNotification {
	//定义全是通知id
	private final static int NOTIFICATION_FLAG = 1;
	
	/**
	 * 开启通知
	 * @param context
	 */
	public void startNotification(Activity context){
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The intent targets the caller's own activity class, so tapping the notification
		// relaunches the screen that posted it.
		Intent intent = new Intent(context, context.getClass());
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
		// Below API 11 the fields are set directly; from API 11 to 15 the Builder exists but only
		// getNotification() is available; API 16 and later use build().
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){ 
			Notification notification = new Notification();
			notification.icon = R.drawable.falcon_ic_launcher;
			notification.tickerText = "TickerText:您有新短消息，请注意查收！";
			notification.when = System.currentTimeMillis();
			notification.setLatestEventInfo(context, "Notification Title", "This is the notification message", pendingIntent);
			notification.number = 1;
			// FLAG_AUTO_CANCEL is OR-ed in after construction in every branch, so the entry
			// disappears once tapped.
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			notificationManager.notify(NOTIFICATION_FLAG, notification);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB &&
				Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			
			Notification notification = new Notification.Builder(context)
            .setSmallIcon(R.drawable.falcon_ic_launcher)
            .setTicker("TickerText:您有新短消息，请注意查收！")
            .setContentTitle("Notification Title")
            .setContentText("This is the notification message")
            .setContentIntent(pendingIntent)
            .setNumber(1).getNotification();
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			notificationManager.notify(NOTIFICATION_FLAG, notification);
		} else {
			Notification notification = new Notification.Builder(context)
            .setSmallIcon(R.drawable.falcon_ic_launcher)
            .setTicker("TickerText:您有新短消息，请注意查收！")
            .setContentTitle("Notification Title")
            .setContentText("This is the notification message")
            .setContentIntent(pendingIntent)
            .setNumber(1).build();
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			notificationManager.notify(NOTIFICATION_FLAG, notification);
		}
	}
	
	/**
	 * 取消通知
	 */
	public void cancleNotification(Context context){
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Removes only the entry posted under NOTIFICATION_FLAG.
		notificationManager.cancel(NOTIFICATION_FLAG);
	}
	
}
